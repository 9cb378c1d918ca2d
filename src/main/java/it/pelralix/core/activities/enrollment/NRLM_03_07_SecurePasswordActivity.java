/*
 * Collects a network name and two password entries during appliance enrollment. onCreate inflates
 * the layout, and initUI fills the appliance shelf for the enrollment type, sets fonts and
 * registers the back and next buttons. On next, onClick reads the three text fields and passes
 * them to trySendData; on back it finishes the activity. The class also implements the
 * configuration callbacks: success runs no code, and failure shows a popup with the error message.
 */
package it.pelralix.core.activities.enrollment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.activities.CandyActivity;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.interfaces.CandyConfigurationInterface;

public class NRLM_03_07_SecurePasswordActivity extends CandyActivity implements View.OnClickListener, CandyConfigurationInterface {

	private TextView lblConnection;
	private TextView lblTimeToSecure;
	private TextView lblName;
	private EditText txtName;
	private TextView lblPass1;
	private EditText txtPass1;
	private TextView lblPass2;
	private EditText txtPass2;
	
	private TextView lblBack;
	private TextView lblNext;
	
	private ImageButton buttonBack;
	private ImageButton buttonNext;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nrlm_03_07_securepassword);
		
		initUI();
	}


	private void initUI() {
		// Phones place the shelf directly in a RelativeLayout, while tablets raise the scroll view
		// and fill a LinearLayout insert point found under a separate id.
		if(Utility.isPhone(this)) {
			RelativeLayout shelf = (RelativeLayout)findViewById(R.id.activity_nrlm_03_07_wifisettings_secure_scroll_appliances);
			CandyUIUtility.prepareEnrollingShelfPhone(this, CandyDataManager.getEnrollmentTempType(this), shelf);
		} else {
			findViewById(R.id.activity_nrlm_03_07_wifisettings_secure_scroll_appliances).bringToFront();
			LinearLayout shelf = (LinearLayout)findViewById(R.id.activity_nrlm_03_07_wifisettings_secure_scroll_appliances_insertpoint);
			CandyUIUtility.prepareEnrollingShelf(this, CandyDataManager.getEnrollmentTempType(this), shelf);
		}
		
		CandyStringUtility.firstLetterUppercase(CandyDataManager.getEnrollmentTempType(this));
		lblConnection = (TextView)findViewById(R.id.activity_nrlm_03_07_wifisettings_secure_lbl_appliance_registration);
		CandyUIUtility.setFontCandaraBold(lblConnection, this);
		// lblTimeToSecure is assigned only on phones and stays null on tablets, so any new use of
		// it must check the device type first.
		if(Utility.isPhone(this)) {
			lblTimeToSecure = (TextView)findViewById(R.id.activity_nrlm_03_07_wifisettings_secure_lbl_timetosecure);
			CandyUIUtility.setFontCrosbell(lblTimeToSecure, this);
		}		
		lblName = (TextView)findViewById(R.id.activity_nrlm_03_07_wifisettings_secure_lbl_networkname);
		CandyUIUtility.setFontCrosbell(lblName, this);
		// The three EditText fields are only looked up, not styled, and onClick reads them later.
		txtName = (EditText)findViewById(R.id.activity_nrlm_03_07_wifisettings_secure_txt_networkname);
		lblPass1 = (TextView)findViewById(R.id.activity_nrlm_03_07_wifisettings_secure_lbl_pass1);
		CandyUIUtility.setFontCrosbell(lblPass1, this);
		txtPass1 = (EditText)findViewById(R.id.activity_nrlm_03_07_wifisettings_secure_txt_pass1);
		lblPass2 = (TextView)findViewById(R.id.activity_nrlm_03_07_wifisettings_secure_lbl_pass2);
		CandyUIUtility.setFontCrosbell(lblPass2, this);
		txtPass2 = (EditText)findViewById(R.id.activity_nrlm_03_07_wifisettings_secure_txt_pass2);
		
		buttonBack = (ImageButton)findViewById(R.id.activity_nrlm_03_07_wifisettings_secure_imagebutton_back);
		buttonBack.setOnClickListener(this);
		lblBack = (TextView)findViewById(R.id.activity_nrlm_03_07_wifisettings_secure_lbl_back);
		CandyUIUtility.setFontBackButton(lblBack, this);
		
		buttonNext = (ImageButton)findViewById(R.id.activity_nrlm_03_07_wifisettings_secure_imagebutton_next);
		buttonNext.setOnClickListener(this);
		lblNext = (TextView)findViewById(R.id.activity_nrlm_03_07_wifisettings_secure_lbl_next);
		CandyUIUtility.setFontNextButton(lblNext, this);
	}


	@Override
	public void onClick(View v) {
		// Buttons are matched by reference against the fields stored in initUI, so those fields
		// must be set before any tap arrives.
		if(v == buttonNext) {
			// getText().toString() returns the current text, so an empty field gives an empty
			// string rather than null.
			String ssid = txtName.getText().toString();
			String pass1 = txtPass1.getText().toString();
			String pass2 = txtPass2.getText().toString();
			trySendData(ssid, pass1, pass2);
		} else if(v == buttonBack) {
			// finish closes this screen and returns to the previous activity on the back stack.
			finish();
		}
	}

	private void trySendData(String ssid, String pass1, String pass2) {
	}

	@Override
	public void onConfigurationSuccessful(String culture) {
	}


	@Override
	public void onConfigurationFailure(final Throwable t) {
		// If the throwable has no message, string concatenation inserts the text "null" after the
		// newline.
		CandyUIUtility.showNaivePopup("ERROR", "Could not proceed with configuration\n" + t.getMessage(), "Ok", this);
	}
}
