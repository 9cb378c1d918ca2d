/*
 * Phone version of the serial-entry screen. It keeps the parent's onCreate, layout, text watching,
 * click handling and presenter callbacks, and replaces two steps. initUI sets up a background, a
 * quit button and the NFC appliance header instead of the tablet enrollment setup, then binds the
 * same views and listeners. onApplianceSaved opens the phone variant of the next screen.
 */
package it.pelralix.core.activities.enrollment.nfc;

import android.content.Intent;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.classes.NFCUIUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.WidgetLib;
import it.pelralix.core.presenters.enrollment.nfc.NRLM_NFC_03_ToutchAppliancePresenter;

public class NRLM_NFC_03_EnterSerialNumberNFCActivityPhone extends NRLM_NFC_03_EnterSerialNumberNFCActivity  implements View.OnClickListener,NRLM_NFC_03_ToutchAppliancePresenter.NRLM_NFC_03_TouchAppliancePhoneInterface, TextWatcher {

	

	
	@Override
	protected void initUI() {
		// These three calls replace the tablet enrollment setup; the rest of the method mirrors
		// the parent's binding.
		CandyUIUtility.loadBG(R.id.bgimage, this);
		CandyUIUtility.initQuitButton(this);

		NFCUIUtility.initApplianceNFCHeader(this);
		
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
	public void onApplianceSaved() {
		// Same flow as the parent, but it goes to the phone screen of the next step and finishes
		// this one.
		startActivity(new Intent(getApplicationContext(), NRLM_NFC_04_AskForRegisterPhoneActivity.class));
		finish();

	}


}
