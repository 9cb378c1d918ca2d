/*
 * Runs the sign-in screen and the chain of downloads that follows a successful login, then opens
 * either the home screen or the welcome screen. A login click clears the previous session,
 * requests a token, fetches the user profile, may detour through the privacy screen, saves profile
 * and token, and downloads the enrolled appliances. Saving those appliances sorts them into
 * dual-tech, NFC washer, microwave and NFC dishwasher groups. Each group's download ends by
 * calling the next step, so the steps run one after another through callbacks rather than in a
 * loop. Error codes, the avatar and a refresh of configured appliances come last, and the refresh
 * callback picks the next screen, while a separate demo path resets the database and waits for
 * dataReady.
 */
package it.pelralix.core.activities.outofthebox;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.activities.CandyActivity;
import it.pelralix.core.activities.CandyPrivacyPolicy;
import it.pelralix.core.activities.CandyPrivacyPolicyPhone;
import it.pelralix.core.appliances.APP_01_HomeActivity;
import it.pelralix.core.appliances.APP_01_HomeActivityPhone;
import it.pelralix.core.axibianca.model.Washer;
import it.pelralix.core.classes.CandyAnalyticsManager;
import it.pelralix.core.classes.utilities.CandyNetworkUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.connectionmanager.AuthLoginInterface;
import it.pelralix.core.connectionmanager.AuthUserDataInterface;
import it.pelralix.core.connectionmanager.CandyUserData;
import it.pelralix.core.connectionmanager.ConnectionManager;
import it.pelralix.core.datamanager.CandyCacheDataManager;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.datamanager.CandyDataManagerInterface;
import it.pelralix.core.datamanager.CandyErrorDataManager;
import it.pelralix.core.datamanager.CandyPropertiesManager;
import it.pelralix.core.interfaces.AuthUserAppliancesInterface;
import it.pelralix.core.interfaces.CandyErrorDataManagerNotifiable;
import it.pelralix.core.interfaces.CandyNFCProgramsDownloadInterface;
import it.pelralix.core.interfaces.UserUpdateInterface;
import it.pelralix.core.managers.CandyDownloadableProgramsManager;
import it.pelralix.core.models.appliances.CandyAppliance;
import it.pelralix.core.models.appliances.CandyMicrowaveOven;
import it.pelralix.core.models.appliances.CandyNFCDishWasher;
import it.pelralix.core.models.appliances.CandyWasherNFC;
import it.pelralix.core.models.programs.CandyWasherNFCStorableProgram;
import it.pelralix.core.nfc.programs.CandyNFCStorableProgram;
import it.pelralix.core.persistence.Persistence;
import it.pelralix.core.presenters.enrollment.mw.NRLM_MW_DownloadMWDataPresenter;
import it.pelralix.core.presenters.enrollment.mw.NRLM_MW_DownloadMWHooverDataPresenter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Implements every callback interface the login chain uses, so each network, data-manager,
 * error-manager and presenter result comes back to this instance, and the fields below carry state
 * from one callback to the next.
 */
public class OOTB_01_RegisterLoginActivity extends CandyActivity implements View.OnClickListener, AuthLoginInterface, AuthUserDataInterface, AuthUserAppliancesInterface, CandyDataManagerInterface, CandyErrorDataManagerNotifiable, UserUpdateInterface, CandyNFCProgramsDownloadInterface, NRLM_MW_DownloadMWDataPresenter.NRLM_MW_DownloadMWDataInterface {
    private EditText txtMail;
    private EditText txtPass;
    private ImageButton loginButton;
    private ImageButton signupButton;
    private Button buttonForgot;
    private RelativeLayout startDemoButton;
    private ProgressDialog progress;
    /**
     * Read from the form at click time, or from intent extras when started with a token, and
     * handed to markUserLogged once the chain finishes.
     */
    private String mail;
    private String pass;
    private CandyUserData userData;
    /**
     * Token, type and expiration (as an SQL date string) are held here from onLoginSuccessfull
     * until postDataUserSuccess stores them, and they go into the saved-instance bundle so the
     * privacy-screen detour survives recreation of the activity.
     */
    private String tmp_token;
    private String tmp_tokenType;
    private String tmp_expiration;
    /**
     * Set when the downloaded appliance list is non-empty; completeLogin copies it into
     * appliancesFound, which onRefreshCompleted reads to choose between the home and the welcome
     * screen.
     */
    private boolean userHasAppliance;
    private boolean mwDetected;
    private String avatarUrl;
    private boolean nfcDWDetected;
    private CandyAppliance nfcDWAppl;
    /**
     * Queue of NFC washers still waiting for their program download, typed as Object; each entry
     * is cast back to CandyAppliance, and the head is removed after each successful download
     * callback.
     */
    private ArrayList<Object> nfcAppliances;
    /**
     * Appliances for which CandyAppliance.isDual is true; their programs are fetched before the
     * NFC washer queue is touched.
     */
    private ArrayList<CandyAppliance> dualtechApplianceToDownload;
    private String nfcDWUID;
    private boolean appliancesFound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the token triple written by onSaveInstanceState, so a result from the privacy
        // screen can still upload user data with tmp_token after the activity was recreated.
        if (savedInstanceState != null) {
            tmp_token = savedInstanceState.getString("tmp_token");
            tmp_tokenType = savedInstanceState.getString("tmp_tokenType");
            tmp_expiration = savedInstanceState.getString("tmp_expiration");
        }
        setContentView(R.layout.activity_ootb_01_registersignup);
        initUI();

        // Started after a new password (OOTB_05) with its token: the login goes on from there.
        if (getIntent().hasExtra("token")) {
            mail = getIntent().getStringExtra("mail");
            pass = getIntent().getStringExtra("pass");
            progress = CandyUIUtility.showWaitProgress(this, this.getString(R.string.LOG_IN_STARTED));
            progress.show();
            // Jumps straight to the post-token step using the extras; the expiration extra is cast
            // to Date, so it must have been put in as a serializable Date, and the response
            // argument is passed as null.
            onLoginSuccessfull(getIntent().getStringExtra("token"), getIntent().getStringExtra("tokenType"), (Date) getIntent().getSerializableExtra("expiration"), null);
        }

        CandyAnalyticsManager.getInstance().logPage("_login");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // we just received a logout notification
        if (CandyApplication.getUnauth() ) {
            CandyApplication.setUnauth(false);

            // The popup is delayed by one second through a one-shot Timer whose task cancels the
            // timer, ending its background thread; the popup itself is posted back to the UI
            // thread because the task runs off it.
            final Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // warn user
                            CandyUIUtility.showNaivePopup(CandyStringUtility.internationalize(OOTB_01_RegisterLoginActivity.this, R.string.AUTH_FAILED_AUTHENTICATION_TITLE), CandyStringUtility.internationalize(OOTB_01_RegisterLoginActivity.this, R.string.AUTH_FAILED_AUTHENTICATION_BODY), CandyStringUtility.internationalize(OOTB_01_RegisterLoginActivity.this, R.string.AUTH_FAILED_AUTHENTICATION_CONFIRM), OOTB_01_RegisterLoginActivity.this);
                        }
                    });
                }
            };


            timer.schedule(task, 1000);
        }
    }

    /**
     * Looks up the views, applies fonts and registers this activity as click listener for login,
     * sign-up, forgot-password and, when allowed, demo.
     */
    private void initUI() {

        TextView label = (TextView) findViewById(R.id.activity_ootb_01_label_mail);
        CandyUIUtility.setFontCrosbell(label, this);

        txtMail = (EditText) findViewById(R.id.activity_ootb_01_txt_mail);
        CandyUIUtility.setFontCrosbell(txtMail, this);


        label = (TextView) findViewById(R.id.activity_ootb_01_label_password);
        CandyUIUtility.setFontCrosbell(label, this);

        txtPass = (EditText) findViewById(R.id.activity_ootb_01_txt_password);

        // A brand check gives the password field a different font from the other fields.
        if (CandyApplication.isRosieres(this)) {
            CandyUIUtility.setFontDouble(txtPass, this);
        } else {
            CandyUIUtility.setFontCrosbell(txtPass, this);
        }

        loginButton = (ImageButton) findViewById(R.id.activity_ootb_01_button_login);
        loginButton.setOnClickListener(this);
        TextView buttonText = (TextView) findViewById(R.id.activity_ootb_01_button_login_text);
        CandyUIUtility.setFontCrosbell(buttonText, this);


        signupButton = (ImageButton) findViewById(R.id.activity_ootb_01_button_signup);
        signupButton.setOnClickListener(this);
        buttonText = (TextView) findViewById(R.id.activity_ootb_01_button_signup_text);
        CandyUIUtility.setFontCrosbell(buttonText, this);

        buttonForgot = (Button) findViewById(R.id.activity_ootb_01_button_forgot_password);
        buttonForgot.setOnClickListener(this);
        CandyUIUtility.setFontCrosbell(buttonForgot, this);

        label = (TextView) findViewById(R.id.activity_ootb_01_text_firsttime);
        CandyUIUtility.setFontCrosbell(label, this);

        CandyUIUtility.removeAvatar();


        // The demo button is looked up and wired only when the provide_demo_access property is
        // true; otherwise startDemoButton stays null and the demo branch in onClick never matches
        // a clicked view.
        String stringProp = CandyPropertiesManager.getProperty("provide_demo_access");
        boolean allowDemo = CandyStringUtility.booleanValue(stringProp);
        if (allowDemo) {
            startDemoButton = (RelativeLayout) findViewById(R.id.start_demo_button);
            startDemoButton.setVisibility(View.VISIBLE);
            startDemoButton.setOnClickListener(this);

            TextView txtView = (TextView) findViewById(R.id.startDemoLabel);
            CandyUIUtility.setFontCrosbell(txtView, this);
        }
    }

    @Override
    public void onClick(View v) {
        // Each click disables the tapped view for a second, limiting repeated taps while a request
        // starts.
        CandyUIUtility.disableFor1Sec(v);
        if (v == loginButton) {
            CandyUIUtility.disableFor1Sec(v);

            // When isInternetAvailable reports no connection the click ends here and no login
            // starts.
            if (!CandyNetworkUtility.isInternetAvailable(this, true)) {
                return;
            }

            this.mail = txtMail.getText().toString();
            this.pass = txtPass.getText().toString();

            if (formIsValid()) logIn();
            else showLoginError();

        } else if (v == signupButton) {
            if (!CandyNetworkUtility.isInternetAvailable(this, true)) {
                CandyUIUtility.hideWaitProgress(this, progress);
                return;
            }
            signUp();
        } else if (v == buttonForgot) {
            askToReset();
        } else if (v == startDemoButton) {
            askToStartDemo();
        }
    }

    private void askToReset() {
        // Utility.detectPhone chooses between the two activity classes given, so each screen
        // change here opens the variant that fits the device.
        Intent intent = new Intent(getApplicationContext(), Utility.detectPhone(OOTB_04_ResetPasswordActivity.class, OOTB_04_ResetPasswordActivityPhone.class, this));
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    private void signUp() {
        Intent intent = new Intent(this, Utility.detectPhone(OOTB_02_RegisterActivity.class, OOTB_02_RegisterActivityPhone.class, this));
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * Shows the wait dialog at once, then after 500 ms on a one-shot timer thread clears the
     * previous session's appliances, flash values and persisted data; only after that clearing is
     * the token request posted to the UI thread, so nothing from the old account mixes with the
     * new one.
     */
    private void logIn() {

        Log.e("", "logIn()");
        progress = CandyUIUtility.showWaitProgress(this, this.getString(R.string.LOG_IN_STARTED));
        progress.show();

        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                CandyDataManager.terminateAppliances();
                CandyDataManager.clearFlashValues(OOTB_01_RegisterLoginActivity.this);
                Persistence.clearForLogout(OOTB_01_RegisterLoginActivity.this);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        __logIn();
                    }
                });
            }
        };
        timer.schedule(task, 500);
    }

    private void __logIn() {
        // The token request answers through onLoginSuccessfull or onLoginFailure on this activity.
        ConnectionManager.requestToken(mail, pass, this, this);
    }

    private void showLoginError() {
    }

    /**
     * Checks run in a fixed order: mail present, mail well formed, password present, password at
     * least 8 characters. The first failure sets an error on its field and returns false, so at
     * most one error shows per attempt; a valid mail with a 7-character password fails only the
     * last check.
     */
    private boolean formIsValid() {
        String errorText;

        if (!CandyStringUtility.checkStringMandatory(mail)) {
            errorText = CandyStringUtility.internationalize(this, R.string.ERROR_EMAIL_MISSING, "");
            txtMail.setError(errorText);
            return false;
        }
        if (!CandyStringUtility.checkMailValidity(mail)) {
            errorText = CandyStringUtility.internationalize(this, R.string.ERROR_EMAIL_INVALID, "");
            txtMail.setError(errorText);
            return false;
        }

        if (!CandyStringUtility.checkStringMandatory(pass)) {
            errorText = CandyStringUtility.internationalize(this, R.string.ERROR_PASSWORD_MISSING, "");
            txtPass.setError(errorText);
            return false;
        }
        if (!CandyStringUtility.checkStringMinLength(pass, 8)) {
            errorText = CandyStringUtility.internationalize(this, R.string.ERROR_PASSWORD_TOO_SHORT, "");
            txtPass.setError(errorText);
            return false;
        }
        return true;
    }

    @Override
    public void onLoginFailure(Throwable error, JSONObject response) {
        // Drops any profile kept from an earlier attempt before the failure popup is shown.
        userData = null;
        CandyUIUtility.hideWaitProgress(this, progress);

        CandyUIUtility.showNaivePopup(this.getString(R.string.AUTH_FAILED_AUTHENTICATION_TITLE), CandyStringUtility.internationalize(this, R.string.AUTH_FAILED_AUTHENTICATION_BODY, ""), this.getString(R.string.GEN_OK), this);
    }

    /**
     * Token data is only held in fields here and written to storage later in postDataUserSuccess,
     * after the profile has passed the privacy check; the profile request answers through
     * onDataUserSuccess or onDataUserFailure.
     */
    @Override
    public void onLoginSuccessfull(String token, String tokenType, Date expiration, JSONObject response) {
        CandyUIUtility.hideKeyboard(this);

        this.tmp_token = token;
        this.tmp_tokenType = tokenType;
        this.tmp_expiration = Persistence.dateToSQLString(expiration);

        CandyUIUtility.updateWaitProgress(this.getString(R.string.LOG_IN_DOWNLOAD_USER), progress, this);

        ConnectionManager.requestUserData(tmp_token, true, this, this);
    }

    /**
     * The dialog is hidden and the chain stops here; the token held in the fields is not stored.
     */
    @Override
    public void onDataUserFailure(Throwable error, JSONObject response) {
        CandyUIUtility.showNaivePopup(R.string.AUTH_FAILED_AUTHENTICATION_TITLE, R.string.AUTH_FAILED_AUTHENTICATION_BODY, R.string.GEN_OK, this);
        CandyUIUtility.hideWaitProgress(this, progress);
    }

    @Override
    public void onDataUserSuccess(CandyUserData ud, JSONObject response) {

        userData = ud;

        // When the current privacy version is not accepted, the profile is saved first so
        // onActivityResult can reload it, the dialog is dismissed and nulled, and the privacy
        // screen opens with request code 14; the login chain pauses until that screen returns.
        if (!ud.acceptedCurrentPrivacy()) {  //check privacy

            CandyUIUtility.hideWaitProgress(this, progress);
            progress = null;
            CandyDataManager.saveUserData(ud, this);
            Intent intent = new Intent(getApplicationContext(), Utility.detectPhone(CandyPrivacyPolicy.class, CandyPrivacyPolicyPhone.class, this));
            intent.putExtra("for.update", "for.update");
            startActivityForResult(intent, 14);

            return;
        }

        postDataUserSuccess();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The expiration is already an SQL date string here, so all three values fit in plain
        // string entries.
        outState.putString("tmp_token", tmp_token);
        outState.putString("tmp_tokenType", tmp_tokenType);
        outState.putString("tmp_expiration", tmp_expiration);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
        // Any result code from request 14 is handled alike; only the flurry flag read from the
        // returned intent varies.
        if (requestCode == 14) {
            // userData is null when the activity was recreated while the privacy screen was open;
            // the copy saved before launching that screen is reloaded then.
            if (userData == null) {
                userData = CandyDataManager.loadUserData(OOTB_01_RegisterLoginActivity.this);
            }
            final boolean flurryAccepted = returnIntent.getBooleanExtra(CandyPrivacyPolicy.FLURRY_KEY, false);
            userData.acceptedFlurry = flurryAccepted;
            // The accepted privacy version is written as the fixed string "8".
            userData.acceptedPrivacyVer = "8";
            final CandyUserData userDataToSave = userData;
            // The dialog was nulled before the privacy screen opened, so a fresh wait dialog is
            // normally created here.
            if (progress == null || !progress.isShowing()) {
                progress = CandyUIUtility.showWaitProgress(OOTB_01_RegisterLoginActivity.this, R.string.GEN_WAIT);
                progress.show();
            }
            // The local save runs on a one-shot timer thread after 500 ms, after getInstance is
            // called with the application context; the upload is then posted to the UI thread, and
            // its result arrives at onUserUpdateSuccess or onUserUpdateFail, both of which resume
            // with postDataUserSuccess.
            final Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    CandyDataManager.getInstance(getApplicationContext());
                    CandyDataManager.saveUserData(userDataToSave, getApplicationContext());

                    // upload user data
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ConnectionManager.updateUserData(userData, tmp_token, false, getApplicationContext(), OOTB_01_RegisterLoginActivity.this);
                        }
                    });


                }
            };
            timer.schedule(task, 500);
        }
    }

    /**
     * Runs once the profile is accepted, either directly or after the privacy update. The cache
     * key is set from email and uid before profile and token are saved, and the appliance download
     * answers through onEnrolledAppliancesDownloaded or onEnrolledAppliancesNotDownloaded.
     */
    private void postDataUserSuccess() {
        avatarUrl = userData.getAvatar();

        CandyCacheDataManager.getInstance(this).initKey(userData.getEmail(), userData.getUid());

        CandyDataManager.saveUserData(userData, this);

        CandyDataManager.storeTokenData(tmp_token, tmp_tokenType, tmp_expiration, this);

        CandyUIUtility.updateWaitProgress(this.getString(R.string.LOG_IN_DOWNLOAD_APPLIANCES), progress, this);

        ConnectionManager.downloadEnrolledAppliances(this, this);
    }

    /**
     * The list is handled after 200 ms on a one-shot timer thread, so saveAppliancesAndProceed and
     * the first download steps run off the UI thread; later steps that touch views are wrapped in
     * runOnUiThread.
     */
    @Override
    public void onEnrolledAppliancesDownloaded(final ArrayList<CandyAppliance> downloadedAppliances) {

        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                saveAppliancesAndProceed(downloadedAppliances);
            }
        };
        timer.schedule(task, 200);
    }

    @Override
    public void onEnrolledAppliancesNotDownloaded() {
        // With no appliance list the user is still marked logged in and sent to the home screen,
        // skipping the program, error-code, avatar and refresh steps.
        CandyUIUtility.hideWaitProgress(this, progress);
        CandyUIUtility.showNaivePopup("Error", "Could not download any appliance", "OK", this);
        CandyDataManager.markUserLogged(mail, pass, this);

        Intent intent = new Intent(getApplicationContext(), Utility.detectPhone(APP_01_HomeActivity.class, APP_01_HomeActivityPhone.class, OOTB_01_RegisterLoginActivity.this));
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();

    }

    /**
     * Saves and marks ready each appliance, sets the default network from the first one, then
     * scans the list into the flags and lists that decide which downloads run. For example, one
     * dual-tech washer plus one microwave fills dualtechApplianceToDownload and sets mwDetected,
     * so the chain runs dual-tech programs, then microwave data (the NFC queue being empty), then
     * error codes.
     */
    private void saveAppliancesAndProceed(ArrayList<CandyAppliance> downloadedAppliances) {

        this.mwDetected = false; // reset mw detection

        // j starts at 1 and goes into the progress text with size, so three appliances give 1 and
        // 3, then 2 and 3, then 3 and 3.
        int j = 1;
        int size = downloadedAppliances == null ? 0 : downloadedAppliances.size();

        for (CandyAppliance candyApplianceInfo : downloadedAppliances) {

            CandyUIUtility.updateWaitProgress(CandyStringUtility.internationalize(OOTB_01_RegisterLoginActivity.this, R.string.LOG_IN_SAVING_APPLIANCES, new String[]{String.valueOf(j), String.valueOf(size)}), progress, OOTB_01_RegisterLoginActivity.this);
            CandyDataManager.saveConfiguredAppliance(candyApplianceInfo, this);
            CandyDataManager.markApplianceReady(candyApplianceInfo, this);
            j++;
        }
        if (downloadedAppliances != null && downloadedAppliances.size() > 0){
            // Only the first appliance in the list supplies the default SSID, password and
            // security.
            CandyAppliance appl = downloadedAppliances.get(0);
            String tmp_InterfaceType = CandyDataManager.getEnrollmentTempInterface(this);
            String tmp_ConnectionType = CandyDataManager.getEnrollmentTempConnectionType(this);

            // True only when both temporary enrollment values are non-null and Washer.getType on
            // them returns none of the five listed washer types; the flag is passed to
            // cleanPassword along with the stored network password.
            boolean isNotBiancaNotRDType =  ( tmp_InterfaceType != null && tmp_ConnectionType != null && !Washer.getType(tmp_InterfaceType,tmp_ConnectionType).equals(Washer.WasherType.BIANCA) && !Washer.getType(tmp_InterfaceType,tmp_ConnectionType).equals(Washer.WasherType.RED_DEVIL_AXI) && !Washer.getType(tmp_InterfaceType,tmp_ConnectionType).equals(Washer.WasherType.RED_DEVIL_AXI_AD)  && !Washer.getType(tmp_InterfaceType,tmp_ConnectionType).equals(Washer.WasherType.RED_DEVIL_TFT) && !Washer.getType(tmp_InterfaceType,tmp_ConnectionType).equals(Washer.WasherType.RED_DEVIL_TFT_AD));

            CandyDataManager.setDefaultSSID(appl.ssid, getApplicationContext());

            CandyDataManager.setDefaultPassword(CandyStringUtility.cleanPassword(appl.ssid_password,isNotBiancaNotRDType), getApplicationContext());
            // The stored security value is converted with intValue before it is saved as the
            // default.
            CandyDataManager.setDefaultSecurity(CandyStringUtility.intValue(appl.security), getApplicationContext());

        }

        userHasAppliance = downloadedAppliances != null && downloadedAppliances.size() > 0;

        // The first microwave found stops the scan, since only the flag is needed.
        for (int k = 0; k < downloadedAppliances.size(); k++) {
            CandyAppliance item = downloadedAppliances.get(k);
            if (item instanceof CandyMicrowaveOven) {
                mwDetected = true;

                break;
            }
        }
        // Both lists are rebuilt on every call; 10 is only the starting capacity.
        nfcAppliances = new ArrayList<Object>(10);
        dualtechApplianceToDownload = new ArrayList<CandyAppliance>(10);
        // An exception thrown inside this loop is caught and the scan stops, keeping whatever was
        // added before it.
        try {
            for (int k = 0; k < downloadedAppliances.size(); k++) {
                CandyAppliance e = downloadedAppliances.get(k);
                Log.e("---------", "j = " + k);
                if (CandyAppliance.isDual(e)) {
                    dualtechApplianceToDownload.add(e);
                }
                if (e instanceof CandyWasherNFC) {
                    nfcAppliances.add(e);
                }
            }

        } catch (Exception e) {
        }
        // Only the first NFC dishwasher is kept, together with its uid, for downloadDWNFC.
        for (int k = 0; k < downloadedAppliances.size(); k++) {
            CandyAppliance item = downloadedAppliances.get(k);
            if (item instanceof CandyNFCDishWasher) {
                nfcDWDetected = true;
                nfcDWUID = item.uid;
                nfcDWAppl = item;
                break;
            }
        }
        // Dual-tech programs come first; their completion Runnable continues with the NFC washer
        // step, so both branches reach downloadNFCDownloadablePrograms.
        if (dualtechApplianceToDownload != null && dualtechApplianceToDownload.size() > 0) {

            CandyUIUtility.updateWaitProgress(getString(R.string.NFC_DOWNLOAD_NFC_PROGRAMS), progress, this);

            downloadDTDownloadablePrograms();
        } else {
            downloadNFCDownloadablePrograms();
        }
    }

    private void downloadDTDownloadablePrograms() {
        // The manager runs the given Runnable once the dual-tech programs are done.
        CandyDownloadableProgramsManager.sharedManager().downloadDTDownloadableProgs(dualtechApplianceToDownload, new Runnable() {
            @Override
            public void run() {
                downloadNFCDownloadablePrograms();
            }
        }, this);
    }

    private void downloadNFCDownloadablePrograms() {
        if (nfcAppliances != null && nfcAppliances.size() > 0) {
            downloadNFCPrograms();
        } else {
            downloadMW();
        }
    }

    /**
     * Microwave data goes through the presenter, whose onDownloadCompleted leads on to error
     * codes; without a microwave the dishwasher step runs instead.
     */
    private void downloadMW() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (mwDetected) {
                    downloadMWData();
                } else {
                    downloadDWNFC();
                }
            }
        });
    }

    /**
     * Dishwasher programs are fetched for the kept appliance and uid, and their Runnable moves on
     * to error codes; with no NFC dishwasher the error codes start at once.
     */
    private void downloadDWNFC() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (nfcDWDetected) {
                    CandyDownloadableProgramsManager.sharedManager().downloadDWDownloadableProgs(nfcDWAppl, nfcDWUID, new Runnable() {
                        @Override
                        public void run() {
                            downloadErrorCodes();
                        }
                    }, OOTB_01_RegisterLoginActivity.this);
                } else {
                    downloadErrorCodes();
                }
            }
        });
    }

    /**
     * Processes the head of the nfcAppliances queue; each result callback stores programs for that
     * head, removes it and calls back here, so with two NFC washers this runs three times, the
     * third moving on to downloadMW.
     */
    private void downloadNFCPrograms() {
        if (nfcAppliances.size() == 0) {
            //next...
            downloadMW();
        } else {
            final CandyAppliance finalNfcAppl = (CandyAppliance) nfcAppliances.get(0);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    downloadNFCStorablePrograms(finalNfcAppl);
                }
            });
        }
    }

    private void downloadMWData() {
        getDownloadDataPresenter(this).downloadMWDataLogin();
    }

    /**
     * A brand check picks the presenter subclass; both report to the caller through the
     * download-data callbacks further down.
     */
    private NRLM_MW_DownloadMWDataPresenter getDownloadDataPresenter(NRLM_MW_DownloadMWDataPresenter.NRLM_MW_DownloadMWDataInterface caller) {
        if (CandyApplication.isHoover(this)) {
            return new NRLM_MW_DownloadMWHooverDataPresenter(caller);
        }
        return new NRLM_MW_DownloadMWDataPresenter(caller);
    }

    /**
     * Maps the app brand to one of three lowercase brand names, leaving an empty string when none
     * matches, and rewrites the product type washer-nfc (in any case) to washer; the appliance's
     * interfaceType is sent as the connection type.
     */
    private void downloadNFCStorablePrograms(CandyAppliance finalNfcAppl) {


        String __brand = CandyApplication.getBrand(getApplicationContext());
        String brand = "";
        if (CandyApplication.isCandy(__brand)) {
            brand = "candy";
        } else if (CandyApplication.isHoover(__brand)) {
            brand = "hoover";
        } else if (CandyApplication.isJinling(__brand)) {
            brand = "jinling";
        }
        String connectionType = finalNfcAppl.interfaceType;
        String type = finalNfcAppl.productType;
        if (type.equalsIgnoreCase("washer-nfc")) {
            type = "washer";
        }
        CandyUIUtility.updateWaitProgress(this.getString(R.string.NFC_DOWNLOAD_NFC_PROGRAMS), progress, this);
        ConnectionManager.downloadNFCPrograms(brand, connectionType, type, getApplicationContext(), this);
    }

    @Override
    public void onEnrolledApplianceDownloaded(CandyAppliance candyApplianceInfo) {
        // no need as in the login must have all appliances


    }

    /**
     * Programs are stored under the uid and product type of the queue head, then the head is
     * removed and the queue advances; the size check guards only the remove.
     */
    @Override
    public void onProgramsDownloaded(List<CandyWasherNFCStorableProgram> nfcStorablePrograms) {
        //save into db

        //remove 0
        CandyAppliance appl = (CandyAppliance) nfcAppliances.get(0);
        String uid = appl.uid;
        String type = appl.productType;
        Persistence.insertNFCStorablePrograms(nfcStorablePrograms, getApplicationContext(), uid, type);
        if (nfcAppliances.size() > 0) {
            nfcAppliances.remove(0);
        }
        downloadNFCPrograms();

    }

    /**
     * A failure skips the rest of the NFC queue and the microwave and dishwasher steps, going
     * straight to error codes on the UI thread.
     */
    @Override
    public void onProgramsDownloadFail(Throwable exception) {
        //fail...
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                downloadErrorCodes();
            }
        });
    }

    /**
     * Works like onProgramsDownloaded but stores the extended program records.
     */
    @Override
    public void onStorableProgramsDownloaded(List<CandyNFCStorableProgram> nfcStorablePrograms) {
        //remove 0
        CandyAppliance appl = (CandyAppliance) nfcAppliances.get(0);
        String uid = appl.uid;
        String type = appl.productType;
        Persistence.insertNFCStorableExtendedPrograms(nfcStorablePrograms, getApplicationContext(), uid, type);
        if (nfcAppliances.size() > 0) {
            nfcAppliances.remove(0);
        }
        downloadNFCPrograms();
    }

    /**
     * Fat programs are stored by uid only, without a product type, before the queue advances.
     */
    @Override
    public void onFatStorableProgramsDownloaded(List<CandyWasherNFCStorableProgram> nfcFatStorablePrograms) {


        CandyAppliance appl = (CandyAppliance) nfcAppliances.get(0);
        String uid = appl.uid;
        Persistence.insertNFCFATStorablePrograms(nfcFatStorablePrograms, getApplicationContext(), uid);


        if (nfcAppliances.size() > 0) {
            nfcAppliances.remove(0);
        }
        downloadNFCPrograms();
    }

    /**
     * The activity registers before the download starts so the manager can report progress through
     * onParsed and completion through onErrorReady.
     */
    private void downloadErrorCodes() {


        CandyUIUtility.updateWaitProgress(this.getString(R.string.DOWNLOAD_ERROR_DATA), progress, OOTB_01_RegisterLoginActivity.this);

        // and now also need to download Error codes
        CandyErrorDataManager eManager = Utility.getApplication(this).getSharedErrorManager(this.getApplicationContext());
        eManager.registerForNotification(this);
        eManager.downloadErrors();
    }

    @Override
    public void onErrorReady() {
        // Deregistering stops further notifications; completeLogin then runs with the appliance
        // flag set while saving the list.
        CandyErrorDataManager eManager = Utility.getApplication(this).getSharedErrorManager(this.getApplicationContext());
        eManager.deregisterForNotification(this);

        completeLogin(userHasAppliance);
    }

    @Override
    public void onParsed(final int current, final int total) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The percentage uses float division and truncates, so current 3 of total 8 gives
                // 0.375 and the text "37"; a total of 0 yields NaN or infinity, which the int cast
                // turns into 0 or Integer.MAX_VALUE.
                float t = current;
                float z = total;
                float p = t / z;

                String s = String.valueOf((int) (p * 100));

                CandyUIUtility.updateWaitProgress(CandyStringUtility.internationalize(OOTB_01_RegisterLoginActivity.this, R.string.LOG_IN_SAVING_ERRORS, s), progress, OOTB_01_RegisterLoginActivity.this);
            }
        });
    }

    /**
     * Keeps the appliance flag for onRefreshCompleted; with a non-empty avatar URL the avatar is
     * downloaded first on the UI thread and its callback continues to completeLoginPart2, while a
     * null or empty URL continues at once.
     */
    private void completeLogin(boolean userHasAppliance) {

        Log.e("", "completeLogin");

        this.appliancesFound = userHasAppliance;
        boolean hasAvatar = avatarUrl != null && !avatarUrl.isEmpty();

        if (hasAvatar) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    downloadAvatar(avatarUrl);
                }
            });
        } else {
            completeLoginPart2();
        }
    }

    private void downloadAvatar(String avatarUrl) {

        Log.e("", "downloadAvatar");

        ConnectionManager.downloadAvatar(avatarUrl, new Runnable() {
            @Override
            public void run() {
                completeLoginPart2();
            }
        }, this);
    }

    /**
     * Marks the user logged in with mail and pass and, when appliances exist, records the enrolled
     * status; registration happens before the refresh so onRefreshCompleted reaches this activity.
     */
    private void completeLoginPart2() {

        //tell the global appStatus
        CandyDataManager.markUserLogged(mail, pass, this);
        if (appliancesFound) {
            CandyDataManager.updateAppStatus("already.enrolled.something", this);
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utility.getSharedDataManager(OOTB_01_RegisterLoginActivity.this).registerForNotification(OOTB_01_RegisterLoginActivity.this);
                Utility.getSharedDataManager(OOTB_01_RegisterLoginActivity.this).refreshConfiguredAppliances(OOTB_01_RegisterLoginActivity.this);
            }
        });
    }

    /**
     * Default cache info is set up before leaving, and the activity is finished so going back does
     * not return to the login form.
     */
    private void loginCompletedWithAppliance() {
        // pre-loading stuff

        CandyCacheDataManager cm = CandyCacheDataManager.getInstance(OOTB_01_RegisterLoginActivity.this);
        cm.initDefaultInfo();


        //switch activity
        CandyUIUtility.hideWaitProgress(this, progress);
        Intent intent = new Intent(getApplicationContext(), Utility.detectPhone(APP_01_HomeActivity.class, APP_01_HomeActivityPhone.class, this));
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Without appliances the user goes to the welcome screen, and this activity is finished.
     */
    private void loginCompletedWithNoAppliance() {
        //switch activity
        CandyUIUtility.hideWaitProgress(this, progress);
        Intent intent = new Intent(getApplicationContext(), Utility.detectPhone(OOTB_03_WelcomeActivity.class, OOTB_03_WelcomeActivityPhone.class, this));
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * The profile was saved locally before the upload, so after a failed update only the server
     * copy lacks the new privacy answers.
     */
    @Override
    public void onUserUpdateFail(Throwable error) {

        //do nothing...here we let the user not change the privacy and carry out
        postDataUserSuccess();
    }

    @Override
    public void onUserUpdateSuccess() {
        postDataUserSuccess();
    }


    /**
     * The confirm popup reuses the title string as its positive button label, and the cancel
     * Runnable is empty, so cancelling leaves the screen unchanged.
     */
    private void askToStartDemo() {

        Runnable yes = new Runnable() {
            @Override
            public void run() {
                startDemo();
            }
        };

        Runnable no = new Runnable() {
            @Override
            public void run() {
                //nothing
            }
        };

        CandyUIUtility.showNaivePopup(getString(R.string.DEMO_CONFIRM_ALERT_TITLE), CandyStringUtility.internationalize(this, R.string.DEMO_CONFIRM_ALERT_MESSAGE), getString(R.string.DEMO_CONFIRM_ALERT_TITLE), getString(R.string.GEN_CANCEL), this, yes, no);
    }


    /**
     * Marks the app as demo before resetting the database, writes the installed version name to
     * demo.version, and sets crash-report user fields from the stored profile; a failure in either
     * try block is printed and the demo still goes on.
     */
    private void startDemo() {

        progress = CandyUIUtility.showWaitProgress(this, R.string.GEN_WAIT);
        if (progress != null)
            progress.show();
        Utility.markAsDemo(true, this);
        CandyDataManager.resetDatabaseForDemo(this);

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            CandyStringUtility.writeToFileWithName(version, "demo.version", this);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        try {
            CandyUserData tmp = CandyDataManager.loadUserData(getApplicationContext());
            String mail_at_login_DEMO = tmp.getEmail();
            String uid_at_login_DEMO = tmp.getUid();
            // First and last name are joined without a separator, so Ann and Lee become AnnLee.
            String firstLastName = tmp.getFirstName()+tmp.getLastName();
            Crashlytics.getInstance().core.setUserEmail(mail_at_login_DEMO);
            Crashlytics.getInstance().core.setUserIdentifier(uid_at_login_DEMO);
            Crashlytics.getInstance().core.setUserName(firstLastName);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        demoCompleted();
    }

    /**
     * The reload answers through dataReady on this activity.
     */
    private void demoCompleted() {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                CandyDataManager.getInstance(getApplicationContext()).reLoadConfiguredAppliances(OOTB_01_RegisterLoginActivity.this);
            }
        });
    }


    @Override
    public void dataReady() {

        // Only demo mode navigates from here; the next screen comes from
        // Utility.getActivityToSwitchTo, and when that returns null the dialog is hidden but the
        // screen stays.
        if (CandyApplication.isDemo(getApplicationContext()) ) {
            CandyUIUtility.hideWaitProgress(this, progress);

            Class nextActivity = Utility.getActivityToSwitchTo(this);
            if (nextActivity != null) {
                Intent intent = new Intent(this, nextActivity);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finish();
            }
        }
    }

    /**
     * Answers the refresh started in completeLoginPart2: it deregisters first, then routes by
     * appliancesFound.
     */
    @Override
    public void onRefreshCompleted() {
        Utility.getSharedDataManager(OOTB_01_RegisterLoginActivity.this).deregisterForNotification(OOTB_01_RegisterLoginActivity.this);
        if (appliancesFound) {
            loginCompletedWithAppliance();
        } else {
            loginCompletedWithNoAppliance();
        }
    }

    /**
     * These presenter callbacks only change the wait dialog text while microwave data downloads.
     */
    @Override
    public void onImagesUnzipped() {
        CandyUIUtility.updateWaitProgress("unzipped images", progress, this);
    }

    @Override
    public void onProgressUpdate(String message) {
        CandyUIUtility.updateWaitProgress(message, progress, this);
    }

    @Override
    public void onDownloadRecipes() {
        CandyUIUtility.updateWaitProgress("download recipes", progress, this);
    }

    @Override
    public void onDownloadTips() {
        CandyUIUtility.updateWaitProgress("download tips", progress, this);
    }

    @Override
    public void onDownloadCooking() {
        CandyUIUtility.updateWaitProgress("download cookings", progress, this);
    }

    @Override
    public void onDownloadOOBS() {
        CandyUIUtility.updateWaitProgress("download oobs", progress, this);
    }

    @Override
    public void onDownloadImages() {
        CandyUIUtility.updateWaitProgress("download images", progress, this);
    }

    @Override
    public void onSavingData() {
        CandyUIUtility.updateWaitProgress("saving data", progress, this);
    }

    /**
     * Shows the message prefixed with ERROR in a popup titled with the app name.
     */
    @Override
    public void onError(String message) {
        CandyUIUtility.showNaivePopup(getString(R.string.app_name), "ERROR " + message, "OK", this);
    }

    /**
     * The end of the microwave download continues the chain with error codes on the UI thread.
     */
    @Override
    public void onDownloadCompleted() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                downloadErrorCodes();
            }
        });
    }

    @Override
    public void onDownloadAccessories() {
        CandyUIUtility.updateWaitProgress("download accessories", progress, this);
    }

    /**
     * Tracking starts with the user's email only when acceptedFlurry is set; a null user or a
     * declined flag turns tracking off.
     */
    public void onUserData(CandyUserData user) {
        if(user != null) {
            if (!user.acceptedFlurry) {
                CandyAnalyticsManager.getInstance().setAllowedTracking(false);
            } else {
                String email = user.getEmail();
                CandyAnalyticsManager.getInstance().startTracking(email, getApplicationContext());
            }
        }else {
            CandyAnalyticsManager.getInstance().setAllowedTracking(false);
        }
    }
}
