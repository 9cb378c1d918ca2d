/*
 * Startup screen that initializes the app's shared managers, decides between phone and tablet
 * layouts, and then waits for three independent readiness signals before moving on. The signals
 * are "splash", sent after a delayed persistence read; "reachability", sent by the reachability
 * callbacks; and "data ready", sent by the data manager. notifyReady counts each signal once, and
 * on the third it tags Crashlytics with the user when logged in or in demo mode. It then opens the
 * activity chosen by Utility in a fresh task. onResume resets the count and restarts both waits.
 * onStop removes the reachability registration and onDestroy removes the data manager one. In demo
 * mode the database can be wiped at startup depending on the stored demo.version file.
 */
package it.pelralix.core.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.classes.CandyAnalyticsManager;
import it.pelralix.core.classes.utilities.CandyMemoryTool;
import it.pelralix.core.classes.utilities.CandyNetworkUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.connectionmanager.CandyReachability;
import it.pelralix.core.connectionmanager.CandyReachabilityDelegateInterface;
import it.pelralix.core.connectionmanager.CandyReachabilityStatusChangeInterface;
import it.pelralix.core.connectionmanager.CandyUserData;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.datamanager.CandyDataManagerInterface;
import it.pelralix.core.datamanager.CandyPropertiesManager;
import it.pelralix.core.managers.CandyAppUpdateManager;
import it.pelralix.core.managers.CandyS3Manager;
import it.pelralix.core.persistence.DatabaseAccess;
import it.pelralix.core.persistence.Persistence;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Splash extends Activity implements CandyDataManagerInterface, CandyReachabilityDelegateInterface, CandyReachabilityStatusChangeInterface{ 
    
	private static final String LOG_SOURCE = "[splash]";
	/**
	 * The name is resolved inside the app's internal files directory; the method returns true only
	 * if that path exists.
	 */
	public static boolean fileExists(String fname, Context context) {
		File file = new File(context.getFilesDir() + "/" + fname);
		return file.exists();
	}



	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

        CandyPropertiesManager.getInstance(getApplicationContext());
        CandyS3Manager.init(this);
		CandyAnalyticsManager.getInstance();
		Fabric.with(CandyMemoryTool.getContext(this), new Crashlytics());

		CandyApplication.passedBySplash = true;

		// Trace: the wipe runs only when demo.version exists and matches the current versionName.
		// deleteDatabase then writes that file again.
		if(CandyApplication.isDemo(this) && !ifDemoStartedFirstTime()){
			deleteDatabase(); //clean up on startup
		}

		if(CandyAppUpdateManager.isUpdatedVersion(this)){ //clean-up
			CandyAppUpdateManager.with(this).performUpdateActions();
		}

		// SplashPhone reaches this point through super.onCreate and stops here after setting the
		// layout. This skips phone detection, so the phone screen never relaunches itself.
		if(this instanceof SplashPhone){
			setContentView(R.layout.activity_splash);
			CandyUIUtility.printDeviceDensity(this);
			return;
		}


		setContentView(R.layout.activity_splash);
		CandyUIUtility.goImmersive(this);
		// Whether the resolved layout contains layout_phone decides the device type. The result is
		// kept in a static field and also saved through Utility.writeIsPhone.
		if(findViewById(R.id.layout_phone) != null){
			CandyApplication.isPhone = true;
			Utility.writeIsPhone(true,this);
		}
		else{
			CandyApplication.isPhone = false;
			Utility.writeIsPhone(false,this);
		}

		// On a phone this instance hands over to SplashPhone and finishes, so none of the waiting
		// below happens in it.
		if(CandyApplication.isPhone){
			Utility.logMessage(LOG_SOURCE, "switching to phone", this);
			CandyApplication.isPhone = true; 
			Intent intent = new Intent(getApplicationContext(), SplashPhone.class);
			startActivity(intent);
			finish();
			overridePendingTransition(0, 0);//avoid animation on close
		}
		else{
			splash = (ImageView)findViewById(R.id.splash_place);
			CandyMemoryTool.postLoadImage(splash, getResources(), R.drawable.splash, "splash tablet", this,false);  	    	
			CandyUIUtility.printDeviceDensity(this);
			// Logs which tablet layout variant the resource system picked.
			if(findViewById(R.id.splash_600)  != null)
				Utility.logMessage(LOG_SOURCE, "using 600\" layout", this);
			else Utility.logMessage(LOG_SOURCE, "using 720\" layout", this);


		}


	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();

		Utility.logMessage("[flow]", this.getClass().toString(), this);

		Utility.printMemory(this);

		// Every return to the foreground restarts the three-signal wait from zero, so navigation
		// happens only after all three arrive again.
		Utility.logMessage(LOG_SOURCE, "waiters resetted", this);
		waitersCount=0;
		dataReadyFlag = false;
		reachabilityNotified = false;
		splashNotified = false;
		ignoreNotification =false;
		createDBInBG();

		Handler h = new Handler();

		// After 100 ms on the main thread, this activity registers with the reachability monitor
		// before starting it, so that the monitor's callbacks can deliver the "reachability"
		// signal.
		h.postDelayed(new Runnable() {

			public void run() {
				Utility.getEnergyConsumptionData(Splash.this);
				CandyReachability candyApplianceReachability = CandyNetworkUtility.getCandyReachability(Splash.this);
				candyApplianceReachability.registerForNotification(Splash.this);
				candyApplianceReachability.start();

			}
		}, 100);

	}




	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onStop() {
		super.onStop();

		// Pairs with the reachability registration made in onResume.
		CandyReachability.deregister(this);

		ImageView iv = (ImageView)findViewById(R.id.splash_place);
		if(iv!=null){
			// Drops the splash drawable while the screen is not visible.
			iv.setImageDrawable(null);

		}
	}

	@Override
	protected void onDestroy() {
		// The data manager registration is made in startAppliances and removed only here, not in
		// onStop.
		CandyDataManager cm = CandyDataManager.getInstance(getApplicationContext());
		cm.deregisterForNotification(this);
		super.onDestroy();

	}

	/**
	 * Number of distinct signals received since the last onResume, from 0 to 3.
	 */
	int waitersCount = 0;
	private ImageView splash;
	private ImageView splashPlace;
	/**
	 * Each of the next three flags marks one signal as already counted, so repeated calls from the
	 * same source do not raise waitersCount.
	 */
	private boolean dataReadyFlag;
    private boolean reachabilityNotified;
	private boolean splashNotified;
	/**
	 * Set once all three signals have arrived; any later notifyReady call then returns at once.
	 */
	private boolean ignoreNotification;
	private Drawable drawable;

	/**
	 * Search, back and menu are swallowed so the user cannot leave the splash. Any Throwable from
	 * the default key handling is discarded, and the key is then reported as not handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	switch(keyCode) {
    	case KeyEvent.KEYCODE_SEARCH:
    	case KeyEvent.KEYCODE_BACK:
    	case KeyEvent.KEYCODE_MENU:
    		return true;
    	}

    	try{
    		return super.onKeyDown(keyCode, event);
    	}catch(Throwable e){
    	}
    	return false;
    }
	
	/**
	 * Runs on a Timer thread after 100 ms. Reading the user's extra info from persistence is what
	 * creates the database when needed, and only then is onDBCreated called.
	 */
	private void createDBInBG() {
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				Persistence.getExtraInfo(CandyDataManager.USER_DATA_UID, Splash.this);
				onDBCreated();
			}
		}, 100);
	}

	/**
	 * this is executed after the database creation, or directly after if the database was already existing
	 */
	private void onDBCreated(){

		// The work hops to the UI thread, and a second 100 ms delay follows. As a result, "splash"
		// arrives at least about 200 ms after onResume.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Handler h = new Handler();

				h.postDelayed(new Runnable() {

					public void run() {
						notifyReady("splash");
						Utility.logMessage(LOG_SOURCE, "splash expired",  Splash.this.getApplicationContext());
					}
				}, 100);
			}


		});


	}

	/**
	 * Registers for the data manager's dataReady callback, which supplies the "data ready" signal.
	 * Every reachability notification calls this, so it can run more than once.
	 */
	private void startAppliances() {
		CandyDataManager cm= CandyDataManager.getInstance(getApplicationContext());
		cm.registerForNotification(this);	    
	}

	/**
	 * Synchronized because the signals reach this method from several callbacks. Example:
	 * "reachability", "reachability", then "splash" give counts 1, 1 and 2; a following "data
	 * ready" gives 3 and triggers the switch.
	 */
	protected synchronized void notifyReady(String src) {
		if(ignoreNotification) return;
		Utility.logMessage(LOG_SOURCE, "notifyReady()@" + src, this);	    

        if(src.equals("reachability") && ! reachabilityNotified){
			reachabilityNotified = true;
			waitersCount++;
		}

		if(src.equals("splash") && ! splashNotified){
			splashNotified = true;
			waitersCount++;
		}

		if(src.equals("data ready") && ! dataReadyFlag){
			dataReadyFlag = true;
			waitersCount++;
		}


		Utility.logMessage(LOG_SOURCE, "waitersCount = " + waitersCount,  this);
		if(waitersCount==3){
			ignoreNotification=true;
			Utility.logMessage(LOG_SOURCE, "all waiter arrived",  this);
			final Class activityToSwitchTo = Utility.getActivityToSwitchTo(this);
			// When no next activity is returned, the splash stays on screen. Because
			// ignoreNotification is already true, it stays until onResume resets the state.
			if(activityToSwitchTo != null){
				// Any exception while loading user data is printed, and navigation still goes
				// ahead.
				if(CandyDataManager.checkAppStatus("user.logged", getApplicationContext())  || CandyApplication.isDemo(this)){
					try {
						CandyUserData ud = CandyDataManager.loadUserData(getApplicationContext());

						String email = ud.getEmail();
						String uid = ud.getUid();
						String name= ud.getFirstName()+ud.getLastName();
						Crashlytics.getInstance().core.setUserEmail(email);
						Crashlytics.getInstance().core.setUserIdentifier(uid);
						Crashlytics.getInstance().core.setUserName(name);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				Intent intent = new Intent(Splash.this, activityToSwitchTo);
				// CLEAR_TASK together with NEW_TASK makes the next activity the root of a fresh
				// task, so back cannot return to the splash.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				
				overridePendingTransition(0, 0);//avoid animation on close
				finish();
			}
			else{
			    Utility.logMessage(LOG_SOURCE, "no next activity available", Splash.this);
			    Utility.logMessage(LOG_SOURCE, "app status " + CandyDataManager.getAppStatus(this), Splash.this);
			}
		}


	}

	@Override
	public void dataReady() {
		notifyReady("data ready");

	}


	/**
	 * This callback and onConnectionTypeChangedTo count as the same single signal. Both also
	 * register with the data manager.
	 */
	public void reachabilityStarted() {
		notifyReady("reachability");
		startAppliances();
	}

	@Override
	public void onConnectionTypeChangedTo(String status) {
		notifyReady("reachability");
		startAppliances();
	}

	/**
	 * The remaining reachability callbacks have no effect on startup.
	 */
	@Override
	public void onConnectionStatusChangedTo(boolean status) {}
	@Override
	public void onLocationChanged(String location) {}
	@Override
	public void onRefreshCompleted() {}


	/**
	 * If a database instance is open, the demo is quit and the static instance cleared before the
	 * file is deleted. The current versionName is then recorded in demo.version.
	 */
	private void deleteDatabase() {
		if(Persistence.dbInstance != null){
			CandyApplication.quitDemo(this);
			Persistence.dbInstance = null;
		}
		DatabaseAccess.deleteDatabaseOnDemand(this);

		try {
			String versionNumber = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			CandyStringUtility.writeToFileWithName(versionNumber, "demo.version", this);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true when demo.version is missing, reads as null, or differs from versionName
	 * ignoring case. It returns false when they match or when the versionName lookup fails.
	 */
	private boolean ifDemoStartedFirstTime() {
		if(fileExists("demo.version", this)){
			try {
				String oldVersionNumber = CandyStringUtility.readFromFile("demo.version", this);
				String versionNumber = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
				if(oldVersionNumber == null || !oldVersionNumber.equalsIgnoreCase(versionNumber)) return true;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			
		}else{//FirstStart
			return true;
		}
		return false;
	}



}
