/*
 * Collects a home Wi-Fi name, password and WEP/WPA choice, sends them to the appliance, then waits
 * for the phone to join that network. onClick validates the form and calls trySendData, which
 * hands the cleaned values to ConnectionManager. Its success callback saves them and starts a
 * Timer that compares the current SSID with the entered one every five seconds. A match opens the
 * home-network check screen; seven misses open the switch-Wi-Fi-to-home screen. onStop cancels
 * both timers and onResume restarts them, resuming the network poll only while networkCheckPending
 * is set.
 */
package it.pelralix.core.activities.enrollment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.activities.CandyActivity;
import it.pelralix.core.axibianca.model.Washer;
import it.pelralix.core.classes.utilities.CandyNetworkUtility;
import it.pelralix.core.classes.utilities.CandySecurityUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.connectionmanager.ConnectionManager;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.interfaces.CandyConfigurationInterface;
import it.pelralix.core.interfaces.CandyEnrollmentInterface;

import java.util.Timer;
import java.util.TimerTask;

public class NRLM_03_03_WifiSettingsnossid extends CandyActivity implements View.OnClickListener,CandyConfigurationInterface,CandyEnrollmentInterface {



    private TextView lblNetworkSSID;
    private EditText txtNetworkSSID;
    private TextView lblNetworkPass;
    private EditText txtNetworkPass;
    private RadioButton radioWEP;
    private RadioButton radioWPA;

    private TextView lblBack;
    private ImageButton buttonBack;
    private TextView lblNext;
    private ImageButton buttonNext;

    private TextView lblConnection;


    private static int MAX_SSID_LEN=32;

    /**
     * Upper bound on the password length, enforced by formValid and put into its error text.
     */
    public static int MAX_PASS_LEN=32;

    private String password;
    private String ssid;
    private String enrollmentKey;
    /**
     * Wait dialog shown when Next is pressed; hidden on configuration failure or when the network
     * poll ends either way.
     */
    ProgressDialog pd;

    Timer networkCheckerTimer;
    /**
     * Set once the appliance accepts the settings and cleared when the poll matches or gives up;
     * onResume reads it to restart polling that onStop cancelled.
     */
    private boolean networkCheckPending;
    /**
     * Reset in saveSecurityValues, but the poll counts its misses in NetworkCheckerTaskTimer's own
     * tryNumber, not this field.
     */
    private int tryNumber;

    private int security;

    private TextView txtTimer;
    private Timer enrollmentTimer;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nrlm_03_03_wifisetting_nossid);
        initUI();
    }

    private void initUI()
    {


        // Phones fill a RelativeLayout shelf; tablets bring the container to the front and fill
        // its LinearLayout insert point; both show the appliance type saved earlier in enrollment.
        if(Utility.isPhone(this))
        {
            RelativeLayout rlAppliances=(RelativeLayout)findViewById(R.id.activity_nrlm_03_03_wifisettings_nossid_scroll_appliances);
            CandyUIUtility.prepareEnrollingShelfPhone(this, CandyDataManager.getEnrollmentTempType(this), rlAppliances);
        }
        else{
            findViewById(R.id.activity_nrlm_03_03_wifisettings_nossid_scroll_appliances).bringToFront();
            LinearLayout lAppliances=(LinearLayout)findViewById(R.id.activity_nrlm_03_03_wifisettings_nossid_scroll_appliances_insertpoint);
            CandyUIUtility.prepareEnrollingShelf(this, CandyDataManager.getEnrollmentTempType(this), lAppliances);
        }


        lblConnection=(TextView)findViewById(R.id.activity_nrlm_03_03_wifisettings_nossid_lbl_appliance_registration);
        CandyUIUtility.setFontCandaraBold(lblConnection,this);


        lblNetworkSSID=(TextView)findViewById(R.id.activity_nrlm_03_03_wifisettings_nossid_lbl_ntwssid);
        CandyUIUtility.setFontCrosbell(lblNetworkSSID,this);
        txtNetworkSSID=(EditText)findViewById(R.id.activity_nrlm_03_03_wifisettings_nossid_txt_ntwssid);


        lblNetworkPass=(TextView)findViewById(R.id.activity_nrlm_03_03_wifisettings_nossid_lbl_ntwpass);
        CandyUIUtility.setFontCrosbell(lblNetworkPass,this);
        txtNetworkPass = (EditText)findViewById(R.id.activity_nrlm_03_03_wifisettings_nossid_txt_ntwpass);

        buttonBack = (ImageButton) findViewById(R.id.activity_nrlm_03_03_wifisettings_nossid_imagebutton_back);
        buttonBack.setOnClickListener(this);
        // The back button and its label are hidden, leaving Next as the only visible way forward.
        buttonBack.setVisibility(View.GONE);
        lblBack=(TextView)findViewById(R.id.activity_nrlm_03_03_wifisettings_nossid_lbl_back);
        CandyUIUtility.setFontBackButton(lblBack, this);
        lblBack.setVisibility(View.GONE);

        buttonNext = (ImageButton) findViewById(R.id.activity_nrlm_03_03_wifisettings_nossid_imagebutton_next);
        buttonNext.setOnClickListener(this);
        lblNext=(TextView)findViewById(R.id.activity_nrlm_03_03_wifisettings_nossid_lbl_next);
        CandyUIUtility.setFontNextButton(lblNext, this);


        radioWEP=(RadioButton)findViewById(R.id.activity_nrlm_03_03_wifisetting_nossid_wep_option);
        radioWPA=(RadioButton)findViewById(R.id.activity_nrlm_03_03_wifisetting_nossid_wpa_option);

        CandyUIUtility.initNavigation(2, this);

        txtTimer=(TextView)findViewById(R.id.enrollment_timer);
        CandyUIUtility.initQuitButton(this);
    }

    @Override
    protected void onStop() {

        // Both timers stop when the screen leaves view; networkCheckPending is left as is so
        // onResume can resume polling.
        Utility.stopEnrollmentTimer(enrollmentTimer);
        stopCheckForCorrectNetwork();
        super.onStop();
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Stopping any earlier timer first keeps a single enrollment countdown running after
        // repeated resumes.
        if(enrollmentTimer!=null)
            Utility.stopEnrollmentTimer(enrollmentTimer);
        enrollmentTimer=Utility.startEnrollmentTimer(this,this,txtTimer);
        // The null check avoids scheduling twice; the restarted poll uses a new task, so its miss
        // counter starts from zero again.
        if(networkCheckPending && networkCheckerTimer==null)
            startCheckForCorrectNetwork();
    }

    @Override
    public void onClick(View v) {

        if(v==buttonNext){

            // formValid stops at the first failing field, so nothing is sent until every check
            // passes.
            if(!formValid())
                return;

            // security codes: 2 = WEP, 3 = WPA
            if(radioWEP.isChecked()){
                security=2;
            }
            else if(radioWPA.isChecked())
            {
                security=3;
            }
            pd=CandyUIUtility.showWaitProgress(this, getString(R.string.GEN_WAIT));
            pd.show();

            ssid=txtNetworkSSID.getText().toString();
            password=txtNetworkPass.getText().toString();

            trySendData(ssid, password, security, System.getProperty("candy.appliance.ap", "192.168.0.1"));
        }
        else if(v==buttonBack){


        }
    }

    /**
     * Checks run in order: SSID present, SSID characters, password present, password characters,
     * password length; for example a 33-character valid password passes the first four and fails
     * the last with a message naming 32.
     */
    private boolean formValid(){

        if(!CandyStringUtility.checkStringMandatory(txtNetworkSSID)) {
            txtNetworkSSID.setError(getText(R.string.ERROR_SSID_MISSING));
            return false;
        }
        if(!CandyStringUtility.checkStringAlphanumericExtended(txtNetworkSSID)) {
            txtNetworkSSID.setError(getText(R.string.ERROR_SSID_ONLY_ALPHANUMERIC_EXTENDED));
            return false;
        }
        if(!CandyStringUtility.checkStringMandatory(txtNetworkPass)) {
            txtNetworkPass.setError(getText(R.string.ERROR_PASSWORD_MISSING));
            return false;
        }
        if(!CandyStringUtility.checkStringAlphanumericExtended(txtNetworkPass)) {
            txtNetworkPass.setError(getText(R.string.ERROR_PASSWORD_ONLY_ALPHANUMERIC_EXTENDED));
            return false;
        }
        if(!CandyStringUtility.checkStringMaxLength(txtNetworkPass,MAX_PASS_LEN)) {
            txtNetworkPass.setError(CandyStringUtility.internationalize(this,R.string.ERROR_SSID_PASSWORD_MAX_LENGTH_IS, new String[]{""+MAX_PASS_LEN}));
            return false;
        }

        return true;
    }



    /**
     * Cleans the inputs, makes an enrollment key and starts the appliance configuration; the
     * cleaned values go into fields because saveSecurityValues and the poll task read them after
     * the callback returns.
     */
    private void trySendData(String ssid,String password,int security,String addres)
    {

        String typeFinal=CandyDataManager.getEnrollmentTempInterface(this);
        String connectionTypeFinal=CandyDataManager.getEnrollmentTempConnectionType(this);
        boolean toCompare=true;
        // toCompare is false for the five washer types listed here and true for any other type;
        // the poll task works it out the same way, so both SSIDs are cleaned alike before
        // comparing.
        if(Washer.getType(typeFinal,connectionTypeFinal).equals(Washer.WasherType.BIANCA)||
        		Washer.getType(typeFinal,connectionTypeFinal).equals(Washer.WasherType.RED_DEVIL_AXI)||
        		Washer.getType(typeFinal,connectionTypeFinal).equals(Washer.WasherType.RED_DEVIL_AXI_AD)				||
				Washer.getType(typeFinal,connectionTypeFinal).equals(Washer.WasherType.RED_DEVIL_TFT)				||
				Washer.getType(typeFinal,connectionTypeFinal).equals(Washer.WasherType.RED_DEVIL_TFT_AD))
           toCompare=false;

        this.ssid=CandyStringUtility.cleanSSID(ssid,toCompare);
        this.password=CandyStringUtility.cleanPassword(password,toCompare);

        // A new key is made on every attempt, so a retry after a failure sends, and later saves, a
        // different key.
        enrollmentKey=CandySecurityUtility.calculateEncriptionKey();
        this.security=security;


        ConnectionManager.configureAppliance(this.ssid, this.password, this.security, addres,enrollmentKey, this,this);
    }

    @Override
    public void onConfigurationFailure(Throwable t) {
        // Only the wait dialog is closed and the form keeps its text, so the user can press Next
        // again to retry.
        CandyUIUtility.showNaivePopup("ERROR", "Could not complete sending settings\n"+t.getMessage(), "Ok", this);
        CandyUIUtility.hideWaitProgress(this,pd);

    }

    @Override
    public void onConfigurationSuccessful(String s) {
        saveSecurityValues();
    }


    /**
     * Saves the sent values as both enrollment and default values, then starts polling until the
     * phone is on the entered network.
     */
    public void saveSecurityValues()
    {

        Utility.saveEnrollmentValues(this.ssid, this.password, this.security, this.enrollmentKey,this);
        Utility.saveDefaultValues(this.ssid, this.password, this.security,this);
        tryNumber=0;
        networkCheckPending=true;
        startCheckForCorrectNetwork();
    }



    private void startCheckForCorrectNetwork()
    {
        // A non-null timer is reused, so a second call adds another task to the same timer instead
        // of replacing the first.
        if(networkCheckerTimer==null)
            networkCheckerTimer=new Timer("nossid-sanity", false);

        // First check after 5 seconds, then one every 5 seconds, on the timer's own thread.
        networkCheckerTimer.scheduleAtFixedRate(new NetworkCheckerTaskTimer(), 5000, 5000);
    }

    private void stopCheckForCorrectNetwork()
    {
        if(networkCheckerTimer!=null)
        {
            // Cancelling drops every scheduled task; nulling the field lets
            // startCheckForCorrectNetwork build a new timer later.
            networkCheckerTimer.cancel();
            networkCheckerTimer=null;
        }
    }

    /**
     * Runs on the Timer thread: cleans both the entered SSID and the phone's current SSID,
     * compares them, and ends the poll on a match or after too many misses.
     */
    class NetworkCheckerTaskTimer extends TimerTask
    {
        /**
         * Per-task miss count starting at 0 for each new task, so every start or resume of the
         * poll gets its own seven attempts.
         */
        private int tryNumber;

        @Override
        public void run() {
            String typeFinal=CandyDataManager.getEnrollmentTempInterface(NRLM_03_03_WifiSettingsnossid.this);
            String connectionTypeFinal=CandyDataManager.getEnrollmentTempConnectionType(NRLM_03_03_WifiSettingsnossid.this);
            boolean toCompare=true;
            if(Washer.getType(typeFinal,connectionTypeFinal).equals(Washer.WasherType.BIANCA)||
            		Washer.getType(typeFinal,connectionTypeFinal).equals(Washer.WasherType.RED_DEVIL_AXI)||
            		Washer.getType(typeFinal,connectionTypeFinal).equals(Washer.WasherType.RED_DEVIL_AXI_AD)||
					Washer.getType(typeFinal,connectionTypeFinal).equals(Washer.WasherType.RED_DEVIL_TFT)||
					Washer.getType(typeFinal,connectionTypeFinal).equals(Washer.WasherType.RED_DEVIL_TFT_AD)
            		)
               toCompare=false;

            String cleanSSID=CandyStringUtility.cleanSSID(NRLM_03_03_WifiSettingsnossid.this.ssid,toCompare);

            String ssidToCheck=CandyStringUtility.cleanSSID(CandyNetworkUtility.getSSID(NRLM_03_03_WifiSettingsnossid.this), toCompare);
            if(ssidToCheck.equals(cleanSSID))
            {

                // networkCheckPending is cleared before stopping so that onResume does not restart
                // a finished poll.
                NRLM_03_03_WifiSettingsnossid.this.networkCheckPending=false;
                NRLM_03_03_WifiSettingsnossid.this.stopCheckForCorrectNetwork();
                NRLM_03_03_WifiSettingsnossid.this.moveToStartPage();
            }
            else
            {
                this.tryNumber++;
                // Gives up on the seventh miss: with the first run at 5 s and one every 5 s after
                // that, this is about 35 s after polling starts.
                if(this.tryNumber>6){
                    NRLM_03_03_WifiSettingsnossid.this.networkCheckPending=false;
                    NRLM_03_03_WifiSettingsnossid.this.stopCheckForCorrectNetwork();
                    moveToNormalPage();
                }
            }

        }

    }

    private void moveToNormalPage(){

        // The dismissal is posted to the UI thread because this method is called from the timer
        // task.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                CandyUIUtility.hideWaitProgress(NRLM_03_03_WifiSettingsnossid.this, pd);

            }
        });

        // Chooses the tablet or phone activity class, then finishes this screen without a
        // transition animation.
        startActivity(new Intent(getApplicationContext(),Utility.detectPhone(NRLM_03_05_WillSwitchWifiToHomeActivity.class, NRLM_03_05_WillSwitchWifiToHomeActivityPhone.class, this)));

        finish();
        overridePendingTransition(0, 0);

    }

    private void moveToStartPage(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                CandyUIUtility.hideWaitProgress(NRLM_03_03_WifiSettingsnossid.this, pd);

            }
        });


        // Reached on an SSID match; opens the home-network check screen in its tablet or phone
        // variant.
        startActivity(new Intent(getApplicationContext(),Utility.detectPhone(NRLM_04_01_CheckNetworkHomeActivity.class, NRLM_04_01_CheckNetworkHomeActivityPhone.class, this)));
        finish();
        overridePendingTransition(0, 0);

    }

    @Override
    public void onTimerExpired() {
        // Called when the countdown started in onResume runs out; runOnUiThread makes the notice
        // run on the UI thread whatever thread delivers the callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utility.showExpiredEnrollment(NRLM_03_03_WifiSettingsnossid.this);

            }
        });

    }
}
