/*
 * Sets up and holds the app-wide state that screens reach through static members. At startup it
 * records the application instance and context, loads interface-type strings from resources, and
 * refuses to start if any force flag is on or encryption is off. It then sets the default font
 * and, for every brand but one, starts push notifications and saves the push ids. The data,
 * energy, reachability and error managers are created on first request and then reused. Lifecycle
 * callbacks keep a flag saying whether an activity is in the foreground, and the brand checks
 * compare the "appSignature" property against fixed names.
 */
package it.pelralix.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import com.onesignal.OneSignal;

import it.pelralix.core.activities.outofthebox.OOTB_01_RegisterLoginActivity;
import it.pelralix.core.activities.outofthebox.OOTB_01_RegisterLoginActivityPhone;
import it.pelralix.core.classes.utilities.CandySecurityUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.connectionmanager.CandyReachability;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.datamanager.CandyErrorDataManager;
import it.pelralix.core.datamanager.CandyPropertiesManager;
import it.pelralix.core.datamanager.CandyUpdateManager;
import it.pelralix.core.datamanager.CandyUserSynchManager;
import it.pelralix.core.energy.datamanager.CandyEnergyDataManager;
import it.pelralix.core.managers.CandyPreferencesManager;
import it.pelralix.core.receivers.CandyNotificationOpenedHandler;
import it.pelralix.core.receivers.CandyNotificationReceivedHandler;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

@SuppressWarnings("ALL")
public class CandyApplication extends Application implements Application.ActivityLifecycleCallbacks {
    public static final boolean isRelease = true;

    //FLAGS
    public static final boolean DONT_CHECK_NETWORK = false;
    public static final boolean USE_FABRIC = true;
    public static final boolean SHOW_LOG = false;
    public static final boolean HOOD_MAKER = false;
    public static final boolean VOICE_COMMAND_ENABLED = false;

    public static final String SINATRA_URL = "192.168.1.10:9393";
    public static final boolean USE_SINATRA = false;

    public static final String DEBUG_USER = "debug.user@mail.example";
    public static final String DEBUG_PASSWORD = "<DEBUG_PASSWORD>";
    public static final boolean USE_DEBUG_USER = false;


    public static final boolean emulate = false;
    public static final boolean simulateEnergy = false;
    private static CandyApplication sApplication;

    /**
     * Not final, but ENCRYPTED_CONFIGURATION copies its value once at class initialization, so
     * changing this field at run time does not change that constant.
     */
    public static boolean USE_ENCRYPTION = true;

    public static final boolean ENCRYPTED_CONFIGURATION = USE_ENCRYPTION;

    public static final boolean USE_FAKE_BOOSTER = true;
    public static final boolean SEND_COMMAND = true;
    public static final boolean USE_CUSTOM_LOCATION = false;
    public static final boolean NO_SYNCH = false;
    public static final boolean DOWNLOAD_ENROLLED_APPLIANCES = true;
    public static final boolean USE_CRASHLYTICS = true;
    public static String customLocation = null;
    public static final boolean KIOSK = false;
    public static final boolean USE_GIAS = true;


    //VARIE FLAG

    public static final boolean DEBUG = false;


    /**
     * These interface-type strings are filled from string resources in onCreate and stay null
     * until then.
     */
    private static String mNautilusInterfaceType;
    private static String mNautilusLedInterfaceType;
    private static String mBiancaInterfaceType;
    private static String mDemoNautilusInterfaceType;
    private static String mNautilusNoODInterfaceType;

    //STATO APPLICAZIONE
    public static boolean forceDemo;
    public static boolean forceLocal;
    public static boolean forceNoDemo;
    public static boolean forceRemote;
    public static CandyDataManager dataManager;
    public static CandyEnergyDataManager energyDataManager;
    public static CandyReachability reachability;
    /**
     * Starts true but is set to false in onCreate, so after launch it is true only once some other
     * code sets it again.
     */
    public static boolean passedBySplash = true;
    public static boolean completedEnrollment;

    public Long startedEnrollment;
    public static final boolean USE_GLOBAL_SETTINGS = true;
    public boolean homeShouldUpdateShelf =false;
    public String applianceTypeDemo = "";
    public String connTypeDemo = "";

    /**
     * An instance field, unlike the static managers beside it, so it is tied to the single
     * application object set in onCreate.
     */
    private CandyErrorDataManager errorManager;

    private static boolean flurryEnabled;
    private static boolean unauthorized;
    public static boolean isKiosk;

    public static boolean isPhone;
    public static boolean checkForNewProgram;
    public static String deviceToken;
    /**
     * Written by onActivityResumed and onActivityPaused and read by isActivityVisible.
     */
    private static boolean isActive;
    /**
     * The application context, set at the start of onCreate; the no-argument brand checks read it,
     * so they return nothing useful before onCreate has run.
     */
    private static Context mContext;

    /**
     * Runs the task on the calling thread only when isDemo is true, and returns whether it ran, so
     * callers can fall back to a non-demo path when it returns false.
     */
    public static boolean runIfDemo(Runnable r, Context ctx) {
        if (isDemo(ctx)) {
            r.run();
            return true;
        }
        return false;
    }

    /**
     * forceDemo takes precedence over forceNoDemo; only when neither is set does the answer come
     * from the marker file.
     */
    public static boolean isDemo(Context ctx) {
        if (forceDemo) {
            return true;
        } else if (forceNoDemo) {
            return false;
        } else {
            //demo logic
            String tag = "demo.running";
            // The marker counts only if the file holds exactly its own name, so a missing file
            // (null) or any other content means not in demo mode.
            String tt = CandyStringUtility.readFromFile(tag, ctx);
            if (tt == null || !tt.equals(tag)) {
                return false;
            }
            return true;
        }

    }

    /**
     * The brand comes from the "appSignature" property; every isCandy, isHoover, isRosieres and
     * isJinling overload reads it here.
     */
    public static String getBrand(Context ctx) {
        String retVal = CandyPropertiesManager.getInstance(ctx).getProperty("appSignature");
        return retVal;
    }

    /**
     * The context must be an Activity, because the follow-up work casts it to start the login
     * screen and finish itself.
     */
    public static void quitDemo(final Context ctx) {
        CandyUIUtility.showWaitProgress(ctx, R.string.GEN_WAIT).show();
        // A Timer runs its task on a background thread, so the logout and database reset run off
        // the main thread, after the wait dialog is shown.
        final Timer timerObj = new Timer();
        TimerTask timerTaskObj = new TimerTask() {
            public void run() {
                // Order matters: the session is logged out and the demo mark cleared before the
                // demo database and version file are removed.
                CandySecurityUtility.theLogout(ctx);

                Utility.markAsDemo(false, ctx);
                CandyDataManager.resetDatabaseForDemo(ctx);
                CandyStringUtility.deleteFileWithName("demo.version", ctx);

                ((Activity) ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                            // Starting an activity must happen on the UI thread, which is why this
                            // runs inside runOnUiThread rather than directly in the timer task.
                            Intent mIntent = new Intent(ctx, Utility.detectPhone(OOTB_01_RegisterLoginActivity.class, OOTB_01_RegisterLoginActivityPhone.class, ctx));
                            // NEW_TASK together with CLEAR_TASK drops the whole back stack, so the
                            // user cannot go back into demo screens from the login screen.
                            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            ((Activity) ctx).startActivity(mIntent);
                            ((Activity) ctx).finish();
                            ((Activity) ctx).overridePendingTransition(0, 0);
                    }
                });
            }
        };
        // The one-second delay lets the wait dialog appear before the reset work begins.
        timerObj.schedule(timerTaskObj, 1000);
    }

    /**
     * Reflects the last resume or pause event, so it is briefly false while switching activities,
     * because Android pauses the old one before resuming the new one.
     */
    public static boolean isActivityVisible() {
        return isActive;
    }

    public static boolean getUnauth() {
        return unauthorized;
    }

    public static void setUnauth(boolean am) {
        unauthorized = am;
    }

    public static Context getAppContext() {
        return mContext;
    }

    public static CandyUpdateManager updateChecker(Context ctx) {
        return CandyUpdateManager.getInstance(ctx);
    }

    public static CandyUserSynchManager userUpdater(Context ctx) {
        return CandyUserSynchManager.getInstance(ctx);
    }

    /**
     * The comparison ignores case, and a null signature simply yields false.
     */
    public static boolean isCandy(String sig) {
        return "candy_simplyfi".equalsIgnoreCase(sig);
    }

    public static boolean isCandy(Context ctx) {
        String sig = getBrand(ctx);
        return isCandy(sig);
    }

    public static boolean isCandy() {
        String sig = getBrand(getAppContext());
        return isCandy(sig);
    }

    public static boolean isHoover(String sig) {
        return "hoover_wizard".equalsIgnoreCase(sig);
    }

    public static boolean isHoover(Context ctx) {
        String sig = getBrand(ctx);
        return isHoover(sig);
    }

    public static boolean isHoover() {
        String sig = getBrand(getAppContext());
        return isHoover(sig);
    }

    public static boolean isRosieres(Context ctx) {
        String sig = getBrand(ctx);
        return isRosieres(sig);
    }

    public static boolean isRosieres() {
        String sig = getBrand(getAppContext());
        return isRosieres(sig);
    }

    public static boolean isRosieres(String sig) {
        return "rosieres_app".equalsIgnoreCase(sig);
    }

    public static boolean isJinling(Context ctx) {
        String sig = getBrand(ctx);
        return isJinling(sig);
    }

    public static boolean isJinling() {
        String sig = getBrand(getAppContext());
        return isJinling(sig);
    }

    public static boolean isJinling(String sig) {
        return "jinling_wizard".equalsIgnoreCase(sig);
    }

    /**
     * Checks the flags in a fixed order and stops at the first one that is on; that flag's name
     * becomes the message of the exception.
     */
    private void checkFlags() {
        if (forceDemo) {
            generateError("FORCE DEMO");
            return;
        }
        if (forceLocal) {
            generateError("FORCE LOCAL");
            return;
        }
        if (forceRemote) {
            generateError("FORCE REMOTE");
            return;
        }

        if(!USE_ENCRYPTION)
        {
            generateError("NOT USE_ENCRYPTION");
            return;
        }

    }

    /**
     * The unchecked exception is not caught in onCreate, so any flag that checkFlags rejects stops
     * the app at launch.
     */
    private void generateError(String what) {
        throw new RuntimeException("\n\n**************************\n\n" + what);
    }

    //recupera l'istanza dell'applicazione
    public static CandyApplication getInstance() {
        return sApplication;
    }

    /**
     * A weak reference lets the system collect a finished activity even while this long-lived
     * object still points to it.
     */
    private WeakReference<Activity> mCurrentActivity = null;

    /**
     * Returns null both when no activity was ever set and when the referenced activity has already
     * been garbage collected.
     */
    public Activity getCurrentActivity() {
        if (mCurrentActivity == null) {
            return null;
        } else {
            return this.mCurrentActivity.get();
        }
    }

    /**
     * Each call replaces the previous reference.
     */
    public void setCurrentActivity(Activity mCurrentActivity) {
        this.mCurrentActivity = new WeakReference<Activity>(mCurrentActivity);
    }

    /**
     * Only writes to the log whether the static data manager and reachability objects still exist;
     * it changes no state.
     */
    public void willRestart() {
        if (dataManager == null) {
            Utility.logMessage("[force]", "willRestart@ datamanager = null", this);
        } else {
            Utility.logMessage("[force]", "willRestart@ datamanager NOT null", this);
        }
        if (reachability == null) {
            Utility.logMessage("[force]", "willRestart@ reachability = null", this);
        } else {
            Utility.logMessage("[force]", "willRestart@ reachability NOT null", this);
        }
    }

    //recuperiamo il DataManager
    public CandyDataManager getSharedDataManager() {
        // Created lazily with the application context, so it does not hold a reference to a
        // short-lived activity.
        if (dataManager == null) {
            dataManager = CandyDataManager.getInstance(getApplicationContext());
        }
        return dataManager;
    }

    /**
     * Only the context given on the first call is used; later contexts are ignored once the static
     * instance exists.
     */
    public CandyEnergyDataManager getEnergyConsumptionData(Context context) {
        if (energyDataManager == null) {
            energyDataManager = CandyEnergyDataManager.getInstance(context);
        }
        return energyDataManager;
    }

    /**
     * As with the energy manager, the first caller's context fixes the static instance.
     */
    public CandyReachability getCandyReachability(Context context) {
        if (reachability == null) {
            reachability = CandyReachability.getInstance(context);
        }
        return reachability;
    }

    //recuperiamo il ErrorManager
    public CandyErrorDataManager getSharedErrorManager(Context context) {
        // Cached per application object, and later calls ignore the context they pass in.
        if (errorManager == null) {
            errorManager = CandyErrorDataManager.getInstance(context);
        }
        return errorManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // These assignments come first so that getInstance, getAppContext and the no-argument
        // brand checks work for the rest of onCreate, including the isJinling call below.
        sApplication = this;
        mContext = getApplicationContext();
        mBiancaInterfaceType = getString(R.string.bianca_interface_type);
        mNautilusInterfaceType = getString(R.string.nautilus_interface_type);
        mNautilusLedInterfaceType = getString(R.string.nautilus_led_interface_type);
        mDemoNautilusInterfaceType = getString(R.string.nautilus_demo_interface_type);
        mNautilusNoODInterfaceType = getString(R.string.nautilus_no_od_interface_type);

        // Cleared at every process start, so the flag shows whether the splash screen has run in
        // this process.
        passedBySplash = false;


        Utility.logMessage("[app]", "----==== APPLICATION STARTED ====----", this);
        Utility.logMessage("[app]", Utility.getEnvironmentInfo(null), this);
        Utility.logMessage("[app]", "----=============================----", this);

        // force flags
        checkFlags();


        // Registering here is what drives the isActive flag through onActivityResumed and
        // onActivityPaused.
        registerActivityLifecycleCallbacks(this);

        // set Font
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(getString(R.string.font_normal))
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

        // Push notifications are not set up at all for this one brand, so neither handler nor the
        // saved ids exist in that case.
        if (!CandyApplication.isJinling()) {
            OneSignal.startInit(this)
                    .setNotificationReceivedHandler(new CandyNotificationReceivedHandler())
                    .setNotificationOpenedHandler(new CandyNotificationOpenedHandler())
                    .init();
            // The handler may get a null registration id, for example before registration
            // completes, and then it stores nothing.
            OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
                @Override
                public void idsAvailable(String userId, String registrationId) {
                    if (registrationId != null) {
                        String saved = CandyPreferencesManager.getString("one.signal");
                        // Both ids are written only when the registration id differs from the
                        // saved one, so the player id is updated only together with a new
                        // registration id.
                        if (saved == null || !registrationId.equals(saved)) {
                            CandyPreferencesManager.putString("one.signal", registrationId);
                            CandyPreferencesManager.putString("one.signal.playerid", userId);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onTerminate() {
        Utility.logMessage("[app]", "----==== APPLICATION TERMINATED ====----", this);
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Utility.logMessage("[app]", "----==== !!! LOW MEMORY !!! ====----", this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex.install must run this early, right after the base context is attached, so that
        // classes in secondary dex files can be loaded before onCreate uses them.
        super.attachBaseContext(base);
        MultiDex.install(this);

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Any resumed activity marks the app visible; no count is kept, so with overlapping
        // activities the latest event wins.
        isActive = true;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        isActive = false;
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }


    /**
     * Returns null if called before onCreate has loaded the resource.
     */
    public static String getNautilusInterfaceType() {
        return mNautilusInterfaceType;
    }

    public static String geDemoNautilusInterfaceType() {
        return mDemoNautilusInterfaceType;
    }

    public static String getNautilusLedInterfaceType() {
        return mNautilusLedInterfaceType;
    }

    public static String getBiancaInterfaceType() {
        return mBiancaInterfaceType;
    }

    public static String getNautilusNoODInterfaceType() {
        return mNautilusNoODInterfaceType;
    }

    /**
     * Returns true for every context; the argument is not read.
     */
    public static boolean mwEnabled(Context ctx) {
        return true;
    }

}
