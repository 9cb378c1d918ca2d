/*
 * Shows the appliance details collected earlier in enrollment so the user can confirm them before
 * continuing. onCreate reads the temporary enrollment values from CandyDataManager into fields,
 * then builds the UI: the localized type, the model and the formatted serial, on a layout chosen
 * for phone or tablet. Back closes this screen. Confirm opens the congratulations screen in its
 * plain or Phone variant and keeps this screen on the back stack.
 */
package it.pelralix.core.activities.enrollment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.activities.CandyActivity;
import it.pelralix.core.classes.CandyAnalyticsManager;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.persistence.Persistence;

public class NRLM_01_04_RegisterApplianceConfirmActivity extends CandyActivity implements View.OnClickListener {

	private ProgressDialog progress;
	/**
	 * Copies of the temporary enrollment values, taken once in loadTMPValues; locApplianceType is
	 * the type passed through CandyStringUtility.localizeAppliance for display.
	 */
	private String applianceType, applianceModel, applianceSerial, applianceDate,locApplianceType;
	private TextView lblAppliance, lblApplianceValue, lblModello, lblModelloValue, 
	                 lblSerial, lblSerialValue, lblDate, lblDateValue, lblRegistration,buttonBackText,buttonConfirmText;
	private ImageButton buttonBack,buttonConfirm;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nrlm_01_04_registerappliance_confirm);
		// loadTMPValues must run before initUI, because initUI writes locApplianceType,
		// applianceModel and applianceSerial into labels; in the other order it would receive null
		// fields.
		loadTMPValues();
		initUI();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Logged on every start, so returning here from the next screen logs the page again.
		CandyAnalyticsManager.getInstance().logPage("_enrollment_confirm_serial_number");
	}

	
	private void loadTMPValues(){
		applianceType = CandyDataManager.getEnrollmentTempType(this);
		locApplianceType = CandyStringUtility.localizeAppliance(applianceType, this);
		applianceModel = CandyDataManager.getEnrollmentTempModel(this);
		applianceSerial = CandyDataManager.getEnrollmentTempSerial(this);
		applianceDate = CandyDataManager.getEnrollmentTempDate(this);
		String interfaceType = CandyDataManager.getEnrollmentTempInterface(this);
		// The match ignores case and finds the substring anywhere in the interface value; a null
		// interface skips it. Only when it matches are the serial and model also stored through
		// Persistence.setNFCExtraInfo under the enroll.dg keys.
		if(interfaceType!=null && interfaceType.toLowerCase().contains("bianca")){
			Persistence.setNFCExtraInfo("enroll.dg.serial", applianceSerial, getApplicationContext());
			Persistence.setNFCExtraInfo("enroll.dg.model", applianceModel, getApplicationContext());
		}
	}
	
	private void initUI(){
		// Phones fill a RelativeLayout with the type's shelf; other devices bring the scroll view
		// to the front and fill the LinearLayout insert point. Both branches re-read the type from
		// CandyDataManager instead of using applianceType.
		if (Utility.isPhone(this)){
			RelativeLayout appliances =(RelativeLayout) findViewById(R.id.activity_nrlm_04_register_applianceconfirm_scroll_appliances);			
			CandyUIUtility.prepareEnrollingShelfPhone(this, CandyDataManager.getEnrollmentTempType(this), appliances);
		}else {
			findViewById(R.id.activity_nrlm_04_register_applianceconfirm_scroll_appliances).bringToFront();
			LinearLayout appliances = (LinearLayout) findViewById(R.id.activity_nrlm_04_register_applianceconfirm_scroll_appliances_insertpoint);
			CandyUIUtility.prepareEnrollingShelf(this, CandyDataManager.getEnrollmentTempType(this), appliances);
		}
		
		lblRegistration = (TextView) findViewById(R.id.activity_nrlm_04_register_applianceconfirm_lbl_appliance_registration);
		CandyUIUtility.setFontCandaraBold(lblRegistration, this);
		
		lblAppliance = (TextView) findViewById(R.id.activity_nrlm_04_register_applianceconfirm_lbl_appliance);
		CandyUIUtility.setFontCrosbell(lblAppliance, this);
		lblApplianceValue = (TextView) findViewById(R.id.activity_nrlm_04_register_applianceconfirm_lbl_appliance_value);
		CandyUIUtility.setFontCrosbell(lblApplianceValue, this);
		// Shows the localized type with its first letter uppercased; the raw type stays in
		// applianceType.
		lblApplianceValue.setText(CandyStringUtility.firstLetterUppercase(locApplianceType));
		
		lblModello = (TextView) findViewById(R.id.activity_nrlm_04_register_applianceconfirm_lbl_model);
		CandyUIUtility.setFontCrosbell(lblModello, this);
		lblModelloValue = (TextView) findViewById(R.id.activity_nrlm_04_register_applianceconfirm_lbl_model_value);
		CandyUIUtility.setFontCrosbell(lblModelloValue, this);
		lblModelloValue.setText(applianceModel);

		lblSerial = (TextView) findViewById(R.id.activity_nrlm_04_register_applianceconfirm_lbl_serial);
		CandyUIUtility.setFontCrosbell(lblSerial, this);
		lblSerialValue = (TextView) findViewById(R.id.activity_nrlm_04_register_applianceconfirm_lbl_serial_value);
		CandyUIUtility.setFontCrosbell(lblSerialValue, this);
		// The serial is shown as formatted by CandyStringUtility.formatApplianceSerial, not as
		// stored.
		lblSerialValue.setText(CandyStringUtility.formatApplianceSerial(applianceSerial));

		buttonBack = (ImageButton) findViewById(R.id.activity_nrlm_04_register_applianceconfirm_imagebutton_back);
		buttonBack.setOnClickListener(this);
		buttonBackText = (TextView) findViewById(R.id.activity_nrlm_04_register_applianceconfirm_lbl_back);
		CandyUIUtility.setFontBackButton(buttonBackText, this);
		
		
		buttonConfirm = (ImageButton) findViewById(R.id.activity_nrlm_04_register_applianceconfirm_imagebutton_confirm);
		buttonConfirm.setOnClickListener(this);
		buttonConfirmText = (TextView) findViewById(R.id.activity_nrlm_04_register_applianceconfirm_lbl_confirm);
		CandyUIUtility.setFontBackButton(buttonConfirmText, this);
		
		CandyUIUtility.initNavigation(0, this);
		CandyUIUtility.initQuitButton(this);
	}
	
	@Override
	public void onClick(View v) {
		// Clicks are matched by identity against the stored ImageButtons, so initUI must have set
		// them. Back finishes without animation; confirm does not finish this screen, so pressing
		// back on the next screen returns here.
		if(v==buttonBack){
			finish();
			overridePendingTransition(0, 0);
		}else if(v==buttonConfirm){
			startActivity(new Intent(NRLM_01_04_RegisterApplianceConfirmActivity.this, Utility.detectPhone(NRLM_01_05_Congrats.class,NRLM_01_05_CongratsPhone.class,this)));
			overridePendingTransition(0, 0);
		}
	}

}
