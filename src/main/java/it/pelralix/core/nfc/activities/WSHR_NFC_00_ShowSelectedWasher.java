/*
 * Shows the selected washer's home screen, with links to tips, the manual, a how-to site and the
 * washer's settings. onCreate reads the WASHER_TYPE extra, loads the matching washer from the
 * shared data manager and then builds the UI. onClick sends each button to one of three things: a
 * browser page, finishing the activity, or the settings screen carrying the washer's settings
 * info.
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

public class WSHR_NFC_00_ShowSelectedWasher extends CandyFragmentActivity implements View.OnClickListener{

	/**
	 * Keeps the default "washer" when the launching intent carries no WASHER_TYPE extra.
	 */
	private String washer_type = "washer";
	
	protected ImageButton imageButtonSettings;
	protected ImageButton imageButtonTips;
	protected ImageButton imageButtonManual;
	protected ImageButton imageButtonFaq;

	protected Button buttonSettings;
	
	private ImageButton imageButtonSettingsß;
	private View viewSettingContainer;

	

	private ImageButton imageButtonBack;
	
	
	/**
	 * Stays null if WASHER_TYPE matches none of the known values; it is read only when settings is
	 * opened.
	 */
	protected CandyWasherNFC washer;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_washer_nfc_00_status);
		
		if(this.getIntent().hasExtra("WASHER_TYPE")){
			washer_type = this.getIntent().getStringExtra("WASHER_TYPE");
		}
		
		
		// The "WASHER_TYPE" extra picks the appliance: "washer" (also without the extra) or
		// "washer-nfc" load the washer, "washer_fat" the FAT washer and "washer_dryer" the
		// washer-dryer.
		if (washer_type.equals("washer") || washer_type.equals("washer-nfc")) {
			washer  = Utility.getSharedDataManager(this).getWasherNFC();
		} else if (washer_type.equals("washer_fat")) {
			washer = Utility.getSharedDataManager(this).getWasherNFCFAT();
		} else if (washer_type.equals("washer_dryer")) {
			washer = Utility.getSharedDataManager(this).getWasherDryerNFC();
		}
		
		// Runs after washer is chosen; subclasses override initUI and rely on it being called from
		// this onCreate.
		initUI();
		
	}
	
	protected void initUI(){


		imageButtonTips = (ImageButton) findViewById(R.id.activity_show_selected_appliance_imagebutton_myfavourites);
		imageButtonTips.setOnClickListener(this);
		imageButtonManual = (ImageButton) findViewById(R.id.activity_show_selected_appliance_imagebutton_quickstart);
		imageButtonManual.setOnClickListener(this);
		imageButtonFaq = (ImageButton) findViewById(R.id.activity_show_selected_appliance_imagebutton_alacarte);
		imageButtonFaq.setOnClickListener(this);

		CandyUIUtility.setFontCrosbell((TextView)	findViewById(R.id.activity_show_selected_appliance_text_myfavourites), this);
		CandyUIUtility.setFontCrosbell((TextView) 	findViewById(R.id.activity_show_selected_appliance_text_alacarte), this);
		CandyUIUtility.setFontCrosbell((TextView)	findViewById(R.id.activity_show_selected_appliance_text_quickstart), this);

		

		
		imageButtonBack = (ImageButton) findViewById(R.id.activity_show_selected_washer_imagebutton_back);
		imageButtonBack.setOnClickListener(this);
		CandyUIUtility.setFontCrosbell((TextView) findViewById(R.id.activity_show_selected_washer_text_back), this);

		imageButtonSettings = (ImageButton) findViewById(R.id.activity_show_selected_washer_imagebutton_settings);
		imageButtonSettings.setOnClickListener(this);
		viewSettingContainer = findViewById(R.id.activity_washer_00_settings_container);
		
		buttonSettings = (Button) findViewById(R.id.activity_show_selected_washer_button_settings);
		buttonSettings.setOnClickListener(this);
		CandyUIUtility.setFontCrosbell(buttonSettings, this);
		// The washer-dryer type gets the wash-dry label, and every other type shows the washer
		// label.
		if (washer_type!=null && washer_type.equals("washer_dryer")) {
			buttonSettings.setText(R.string.NFC_WD_GEN_WASHDRY_NFC);
		}
		else {
			buttonSettings.setText(R.string.NFC_GEN_WASHER_NFC);
		}			

	}



	public void onClick(View v) {

		


		// The brand is looked up on each click and is used to build the how-to and manual URLs.
		String brand = CandyApplication.getBrand(this);
		if(v == imageButtonFaq ){
			String url = Utility.supportHowToSite(brand,true);
			Utility.showOnBrowser( url, this);
		}else if(v == imageButtonManual){
			CandyUserData user = CandyDataManager.loadUserData(this);
			// Country falls back to "IT" when no user data is saved or its country is empty.
			String country = "IT";
			if(user != null && !TextUtils.isEmpty(user.getCountry())){
				country = user.getCountry();
			}
			String url = Utility.getManualUrl( brand, country);
			Utility.showOnBrowser( url, this);
		}
		else if(v == imageButtonTips){
			String url = Utility.getTipsUrl();
			Utility.showOnBrowser( url, this);
		}else if(v == imageButtonBack){
			finish();
			// Passing 0 for both animations closes the screen without a transition.
			this.overridePendingTransition(0, 0);
			
		}else if(v == imageButtonSettings || v == buttonSettings){
			
			//create hashmap
			HashMap<String, String> infoAppliance = washer.getSettingsInfo();
			Bundle bundle = new Bundle();
			// The settings map is passed to the next activity under this bundle key.
			bundle.putSerializable("SETTINGS_APPLIANCE_KEY", infoAppliance);
			
			CandyApplication.isDemo(this);
			
			// detectPhone picks one of the two settings activity classes for this device.
			Intent intent = new Intent(getApplicationContext(), Utility.detectPhone(APP_02_SettingsActivity.class,APP_02_SettingsActivityPhone.class,this));
			intent.putExtras(bundle);
			startActivity(intent);
			//no slide animatin between
			this.overridePendingTransition(0, 0);

		}
		
		
	}

	/**
	 * Returns one of two fixed manual pages, depending on whether the brand passes isCandy.
	 */
	public static String getManualUrl0( String brand ) {

		
		if(CandyApplication.isCandy(brand))
			return "http://www.brand-one.example/user-manuals";
		else 
			return "http://www.brand-two.example/user-manuals";
	}
	
	





	



	@Override
	public void onBackPressed() {
		// Back just finishes the activity, without the zero-animation override that the on-screen
		// back button applies.
		finish();
	}
}
