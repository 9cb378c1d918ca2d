/*
 * Presents a menu screen for an NFC dishwasher whose buttons open web pages or the settings
 * screen. initUI makes this activity the click listener of each button and applies the Crosbell
 * font to the labels. onClick dispatches on the tapped view: FAQ, manual and tips open browser
 * URLs built from the app brand and, for the manual, the user's country. Either settings control
 * sends the appliance's settings map to one of two settings activities chosen by
 * Utility.detectPhone, and back, from the button or the system key, finishes the activity.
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
import it.pelralix.core.models.appliances.CandyNFCDishWasher;

import java.util.HashMap;

public class DSWH_NFC_00_ShowSelectedDishwasher extends CandyFragmentActivity implements View.OnClickListener {

    /**
     * Loaded from the shared data manager in onCreate before initUI runs; its settings map feeds
     * the settings screen.
     */
    protected CandyNFCDishWasher dishwasher;
    private ImageButton imageButtonBack;
    protected ImageButton imageButtonFaq;
    protected ImageButton imageButtonManual;
    protected ImageButton imageButtonTips;
    protected ImageButton imageButtonSettings;
    protected Button buttonSettings;
    private ImageButton imageButtonSettingsß;
    private View viewSettingContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dishwasher_nfc_00_status);

        dishwasher = Utility.getSharedDataManager(this).getDishWasherNFC();
        initUI();
    }

    protected void initUI() {
        // Field names and view ids differ: the tips field is bound to the myfavourites view,
        // manual to quickstart and FAQ to alacarte, and onClick dispatches by field.
        imageButtonTips = (ImageButton) findViewById(R.id.activity_show_selected_appliance_imagebutton_myfavourites);
        imageButtonTips.setOnClickListener(this);
        imageButtonManual = (ImageButton) findViewById(R.id.activity_show_selected_appliance_imagebutton_quickstart);
        imageButtonManual.setOnClickListener(this);
        imageButtonFaq = (ImageButton) findViewById(R.id.activity_show_selected_appliance_imagebutton_alacarte);
        imageButtonFaq.setOnClickListener(this);
        CandyUIUtility.setFontCrosbell((TextView)findViewById(R.id.activity_show_selected_appliance_text_myfavourites), this);
        CandyUIUtility.setFontCrosbell((TextView)findViewById(R.id.activity_show_selected_appliance_text_alacarte), this);
        CandyUIUtility.setFontCrosbell((TextView)findViewById(R.id.activity_show_selected_appliance_text_quickstart), this);

        imageButtonBack = (ImageButton) findViewById(R.id.activity_show_selected_washer_imagebutton_back);
        imageButtonBack.setOnClickListener(this);
        CandyUIUtility.setFontCrosbell((TextView)findViewById(R.id.activity_show_selected_washer_text_back), this);

        // The image button and the text button (buttonSettings) both open settings.
        imageButtonSettings = (ImageButton) findViewById(R.id.activity_show_selected_washer_imagebutton_settings);
        imageButtonSettings.setOnClickListener(this);

        viewSettingContainer = findViewById(R.id.activity_washer_00_settings_container);
        buttonSettings = (Button) findViewById(R.id.activity_show_selected_washer_button_settings);
        buttonSettings.setOnClickListener(this);
        CandyUIUtility.setFontCrosbell(buttonSettings, this);

        // The settings text button is relabelled with the dishwasher title, replacing the layout's
        // text.
        buttonSettings.setText(R.string.NFC_DW_GEN_DISHWASHERNFC);
    }

    @Override
    public void onClick(View v) {
        // The brand is read on every click, even for buttons that do not use it.
        String brand = CandyApplication.getBrand(this);

        if(v == imageButtonFaq) {
            Utility.showOnBrowser(Utility.supportHowToSite(brand, true), this);
        } else if(v == imageButtonManual) {
            CandyUserData cud = CandyDataManager.loadUserData(this);

            String country;
            // The country falls back to "IT" when no user data is stored or its country is empty.
            if (cud != null && !TextUtils.isEmpty(cud.getCountry())){
                country = cud.getCountry();
            }else{
                country = "IT";
            }
            Utility.showOnBrowser(Utility.getManualUrl(brand, country), this);

        } else if(v == imageButtonTips) {
            Utility.showOnBrowser(Utility.getTipsUrl(), this);
        } else if(v == imageButtonBack) {
            this.finish();
            overridePendingTransition(0, 0);
        } else if(v == imageButtonSettings || v == buttonSettings) {
            // The settings map travels as a Serializable bundle extra under
            // SETTINGS_APPLIANCE_KEY.
            HashMap<String, String> map = dishwasher.getSettingsInfo();

            Bundle bundle = new Bundle();
            bundle.putSerializable("SETTINGS_APPLIANCE_KEY", map);

            // Utility.detectPhone picks between the two settings activity classes for this device.
            Class settingsController = Utility.detectPhone(APP_02_SettingsActivity.class, APP_02_SettingsActivityPhone.class, this);
            Intent intent = new Intent(getApplicationContext(), settingsController);
            intent.putExtras(bundle);

            startActivity(intent);
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onBackPressed() {
        // Back only finishes the activity; super is not called.
        finish();
    }
}
