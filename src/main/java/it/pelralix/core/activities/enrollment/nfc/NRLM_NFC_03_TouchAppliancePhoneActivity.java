/*
 * Drives the phone screen of NFC appliance enrollment by showing one panel at a time (info, wait,
 * success, fail or manual code entry) and handing pairing and creation work to a shared presenter.
 * The presenter reports back through the interface methods below. Pairing starts in one of three
 * ways: a new intent triggers a serial check, a 16-character code is typed into three boxes, or
 * the debug button is pressed; each ends in startPairing. After pairing succeeds, the confirm
 * button asks the presenter to create the appliance online behind a progress dialog. A saved
 * appliance moves on to the register-phone step. Panel visibility is the shared state, and each
 * callback hides the other panels and shows one.
 */
package it.pelralix.core.activities.enrollment.nfc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.activities.CandyActivity;
import it.pelralix.core.activities.enrollment.NRLM_02_01_MakeSureWifiOnActivity;
import it.pelralix.core.activities.enrollment.NRLM_02_01_MakeSureWifiOnActivityPhone;
import it.pelralix.core.classes.NFCUIUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.classes.utilities.WidgetLib;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.presenters.enrollment.nfc.NRLM_NFC_03_ToutchAppliancePresenter;

public class NRLM_NFC_03_TouchAppliancePhoneActivity extends CandyActivity implements View.OnClickListener, NRLM_NFC_03_ToutchAppliancePresenter.NRLM_NFC_03_TouchAppliancePhoneInterface, TextWatcher {

    /**
     * Intent extra key. Only its presence is checked, not its value, and it makes initUI open the
     * manual code panel at once.
     */
    public static final String GO_MANUAL = "go_manual";
    protected TextView txtTap;
    protected TextView txtWait;
    /**
     * Shared presenter obtained in onCreate. Its results come back through the interface methods
     * of this class, and onDestroy releases it.
     */
    protected NRLM_NFC_03_ToutchAppliancePresenter presenter;
    protected View infoView;
    private View proceedButton;
    protected View waitView;
    protected View successView;
    protected View failView;
    protected View manualView;
    private Button debugTapped;
    protected Button buttonTroubles;
    private View troubleLayer;
    private TextView txtSuccess;
    private TextView txtModel;
    private TextView txtSerial;

    // -----
    // Permette di dire se aprire la vista di pairing manuale
    // di default - questo valore e' false
    private boolean goManual;
    // ========================================================
    // Manual section - START
    // ========================================================
    private EditText codePart1;
    private EditText codePart2;
    private EditText codePart3; //ultimo
    protected View buttonConfirm;
    private TextView txtConfirm;
    private View buttonRestart;
    private TextView txtRestart;
    private TextView textTitle;

    /**
     * Progress dialog kept across calls. It is created on confirm or on a new intent, reworded by
     * startedCreation and startedUpdate, and hidden by the result callbacks.
     */
    private ProgressDialog pd;


    @Override
    public void onDestroy(){
        super.onDestroy();
        // The presenter is released only if onCreate got far enough to obtain it.
        if (presenter != null){
            presenter.onDestroy();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        //
        this.presenter = NRLM_NFC_03_ToutchAppliancePresenter.getInstance(this);
        this.goManual = false;
        // Only the key's presence is checked, so an extra with any value, even false, still turns
        // manual mode on.
        if (getIntent().hasExtra(GO_MANUAL)){
            this.goManual = true;
        }
        initUI();
    }
    protected int getLayout(){
        return R.layout.activity_nrlm_nfc_03_touchapplianceactivity;
    }
    /**
     * Warns only when the stored connection type is "nfc" or "dual" (case-insensitive) and NFC is
     * off. For "dual" the popup has a second button that skips to Wi-Fi enrollment; for "nfc" it
     * has only the settings button. Any other type, or NFC already on, shows nothing.
     */
    private void checkNFC(){
        String connectionType = CandyDataManager.getEnrollmentTempConnectionType(this);
        if(connectionType.equalsIgnoreCase("nfc") || connectionType.equalsIgnoreCase("dual")) {
            if (!Utility.isNFCEnabled()) {
                String title = getString(R.string.GEN_WARNING);
                String message = getString(R.string.GEN_ENABLE_NFC);
                String textButtonActive = getString(R.string.GEN_OK);
                String textButtonNotActive = getString(R.string.CNY_PROCEEDWIFI);
                final Activity activity = this;

                // RUNNABLE - ACTIVE
                Runnable activeButtonClickActionRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Opens the system wireless settings without finishing this screen, so
                        // coming back runs onStart and checkNFC again.
                        activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    }
                };
                Runnable notActiveButtonClickActionRunnable = new Runnable() {
                    @Override
                    public void run() {
                        skipToWiFi();
                    }
                };
                if(connectionType.equalsIgnoreCase("dual")) {
                    CandyUIUtility.showNaivePopup(title, message, textButtonActive, textButtonNotActive, this, activeButtonClickActionRunnable, notActiveButtonClickActionRunnable);
                }else {
                    CandyUIUtility.showNaivePopup(title, message, textButtonActive, this, activeButtonClickActionRunnable);
                }
            }
        }
    }

    @Override
    protected void onStart(){
        super.onStart();
        // Checked in onStart rather than onCreate so the warning repeats each time the screen
        // becomes visible again, for example after returning from settings.
        checkNFC();
    }
    /**
     * Looks up every panel and control, binds click and text listeners to this activity and sets
     * fonts. The view fields filled here are compared by identity in onClick, so they must all be
     * assigned before any click arrives.
     */
    protected void initUI(){
        // ================================
        // background
        // ================================
        CandyUIUtility.loadBG(R.id.bgimage, this);
        // ================================
        // X button
        // ================================
        CandyUIUtility.initQuitButton(this);
        // ================================
        // HEADER
        // ================================
        NFCUIUtility.initApplianceNFCHeader(this);
        // ================================
        // cover
        // ================================
        infoView = this.findViewById(R.id.nrlm_nfc_03_touch_activity_infolayer);
        txtTap = (TextView)this.findViewById(R.id.pleasetap);
        CandyUIUtility.setFontCrosbell(txtTap, this);

        // testo che invita ad avvicinare il telefono
        int resour = this.getPleaseTapResource();
        txtTap.setText(resour);

        // ================================
        // wait
        // ================================
        waitView = this.findViewById(R.id.nrlm_nfc_03_touch_activity_waitpanel);
        txtWait = WidgetLib.getAsTextView(R.id.pleasewait, this);
        CandyUIUtility.setFontCrosbell(txtWait, this);
        // ================================
        // success
        // ================================
        successView = this.findViewById(R.id.nrlm_nfc_03_touch_activity_successpanell);
        txtSuccess = WidgetLib.getAsTextView(R.id.nrlm_nfc_03_touch_activity_success_title, this);
        CandyUIUtility.setFontCrosbell(txtSuccess, this);
        txtModel = WidgetLib.getAsTextView(R.id.nrlm_nfc_03_touch_activity_success_appl_model, this);
        CandyUIUtility.setFontCrosbell(txtModel, this);
        txtSerial = WidgetLib.getAsTextView(R.id.nrlm_nfc_03_touch_activity_success_appl_serial, this);
        CandyUIUtility.setFontCrosbell(txtSerial, this);
        //
        this.buttonConfirm = this.findViewById(R.id.nrlm_nfc_03_touch_activity_success_confirm);
        this.buttonConfirm.setOnClickListener(this);

        this.txtConfirm = WidgetLib.getAsTextView(R.id.nrlm_nfc_01_01_yes_button_text,this);
        CandyUIUtility.setFontCrosbell(this.txtConfirm, this);
        // ================================
        // fail
        // ================================
        failView = this.findViewById(R.id.nrlm_nfc_03_touch_activity_failpanell);

        this.buttonRestart = this.findViewById(R.id.nrlm_nfc_03_touch_activity_fail_restart);
        this.buttonRestart.setOnClickListener(this);

        this.txtRestart = WidgetLib.getAsTextView(R.id.nrlm_nfc_01_01_restart_button_text, this);
        CandyUIUtility.setFontCrosbell(this.txtRestart, this);

        this.textTitle = WidgetLib.getAsTextView(R.id.nrlm_nfc_03_touch_activity_fail_title, this);
        CandyUIUtility.setFontCrosbell(this.textTitle, this);

        // ================================
        // debug tapped
        // ================================
        this.debugTapped = WidgetLib.getAsButton(R.id.tapped,this, this);
        // ================================
        // MANUAL
        // ================================
        // trouble button
        this.buttonTroubles = (Button)this.findViewById(R.id.button_trouble_connecting);
        this.buttonTroubles.setOnClickListener(this);
        CandyUIUtility.setFontCrosbell(this.buttonTroubles, this);
        this.troubleLayer = this.findViewById(R.id.trouble_layer);
        // =====
        // image
        // =====
        String type = CandyDataManager.getEnrollmentTempType(this);
        ImageView thePlaceOfImage = (ImageView)this.findViewById(R.id.label_place);
        Picasso.with(this).
                load(this.getImageResource(type)).
                noFade().
                into(thePlaceOfImage);

        this.manualView = this.findViewById(R.id.manual_panel);
        // please enter code
        TextView tv = (TextView)this.findViewById(R.id.pleaseenternum);
        CandyUIUtility.setFontCrosbell(tv, this);
        this.codePart1 = (EditText)this.findViewById(R.id.code_part_1);
        // All three boxes share this activity as their TextWatcher, so afterTextChanged works out
        // which box changed from which one has focus.
        this.codePart1.addTextChangedListener(this);
        CandyUIUtility.setFontCrosbell(this.codePart1, this);

        this.codePart2 = (EditText)this.findViewById(R.id.code_part_2);
        this.codePart2.addTextChangedListener(this);
        CandyUIUtility.setFontCrosbell(this.codePart2, this);

        this.codePart3 = (EditText)this.findViewById(R.id.code_part_3);
        this.codePart3.addTextChangedListener(this);
        CandyUIUtility.setFontCrosbell(this.codePart3, this);

        // proceed button and text
        this.proceedButton = this.findViewById(R.id.proceed_button);
        this.proceedButton.setOnClickListener(this);
        TextView resp = (TextView)this.findViewById(R.id.proceed_button_text);
        CandyUIUtility.setFontCrosbell(resp, this);


        // ================================
        // manual
        // ================================
        // mostro subito il box di pairing manuale
        //
        if (this.goManual){
            this.buttonTroubles.callOnClick();
        }
    }

    private int getPleaseTapResource(){
        String t = CandyDataManager.getEnrollmentTempType(this.getApplicationContext());
        if ((t.equalsIgnoreCase("fridge"))){
            return R.string.NFC_ENR_PUT_PHONE;
        }else{
            return R.string.NFC_ENR_PUT_PHONE;
        }

    }

    /**
     * Matching is case-insensitive, and a null or unknown type falls back to the generic label.
     */
    protected int getImageResource(String type){
        if (type != null && type.equalsIgnoreCase("dishwasher")){
            return R.drawable.nfc_label_2_dw;
        }else if (type != null && type.equalsIgnoreCase("fridge")){
            return R.drawable.nfc_rf_label_2;
        }else {
            return R.drawable.nfc_label_2;
        }
    }
    @Override
    public void onClick(View view){
        // CREAZIONE
        if (view == this.buttonConfirm){
            pd = CandyUIUtility.showWaitProgress(this, R.string.CREATING_APPLIANCE_ONLINE);
            pd.show();
            this.presenter.createApplianceOnLine();
        }else if (view == this.buttonRestart){
            // Resets presenter state and returns to the info panel with the trouble link visible
            // again.
            this.presenter.reset();
            this.manualView.setVisibility(View.GONE);
            this.infoView.setVisibility(View.VISIBLE);
            this.waitView.setVisibility(View.GONE);
            this.failView.setVisibility(View.GONE);
            this.successView.setVisibility(View.GONE);
            this.troubleLayer.setVisibility(View.VISIBLE);
        }else if (view == this.buttonTroubles){
            this.troubleLayer.setVisibility(View.GONE);
            this.manualView.setVisibility(View.VISIBLE);

            this.infoView.setVisibility(View.GONE);
        }else if (view == this.proceedButton){
            this.manualView.setVisibility(View.GONE);
            this.waitView.setVisibility(View.VISIBLE);
            this.failView.setVisibility(View.GONE);
            this.successView.setVisibility(View.GONE);
            this.presenter.startPairing(this.concatCode());
        }
        // This is a separate if rather than part of the chain above, so the debug button is
        // checked on every click.
        if (view == this.debugTapped){
            this.onTagtapped();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Moves focus forward once a box is full: 8 characters in the first box and 4 in the second.
     * The proceed button is shown only when the joined code has 16 characters, so the third box
     * supplies the last 4. For example, 8 + 4 + 3 gives 15, so proceed stays hidden until one more
     * character is typed.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        // Faccio avanzare automaticamente la parte 1 alla pare 2
        // e la parte 2 alla parte 3
        if (this.codePart1 != null && this.codePart1.hasFocus()){
            String v = this.codePart1.getText().toString();
            if ((!(v == null) ? v.length() : 0) == 8){
                if (this.codePart2 != null){
                    this.codePart2.requestFocus();
                }
            }
        }else if (this.codePart2.hasFocus()){
            String v = this.codePart2.getText().toString();
            if ((!(v == null) ? v.length() : 0) == 4){
                if (this.codePart3 != null){
                    this.codePart3.requestFocus();
                }
            }
        }
        // ==========
        // valido il codice
        // ==========
        if (this.shouldValidateCode()){
            CandyUIUtility.hideKeyboard(this);
            this.proceedButton.setVisibility(View.VISIBLE);
        }else{
            this.proceedButton.setVisibility(View.GONE);
        }
    }
    private boolean shouldValidateCode(){
        String code = this.concatCode();
        if (code.length() == 16){
            return true;
        }else{
            return false;
        }
    }
    /**
     * Joins the three boxes after trimming each one, so spaces around a part are dropped; a null
     * Editable counts as empty.
     */
    private String concatCode(){
        String part1 = (this.codePart1.getText() == null) ? "" : this.codePart1.getText().toString().trim();
        String part2 = (this.codePart2.getText() == null) ? "" : this.codePart2.getText().toString().trim();
        String part3 = (this.codePart3.getText() == null) ? "" : this.codePart3.getText().toString().trim();
        StringBuilder theBuilder = new StringBuilder();
        theBuilder.append(part1);
        theBuilder.append(part2);
        theBuilder.append(part3);
        return theBuilder.toString();
    }
    // ========================================================
    // Manual section - END
    // ========================================================

    private void onTagtapped(){
        // Shows the wait panel and starts pairing with a fixed serial chosen by a brand check,
        // without reading any tag. Only the debug button reaches this method.
        this.infoView.setVisibility(View.GONE);
        this.waitView.setVisibility(View.VISIBLE);
        this.successView.setVisibility(View.GONE);
        this.failView.setVisibility(View.GONE);
        // ==========
        // ottieni il seriale appropriato
        // ==========
        String theSerial = (!CandyApplication.isCandy(CandyApplication.getBrand(this))) ?
                "3100719455550001" : "4000000415151515";
        this.presenter.startPairing(theSerial);
    }
    @Override
    public void onPaired(String model, String serial) {
        // Presenter callback after a successful pairing. It fills in the model and serial and
        // shows only the success panel, whose confirm button starts creation.
        txtModel.setText(model);
        txtSerial.setText(serial);

        this.infoView.setVisibility(View.GONE);
        this.waitView.setVisibility(View.GONE);
        this.failView.setVisibility(View.GONE);
        this.manualView.setVisibility(View.GONE);
        this.successView.setVisibility(View.VISIBLE);
    }
    @Override
    public void onNotPaired() {
        // Shows only the fail panel, whose restart button leads back to the info panel.
        this.infoView.setVisibility(View.GONE);
        this.waitView.setVisibility(View.GONE);
        this.successView.setVisibility(View.GONE);
        this.manualView.setVisibility(View.GONE);
        this.failView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onApplianceSaved() {
        // The dialog is hidden only if it exists and is showing. The screen then opens the phone
        // register step and finishes, so back does not return here.
        if (pd != null) {
            if (pd.isShowing()) {
                CandyUIUtility.hideWaitProgress(this, pd);
            }
        }
        // Chiedere di registrare il telefono
        Intent next = new Intent(this.getApplicationContext(), NRLM_NFC_04_AskForRegisterPhoneActivity.class);
        this.startActivity(next);
        this.finish();
    }

    @Override
    public void onCreationFailed(String title, String message) {
        // No panel changes here, so the success panel stays and confirm can be pressed again after
        // the popup.
        CandyUIUtility.hideWaitProgress(this, pd);
        String ok = this.getString(R.string.GEN_OK);
        CandyUIUtility.showNaivePopup(title, message, ok, this);
    }

    @Override
    public void startedUpdate() {
        // CONFIGURAZIONE
        String message = this.getString(R.string.UPDATING_SAVED_APPLIANCE);
        CandyUIUtility.updateWaitProgress(message, pd, this);
    }

    @Override
    public void startedCreation() {
        // CREAZIONE
        String message = this.getString(R.string.CREATING_APPLIANCE_ONLINE);
        CandyUIUtility.updateWaitProgress(message, pd, this);
    }

    @Override
    public void onUpdateFail(String title, String message) {
        CandyUIUtility.hideWaitProgress(this, pd);
        String ok = this.getString(R.string.GEN_OK);
        CandyUIUtility.showNaivePopup(title, message, ok, this);
    }

    @Override
    protected void onNewIntent(Intent newIntent){
        // A new intent reaching this screen closes any open dialog, shows a fresh wait dialog and
        // asks the presenter to check for a serial. The answer comes back in onSerialFound or
        // onSerialNotFound.
        super.onNewIntent(newIntent);
        final CandyActivity self = this;
        this.runOnUiThread(new Runnable(){
            public void run(){
                // Dismissing first keeps an older dialog from staying on screen once pd is
                // replaced.
                if (pd != null && pd.isShowing()){
                    pd.dismiss();
                }
                pd = CandyUIUtility.showWaitProgress(self, R.string.GEN_WAIT);
                pd.show();
                presenter.checkSerial();
            }
        });
    }
    // =================================================================
    // Interface 
    // =================================================================
    @Override
    public void onSerialFound(String serial) {
        // Switches to the wait panel and starts pairing with the serial the presenter found, the
        // same call that manual entry makes.
        CandyUIUtility.hideWaitProgress(this, pd);
        this.infoView.setVisibility(View.GONE);
        this.waitView.setVisibility(View.VISIBLE);
        this.successView.setVisibility(View.GONE);
        this.failView.setVisibility(View.GONE);
        this.manualView.setVisibility(View.GONE);
        //
        this.presenter.startPairing(serial);
    }
    @Override
    public void onSerialNotFound() {
        // With no serial found, only the wait dialog is closed and the current panel stays as it
        // was.
        CandyUIUtility.hideWaitProgress(this, pd);
    }
    public void skipToWiFi() {
        // Leaves NFC enrollment for the Wi-Fi route. detectPhone chooses between the two activity
        // classes, the transition animation is switched off and this screen finishes.
        Class destinationActivity = NRLM_02_01_MakeSureWifiOnActivity.class;
        destinationActivity = Utility.detectPhone(destinationActivity,NRLM_02_01_MakeSureWifiOnActivityPhone.class,this);
        Intent thisIfeDie = new Intent(this.getApplicationContext(), destinationActivity);
        this.startActivity(thisIfeDie);
        this.overridePendingTransition(0, 0);
        this.finish();
    }
}
