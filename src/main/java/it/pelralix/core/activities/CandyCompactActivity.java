/*
 * AppCompat base screen that follows CandyActivity's lifecycle handling. NFC tags from foreground
 * dispatch reach STDriver through onNewIntent, analytics starts in onStart and stops in onStop,
 * and app-wide services pause on a background transition and restart on the next start. It keeps
 * its own static isAppWentToBg flag, so a background transition recorded here is picked up only by
 * a later CandyCompactActivity start. It also wraps the base context with Calligraphy and logs the
 * screen name on create and start. It applies no kiosk mode, back-key filtering or reference
 * clearing.
 */
package it.pelralix.core.activities;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import it.candy.nfclibrary.classes.STDriver;
import it.pelralix.core.CandyApplication;
import it.pelralix.core.classes.CandyAnalyticsManager;
import it.pelralix.core.classes.CandyIdleChecker;
import it.pelralix.core.classes.utilities.CandyNetworkUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.connectionmanager.CandyUserData;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.datamanager.CandyUserSynchManager;

import java.lang.reflect.Method;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class CandyCompactActivity extends AppCompatActivity
{
    /**
     * Separate from CandyActivity.isAppWentToBg; screens of this family read and write only this
     * one.
     */
    public static boolean isAppWentToBg   = false;
    public static boolean isWindowFocused = false;

    private PendingIntent nfcPendingIntent;

    private boolean       isBackPressed = false;


    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // for nested classes log the enclosing class name, otherwise this class name
        Class<?> currentActivity = getClass().getEnclosingClass();
        if (currentActivity != null)
        {
            Log.d("Current Activity", currentActivity.getName());
        }
        else
        {
            Log.d("Current Activity", getClass().getName());
        }
    }


    /**
     * Only tag-discovery actions are handled, and the tag goes to STDriver as received.
     */
    private void internalNewIntent (Intent intent) {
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


    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy needs its wrapper around the base context so its fonts are applied to views
        // inflated in this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onResume()
    {
        super.onResume();

        // If a reboot is needed, neither NFC dispatch nor reachability starts for this resume.
        if(Utility.checkIfMustReboot(this))
            return;

        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(this);
        if (adapter != null) {
            // Dispatch targets this class with FLAG_ACTIVITY_SINGLE_TOP so tags reach onNewIntent
            // of the running instance. FLAG_MUTABLE lets the system add the tag extras, and the
            // null filters accept every tag.
            adapter.enableForegroundDispatch(this, PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(
                        Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE), null, (String[][]) null);
        }

        CandyNetworkUtility.getCandyReachability(this).start();

    }



    @Override
    protected void onStart()
    {

        // Repeats the name logging from onCreate on every start, including returns from the
        // background.
        Class<?> currentActivity = getClass().getEnclosingClass();
        if (currentActivity != null)
        {
            Log.d("Current Activity", currentActivity.getName());
        }
        else
        {
            Log.d("Current Activity", getClass().getName());
        }

        // Empty hook that runs before super.onStart.
        applicationWillEnterForeground();
        super.onStart();

        CandyNetworkUtility.getCandyReachability(this).start();
        applicationDidEnterForeground();


        final CandyUserData userData = CandyDataManager.loadUserData(getApplicationContext());
        if (userData != null) {
            // Declined consent or missing user data disables tracking. The return skips only
            // analytics, because the foreground restart has already run.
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
        // Pairs with startTracking and is called whether or not tracking was allowed.
        CandyAnalyticsManager.getInstance().stopTracking(getApplicationContext());
        Utility.logMessage("[act]", "candyactivity@onstop", this);

        applicationDidEnterBackground();

    }

    private void applicationWillEnterForeground()
    {
    }

    private void applicationDidEnterForeground()
    {

        // Set by applicationDidEnterBackground; clearing it first restarts services once per
        // background period.
        if(CandyCompactActivity.isAppWentToBg)
        {
            CandyCompactActivity.isAppWentToBg = false;
            // Both branches start reachability; only the log line differs.
            if(CandyApplication.reachability != null){

                Utility.logMessage("[act]", "restarting reachability", this);


                CandyNetworkUtility.getCandyReachability(this).start();
            }else{
                Utility.logMessage("[act]", "applicationDidEnterForeground reachability null", this);

                CandyNetworkUtility.getCandyReachability(this).start();
            }

            // During enrollment, appliances, the user updater and sync watching stay off, while
            // reachability is restarted anyway.
            if(!Utility.isEnrolling(getApplicationContext())){

                CandyDataManager.resumeAppliances(getApplicationContext());
                CandyApplication.userUpdater(getApplicationContext());
                CandyUserSynchManager.startWatching();

            }


        }
    }

    public void applicationDidEnterBackground()
    {


        // Runs on every stop, but the work happens only when the app itself is reported in the
        // background.
        if(Utility.isApplicationBroughtToBackground(this)){
            CandyCompactActivity.isAppWentToBg = true;
            Utility.logMessage("[act]", "stopping reachability", this);
             if(CandyApplication.reachability != null){
                CandyApplication.reachability.stop();
            }
            if(!Utility.isEnrolling(getApplicationContext())){
                CandyDataManager.pauseAppliances(getApplicationContext());
            }
            // Sync watching stops even during enrollment, while appliances pause only outside it.
            CandyUserSynchManager.stopWatching();


        }

    }


    @Override
    public void onWindowFocusChanged(final boolean hasFocus)
    {

        if (!hasFocus) {
            // collapse the status bar panels through the hidden StatusBarManager API
            try {
                // Hidden API reached by reflection; any failure is swallowed and the panel then
                // stays open.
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
        // The returned instance is not kept; the static userNotIdle call runs on each user event
        // the activity receives.
        CandyIdleChecker.getInstance(getApplicationContext());
        CandyIdleChecker.userNotIdle();
    }

    @Override
    protected void onPause() {
        super.onPause();

        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(this);
        if (adapter != null) {
            // Turns off the dispatch enabled in onResume; unlike CandyActivity, no references are
            // cleared here.
            adapter.disableForegroundDispatch(this);
        }
    }



}
