package it.pelralix.core.classes.utilities;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.activities.Splash;
import it.pelralix.core.activities.SplashPhone;
import it.pelralix.core.activities.enrollment.NRLM_01_01_SelectApplianceActivity;
import it.pelralix.core.activities.enrollment.NRLM_01_01_SelectAppliancePhoneActivity;
import it.pelralix.core.activities.enrollment.NRLM_02_02_WillSwitchWifiActivity;
import it.pelralix.core.activities.enrollment.NRLM_02_02_WillSwitchWifiActivityPhone;
import it.pelralix.core.activities.enrollment.NRLM_03_05_WillSwitchWifiToHomeActivity;
import it.pelralix.core.activities.enrollment.NRLM_03_05_WillSwitchWifiToHomeActivityPhone;
import it.pelralix.core.activities.enrollment.NRLM_BLE_TurnOnBLE;
import it.pelralix.core.activities.enrollment.NRLM_BLE_TurnOnBLEPhone;
import it.pelralix.core.activities.enrollment.nfc.NRLM_NFC_06_EnterPurchaseDateActivity;
import it.pelralix.core.activities.enrollment.nfc.NRLM_NFC_06_EnterPurchaseDatePhoneActivity;
import it.pelralix.core.activities.outofthebox.OOTB_01_RegisterLoginActivity;
import it.pelralix.core.activities.outofthebox.OOTB_01_RegisterLoginActivityPhone;
import it.pelralix.core.appliances.APP_01_HomeActivity;
import it.pelralix.core.appliances.APP_01_HomeActivityPhone;
import it.pelralix.core.classes.CandyConstants;
import it.pelralix.core.classes.EnrollmentTaskTimer;
import it.pelralix.core.connectionmanager.ConnectionManager;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.energy.datamanager.CandyEnergyDataManager;
import it.pelralix.core.interfaces.CandyEnrollmentInterface;
import it.pelralix.core.models.appliances.CandyAppliance;

import java.io.File;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;

/**
 * Static helpers shared by every part of the app: logging, device kind (phone or tablet), start-up
 * routing, demo mode, the enrollment countdown, support links and small conversions.
 */
public final class Utility {

    private static final String DEVICE_PREFS = "pelralix.device";
    private static final String IS_PHONE_KEY = "device.is.phone";

    /** Name of the file whose content marks demo mode (see CandyApplication.isDemo). */
    private static final String DEMO_FILE = "demo.running";

    /** File holding the enrollment start time, read back by EnrollmentTaskTimer. */
    private static final String ENROLLMENT_TS_FILE = "enrollment.ts";

    private Utility() {
    }

    /* - - LOG - - */

    /**
     * Written only when CandyApplication.SHOW_LOG or DEBUG is set. ctx is accepted for symmetry
     * with the callers and may be null.
     */
    public static void logMessage(String tag, String msg, Context ctx) {
        if (CandyApplication.SHOW_LOG || CandyApplication.DEBUG) {
            Log.d(tag == null ? "[candy]" : tag, msg == null ? "null" : msg);
        }
    }

    /* - - APPLICATION - - */

    public static CandyApplication getApplication(Context ctx) {
        if (ctx != null) {
            Context app = ctx.getApplicationContext();
            if (app instanceof CandyApplication) {
                return (CandyApplication) app;
            }
        }
        return CandyApplication.getInstance();
    }

    public static CandyDataManager getSharedDataManager(Context ctx) {
        CandyApplication app = getApplication(ctx);
        if (app != null) {
            return app.getSharedDataManager();
        }
        return CandyDataManager.getInstance(ctx.getApplicationContext());
    }

    public static CandyDataManager getSharedDataManager() {
        return getSharedDataManager(CandyApplication.getAppContext());
    }

    public static CandyEnergyDataManager getEnergyConsumptionData(Context ctx) {
        CandyApplication app = getApplication(ctx);
        if (app != null) {
            return app.getEnergyConsumptionData(ctx);
        }
        return CandyEnergyDataManager.getInstance(ctx);
    }

    /* - - PHONE / TABLET - - */

    /**
     * The splash decides the device kind from its layout and stores it with writeIsPhone; the
     * stored value survives a process restart that skips the splash.
     */
    public static boolean isPhone(Context ctx) {
        if (CandyApplication.isPhone) {
            return true;
        }
        if (ctx == null) {
            return false;
        }
        SharedPreferences sp = ctx.getApplicationContext().getSharedPreferences(DEVICE_PREFS, Context.MODE_PRIVATE);
        boolean phone = sp.getBoolean(IS_PHONE_KEY, false);
        if (phone) {
            CandyApplication.isPhone = true;
        }
        return phone;
    }

    public static void writeIsPhone(boolean isPhone, Context ctx) {
        CandyApplication.isPhone = isPhone;
        SharedPreferences sp = ctx.getApplicationContext().getSharedPreferences(DEVICE_PREFS, Context.MODE_PRIVATE);
        sp.edit().putBoolean(IS_PHONE_KEY, isPhone).commit();
    }

    /**
     * Picks the phone twin of a screen on phones, the tablet one otherwise.
     */
    public static Class detectPhone(Class tabletClass, Class phoneClass, Context ctx) {
        return isPhone(ctx) ? phoneClass : tabletClass;
    }

    /* - - START ROUTING - - */

    /**
     * Where the splash (and the demo start, and the welcome screen) goes next:
     * demo mode opens home; no logged user opens the login; an enrollment left half way resumes on
     * the screen that waits for its status (Bluetooth, home network, appliance network, or the
     * enrollment start); everything else opens home.
     */
    public static Class getActivityToSwitchTo(Context ctx) {
        if (CandyApplication.isDemo(ctx)) {
            return detectPhone(APP_01_HomeActivity.class, APP_01_HomeActivityPhone.class, ctx);
        }
        if (!CandyDataManager.checkAppStatus(CandyDataManager.APP_STATUS_USER_LOGGED, ctx)) {
            return detectPhone(OOTB_01_RegisterLoginActivity.class, OOTB_01_RegisterLoginActivityPhone.class, ctx);
        }
        if (CandyDataManager.checkAppStatus(CandyDataManager.APP_STATUS_WAIT_FOR_BLEON, ctx)) {
            return detectPhone(NRLM_BLE_TurnOnBLE.class, NRLM_BLE_TurnOnBLEPhone.class, ctx);
        }
        if (CandyDataManager.checkAppStatus(CandyDataManager.APP_STATUS_WAIT_FOR_HOMEINTERNET, ctx)) {
            return detectPhone(NRLM_03_05_WillSwitchWifiToHomeActivity.class, NRLM_03_05_WillSwitchWifiToHomeActivityPhone.class, ctx);
        }
        if (CandyDataManager.checkAppStatus(CandyDataManager.APP_STATUS_WAIT_FOR_APPLIANCE, ctx)) {
            return detectPhone(NRLM_02_02_WillSwitchWifiActivity.class, NRLM_02_02_WillSwitchWifiActivityPhone.class, ctx);
        }
        if (CandyDataManager.checkAppStatus(CandyDataManager.APP_STATUS_ENROLLING_APPLIANCE, ctx)) {
            // With a type already chosen the enrollment goes on from the purchase date, as it does
            // from home; without one the user picks the appliance first.
            String type = CandyDataManager.getEnrollmentTempType(ctx);
            if (TextUtils.isEmpty(type)) {
                return detectPhone(NRLM_01_01_SelectApplianceActivity.class, NRLM_01_01_SelectAppliancePhoneActivity.class, ctx);
            }
            return detectPhone(NRLM_NFC_06_EnterPurchaseDateActivity.class, NRLM_NFC_06_EnterPurchaseDatePhoneActivity.class, ctx);
        }
        return detectPhone(APP_01_HomeActivity.class, APP_01_HomeActivityPhone.class, ctx);
    }

    /**
     * Same target as getActivityToSwitchTo, as a task-clearing intent.
     */
    public static Intent getIntentToSwitchTo(Context ctx) {
        Intent intent = new Intent(ctx, getActivityToSwitchTo(ctx));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /* - - DEMO - - */

    /**
     * Writes (or deletes) the file whose content CandyApplication.isDemo compares to its name.
     */
    public static void markAsDemo(boolean demo, Context ctx) {
        if (demo) {
            CandyStringUtility.writeToFileWithName(DEMO_FILE, DEMO_FILE, ctx);
        } else {
            CandyStringUtility.deleteFileWithName(DEMO_FILE, ctx);
        }
    }

    public static String demoCountry() {
        return "IT";
    }

    /**
     * Demo energy levels (0..3) for each day of a month, stable for a given appliance.
     */
    public static int[] getCustomDataM(CandyAppliance appliance) {
        return demoLevels(appliance, 31);
    }

    /**
     * Demo energy levels (0..3) for each day of a week, Monday first.
     */
    public static int[] getCustomDataW(CandyAppliance appliance) {
        return demoLevels(appliance, 7);
    }

    private static int[] demoLevels(CandyAppliance appliance, int count) {
        String seed = appliance == null ? "" : ("" + appliance.productType + appliance.uid);
        int h = Math.abs(seed.hashCode());
        int[] data = new int[count];
        for (int i = 0; i < count; i++) {
            data[i] = ((h >> (i % 16)) + i * 7) % 4;
        }
        return data;
    }

    /* - - ENROLLMENT - - */

    public static boolean isEnrolling(Context ctx) {
        return CandyDataManager.checkAppStatus(CandyDataManager.APP_STATUS_ENROLLING_APPLIANCE, ctx);
    }

    /**
     * A default network is stored after the first successful configuration, so later enrollments
     * can prefill the whole form.
     */
    public static boolean ifNotFirstEnrollment(Context ctx) {
        return !TextUtils.isEmpty(CandyDataManager.getDefaultSSID(ctx));
    }

    public static void saveEnrollmentValues(String ssid, String password, int security, String encryptionKey, Context ctx) {
        CandyDataManager.setEnrollmentSSID(ssid, ctx);
        CandyDataManager.setEnrollmentPassword(password, ctx);
        CandyDataManager.setEnrollmentSecurity(security, ctx);
        CandyDataManager.setEnrollmentEncriptionKey(encryptionKey, ctx);
    }

    public static void saveDefaultValues(String ssid, String password, int security, Context ctx) {
        CandyDataManager.setDefaultSSID(ssid, ctx);
        CandyDataManager.setDefaultPassword(password, ctx);
        CandyDataManager.setDefaultSecurity(security, ctx);
    }

    /**
     * Records now as the enrollment start in "enrollment.ts" and returns it.
     */
    public static Long initEnrollmentTimer(Context ctx, CandyApplication app) {
        long now = System.currentTimeMillis();
        CandyStringUtility.writeToFile("" + now, CandyDataManager.getEnrollmentTempType(ctx), ctx);
        if (app != null) {
            app.startedEnrollment = now;
        }
        return now;
    }

    /**
     * Starts the countdown shown in txtTimer; delegate (an Activity) hears when it expires.
     */
    public static Timer startEnrollmentTimer(Context ctx, CandyEnrollmentInterface delegate, TextView txtTimer) {
        Timer timer = new Timer();
        timer.schedule(new EnrollmentTaskTimer(getApplication(ctx), delegate, txtTimer), 0, 1000);
        return timer;
    }

    public static void stopEnrollmentTimer(Timer timer) {
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
    }

    /**
     * Forgets the enrollment start, so the next countdown begins from full time.
     */
    public static void resetEnrollment(Context ctx) {
        CandyApplication app = getApplication(ctx);
        if (app != null) {
            app.startedEnrollment = null;
        }
        CandyStringUtility.deleteFile(ENROLLMENT_TS_FILE, ctx);
    }

    /**
     * Drops the enrollment in progress and goes back home.
     */
    public static void quitEnrollment(Context ctx) {
        resetEnrollment(ctx);
        CandyDataManager.clearEnrollmentTempData(ctx);
        CandyDataManager.removeStatus(CandyDataManager.APP_STATUS_WAIT_FOR_BLEON, ctx);
        CandyDataManager.removeStatus(CandyDataManager.APP_STATUS_WILL_DIRECT_CONNECT, ctx);

        Intent home = new Intent(ctx, detectPhone(APP_01_HomeActivity.class, APP_01_HomeActivityPhone.class, ctx));
        home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(home);
        if (ctx instanceof Activity) {
            ((Activity) ctx).finish();
            ((Activity) ctx).overridePendingTransition(0, 0);
        }
    }

    /**
     * Tells the user the enrollment time ran out; OK quits the enrollment.
     */
    public static void showExpiredEnrollment(final Activity act) {
        if (act == null || act.isFinishing()) {
            return;
        }
        CandyUIUtility.showNaivePopup(act.getString(R.string.GEN_WARNING),
                act.getString(R.string.ENR_EXPIRED_BODY),
                act.getString(R.string.GEN_OK), act, new Runnable() {
                    @Override
                    public void run() {
                        quitEnrollment(act);
                    }
                });
    }

    /**
     * The brand the server gives for a validated appliance is the brand name ("candy", "hoover",
     * ...: the first part of the app signature, e.g. "candy_simplyfi"), or the numeric code the app
     * sends in the Brand header; an appliance with no brand is accepted.
     */
    public static boolean sameBrand(String brand, Context ctx) {
        if (TextUtils.isEmpty(brand)) {
            return true;
        }
        if (brand.equalsIgnoreCase(ConnectionManager.getBrand(ctx))) {
            return true;
        }
        String appBrand = CandyApplication.getBrand(ctx);
        if (appBrand == null) {
            return false;
        }
        int cut = appBrand.indexOf('_');
        String appBrandName = cut > 0 ? appBrand.substring(0, cut) : appBrand;
        return brand.equalsIgnoreCase(appBrandName) || brand.equalsIgnoreCase(appBrand);
    }

    /**
     * A fixed MAC for the debug "found" button of the network check: 12 hex digits derived from
     * type, connectivity and brand, so each combination gets its own appliance.
     */
    public static String getDebugMac(String type, String connectivity, String brand) {
        String seed = "" + type + "|" + connectivity + "|" + brand;
        long h = seed.hashCode() & 0xffffffffL;
        return String.format(Locale.US, "DE%010X", h);
    }

    /**
     * Keeps the last status read from an appliance in the file "{productType}.{uid}.status".
     */
    public static void storeStatus(String productType, String uid, String status, Context ctx) {
        if (ctx == null) {
            return;
        }
        CandyStringUtility.writeToFileWithName(status == null ? "" : status, productType + "." + uid + ".status", ctx);
    }

    /* - - ACTIVITY LIFE - - */

    /**
     * A process that was restarted straight into an inner screen (it never went through the
     * splash) has none of the managers the splash starts: it is sent back to the splash.
     */
    public static boolean checkIfMustReboot(Activity act) {
        if (CandyApplication.passedBySplash) {
            return false;
        }
        logMessage("[force]", "must reboot from " + act.getClass().getName(), act);
        CandyApplication app = getApplication(act);
        if (app != null) {
            app.willRestart();
        }
        Intent intent = new Intent(act, detectPhone(Splash.class, SplashPhone.class, act));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        act.startActivity(intent);
        act.finish();
        act.overridePendingTransition(0, 0);
        return true;
    }

    /**
     * True when no activity of the app is resumed any more, i.e. the app left the foreground and
     * not just one screen for another (the next screen resumes before the previous one stops).
     */
    public static boolean isApplicationBroughtToBackground(Context ctx) {
        return !CandyApplication.isActivityVisible();
    }

    /**
     * Drops the application's reference to act if it is still the current activity.
     */
    public static void clearReferences(Activity act) {
        CandyApplication app = getApplication(act);
        if (app == null) {
            return;
        }
        Activity current = app.getCurrentActivity();
        if (current != null && current.equals(act)) {
            app.setCurrentActivity(null);
        }
    }

    /* - - THREADS - - */

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void runOnMainThread(Context ctx, Runnable r) {
        if (isMainThread()) {
            r.run();
            return;
        }
        Looper looper = ctx != null ? ctx.getMainLooper() : Looper.getMainLooper();
        new Handler(looper).post(r);
    }

    /* - - ENVIRONMENT - - */

    public static void printMemory(Context ctx) {
        Runtime rt = Runtime.getRuntime();
        long used = (rt.totalMemory() - rt.freeMemory()) / 1024;
        logMessage("[mem]", "heap used " + used + " KB of " + (rt.maxMemory() / 1024) + " KB", ctx);
    }

    public static void printMemory2(Context ctx) {
        if (ctx == null) {
            return;
        }
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return;
        }
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        logMessage("[mem]", "device avail " + (mi.availMem / 1048576L) + " MB, low " + mi.lowMemory
                + ", class " + am.getMemoryClass() + " MB", ctx);
    }

    public static String getEnvironmentInfo(Context ctx) {
        StringBuilder sb = new StringBuilder();
        sb.append("Android ").append(Build.VERSION.RELEASE)
                .append(" (API ").append(Build.VERSION.SDK_INT).append(") ")
                .append(Build.MANUFACTURER).append(' ').append(Build.MODEL);
        if (ctx != null) {
            sb.append(", app ").append(_getVersion(ctx));
        }
        return sb.toString();
    }

    /**
     * versionName(versionCode), e.g. "1.6.2(16)".
     */
    public static String _getVersion(Context ctx) {
        try {
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            return pi.versionName + "(" + pi.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * versionName alone.
     */
    public static String getVersion(Context ctx) {
        try {
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            return pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /* - - LANGUAGE - - */

    /**
     * The language the resources are in (CURRENT_LANGUAGE_ISO_CODE of the active values folder).
     */
    public static String getLang(Context ctx) {
        return ctx.getString(R.string.CURRENT_LANGUAGE_ISO_CODE);
    }

    public static boolean isChinese() {
        String lang = Locale.getDefault().getLanguage();
        return lang != null && lang.toLowerCase(Locale.US).startsWith("zh");
    }

    /**
     * Full weekday name; 0 is Monday.
     */
    public static String getFullDayName(int i) {
        String[] names = new DateFormatSymbols(Locale.getDefault()).getWeekdays();
        int[] order = {Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY,
                Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};
        return names[order[((i % 7) + 7) % 7]];
    }

    /* - - LINKS - - */

    public static void showOnBrowser(String url, Context ctx) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!url.contains("://")) {
            url = "http://" + url;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    /**
     * Opens a "tel:" address in the dialer, anything else in the browser, for a result.
     */
    public static void call(String url, Activity act, int requestCode) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent;
        if (url.startsWith("tel:")) {
            intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.contains("://") ? url : "http://" + url));
        }
        act.startActivityForResult(intent, requestCode);
    }

    /**
     * The brand's support site: the address to open (full) or the text to show.
     */
    public static String supportHowToSite(String brand, boolean full) {
        String site;
        if (CandyApplication.isCandy(brand) || CandyApplication.isJinling(brand)) {
            site = CandyConstants.WEB_BASE_URL;
        } else {
            site = CandyConstants.getSupportWizard(null);
        }
        return full ? site : stripScheme(site);
    }

    public static String supportDishwasherHowToSite(String brand, boolean full) {
        String site;
        if (CandyApplication.isCandy(brand) || CandyApplication.isJinling(brand)) {
            site = CandyConstants.WEB_BASE_URL + "EU/en/dishwashers/";
        } else {
            site = CandyConstants.getFAQWizard(null);
        }
        return full ? site : stripScheme(site);
    }

    private static String stripScheme(String url) {
        String s = url.replaceFirst("^[a-zA-Z]+://", "");
        if (s.endsWith("/")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    /**
     * Manual library page for the brand, by the user's country code (e.g. "IT").
     */
    public static String getManualUrl(String brand, String country) {
        String lang = country == null ? null : country.toLowerCase(Locale.US);
        if (CandyApplication.isHoover(brand)) {
            return CandyConstants.getManualWizard(lang);
        }
        return CandyConstants.getManualSimplyfi(lang);
    }

    public static String getTipsUrl() {
        return CandyConstants.WEB_BASE_URL + CandyConstants.LANG_BASE_EN + "tips/";
    }

    /* - - RESOURCES - - */

    /**
     * Id of the string resource with that name, -1 when there is none.
     */
    public static int getResourceWithString(String name, Context ctx) {
        if (TextUtils.isEmpty(name) || ctx == null) {
            return -1;
        }
        int id = ctx.getResources().getIdentifier(name, "string", ctx.getPackageName());
        if (id == 0) {
            String compatible = CandyStringUtility.makeAndroidCompatibleResName(name);
            if (!compatible.equals(name)) {
                id = ctx.getResources().getIdentifier(compatible, "string", ctx.getPackageName());
            }
        }
        return id == 0 ? -1 : id;
    }

    /**
     * The text of the string resource with that name; the name itself when there is none.
     */
    public static String getStringResourceWithString(String name, Context ctx) {
        int id = getResourceWithString(name, ctx);
        if (id == -1) {
            return name;
        }
        return ctx.getString(id);
    }

    /**
     * Id of the drawable with that name (lower case, '-' and ' ' as '_'), 0 when there is none.
     */
    public static int getImageWithString(String name, Context ctx) {
        if (TextUtils.isEmpty(name) || ctx == null) {
            return 0;
        }
        String resName = name.trim().toLowerCase(Locale.US).replace('-', '_').replace(' ', '_');
        return ctx.getResources().getIdentifier(resName, "drawable", ctx.getPackageName());
    }

    /**
     * Suggestion texts come from the server with literal "\n" and "<br>" for line breaks.
     */
    public static String adjustSuggestion(String txt, Context ctx) {
        if (txt == null) {
            return "";
        }
        return txt.replace("\\n", "\n").replaceAll("(?i)<br\\s*/?>", "\n").trim();
    }

    public static void createPathIfNeeded(String path, Context ctx) {
        if (path == null) {
            return;
        }
        File dir = new File(path);
        if (!dir.exists() && !dir.mkdirs()) {
            logMessage("[utility]", "could not create " + path, ctx);
        }
    }

    /* - - NFC - - */

    public static boolean hasNFC() {
        Context ctx = CandyApplication.getAppContext();
        return ctx != null && NfcAdapter.getDefaultAdapter(ctx) != null;
    }

    public static boolean isNFCEnabled() {
        Context ctx = CandyApplication.getAppContext();
        if (ctx == null) {
            return false;
        }
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(ctx);
        return adapter != null && adapter.isEnabled();
    }

    /* - - NUMBERS - - */

    /**
     * Lenient: surrounding blanks, a decimal part or trailing text (e.g. "40°", "1200rpm") are
     * ignored; null, empty or no digits give 0.
     */
    public static int parseInt(String value) {
        if (value == null) {
            return 0;
        }
        String s = value.trim();
        if (s.isEmpty()) {
            return 0;
        }
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            int i = 0;
            boolean negative = false;
            if (s.charAt(0) == '-' || s.charAt(0) == '+') {
                negative = s.charAt(0) == '-';
                i = 1;
            }
            long result = 0;
            int digits = 0;
            while (i < s.length() && Character.isDigit(s.charAt(i)) && digits < 10) {
                result = result * 10 + (s.charAt(i) - '0');
                i++;
                digits++;
            }
            if (digits == 0) {
                return 0;
            }
            result = negative ? -result : result;
            if (result > Integer.MAX_VALUE) return Integer.MAX_VALUE;
            if (result < Integer.MIN_VALUE) return Integer.MIN_VALUE;
            return (int) result;
        }
    }

    public static boolean arrayContains(String value, String[] array) {
        if (array == null) {
            return false;
        }
        for (String s : array) {
            if (s == null ? value == null : s.equals(value)) {
                return true;
            }
        }
        return false;
    }

    public static boolean arrayContains(int value, int[] array) {
        if (array == null) {
            return false;
        }
        for (int i : array) {
            if (i == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * The element of values nearest to value (the first one on a tie); value itself when values is
     * empty.
     */
    public static int closest(int value, int[] values) {
        if (values == null || values.length == 0) {
            return value;
        }
        int best = values[0];
        for (int v : values) {
            if (Math.abs(v - value) < Math.abs(best - value)) {
                best = v;
            }
        }
        return best;
    }

    public static int[] stringArrayToIntArray(String[] values) {
        if (values == null) {
            return new int[0];
        }
        int[] result = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = parseInt(values[i]);
        }
        return result;
    }

    /* - - FRIDGE - - */

    /*
     * On fridges with one compressor the two compartments are coupled: freezer steps -22..-16
     * pair with fridge steps 1..7 (-22 with 1, -16 with 7) and the two may differ by at most
     * FRIDGE_COUPLING_SPAN steps.
     */
    private static final int FRIDGE_COUPLING_SPAN = 2;
    private static final int FRIDGE_MIN = 1, FRIDGE_MAX = 7;
    private static final int FREEZER_MIN = -22, FREEZER_MAX = -16;
    private static final int FREEZER_TO_FRIDGE = FRIDGE_MIN - FREEZER_MIN;

    public static int getTempFridgeOnTempFreezerChange(int freezerTemp, int fridgeTemp) {
        int paired = freezerTemp + FREEZER_TO_FRIDGE;
        int result = Math.max(paired - FRIDGE_COUPLING_SPAN, Math.min(paired + FRIDGE_COUPLING_SPAN, fridgeTemp));
        return Math.max(FRIDGE_MIN, Math.min(FRIDGE_MAX, result));
    }

    public static int getTempFreezerOnTempFridgeChange(int fridgeTemp, int freezerTemp) {
        int paired = fridgeTemp - FREEZER_TO_FRIDGE;
        int result = Math.max(paired - FRIDGE_COUPLING_SPAN, Math.min(paired + FRIDGE_COUPLING_SPAN, freezerTemp));
        return Math.max(FREEZER_MIN, Math.min(FREEZER_MAX, result));
    }
}
