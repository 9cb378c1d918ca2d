/*
 * Shows the status screen of the NFC fridge and routes its buttons. onCreate loads the fridge from
 * the shared data manager and then binds the views in initUI. The tips, manual and FAQ buttons
 * open brand-specific pages in the browser. The settings button and image button both start a
 * settings activity with the fridge's settings map, and back closes the screen.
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
import it.pelralix.core.models.appliances.CandyFridgeNFC;

import java.util.HashMap;

public class FRDG_NFC_00_ShowSelectedFridge extends CandyFragmentActivity implements View.OnClickListener {

	private ImageButton imageButtonBack;
	protected ImageButton imageButtonTips,
	imageButtonManual,
	imageButtonFaq;
	protected ImageButton imageButtonSettings;

	private View viewSettingContainer;
	private ImageButton imageButtonSettingsß;
	protected Button buttonSettings;
	protected CandyFridgeNFC fridge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fridge_nfc_00_status);
		// The fridge is loaded once at creation. Only the settings click uses it, to read its
		// settings map.
		fridge = Utility.getSharedDataManager(this).getFridgeNFC();
		initUI();
	}

	protected void initUI(){
		//BUTTONS
		imageButtonTips = (ImageButton) findViewById(R.id.activity_show_selected_appliance_imagebutton_myfavourites);
		imageButtonTips.setOnClickListener(this);

		imageButtonManual = (ImageButton) findViewById(R.id.activity_show_selected_appliance_imagebutton_quickstart);
		imageButtonManual.setOnClickListener(this);

		imageButtonFaq = (ImageButton) findViewById(R.id.activity_show_selected_appliance_imagebutton_alacarte);
		imageButtonFaq.setOnClickListener(this);

		//FONTS
		CandyUIUtility.setFontCrosbell((TextView) findViewById(R.id.activity_show_selected_appliance_text_myfavourites), this);
		CandyUIUtility.setFontCrosbell((TextView) findViewById(R.id.activity_show_selected_appliance_text_alacarte), this);
		CandyUIUtility.setFontCrosbell((TextView) findViewById(R.id.activity_show_selected_appliance_text_quickstart), this);

		//BUTTON BACK
		imageButtonBack = (ImageButton) findViewById(R.id.activity_show_selected_washer_imagebutton_back);
		imageButtonBack.setOnClickListener(this);
		//FONT
		CandyUIUtility.setFontCrosbell((TextView) findViewById(R.id.activity_show_selected_washer_text_back), this);		
		
		imageButtonSettings = (ImageButton) findViewById(R.id.activity_show_selected_washer_imagebutton_settings);
		imageButtonSettings.setOnClickListener(this);
		viewSettingContainer = findViewById(R.id.activity_washer_00_settings_container);

		buttonSettings = (Button) findViewById(R.id.activity_show_selected_washer_button_settings);
		buttonSettings.setOnClickListener(this);
		CandyUIUtility.setFontCrosbell(buttonSettings, this);

		buttonSettings.setText(R.string.GEN_FRIDGE);
	}

	@Override
	public void onClick(View v) {
		// The brand is fetched on every click and is used to build all three browser links.
		String brand = CandyApplication.getBrand(this);
		if (v == imageButtonFaq) {
			String supportHowToSite = Utility.supportHowToSite(brand, true);
			Utility.showOnBrowser(supportHowToSite, this);

		} else if (v == imageButtonManual) {
			CandyUserData userData = CandyDataManager.loadUserData(this);
			// If no user data is saved, or its country is empty, the manual URL is built for "IT".
			String country = "IT";
			if (userData != null && !TextUtils.isEmpty(userData.getCountry()))
				country = userData.getCountry();
			String manualUrl = Utility.getManualUrl(brand, country);
			Utility.showOnBrowser(manualUrl, this);

		} else if (v == imageButtonTips) {
			String tipsUrl = FRDG_NFC_00_ShowSelectedFridge.getTipsUrl(brand);
			Utility.showOnBrowser(tipsUrl, this);

		} else if (v == imageButtonBack){
			finish();
			// overridePendingTransition(0, 0) removes the closing animation.
			overridePendingTransition(0, 0);
		} else if (v == imageButtonSettings || v == buttonSettings) {
			// The settings map is passed as a Serializable under "SETTINGS_APPLIANCE_KEY".
			// Utility.detectPhone chooses which of the two settings activity classes is started.
			HashMap<String, String> map = fridge.getSettingsInfo();
			Bundle b = new Bundle();
			b.putSerializable("SETTINGS_APPLIANCE_KEY", map);

			Intent settingsIntent = new Intent(getApplicationContext(), Utility.detectPhone(APP_02_SettingsActivity.class, APP_02_SettingsActivityPhone.class, this));
			settingsIntent.putExtras(b);
			startActivity(settingsIntent);

			overridePendingTransition(0, 0);
		}
	}

	/**
	 * Kept static so the tips link can be built without an instance; it delegates to
	 * CandyFridgeNFC.
	 */
	public static String getTipsUrl(String brand) {
		return CandyFridgeNFC.getTipsUrl(brand);
	}

	@Override
	public void onBackPressed() {
	    // The system back key also just finishes, but unlike the on-screen back button it leaves
	    // the default transition in place.
	    finish();
	}
}
