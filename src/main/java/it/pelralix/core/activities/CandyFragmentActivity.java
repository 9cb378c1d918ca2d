/*
 * Base activity that connects each screen to app-wide services through the lifecycle. On start and
 * resume it restarts network reachability and applies full kiosk mode, and on start it reads the
 * stored user data to decide whether analytics tracking runs. On stop it stops tracking and, if
 * the whole app has gone to the background, pauses reachability, appliances and user sync. The
 * static isAppWentToBg flag carries that background state across activity instances, so the
 * matching foreground work runs in onStart once per cycle. While the activity is resumed, NFC
 * foreground dispatch routes discovered tags back to it through onNewIntent, which hands them to
 * STDriver.
 */
package it.pelralix.core.activities;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import it.candy.nfclibrary.classes.STDriver;
import it.pelralix.core.CandyApplication;
import it.pelralix.core.classes.CandyAnalyticsManager;
import it.pelralix.core.classes.CandyIdleChecker;
import it.pelralix.core.classes.utilities.CandyNetworkUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.connectionmanager.CandyUserData;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.datamanager.CandyUserSynchManager;

import java.lang.reflect.Method;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class CandyFragmentActivity extends FragmentActivity {

	/**
	 * Static, so every activity built on this class shares it. It is set only when
	 * applicationDidEnterBackground finds the app as a whole in the background, and the next
	 * applicationDidEnterForeground clears it, so the resume work runs only after such a
	 * transition.
	 */
	private static boolean isAppWentToBg = false;

	private boolean isWindowFocused = false;
	private boolean isBackPressed = false;


	/**
	 * Logs the enclosing class name when the activity is a nested class, and otherwise its own
	 * name; the one-argument onCreate does the same.
	 */
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
		super.onCreate(savedInstanceState, persistentState);
		Class cla;
		if ((cla=this.getClass().getEnclosingClass())!=null)
			Log.d("Current Activity", cla.getName());
		else
			Log.d("Current Activity", this.getClass().getName());
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wrapping the base context lets Calligraphy apply custom fonts to layouts inflated by
		// this activity.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// NFC tags arrive here because onResume dispatches them through a single-top pending
		// intent aimed at this same activity class.
		internalNewIntent(intent);
	}

	@Override
	protected void onStart() {
		applicationWillEnterForeground();
		super.onStart();
		// When checkIfMustReboot reports true, onStart returns at once and skips reachability, the
		// foreground resume work, analytics setup and kiosk mode.
		if (Utility.checkIfMustReboot(this))
			return;
		CandyNetworkUtility.getCandyReachability(this).start();
		applicationDidEnterForeground();

		// Analytics consent comes from the stored user data. With no data, or with acceptedFlurry
		// false, tracking is switched off; only a consenting user starts tracking, identified by
		// their email.
		CandyUserData cud = CandyDataManager.loadUserData(this.getApplicationContext());
		if(cud != null) {
			if(!cud.acceptedFlurry) {
				CandyAnalyticsManager.getInstance().setAllowedTracking(false);
				return;
			}
			else {
				String email = cud.getEmail();
				CandyAnalyticsManager.getInstance().startTracking(email, this.getApplicationContext());
			}

		} else {
			CandyAnalyticsManager.getInstance().setAllowedTracking(false);
		}
		CandyUIUtility.fullkiosk(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Class cla;
		if ((cla=this.getClass().getEnclosingClass())!=null)
			Log.d("Current Activity", cla.getName());
		else
			Log.d("Current Activity", this.getClass().getName());

		// Passes the first child of the window's content frame to addVersionTo.
		ViewGroup rootView = (ViewGroup) this.findViewById(android.R.id.content);
		View parentView = rootView.getChildAt(0);

		CandyUIUtility.addVersionTo(parentView,this);
		CandyUIUtility.fullkiosk(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (Utility.checkIfMustReboot(this))
			return;

		CandyApplication candyApp = Utility.getApplication(this);
		candyApp.setCurrentActivity(this);

		Utility.logMessage("[force]","RESUMED", this);
		Utility.logMessage("[flow]",this.getClass().toString(), this);
		CandyNetworkUtility.getCandyReachability(this).start();

		CandyUIUtility.fullkiosk(this);

		NfcAdapter adapter = NfcAdapter.getDefaultAdapter(this);
		if (adapter != null) {
			// Null filters and tech lists send every discovered tag to this activity while it is
			// in front. FLAG_ACTIVITY_SINGLE_TOP makes the intent reach the running instance
			// through onNewIntent instead of starting a new one, and the pending intent is mutable
			// so the system can add the tag extras.
			Intent intent = new Intent(this, getClass());
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

			PendingIntent pendingIntent = PendingIntent.getActivity(this,0, intent, PendingIntent.FLAG_MUTABLE);
			adapter.enableForegroundDispatch(this, pendingIntent, null, null);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Tracking stops on every onStop, even a plain screen switch, and onStart starts it again.
		CandyAnalyticsManager.getInstance().stopTracking(this.getApplicationContext());

		Utility.logMessage("[act]","candyactivity@onstop", this);


		applicationDidEnterBackground();

	}

	@Override
	protected void onPause() {
		Utility.clearReferences(this);
        super.onPause();

		NfcAdapter adapter = NfcAdapter.getDefaultAdapter(this);
		if (adapter != null) {
			// Foreground dispatch may be active only while the activity is resumed, so it is
			// released here to pair with onResume.
			adapter.disableForegroundDispatch(this);
		}

	}

	@Override
	protected void onDestroy() {

		Utility.clearReferences(this);
		super.onDestroy();
	}


	@Override
	public void onBackPressed(){
		// back navigation is disabled
	}

	private void applicationWillEnterForeground() {
		Log.d("CandyFragmentActivity", "applicationWillEnterForeground");
	}

	protected void applicationDidEnterForeground() {
		// Runs only after a background transition. Reachability is started in both branches, which
		// differ only in the log line. Appliance resume, the user update and sync watching are
		// skipped while enrolling.
		if (isAppWentToBg) {

			isAppWentToBg = false;
			if (CandyApplication.reachability != null){
				Utility.logMessage("[act]","restarting reachability", this);

				CandyNetworkUtility.getCandyReachability(this).start();
			}

			else {
				Utility.logMessage("[act]","applicationDidEnterForeground reachability null", this);

				CandyNetworkUtility.getCandyReachability(this).start();
			}

			if (!Utility.isEnrolling(this.getApplicationContext())){
				CandyDataManager.resumeAppliances(this.getApplicationContext());
				CandyApplication.userUpdater(this.getApplicationContext());
				CandyUserSynchManager.startWatching();
			}

		}
	}

	public void applicationDidEnterBackground() {
		if (Utility.isApplicationBroughtToBackground(this)) {
			isAppWentToBg = true;

			Utility.logMessage("[act]","stopping reachability", this);

			// Appliances are paused only when not enrolling, matching the resume condition; sync
			// watching stops in both cases.
			if (CandyApplication.reachability != null)
				CandyApplication.reachability.stop();

			if (!Utility.isEnrolling(this.getApplicationContext()))
				CandyDataManager.pauseAppliances(this.getApplicationContext());

			CandyUserSynchManager.stopWatching();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Losing focus happens, for example, when the notification shade is pulled down. The
		// reflective collapsePanels call on the status bar service closes it again, and any
		// exception, such as a missing class or method, is ignored.
		if(!hasFocus) {
			try{
				Object sbservice = getSystemService("statusbar");
				Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
				statusbarManager = Class.forName("android.app.StatusBarManager");
				Method collapse = statusbarManager.getMethod("collapsePanels");
				collapse.setAccessible(true);
				collapse.invoke(sbservice);
			}catch(Exception ex){

			}
		}
	}
	@Override
	public void onUserInteraction() {
		// the user is not idle
		CandyIdleChecker.getInstance(this.getApplicationContext());
		// getInstance is called with the application context before the static call, and its
		// return value is discarded.
		CandyIdleChecker.userNotIdle();

	}

	private void internalNewIntent(Intent intent) {

		String action = intent.getAction();

		// Only the three NFC discovery actions are handled. The tag from EXTRA_TAG becomes
		// STDriver's current tag, and any other intent is ignored.
		if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action) ||
				NfcAdapter.ACTION_TECH_DISCOVERED.equals(action) ||
				NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {

			// get the tag
			Tag tmpTag = (Tag)intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

			STDriver.setCurrentTag(tmpTag);

		}



	}

}
