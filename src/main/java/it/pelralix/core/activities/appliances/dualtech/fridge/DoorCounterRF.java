/*
 * Shows the door-opening counter screen. After the layout is set, a presenter is created with this
 * activity as its responder and asked to refresh. It reports back through onEfficiency with a
 * count, a duty value for the bar and a hint string resource. onCreate must call initUI before
 * updateEfficencyUI, because onEfficiency writes to fields that only initUI assigns. The header is
 * built by initHeader, which the phone subclass replaces.
 */
package it.pelralix.core.activities.appliances.dualtech.fridge;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.activities.CandyFragmentActivity;
import it.pelralix.core.activities.appliances.dualtech.classes.UICommonControls;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.customviews.CandyDutyRFBarView;
import it.pelralix.core.presenters.RFEfficiencyPresenter;

/**
 * Questa classe modella l'activity del contasportate per l'NFC
 */
public class DoorCounterRF extends CandyFragmentActivity implements View.OnClickListener, RFEfficiencyPresenter.RFEfficiencyPresenterResponder {
	/**
	 * Created in onCreate with this activity as responder, and told to shut down in onDestroy.
	 */
	private RFEfficiencyPresenter presenter;
	private TextView effHint;
	private CandyDutyRFBarView dutyBar;
	private TextView counter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fridge_rf_doorcount);
		presenter = new RFEfficiencyPresenter(this);
		initUI();
		presenter.updateEfficencyUI();
	}

	/**
	 * Inizializza la UI
	 */
	private void initUI() {
		initHeader();
		CandyUIUtility.setFontCrosbell((TextView) findViewById(R.id.rf_door_main_title), this);
		counter = (TextView) findViewById(R.id.rf_door_counter);
		CandyUIUtility.setFontCrosbell(counter, this);
		CandyUIUtility.setFontCrosbell((TextView) findViewById(R.id.rf_door_counter_subtitle), this);

		CandyUIUtility.setFontCrosbell((TextView) findViewById(R.id.rf_door_counter_low), this);
		CandyUIUtility.setFontCrosbell((TextView) findViewById(R.id.rf_door_counter_medium), this);
		CandyUIUtility.setFontCrosbell((TextView) findViewById(R.id.rf_door_counter_high), this);

		dutyBar = (CandyDutyRFBarView) findViewById(R.id.rf_door_counter_efficiency_graph);
		dutyBar.setArrowColor(CandyUIUtility.getColor(R.color.candy_blue, this));
		CandyUIUtility.setFontCrosbell((TextView) findViewById(R.id.rf_door_counter_efficiency_title), this);
		effHint = (TextView) findViewById(R.id.rf_door_counter_efficiency_tip);
		CandyUIUtility.setFontCrosbell(effHint, this);
		UICommonControls.initBackButton(findViewById(R.id.back_button), this, this);
	}

	/**
	 * Potrebbe essere sia phone che tablet
	 */
	protected void initHeader() {
		// Subclasses override this hook to build a different header; it runs first in initUI.
		UICommonControls.initTopAppliancesBar(R.id.scroll_appliances, "fridge", this);
	}

	@Override
	public void onDestroy() {
		// The null check covers an onCreate that failed before the presenter was built.
		if (presenter !=null) {
			presenter.onDestroy();
		}
		super.onDestroy();
	}

	// region Listeners
	@Override
	public void onClick(View v) {
		if (v.getId()== R.id.back_imagebutton) {
			finish();
			// Passing 0, 0 turns off the exit animation.
			overridePendingTransition(0, 0);
		}
	}

	// endregion

	// region Presenter Responder handling

	@Override
	public void onEfficiency(int counting, int duty, int hint) {
		// The count is formatted with the default locale, so its digits follow the device's
		// language settings.
		counter.setText(String.format("%d", counting));
		dutyBar.setValue(duty);
		// hint is used as a string resource id through setText(int), so it must name a valid
		// string resource.
		effHint.setText(hint);
	}
	// endregion
}
