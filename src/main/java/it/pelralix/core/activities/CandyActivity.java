/*
 * Base screen that keeps the app in kiosk mode, hands NFC tags to STDriver, and pauses or resumes
 * app-wide services when the app leaves or returns to the foreground. onResume turns on NFC
 * foreground dispatch so tag intents come back to this same activity through onNewIntent, and
 * onPause turns it off again. onStop checks whether the whole app went to the background; if so it
 * sets the static isAppWentToBg flag and stops reachability, appliances and user sync. The next
 * onStart of any subclass sees the flag and restarts them. Analytics tracking starts in onStart
 * and stops in onStop.
 */
package it.pelralix.core.activities;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import it.candy.nfclibrary.classes.STDriver;
import it.pelralix.core.CandyApplication;
import it.pelralix.core.activities.outofthebox.OOTB_01_RegisterLoginActivity;
import it.pelralix.core.classes.CandyAnalyticsManager;
import it.pelralix.core.classes.CandyIdleChecker;
import it.pelralix.core.classes.utilities.CandyNetworkUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.connectionmanager.CandyUserData;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.datamanager.CandyUserSynchManager;

import java.lang.reflect.Method;

public class CandyActivity extends LowMemoryActivity
{
    /**
     * Shared by every CandyActivity subclass, so a background transition recorded by one screen's
     * onStop is consumed by whichever screen starts next. CandyCompactActivity keeps its own
     * separate flag.
     */
    public static boolean isAppWentToBg = false;
    public static boolean isWindowFocused = false;

    private boolean isBackPressed = false;


    

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        CandyDataManager.debugLogExtraEnrollmentInfo(this);
        Utility.logMessage("[act]", "act " + this.getClass().getCanonicalName(), this);

        Utility.printMemory(this);
        Utility.printMemory2(this);
        CandyUIUtility.fullkiosk(this);

    }

    /**
     * Reached through onNewIntent when foreground dispatch delivers a tag. Only the three
     * tag-discovery actions are handled; any other intent leaves STDriver untouched.
     */
    protected void internalNewIntent (Intent intent) {
        String action = intent.getAction();
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {

            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            STDriver.setCurrentTag(tag);

        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        internalNewIntent (intent);
    }

    public void onDestroy(){

        Utility.clearReferences(this);
        super.onDestroy();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onResume()
    {
        super.onResume();
        CandyUIUtility.fullkiosk(this);
        // When a reboot is required, the rest of onResume is skipped: this screen is not
        // registered as the current activity and NFC dispatch is not enabled.
        if(Utility.checkIfMustReboot(this))
            return;

        Utility.getApplication(this).setCurrentActivity(this);
        Utility.logMessage("[flow]", this.getClass().toString(), this);
        final View view = ((ViewGroup)findViewById(android.R.id.content)).getChildAt(0);

        CandyNetworkUtility.getCandyReachability(this).start();
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(this);
        if (adapter != null) {
            // The PendingIntent targets this activity's own class with FLAG_ACTIVITY_SINGLE_TOP,
            // so a scanned tag reaches onNewIntent of the running instance instead of starting a
            // new one. It must be mutable because the system adds the tag extras to it, and the
            // null filters and tech lists let every tag through.
            adapter.enableForegroundDispatch(this, PendingIntent.
            getActivity(this, 0, new Intent(this, getClass()).addFlags(
                    Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE), null, (String[][])
                    null);
        }
    }


    @Override
    public void onBackPressed()
    {
        // Back is honoured only on the register/login screen; on every other subclass the press is
        // swallowed unless that subclass overrides this method.
        if (this instanceof OOTB_01_RegisterLoginActivity){
            super.onBackPressed();
        }
    }



        


    @Override
    protected void onStart()
    {
        // Empty hook that runs before super.onStart.
        applicationWillEnterForeground();
        super.onStart();
        Utility.logMessage("[act]", "candyactivity@onStart", this);

        // Reachability starts on every start; applicationDidEnterForeground starts it again only
        // after a background transition.
        CandyNetworkUtility.getCandyReachability(this).start();
        applicationDidEnterForeground();


        final CandyUserData userData = CandyDataManager.loadUserData(getApplicationContext());
        if (userData != null) {
            // Without consent, tracking is disabled and onStart returns; the foreground restart
            // above has already run, so only analytics is skipped. Missing user data also disables
            // tracking.
            if (!userData.acceptedFlurry) {
                CandyAnalyticsManager.getInstance().setAllowedTracking(false);
                return;
            }
            final String aEmail = userData.getEmail();
            CandyAnalyticsManager.getInstance().startTracking(aEmail, getApplicationContext());
        }
        else {
            CandyAnalyticsManager.getInstance().setAllowedTracking(false);
        }


    }



    @Override
    protected void onStop()
    {
        super.onStop();
        // Balances startTracking from onStart and is called even when tracking was disabled there.
        CandyAnalyticsManager.getInstance().stopTracking(getApplicationContext());
        Utility.logMessage("[act]", "candyactivity@onstop", this);

        applicationDidEnterBackground();

    }

    private void applicationWillEnterForeground()
    {
    }

    private void applicationDidEnterForeground()
    {

        // Acts only after applicationDidEnterBackground set the flag. Clearing it first makes the
        // restart happen once per background period, not on every screen change.
        if(CandyActivity.isAppWentToBg)
        {
            CandyActivity.isAppWentToBg = false;
            // Both branches start reachability; the check only changes the log line.
            if(CandyApplication.reachability != null){

                Utility.logMessage("[act]", "restarting reachability", this);

                CandyNetworkUtility.getCandyReachability(this).start();
            }else{
                Utility.logMessage("[act]", "applicationDidEnterForeground reachability null", this);

                CandyNetworkUtility.getCandyReachability(this).start();
            }

            // While enrolling, appliances are not resumed and the user updater and sync watcher
            // are not restarted, though reachability is.
            if(!Utility.isEnrolling(getApplicationContext())){

                CandyDataManager.resumeAppliances(getApplicationContext());
                CandyApplication.userUpdater(getApplicationContext());
                CandyUserSynchManager.startWatching();

            }


        }
    }

    @Override
    protected void onPause() {
        Utility.clearReferences(this);
        super.onPause();
        Utility.logMessage("[act]", "candyactivity@pause", this);

        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(this);
        if (adapter != null) {
            // Pairs with enableForegroundDispatch in onResume, so dispatch is off whenever this
            // screen is not in the foreground.
            adapter.disableForegroundDispatch(this);
        }

    }

    public void applicationDidEnterBackground()
    {


        // onStop also runs on ordinary screen changes; the background work runs only when this
        // check reports that the app itself went to the background.
        if(Utility.isApplicationBroughtToBackground(this)){
            CandyActivity.isAppWentToBg = true;
            Utility.logMessage("[act]", "stopping reachability", this);
            if(CandyApplication.reachability != null){
                CandyApplication.reachability.stop();
            }
            if(!Utility.isEnrolling(getApplicationContext())){
                CandyDataManager.pauseAppliances(getApplicationContext());
            }
            // Sync watching stops even during enrollment, while appliances are paused only outside
            // it.
            CandyUserSynchManager.stopWatching();


        }

    }


    @Override
    public void onWindowFocusChanged(final boolean hasFocus)
    {

        if (!hasFocus) {
            // collapse the status bar panels through the hidden StatusBarManager API
            try {
                // The hidden API is reached by reflection. Any failure, such as a missing class,
                // method or permission, is swallowed, and the panel then stays open.
                final Object statusBarService = this.getSystemService("statusbar");
                Class.forName("android.app.StatusBarManager");

                final Method collapseStatusBar = Class.forName("android.app.StatusBarManager").getMethod("collapsePanels");
                collapseStatusBar.setAccessible(true);
                collapseStatusBar.invoke(statusBarService);
            } catch (Exception ex) {

            }
        }


    }

    @Override
    public void onUserInteraction()
    {
        // The returned instance is not kept. The static userNotIdle call then runs on each touch,
        // key or trackball event the activity receives.
        CandyIdleChecker.getInstance(getApplicationContext());
        CandyIdleChecker.userNotIdle();
    }


}
