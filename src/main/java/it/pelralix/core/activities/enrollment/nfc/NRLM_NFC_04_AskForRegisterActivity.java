/*
 * Asks, after an appliance is saved, whether to register it, using the tablet header and the
 * tablet no-promo screen. The yes button sends the stored enrollment serial to the shared
 * presenter's promo check, and the no button goes home. The presenter answers through onNoPromo,
 * which opens the no-promo screen, or through goCheckDNG, which opens the promo chooser. The
 * static getApplianceString turns the stored appliance type into the localized name used in the
 * thank-you text, and the phone variant reuses it.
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

public class NRLM_NFC_04_AskForRegisterActivity extends CandyActivity implements View.OnClickListener,NRLM_NFC_04_AskRegisterPresenter.AskForRegisterPresenterInterface {
    protected View buttonProceed;
    protected View buttonNotNow;
    /**
     * Read once in onCreate, so a later change to the stored serial is not seen by the promo
     * check.
     */
    protected String serial;
    protected NRLM_NFC_04_AskRegisterPresenter presenter;

    @Override
    public void onDestroy(){
        super.onDestroy();
        if (presenter != null){
            presenter.onDestroy();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nrlm_nfc_04_askforregisteractivity);
        // Obtained through the overridable getPresenter, so a subclass can supply its own
        // presenter.
        this.presenter = this.getPresenter();
        this.serial = CandyDataManager.getEnrollmentTempSerial(this);
        this.initUI();
    }
    protected NRLM_NFC_04_AskRegisterPresenter getPresenter(){
        return  NRLM_NFC_04_AskRegisterPresenter.getInstance(this);
    }
    private void initUI(){
        // =====
        // init HEADER
        // =====
        NFCUIUtility.initTabletEnrollAppliances(this);
        // =====
        // Le stringhe
        // =====
        // number one
        TextView numberonetext  = WidgetLib.getAsTextView(R.id.ask_title1, this);
        String applianceString = NRLM_NFC_04_AskForRegisterActivity.getApplianceString(this);
        // The localized appliance name is substituted into the first thank-you string.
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
    // =====================================================================
    // CANDYUTILITY
    // =====================================================================
    public static String getApplianceString(Context ctx){
        // Matching is case-insensitive, and "washer" and "washer-nfc" share one name. A null or
        // unlisted type falls back to the washer name; for example, "Fridge" returns the fridge
        // title and "oven" returns the washer name.
        String applianceType = CandyDataManager.getEnrollmentTempType(ctx);
        if (applianceType != null){
            if (applianceType.equalsIgnoreCase("washer") || applianceType.equalsIgnoreCase("washer-nfc")){
                return ctx.getString(R.string.NFC_GEN_WASHER_NFC);
            }else if (applianceType.equalsIgnoreCase("washer_dryer")){
                return ctx.getString(R.string.NFC_WD_GEN_WASHDRY_NFC);
            }else if (applianceType.equalsIgnoreCase("dishwasher")){
                return ctx.getString(R.string.NFC_DW_GEN_DISHWASHERNFC);
            }else if (applianceType.equalsIgnoreCase("fridge")){
                return ctx.getString(R.string.NFC_RF_TITLE);
            }
        }
        return ctx.getString(R.string.NFC_GEN_WASHER_NFC);
    }
    // ==========
    // ON CLICK
    // ==========
    @Override
    public void  onClick(View view){
        if (view == this.buttonProceed){
            // Sends the serial read in onCreate; the presenter then calls onNoPromo or goCheckDNG.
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
        Intent next = new Intent(this.getApplicationContext(), NRLM_NFC_09_NoPromoTabletActivity.class);
        // PANEL is added as the string "true", not a boolean, and only when connected, so its
        // absence means not connected.
        if (isConnected){
            next.putExtra("PANEL", "true");
        }
        this.startActivity(next);
        this.overridePendingTransition(0, 0);
    }

    @Override
    public Context interfaceContext() {
        // Returns the base context rather than the activity itself.
        return this.getBaseContext();
    }

    @Override
    public void goCheckDNG() {
        // Unlike onNoPromo, this path keeps the default transition. In both cases this screen is
        // not finished and stays in the back stack.
        Intent next = new Intent(this.getApplicationContext(), NRLM_NFC_07_PromoChooserActivity.class);
        this.startActivity(next);
    }
}
