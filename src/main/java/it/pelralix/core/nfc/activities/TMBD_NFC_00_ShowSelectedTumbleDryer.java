/*
 * Shows the status menu for the stored tumble dryer, with buttons that open web pages for tips,
 * manual and support, plus a back button and a settings entry. onCreate loads the tumble dryer
 * into washerNFC before initUI wires the buttons. onClick later reads that field to pass the
 * appliance's settings map to a settings activity. initUI is protected so subclasses can add views
 * after the base wiring.
 */
package it.pelralix.core.nfc.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.activities.CandyFragmentActivity;
import it.pelralix.core.appliances.APP_02_SettingsActivity;
import it.pelralix.core.appliances.APP_02_SettingsActivityPhone;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.connectionmanager.CandyUserData;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.models.appliances.CandyWasherNFC;

import java.util.HashMap;

public class TMBD_NFC_00_ShowSelectedTumbleDryer extends CandyFragmentActivity implements View.OnClickListener {

	protected ImageButton imageButtonTips ;
	protected ImageButton imageButtonManual ;
	protected ImageButton imageButtonFaq ;
	private ImageButton imageButtonBack ;

	protected ImageButton imageButtonSettings;
	private ImageButton imageButtonSettingsAlt;
	private View viewSettingContainer;
	protected Button buttonSettings;
	/**
	 * Set in onCreate before initUI; only the settings click reads it.
	 */
	protected CandyWasherNFC washerNFC;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tumbledryer_nfc_00_status);

		this.washerNFC= Utility.getSharedDataManager(this).getTumbleDryerNFC();
		initUI();

	}

	/**
	 * Each button registers this activity as listener so onClick can match it by identity. The
	 * tips button is bound to the myfavourites view, manual to quickstart and faq to alacarte.
	 */
	protected void initUI() {
		imageButtonTips=(ImageButton) findViewById(R.id.activity_show_selected_appliance_imagebutton_myfavourites);
		imageButtonTips.setOnClickListener(this);
		imageButtonManual=(ImageButton) findViewById(R.id.activity_show_selected_appliance_imagebutton_quickstart);
		imageButtonManual.setOnClickListener(this);
		imageButtonFaq=(ImageButton) findViewById(R.id.activity_show_selected_appliance_imagebutton_alacarte);
		imageButtonFaq.setOnClickListener(this);

		CandyUIUtility.setFontCrosbell((TextView)findViewById(R.id.activity_show_selected_appliance_text_myfavourites),this);
		CandyUIUtility.setFontCrosbell((TextView)findViewById(R.id.activity_show_selected_appliance_text_alacarte),this);
		CandyUIUtility.setFontCrosbell((TextView)findViewById(R.id.activity_show_selected_appliance_text_quickstart),this);

		imageButtonBack = (ImageButton) findViewById(R.id.activity_show_selected_washer_imagebutton_back);
		imageButtonBack.setOnClickListener(this);
		CandyUIUtility.setFontCrosbell((TextView)findViewById(R.id.activity_show_selected_washer_text_back),this);

		imageButtonSettings=(ImageButton) findViewById(R.id.activity_show_selected_washer_imagebutton_settings);
		imageButtonSettings.setOnClickListener(this);



		viewSettingContainer = findViewById(R.id.activity_washer_00_settings_container);

		this.buttonSettings = (Button) findViewById(R.id.activity_show_selected_washer_button_settings);
		CandyUIUtility.setFontCrosbell(buttonSettings, this);
		this.buttonSettings.setOnClickListener(this);
		this.buttonSettings.setText(R.string.NFC_TD_GEN_TUMBLER_NFC);


	}

	@Override
	public void onClick(View v) {
		// Brand is read on every click because the faq and manual addresses depend on it.
		String brand=CandyApplication.getBrand(this);

		if (v == imageButtonFaq) {
			String url=Utility.supportHowToSite(brand,true);
			Utility.showOnBrowser(url, this);
		}
		else if (v == imageButtonManual) {
			CandyUserData userData = CandyDataManager.loadUserData(this);
			// Country defaults to IT when there is no user data or its country is empty, then the
			// manual URL is built from brand and country.
			String country="IT";
			if(userData!=null && !TextUtils.isEmpty(userData.getCountry())){
				country=userData.getCountry();
			}
			String url=Utility.getManualUrl(brand, country);
			Utility.showOnBrowser(url, this);
		}
		else if (v == imageButtonTips) {
			String brand_ver=Utility.getTipsUrl();
			Utility.showOnBrowser(brand_ver, this);
		}
		else if (v == imageButtonBack) {
			finish();
			// Passing 0 for both animations closes the screen with no transition.
			overridePendingTransition(0, 0);
		}
		else if (v == imageButtonSettings || v == buttonSettings) {
			// Both settings controls lead here; the map travels as a Serializable extra under
			// SETTINGS_APPLIANCE_KEY.
			HashMap<String, String> settingsMap = washerNFC.getSettingsInfo();

			Bundle extras = new Bundle();
			extras.putSerializable("SETTINGS_APPLIANCE_KEY", settingsMap);

			// detectPhone picks one of the two settings activity classes for this device.
			Intent intent = new Intent(getApplicationContext(), Utility.detectPhone(APP_02_SettingsActivity.class, APP_02_SettingsActivityPhone.class, this));

			intent.putExtras(extras);
			startActivity(intent);
			overridePendingTransition(0, 0);
		}

	}

	@Override
	public void onBackPressed() {
		this.finish();
	}
}
