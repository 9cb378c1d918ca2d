/*
 * Collects the Wi-Fi SSID, password and security used for enrollment, then moves on to the reset
 * screen. initUI fills the inputs: after a first enrollment it uses the stored defaults, falling
 * back to the phone's current SSID, and locks the password and security when a default password
 * exists; on a first enrollment it uses the enrollment SSID or the current network. Confirm reads
 * the inputs and radios and calls presenter.validateInput. onInputValid stores the values with a
 * new encryption key and opens NRLM_NFC_06_ResetDTActivity. onInputNotValid shows the error on the
 * field named by SSID or PASS.
 */
package it.pelralix.core.activities.enrollment.dualtech;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.activities.CandyActivity;
import it.pelralix.core.classes.NFCUIUtility;
import it.pelralix.core.classes.utilities.CandyNetworkUtility;
import it.pelralix.core.classes.utilities.CandySecurityUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.presenters.enrollment.dualtech.NRLM_SSIDPhoneDTPresenter;

public class NRLM_NFC_04_SSIDPhoneActivity extends CandyActivity implements View.OnClickListener{

	private TextView txtInputNetwork;
	private TextView txtNetworkPass;
	private ImageButton buttonConfirm;
	private RadioButton radioWEP;
	private RadioButton radioWPA;
	private EditText txtInputPassword;
	private EditText txtInputSSID;
	private NRLM_SSIDPhoneDTPresenter presenter;
	private TextView ssidLabel;
	private TextView passwdLabel;

	/**
	 * Field codes for onInputNotValid: SSID marks the SSID input, PASS the password input, and any
	 * other value marks nothing.
	 */
	public static final int SSID = 1;
	public static final int PASS = 2;



	private String ssid;
	private String password;
	/**
	 * Stays 0 on a first enrollment unless a radio is checked on confirm, since initUI sets it
	 * only for later enrollments.
	 */
	private int security;

	private String[] phone_txts;
	private String[] phone_imgs;
	private Button passButton;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_nrlm_ssid_phone);

	    presenter = NRLM_SSIDPhoneDTPresenter.getInstance(this);
		initUI();
	}

	
	private void initUI () {
		CandyUIUtility.loadBG(R.id.bgimage, this);
		CandyUIUtility.hideQUitButton(this);
		NFCUIUtility.initApplianceNFCHeader(this);
				
	    ssidLabel = (TextView)findViewById(R.id.lbl_network_ssid);
	    CandyUIUtility.setFontCrosbell(ssidLabel, this);
	    txtInputSSID = (EditText) findViewById(R.id.txt_network_ssid);
	    CandyUIUtility.setFontCrosbell(txtInputSSID, this);


	    passwdLabel = (TextView)findViewById(R.id.lbl_network_pass);
	    CandyUIUtility.setFontCrosbell(passwdLabel, this);
	    txtInputPassword = (EditText) findViewById(R.id.txt_network_password);
	    CandyUIUtility.setFontCrosbell(txtInputPassword, this);
	    // The stored defaults below are shown in the same two inputs.
	    txtInputNetwork = txtInputSSID;
	    txtNetworkPass = txtInputPassword;

	    radioWEP = (RadioButton)findViewById(R.id.activity_nrlm_03_02_wifisettings_withssid_wep_option);
	    CandyUIUtility.setFontCrosbell(radioWEP, this);
	    radioWPA = (RadioButton)findViewById(R.id.activity_nrlm_03_02_wifisettings_withssid_wpa_option);
	    CandyUIUtility.setFontCrosbell(radioWPA, this);


	    passButton = (Button)findViewById(R.id.debug_telecom_passwd);
	    passButton.setOnClickListener(this);
		passButton.setVisibility(View.GONE);



	    TextView aster = (TextView)findViewById(R.id.activity_nrlm_03_02_wifisettings_withssid_lbl_next);
	    CandyUIUtility.setFontCrosbell(aster, this);

	    buttonConfirm = (ImageButton)findViewById(R.id.activity_nrlm_03_02_wifisettings_withssid_imagebutton_next);
	    buttonConfirm.setOnClickListener(this);


	    //check se prima registrazione non la prima registrazione
		if(Utility.ifNotFirstEnrollment(this))
		{
		
			ssid = CandyDataManager.getDefaultSSID(this);

			if (CandyApplication.isDemo(this)) {
				// Demo text is not empty, so the current-network fallback below is skipped.
				ssid = "Network casa";
			}
			
			// With no stored default SSID, the phone's current network SSID is shown and saved as
			// the enrollment SSID.
			if (ssid==null || TextUtils.isEmpty(ssid)) {
			ssid = CandyNetworkUtility.getSSID(this);
			CandyDataManager.setEnrollmentSSID(ssid,this);
			}
			
	
			password = CandyDataManager.getDefaultPassword(this);

			if (CandyApplication.isDemo(this)) {
				password = "*********";
			}
			

			security = CandyDataManager.getDefaultSecurity(this);
			
			if(txtInputNetwork!= null) {
				txtInputNetwork.setText(CandyStringUtility.stripDoubleQuote(ssid));
			}
			// A stored value of 2 checks WEP; any other value, including 0, checks WPA.
			if(security == 2){
				radioWEP.setChecked(true);
			}
			else{
				radioWPA.setChecked(true);
			}
			
			// A null or empty default leaves the password and the radios editable.
			if(password == null || password.isEmpty()){
				
			}else{
				if(txtNetworkPass != null){
					txtNetworkPass.setText(password);
					try{
						// setBackground exists only from API 16; older releases need
						// setBackgroundDrawable.
						if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
						{
							// JB and above
							txtNetworkPass.setBackground(null);
						} else{
							// before JB
							txtNetworkPass.setBackgroundDrawable(null);
						}
					}catch (Exception e){
							
					}
					
		
					// With a stored password the user keeps it and its security, because the field
					// and both radios are disabled.
					txtNetworkPass.setEnabled(false);
				}
				
				radioWEP.setEnabled(false);
				radioWPA.setEnabled(false);
			}			
			
			
		//prima registrazione
		}else{
			

			ssid = CandyDataManager.getEnrollmentSSID(this);
			
			if(ssid == null){
				ssid = CandyNetworkUtility.getSSID(this);
			}
			
			//se vuoto, setta default
			if(TextUtils.isEmpty(ssid)){
				ssid ="";
			}

			
			txtInputSSID.setText(CandyStringUtility.stripDoubleQuote(ssid));
		}		
	}

	public void onDestroy() {
        super.onDestroy();
    }

	
	public void onClick(View button) {
		if (button == this.passButton) {
			// Fills the password input with fixed text; initUI hides this button.
			this.txtInputPassword.setText("WIFI_PASSWORD_PLACEHOLDER");
		}
		else
		if(button==buttonConfirm)
		{
			ssid = txtInputSSID.getText().toString();

			password = txtInputPassword.getText().toString();

			//if Wep Security
			if(radioWEP.isChecked()){
				security = 2;	
			}
			
			//if wpa otherwise
			else if(radioWPA.isChecked()){
				security = 3;	
			}

	        presenter.validateInput(ssid, password);
			
		}	
	}

	
	public void onInputValid() {
		
        // A new key is computed on each valid submit and stored with the three values for the
        // command.
        String encriptionKey = CandySecurityUtility.calculateEncriptionKey();

        //da passare nel comando
		CandyDataManager.setEnrollmentSSID(ssid, this);
		CandyDataManager.setEnrollmentPassword(password, this);
		CandyDataManager.setEnrollmentSecurity(security, this);
		CandyDataManager.setEnrollmentEncriptionKey(encriptionKey, this);

		CandyDataManager.geOvenCacheTimestamp(this);
        CandyDataManager.getEnrollmentSecurity(this);
        CandyDataManager.getEnrollmentEncriptionKey(this);

		// finish after startActivity removes this screen from the back stack, and the zero
		// transition turns off the animation.
		Intent intent = new Intent(getApplicationContext(), NRLM_NFC_06_ResetDTActivity.class);
		
		startActivity(intent);
		finish();
		overridePendingTransition(0,0);		
	}
	

	public void onInputNotValid(int where, String error)
	{
    	// A code matching neither SSID nor PASS falls to default and leaves both inputs unchanged.
    	switch (where) {
        case SSID:
        	txtInputSSID.setError(error);
            break;

        case PASS:
        	txtInputPassword.setError(error);
            break;


		default:
			break;
    	}
	}

}
