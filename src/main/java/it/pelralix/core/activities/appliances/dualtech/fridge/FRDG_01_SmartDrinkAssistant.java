/*
 * Runs the smart drink assistant as a step wizard, driven by a presenter that calls back through
 * the responder methods. After the layout and controls are set up, the presenter is asked to show
 * the disclaimer; confirming it hides the box and passes the checkbox state on. Each step arrives
 * through onShowStep with a title, a grid adapter and a column count. Grid taps, back and next go
 * to the presenter as select, prev and next. A wait dialog is shown while a command is sent, and
 * success closes the screen.
 */
package it.pelralix.core.activities.appliances.dualtech.fridge;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.activities.CandyActivity;
import it.pelralix.core.activities.appliances.dualtech.classes.UICommonControls;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.customviews.CandyApplianceView;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.presenters.dualtech.rf.SmartDrinkDualRFPresenter;

public class FRDG_01_SmartDrinkAssistant extends CandyActivity implements View.OnClickListener, SmartDrinkDualRFPresenter.SmartDrinkDualRFPresenterResponder, AdapterView.OnItemClickListener {

	protected SmartDrinkDualRFPresenter presenter;
	private View disclaimerContainer;
	private CheckBox checkBoxShowNoMore;
	private Button buttonDisclaimerConfirm;
	protected View nextButtonContainer;
	private TextView selectorTitle;
	private TextView textSuggest;
	private GridView selectorGrid;
	private ProgressDialog pd;
	private View scrollAppliance;
	private LinearLayout scrollApplianceInsertPoint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayout());
		// This activity is handed over as the responder for all the callbacks below.
		presenter = new SmartDrinkDualRFPresenter(this,"TNF");
		initUI();
		// showDisclaimer comes after initUI because onShowDisclaimer uses disclaimerContainer.
		presenter.showDisclaimer();
	}

	@Override
	public void onDestroy() {
		if (presenter != null) {
			presenter.onDestroy();
		}
		super.onDestroy();
	}

	/**
	 * Restituisce l'ID del layout da usare
	 *
	 * @return l'ID del layout
	 */
	protected int getLayout() {       return R.layout.activity_fridge_01_smartdrink_assistant;	}

	/**
	 * Inizializza la UI
	 */
	protected void initUI() {
		boolean phone = Utility.isPhone(this);
		// On a tablet only, appliance views built from the configured appliances are added to a
		// scroll bar that is brought to the front.
		if (!phone) {
			scrollAppliance = findViewById(R.id.activity_fridge_02_temperature_scroll_appliances);
			scrollAppliance.bringToFront();
			scrollAppliance.setVerticalScrollBarEnabled(false);
			scrollAppliance.setHorizontalScrollBarEnabled(false);
			scrollApplianceInsertPoint = (LinearLayout) findViewById(R.id.activity_fridge_02_temperature_scroll_appliances_insertpoint);
			Utility.getSharedDataManager(this);
			for (CandyApplianceView cav : CandyUIUtility.getInactiveAppliancesViews(CandyDataManager.configuredAppliances,
					"fridge", this)) {
				scrollApplianceInsertPoint.addView(cav);
			}
			// The adjustment is posted so it runs on the UI thread after onCreate finishes, once
			// the inserted views have been added.
			scrollAppliance.post(new Runnable() {
				@Override
				public void run() {
					CandyUIUtility.adjustAppliancesView(scrollApplianceInsertPoint,FRDG_01_SmartDrinkAssistant.this);
				}
			});
		}
		disclaimerContainer = findViewById(R.id.disclaimer_container);
		// The container gets this listener but onClick has no branch for it. Taps on it therefore
		// do nothing, and they don't reach views beneath it.
		disclaimerContainer.setOnClickListener(this);
		if (!phone) {
			// On a tablet, the disclaimer is raised above the appliance bar that was brought to
			// the front earlier.
			disclaimerContainer.bringToFront();
		}
		CandyUIUtility.setFontCrosbell((TextView) findViewById(R.id.icedrink_disclaimer_text), this);
		checkBoxShowNoMore = (CheckBox) findViewById(R.id.icedrink_shownomore);
		CandyUIUtility.setFontCrosbell(checkBoxShowNoMore, this);
		buttonDisclaimerConfirm = (Button) findViewById(R.id.disclaimer_confirm_button);
		buttonDisclaimerConfirm.setOnClickListener(this);
		CandyUIUtility.setFontCrosbell(buttonDisclaimerConfirm, this);
		selectorTitle = (TextView) findViewById(R.id.smart_drink_step_title);
		CandyUIUtility.setFontCrosbell(selectorTitle,this);
		selectorGrid = (GridView) findViewById(R.id.smart_drink_step_grid);
		UICommonControls.initBackButton(findViewById(R.id.back_button_container), this, this);
		nextButtonContainer = findViewById(R.id.confirm_button_container);
		UICommonControls.initNextButton(nextButtonContainer, this, this);
		textSuggest = (TextView) findViewById(R.id.suggest);
		CandyUIUtility.setFontCrosbell(textSuggest, this);
	}

	// region Listeners
	@Override
	public void onClick(View v) {
		if (v == buttonDisclaimerConfirm) {
			disclaimerContainer.setVisibility(View.GONE);
			presenter.closeDisclaimer(checkBoxShowNoMore.isChecked());
		} else if (v.getId()==R.id.back_imagebutton) {
			presenter.prev();
		} else if (v.getId()==R.id.next_imagebutton) {
			presenter.next();
		}
	}

	// endregion

	// region Presenter Responder handling

	@Override
	public void onShowDisclaimer() {
		disclaimerContainer.setVisibility(View.VISIBLE);
	}

	@Override
	public void onShowStep(SmartDrinkDualRFPresenter.GridDataAdapter adapter, int title) {
		selectorTitle.setText(title);
		// A new adapter replaces the previous step's grid content. The listener and column count
		// are set again for each step.
		selectorGrid.setAdapter(adapter);
		selectorGrid.setOnItemClickListener(this);
		selectorGrid.setNumColumns(getColumns());
	}

	protected int getColumns() {
		// Overridable, so the phone screen can ask the presenter for its own column count.
		return presenter.getColsNumber();
	}


	@Override
	public void onNextVisible(boolean show) {
		if (show) {
			nextButtonContainer.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.next_label)).setText(R.string.GEN_NEXT);
		} else {
			nextButtonContainer.setVisibility(View.GONE);
		}
	}

	@Override
	public void onConfirmVisible(boolean show) {
		if (show) {
			nextButtonContainer.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.next_label)).setText(R.string.GEN_CONFIRM);
		} else {
			nextButtonContainer.setVisibility(View.GONE);
		}
	}

	@Override
	public void onQuit() {
		finish();
		overridePendingTransition(0, 0);
	}

	@Override
	public void onSuggestVisible(boolean show) {
		textSuggest.setVisibility(show?View.VISIBLE:View.GONE);
	}

	@Override
	public void onCommandExecuted() {
		// The wait dialog is dismissed before finish, so it isn't left attached to a closing
		// activity.
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
			pd = null;
		}
		finish();
		overridePendingTransition(0, 0);
	}

	@Override
	public void onCommandFailed() {
		// On failure, only the dialog goes away; the screen stays on the current step.
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
			pd = null;
		}
	}

	@Override
	public void onStartedSendingCommand() {
		// pd is kept so that onCommandExecuted or onCommandFailed can dismiss it.
		pd = CandyUIUtility.showWaitProgress(this,getString(R.string.GEN_WAIT));
		pd.show();
	}


	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// Only the grid position is passed on.
		presenter.select(i);
	}
	// endregion
}
