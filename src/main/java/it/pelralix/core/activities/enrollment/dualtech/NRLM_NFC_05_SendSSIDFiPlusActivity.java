/*
 * Walks the user through sending the stored Wi-Fi settings (network name, password, security mode
 * and key) to the appliance, and then through creating the appliance. onStart gets the presenter
 * and, half a second later, starts the transfer from the values kept by CandyDataManager. The
 * public callbacks share one progress dialog, pd: they show it, change its message and hide it.
 * Failure popups resend the transfer, and dataTransferred swaps the info layer for a proceed panel
 * whose button starts the creation. onApplianceEnrollmentCompleted ends the flow on the completion
 * screen.
 */
package it.pelralix.core.activities.enrollment.dualtech;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import it.pelralix.core.R;
import it.pelralix.core.activities.enrollment.nfc.NRLM_CompletedCanUseAppActivity;
import it.pelralix.core.activities.enrollment.nfc.NRLM_NFC_03_TouchAppliancePhoneActivity;
import it.pelralix.core.classes.NFCUIUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.WidgetLib;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.presenters.enrollment.dualtech.NRLM_NFC_05_SendSSIDFiPlusPresenter;

/**
 * Reuses the NFC touch screen's hooks (getLayout, getImageResource, initUI, onNewIntent) but
 * supplies its own layout, image and views.
 */
public class NRLM_NFC_05_SendSSIDFiPlusActivity extends NRLM_NFC_03_TouchAppliancePhoneActivity implements View.OnClickListener {

    /**
     * Intent extra keys; only the buttonTap branch of onClick reads them, while
     * scheduleCommandTransfer uses the stored enrollment values.
     */
    public static final String PARAM_SSID = "PARAM_SSID";
    public static final String PARAM_PASS = "PARAM_PASS";
    public static final String PARAM_SECURITY = "PARAM_SECURITY";
    public static final String PARM_KEY = "PARM_KEY";

    NRLM_NFC_05_SendSSIDFiPlusPresenter presenter;

    /**
     * One progress dialog shared by every callback; a callback can hide it before any dialog was
     * shown, so hideWaitProgress may get null.
     */
    private ProgressDialog pd;

    private View readyToCreateContainer;

    private View buttonProceed;

    private View buttonRetry;

    private View buttonTap;

    private TextView textProceed;


    private Handler handler = new Handler();

    //==============================================================================================================================
    //  LIFECYCLE
    //==============================================================================================================================

    @Override
    protected int getLayout() {
        // Replaces the parent's layout; initUI below looks up its views by id, so those ids must
        // exist in it.
        return R.layout.activity_nrlm_dt_ssid;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The presenter is fetched here, before the delayed transfer below, so it is always set
        // when that task runs. The one of an earlier start stops first, so only one transfer runs.
        if (presenter != null) {
            presenter.destroy();
        }
        presenter = NRLM_NFC_05_SendSSIDFiPlusPresenter.getInstance(this);

        // Runs on the thread that called onStart, after a 500 ms delay, by which time the views
        // from initUI are in place.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scheduleCommandTransfer();
            }
        }, 500);

    }

    @Override
    protected int getImageResource(String type){
        // Matches "fridge" ignoring case; null or any other type gets the generic image, so
        // "FRIDGE" → touch_dt_fr and "washer" → touch_dt.
        if(type != null && type.equalsIgnoreCase("fridge")){
            return R.drawable.touch_dt_fr;
        }
        return R.drawable.touch_dt;
    }

    @Override
    protected void initUI() {

        CandyUIUtility.loadBG(R.id.bgimage, this);

        CandyUIUtility.initQuitButton(this);
        NFCUIUtility.initApplianceNFCHeader(this);

        // These fields belong to the parent activity; setting them here makes its logic act on
        // this layout's views.
        infoView = findViewById(R.id.nrlm_nfc_03_touch_activity_infolayer);

        txtTap = (TextView) findViewById(R.id.pleasetap);
        CandyUIUtility.setFontCrosbell(txtTap, this);

        buttonTroubles = (Button) findViewById(R.id.button_trouble_connecting);
        buttonTroubles.setOnClickListener(this);

        CandyUIUtility.setFontCrosbell(buttonTroubles, this);

        String type = CandyDataManager.getEnrollmentTempType(this);
        ImageView view = (ImageView) findViewById(R.id.label_place);
        // Picks the picture from the stored appliance type through getImageResource, the same rule
        // the parent would use.
        Picasso.with(this).load(getImageResource(type)).noFade().into(view);



        //WAIT PANEL
        waitView = findViewById(R.id.nrlm_nfc_03_touch_activity_waitpanel);

        txtWait = WidgetLib.getAsTextView(R.id.pleasewait, this);
        CandyUIUtility.setFontCrosbell(txtWait, this);


        // Hidden and shown only by dataTransferred and the proceed click, which swap it with
        // infoView.
        readyToCreateContainer = findViewById(R.id.readytocreate_container);

        TextView temp = (TextView) findViewById(R.id.readytocreate_container_text);
        CandyUIUtility.setFontCrosbell(temp, this);

        buttonProceed = findViewById(R.id.readytocreatebutton_proceed_container);
        buttonProceed.setOnClickListener(this);
        temp = (TextView) findViewById(R.id.readytocreatebutton_proceed_text);

        CandyUIUtility.setFontCrosbell(temp, this);


    }

    //==============================================================================================================================
    //  TRANSFER
    //==============================================================================================================================

    private void scheduleCommandTransfer(){

        // Reads the values saved earlier in the enrollment, so every retry from the popups resends
        // exactly the same settings.
        String ssid = CandyDataManager.getEnrollmentSSID(this);
        String password = CandyDataManager.getEnrollmentPassword(this);
        int security_mode = CandyDataManager.getEnrollmentSecurity(this);
        String enc_key = CandyDataManager.getEnrollmentEncriptionKey(this);

        // Hands all four values to the presenter; the transfer callbacks below then report its
        // progress.
        presenter.scheduleCommnad(ssid, password, security_mode, enc_key);
    }

    //==============================================================================================================================
    //  LIFECYCLE
    //==============================================================================================================================

    @Override
    public void onDestroy(){
        super.onDestroy();
        // The presenter is created in onStart, so the null check covers a destroy before any
        // start.
        if(presenter != null){
            presenter.destroy();
        }
    }

    //==============================================================================================================================
    //  CLICK
    //==============================================================================================================================

    @Override
    public void onClick(View v) {
        // The troubles button leaves this transfer for the parent's Wi-Fi route.
        if (v == buttonTroubles) {
            skipToWiFi();
        } else if (v == buttonTap) {
            String ssid = getIntent().getStringExtra(PARAM_SSID);
            String pass = getIntent().getStringExtra(PARAM_PASS);
            // Uses 3 as the security mode when the intent has no PARAM_SECURITY extra.
            int security_mode = getIntent().getIntExtra(PARAM_SECURITY, 3);
            String key = getIntent().getStringExtra(PARM_KEY);

            // Sends the intent's values instead of the stored ones, plus a fixed last argument.
            presenter.fakeMac(ssid, pass, security_mode, key, "121212121212");

        } else if(v==buttonRetry){

            // A retry waits 500 ms, like the first attempt in onStart.
            new Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {

                            scheduleCommandTransfer();
                        }
                    },
                    500);

        } else if(v==buttonProceed){

            // Reverses dataTransferred: the info layer comes back and the proceed panel goes away
            // before creation starts.
            infoView.setVisibility(View.VISIBLE);
            readyToCreateContainer.setVisibility(View.GONE);

            pd = CandyUIUtility.showWaitProgress(this, R.string.APPLIANCE_ONLINE_CHECK);
            pd.show();

            // The online-check dialog is already showing, so later callbacks only change its
            // message.
            presenter.proceedWithEnrollment();
        }
    }

    //==============================================================================================================================
    //  NFC DELEGATION
    //==============================================================================================================================

    @Override
    protected void onNewIntent(Intent intent){
        internalNewIntent(intent);
    }

    public void onTransmissionStarted(){

        // Creates a dialog only when none is visible, so repeated starts don't stack dialogs; the
        // null check covers showWaitProgress returning null.
        if (pd == null || !pd.isShowing()) {
            pd = CandyUIUtility.showWaitProgress(this, R.string.GEN_WAIT);
            if (pd != null) pd.show();
        }
    }

    public void onTransmissionFailed(){

        // Hides the dialog before the popup. Pressing OK hides it again and restarts the same
        // transfer.
        CandyUIUtility.hideWaitProgress(this, pd);
        CandyUIUtility.showNaivePopup(getString(R.string.ESY_ENR_FAILED_OPERATION_TITLE), getString(R.string.ESY_ENR_FAILED_OPERATION), "OK", this, new Runnable() {
            @Override
            public void run() {
                CandyUIUtility.hideWaitProgress(NRLM_NFC_05_SendSSIDFiPlusActivity.this, pd);
                scheduleCommandTransfer();
            }
        });

    }

    //==============================================================================================================================
    //  DEVICE RELOCATING
    //==============================================================================================================================

    public void onCheckOnlineAppliance(){
        //SHOW CHECK ONLINE
        CandyUIUtility.updateWaitProgress(getString(R.string.APPLIANCE_ONLINE_CHECK), pd, this);
    }

    public void onCreationError(Throwable throwable){

        CandyUIUtility.hideWaitProgress(this, pd);
        // Two choices: "try again" reopens the online-check dialog and repeats
        // proceedWithEnrollment, and "cancel" asks whether to quit the enrollment.
        CandyUIUtility.showNaivePopup(getString(R.string.app_name), getString(R.string.UPDATE_SERVER_UNSUCCESSFULL), getString(R.string.GEN_TRY_AGAIN), getString(R.string.GEN_CANCEL), this, new Runnable() {
            @Override
            public void run() {
                pd = CandyUIUtility.showWaitProgress(NRLM_NFC_05_SendSSIDFiPlusActivity.this, R.string.APPLIANCE_ONLINE_CHECK);
                pd.show();

                presenter.proceedWithEnrollment();
            }
        }, new Runnable() {
            @Override
            public void run() {
                CandyUIUtility.askForQuitEnrollment(NRLM_NFC_05_SendSSIDFiPlusActivity.this);
            }
        });


    }

    public void onUpdatingApplianceOnline(){

        // Changes only the text of the current dialog; the dialog stays open.
        CandyUIUtility.updateWaitProgress(getString(R.string.UPDATING_SAVED_APPLIANCE), pd, this);

    }

    public void onCreatingApplianceOnline(){
        CandyUIUtility.updateWaitProgress(getString(R.string.CREATING_APPLIANCE_ONLINE), pd, this);
    }
    public void onCreatingApplianceLocal(){
        CandyUIUtility.updateWaitProgress(getString(R.string.CREATING_APPLIANCE_LOCALLY), pd, this);
    }

    public void onApplianceEnrollmentCompleted(){

        CandyUIUtility.hideWaitProgress(this, pd);
        // Opens the completion screen with no transition animation and finishes this one, so Back
        // cannot return to the transfer.
        startActivity(new Intent(getApplicationContext(), NRLM_CompletedCanUseAppActivity.class));
        overridePendingTransition(0,0);
        finish();

    }

    //==============================================================================================================================
    //  DUAL TECH
    //==============================================================================================================================

    public void dataTransferred(){
        // Closes the wait dialog and shows the proceed panel, whose button calls
        // proceedWithEnrollment.
        CandyUIUtility.hideWaitProgress(this, pd);

        infoView.setVisibility(View.GONE);
        readyToCreateContainer.setVisibility(View.VISIBLE);
    }

    public void onNoTransmission(){

        // Same recovery as onTransmissionFailed, with a generic error message: OK hides the dialog
        // and resends the stored values.
        CandyUIUtility.hideWaitProgress(this, pd);
        CandyUIUtility.showNaivePopup(getString(R.string.GEN_ERROR),



                getString(R.string.CNY_BOT_ERROR_REQUEST), getString(R.string.GEN_OK), this, new Runnable() {
                    @Override
                    public void run() {
                        CandyUIUtility.hideWaitProgress(NRLM_NFC_05_SendSSIDFiPlusActivity.this, pd);
                        scheduleCommandTransfer();
                    }
                });
    }

}
