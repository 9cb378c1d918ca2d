/*
 * Collects an appliance serial number typed into three fields and pairs the phone with it through
 * a presenter. Each text change can move focus to the next field, and it shows the proceed button
 * only when the joined, trimmed text is 16 characters long. Proceed shows the wait panel and
 * passes the joined serial to the presenter. The presenter answers through onPaired or
 * onNotPaired, which switch panels. Confirm opens a progress dialog and asks the presenter to
 * create the appliance online; later callbacks change the dialog's text, close it with a popup, or
 * move to the next screen.
 */
package it.pelralix.core.activities.enrollment.nfc;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.activities.CandyFragmentActivity;
import it.pelralix.core.classes.NFCUIUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.WidgetLib;
import it.pelralix.core.presenters.enrollment.nfc.NRLM_NFC_03_ToutchAppliancePresenter;

public class NRLM_NFC_03_EnterSerialNumberNFCActivity extends CandyFragmentActivity implements View.OnClickListener, NRLM_NFC_03_ToutchAppliancePresenter.NRLM_NFC_03_TouchAppliancePhoneInterface, TextWatcher {
	
	/**
	 * The three parts are joined in order by concatCode; the focus logic expects 8 characters in
	 * the first part and 4 in the second.
	 */
	protected EditText codePart1;
	protected EditText codePart2;
	protected EditText codePart3;
	protected View proceedButton;
	/**
	 * manualView, waitView, successView and failView are the four screen states; each branch in
	 * onClick, onPaired and onNotPaired shows one of them and hides the other three.
	 */
	protected View manualView;
	protected View waitView;
	protected TextView txtWait;

	protected TextView txtSuccess;
	protected TextView txtModel;
	protected TextView txtSerial;
	protected View buttonConfirm;
	protected TextView txtConfirm;

	protected View failView;
	protected View buttonRestart;
	protected TextView textTitle;

	/**
	 * Obtained in onCreate with this activity as the target for pairing and creation callbacks;
	 * onDestroy passes the teardown on to it.
	 */
	protected NRLM_NFC_03_ToutchAppliancePresenter presenter;
	protected View successView;
	/**
	 * Created only when confirm is tapped; the creation and update callbacks change its text or
	 * close it.
	 */
	private ProgressDialog pd;
	private TextView txtTap;

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(presenter!=null)
			presenter.onDestroy();

		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nrlm_nfc_03_manualserialnumber);
		// The presenter is obtained before initUI, so it exists before any listener bound there
		// can fire.
		presenter = NRLM_NFC_03_ToutchAppliancePresenter.getInstance(this);
		initUI();

	}
	
	
	/**
	 * The phone subclass overrides this method without calling it, so a new view field has to be
	 * bound in both versions.
	 */
	protected void initUI() {
		NFCUIUtility.initTabletEnrollAppliances(this);
		
		manualView = findViewById(R.id.manual_panel);
		CandyUIUtility.setFontCrosbell(((TextView)findViewById(R.id.pleaseenternum)), this);
		
		codePart1 = (EditText) findViewById(R.id.code_part_1);
		codePart1.addTextChangedListener(this);
		CandyUIUtility.setFontCrosbell(codePart1, this);
		
		codePart2 = (EditText) findViewById(R.id.code_part_2);
		codePart2.addTextChangedListener(this);
		CandyUIUtility.setFontCrosbell(codePart2, this);
		
		codePart3 = (EditText) findViewById(R.id.code_part_3);
		codePart3.addTextChangedListener(this);
		CandyUIUtility.setFontCrosbell(codePart3, this);
		
		proceedButton = findViewById(R.id.proceed_button);
		proceedButton.setOnClickListener(this);
		CandyUIUtility.setFontCrosbell(((TextView)findViewById(R.id.proceed_button_text)), this);
		
		
		waitView = findViewById(R.id.nrlm_nfc_03_touch_activity_waitpanel);
		txtWait=WidgetLib.getAsTextView(R.id.pleasewait, this);
		CandyUIUtility.setFontCrosbell(txtWait,this);

		successView = findViewById(R.id.nrlm_nfc_03_touch_activity_successpanell);
		
		
		txtSuccess = WidgetLib.getAsTextView(R.id.nrlm_nfc_03_touch_activity_success_title, this);
		CandyUIUtility.setFontCrosbell(txtSuccess,this);
		
		txtModel = WidgetLib.getAsTextView(R.id.nrlm_nfc_03_touch_activity_success_appl_model, this);
		CandyUIUtility.setFontCrosbell(txtModel,this);
		
		txtSerial = WidgetLib.getAsTextView(R.id.nrlm_nfc_03_touch_activity_success_appl_serial, this);
		CandyUIUtility.setFontCrosbell(txtSerial,this);
		
		//confirm
		buttonConfirm= findViewById(R.id.nrlm_nfc_03_touch_activity_success_confirm);
		buttonConfirm.setOnClickListener(this);
		txtConfirm=WidgetLib.getAsTextView(R.id.nrlm_nfc_01_01_yes_button_text, this);
		CandyUIUtility.setFontCrosbell(txtConfirm,this);

		failView = findViewById(R.id.nrlm_nfc_03_touch_activity_failpanell);
		buttonRestart= findViewById(R.id.nrlm_nfc_03_touch_activity_fail_restart);
		buttonRestart.setOnClickListener(this);
		CandyUIUtility.setFontCrosbell(((TextView)(findViewById(R.id.nrlm_nfc_01_01_restart_button_text))),this);
		textTitle = WidgetLib.getAsTextView(R.id.nrlm_nfc_03_touch_activity_fail_title, this);
		CandyUIUtility.setFontCrosbell(textTitle,this);
		
		((Button)findViewById(R.id.tapped)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				debugTapped();
				
			}
		});

		
	}
	@Override
	public void afterTextChanged(Editable s) {
		// move focus to the next part once the current one is full
		if(codePart1!=null&&codePart1.hasFocus()){
			String testo = codePart1.getText().toString();
			int len = testo!=null?testo.length():0;
			// The check is for exactly 8, not at least 8, so pasting 9 characters leaves focus in
			// the first part.
			if(len==8){
				if(codePart2!=null)
					codePart2.requestFocus();
			}
		}else if(codePart2.hasFocus()){
			String testo = codePart2.getText().toString();
			int len = testo!=null?testo.length():0;
			if(len==4){
				if(codePart3!=null)
					codePart3.requestFocus();
			} 
		}
		// Any edit that completes 16 characters hides the keyboard and shows the proceed button.
		// Any edit that leaves fewer characters hides the button again.
		if(shouldValidateCode()){
			CandyUIUtility.hideKeyboard(this);
			proceedButton.setVisibility(View.VISIBLE);
		}else if(proceedButton!=null){
			proceedButton.setVisibility(View.GONE);
		}

		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	
	private boolean shouldValidateCode(){
		// Trimming happens in concatCode, so spaces at the ends of a part are not counted but
		// spaces inside a part are.
		return concatCode().length()==16;
		
	}

	protected String concatCode() {		
		// A null Editable counts as an empty part, so the result is never null.
		return (codePart1.getText()==null?"":codePart1.getText().toString().trim()) + 
				(codePart2.getText()==null?"":codePart2.getText().toString().trim()) + 
				(codePart3.getText()==null?"":codePart3.getText().toString().trim());
		
	}

	// fills in a sample serial number for the current brand
	protected void debugTapped() {
		
		// The brand decides which of two samples is used. Each sample is 8+4+4 characters, so the
		// third setText makes the watcher see 16 characters, hide the keyboard and show the
		// proceed button.
		if(CandyApplication.isCandy(CandyApplication.getBrand(this))){
			codePart1.setText("40000004");
			codePart2.setText("1515");
			codePart3.setText("1515");
		}else{
			codePart1.setText("31007194");
			codePart2.setText("5555");
			codePart3.setText("0001");
		
		}
		
	}

	/**
	 * Empty here; this screen reacts to pairing results only through onPaired and onNotPaired.
	 */
	@Override
	public void onSerialFound(String serial) {
		
	}

	@Override
	public void onSerialNotFound() {
		
	}

	@Override
	public void onClick(View v) {
		if(v==buttonConfirm){
			 // The dialog is created before the presenter call so that startedCreation,
			 // startedUpdate and the failure callbacks have a dialog to update or close.
			 pd = CandyUIUtility.showWaitProgress(this,R.string.CREATING_APPLIANCE_ONLINE);
			pd.show();
			presenter.createApplianceOnLine();
		}else if(v==buttonRestart){
			// The presenter is reset, but the code fields are not cleared, so a complete serial
			// stays in place and the proceed button can stay visible for another try.
			presenter.reset();
			manualView.setVisibility(View.VISIBLE);
			waitView.setVisibility(View.GONE);
			failView.setVisibility(View.GONE);
			successView.setVisibility(View.GONE);
		
		}else if(v==proceedButton){
			manualView.setVisibility(View.GONE);
			waitView.setVisibility(View.VISIBLE);
			failView.setVisibility(View.GONE);
			successView.setVisibility(View.GONE);
			// The serial is sent as the same joined, trimmed string that passed the 16-character
			// check.
			presenter.startPairing(concatCode());
			
			
		}
		
		
	}


	@Override
	public void onPaired(String model,String serial) {
		// The presenter supplies the model and serial strings that fill the success panel before
		// it is shown.
		txtModel.setText(model);
		txtSerial.setText(serial);

		manualView.setVisibility(View.GONE);
		waitView.setVisibility(View.GONE);
		failView.setVisibility(View.GONE);
		successView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onNotPaired() {
		manualView.setVisibility(View.GONE);
		waitView.setVisibility(View.GONE);
		successView.setVisibility(View.GONE);
		failView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onApplianceSaved() {
		// finish removes this screen, so Back from the next step does not return to serial entry.
		startActivity(new Intent(getApplicationContext(), NRLM_NFC_04_AskForRegisterActivity.class));
		finish();
		
	}

	@Override
	public void onCreationFailed(String title, String message) {
		// The progress dialog is closed before the popup so the message is not hidden behind it.
		CandyUIUtility.hideWaitProgress(this, pd);
		CandyUIUtility.showNaivePopup(title, message, getString(R.string.GEN_OK), this);
		
	}

	@Override
	public void startedUpdate() {
		// The dialog opened by confirm is reused; only its message changes.
		CandyUIUtility.updateWaitProgress(getString(R.string.UPDATING_SAVED_APPLIANCE), pd, this);
		
	}

	@Override
	public void startedCreation() {
		CandyUIUtility.updateWaitProgress(getString(R.string.CREATING_APPLIANCE_ONLINE), pd, this);
		
	}

	@Override
	public void onUpdateFail(String title, String message) {
		CandyUIUtility.hideWaitProgress(this, pd);
		CandyUIUtility.showNaivePopup(title, message, getString(R.string.GEN_OK), this);
		
	}

}
