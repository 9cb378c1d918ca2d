/*
 * Phone variant of the register question, opened from the touch-appliance phone screen once the
 * appliance is saved. It uses the same layout and presenter as the tablet variant and reuses that
 * variant's getApplianceString. It also loads a background, a quit button and the appliance NFC
 * header, and it routes presenter answers to the phone no-promo and promo-chooser screens. Yes
 * sends the stored serial to the promo check; no goes home.
 */
package it.pelralix.core.activities.enrollment.nfc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.activities.CandyActivity;
import it.pelralix.core.classes.NFCUIUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.WidgetLib;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.presenters.enrollment.nfc.NRLM_NFC_04_AskRegisterPresenter;

public class NRLM_NFC_04_AskForRegisterPhoneActivity extends CandyActivity implements View.OnClickListener,NRLM_NFC_04_AskRegisterPresenter.AskForRegisterPresenterInterface {
    protected View buttonProceed;
    protected View buttonNotNow;
    protected String serial;
    /**
     * Private and taken directly from getInstance, so unlike the tablet screen a subclass cannot
     * supply another presenter.
     */
    private NRLM_NFC_04_AskRegisterPresenter presenter;

    @Override
    public void onDestroy(){
        super.onDestroy();
        if (this.presenter != null){
            this.presenter.onDestroy();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nrlm_nfc_04_askforregisteractivity);
        this.presenter = NRLM_NFC_04_AskRegisterPresenter.getInstance(this);
        this.serial = CandyDataManager.getEnrollmentTempSerial(this);
        this.initUI();
    }
    protected void initUI(){
        // =====
        // BACKGROUND
        // =====
        try {
            // Any exception while loading the background is swallowed so the rest of the screen
            // still initializes.
            CandyUIUtility.loadBG(R.id.bgimage, this);
        }catch(Exception ee){

        }
        // =====
        // X button
        // =====
        CandyUIUtility.initQuitButton(this);
        // =====
        // HEADER
        // =====
        NFCUIUtility.initApplianceNFCHeader(this);
        // =====
        // Le stringhe
        // =====
        // number one
        TextView numberonetext  = WidgetLib.getAsTextView(R.id.ask_title1, this);
        // Uses the tablet class's static helper so both screens name the appliance the same way.
        String applianceString = NRLM_NFC_04_AskForRegisterActivity.getApplianceString(this);
        String internazionalized1 = CandyStringUtility.internationalize(this, R.string.NFC_ENR_THANK_YOU_BODY_1, new String[]{applianceString});
        numberonetext.setText(internazionalized1);
        CandyUIUtility.setFontCrosbell(numberonetext, this);
        // number two
        TextView numbertwotext = WidgetLib.getAsTextView(R.id.ask_title2, this);
        CandyUIUtility.setFontCrosbell(numbertwotext,this);
        // =====
        // Init dei bottoni
        // =====
        // button si
        this.buttonProceed =  this.findViewById(R.id.nrlm_nfc_04_askregister_proceed);
        this.buttonProceed.setOnClickListener(this);
        // font del bottone del si
        TextView tv = WidgetLib.getAsTextView(R.id.nrlm_nfc_01_01_yes_button_text, this);
        CandyUIUtility.setFontCrosbell(tv, this);
        // Bottone no
        this.buttonNotNow = this.findViewById(R.id.nrlm_nfc_04_askregister_notnow);
        this.buttonNotNow.setOnClickListener(this);
        // font del bottone del no
        tv = WidgetLib.getAsTextView(R.id.nrlm_nfc_01_01_notNow_button_text, this);
        CandyUIUtility.setFontCrosbell(tv, this);

    }
    // ==========
    // ON CLICK
    // ==========
    @Override
    public void  onClick(View view){
        if (view == this.buttonProceed){
            // Sends the serial read in onCreate; results arrive in onNoPromo or goCheckDNG.
            this.presenter.checkForPromo(this.serial);
        }else if (view == this.buttonNotNow){
            // Vado alla home
            NFCUIUtility.goHome(this);
        }
    }
    // ======
    //  interfaccia
    // ======
    @Override
    public void onNoPromo(boolean isConnected) {
        // ====
        // procedo alla schermata senza promo
        // ====
        Intent next = new Intent(this.getApplicationContext(), NRLM_NFC_09_NoPromoActivity.class);
        if (isConnected){
            // PANEL is sent only when connected, as the string "true".
            next.putExtra("PANEL", "true");
        }
        // This screen is not finished, so back returns here from the next step.
        this.startActivity(next);
        this.overridePendingTransition(0, 0);
    }

    @Override
    public Context interfaceContext() {
        return this.getBaseContext();
    }

    @Override
    public void goCheckDNG() {
        // The promo path opens the phone chooser with the default transition, unlike onNoPromo.
        Intent next = new Intent(this.getApplicationContext(), NRLM_NFC_07_PromoChooserPhoneActivity.class);
        this.startActivity(next);
    }
}
