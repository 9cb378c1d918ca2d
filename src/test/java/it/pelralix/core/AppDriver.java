package it.pelralix.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/** Drives the app the way its host does: the launcher activity, then each screen the app opens itself. */
public final class AppDriver {
  private static standin.StandIns standIns;

  private AppDriver() {}

  /** Starts the stand-in servers once per JVM and points the app at them (system properties). */
  public static synchronized void startStandIns() throws Exception {
    if (standIns == null) standIns = standin.StandIns.startAll();
  }

  /** App singletons that outlive a test in the shared JVM (they hold the previous test's Context and listeners). */
  private static final String[] SINGLETONS = {
      "it.pelralix.core.connectionmanager.CandyReachability", "it.pelralix.core.datamanager.CandyDataManager",
      "it.pelralix.core.datamanager.CandyErrorDataManager", "it.pelralix.core.datamanager.CandyAlacarteManager",
      "it.pelralix.core.datamanager.CandyDTDownloadProgramManager", "it.pelralix.core.datamanager.CandyDrinkAssistantManager",
      "it.pelralix.core.managers.CandyDownloadableProgramsManager", "it.pelralix.core.managers.CandyAppUpdateManager",
      "it.pelralix.core.energy.datamanager.CandyEnergyDataManager", "it.pelralix.core.classes.CandyAnalyticsManager",
      "it.pelralix.core.microwave.ImageMapManager", "it.pelralix.core.nfc.managers.CareFilterRemainderManager",
      "it.pelralix.core.axibianca.manager.Preferences", "it.pelralix.core.axibianca.manager.NotificationManager",
      "it.pelralix.core.nautilus.manager.Preferences", "it.pelralix.core.nautilus.manager.NotificationManager",
      "it.pelralix.core.bianca.Preferences", "it.pelralix.core.bianca.manager.BiancaNotificationManager",
      "it.pelralix.chestfreezer.database.DatabaseAdapter", "it.pelralix.chestfreezer.config.SharedContextHolder",
      "it.pelralix.chestfreezer.manager.ChestFreezerManager", "it.candy.nfclibrary.classes.STDriver",
      "it.pelralix.core.persistence.Persistence", "it.pelralix.core.datamanager.CandyCacheDataManager",
      "it.pelralix.core.datamanager.CandyUpdateManager", "it.pelralix.core.datamanager.CandyUserSynchManager"};
  /** The application's static references to those singletons, and its process-wide flags. */
  private static final String[] APP_STATICS = {"dataManager", "energyDataManager", "reachability", "unauthorized",
      "completedEnrollment", "customLocation"};

  /** Forgets the singletons of an earlier test (stopping the reachability timer), as a fresh process would. */
  public static void reset() {
    for (String name : SINGLETONS) {
      try {
        Class<?> c = Class.forName(name);
        for (java.lang.reflect.Field f : c.getDeclaredFields()) {
          int m = f.getModifiers();
          if (!java.lang.reflect.Modifier.isStatic(m) || java.lang.reflect.Modifier.isFinal(m) || f.getType().isPrimitive()) continue;
          if (f.getType() != c && !f.getType().getName().endsWith("DatabaseAccess")) continue;
          f.setAccessible(true);
          Object old = f.get(null);
          if (old != null) {
            for (String stop : new String[] {"stop", "__stopWatching"}) {
              try {
                java.lang.reflect.Method m2 = old.getClass().getDeclaredMethod(stop);
                m2.setAccessible(true);
                m2.invoke(old);
              } catch (ReflectiveOperationException ignored) { }
            }
          }
          f.set(null, null);
        }
      } catch (ReflectiveOperationException ignored) {
      }
    }
    // Open this test's database now: a late callback of an earlier test would otherwise reopen that test's one.
    try {
      java.lang.reflect.Method open = it.pelralix.core.persistence.Persistence.class
          .getDeclaredMethod("getDatabaseAccess", Context.class);
      open.setAccessible(true);
      open.invoke(null, RuntimeEnvironment.getApplication());
    } catch (ReflectiveOperationException ignored) {
    }
    for (String name : APP_STATICS) {
      try {
        java.lang.reflect.Field f = CandyApplication.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, f.getType() == boolean.class ? (Object) false : null);
      } catch (ReflectiveOperationException ignored) {
      }
    }
  }

  /** The manifest's MAIN/LAUNCHER activity, started, then followed until a screen waits for the user. */
  public static Activity launch() throws Exception {
    reset();
    Context app = RuntimeEnvironment.getApplication();
    Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
    ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
    Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
    return follow(start(type, main), 20000);
  }

  public static Activity start(Class<? extends Activity> type, Intent intent) {
    ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent);
    return c.setup().get();
  }

  /**
   * Lets the app run (main looper and real background threads) and starts every activity it asks for, until
   * none is asked for during quietMs. Returns the last started activity.
   */
  public static Activity follow(Activity current, long maxMs) throws Exception {
    long end = System.currentTimeMillis() + maxMs;
    long quietUntil = System.currentTimeMillis() + 3000;
    while (System.currentTimeMillis() < end && System.currentTimeMillis() < quietUntil) {
      idle(100);
      Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
      if (next == null && current != null) next = shadowOf(current).getNextStartedActivity();
      if (next != null && next.getComponent() != null) {
        System.out.println("app opened " + next.getComponent().getClassName());
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        current = start(type, next);
        quietUntil = System.currentTimeMillis() + 3000;
      }
    }
    return current;
  }

  /** Runs the main looper for ms of virtual time while giving background threads real time. */
  public static void idle(long ms) throws InterruptedException {
    for (long t = 0; t < ms; t += 50) {
      Thread.sleep(25);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
  }

  /** Creates an account on the stand-in cloud server the way the sign-up screen does (POST users.json). */
  public static void registerUser(String email, String password) throws Exception {
    startStandIns();
    java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
        System.getProperty("candy.server") + "/api/v1/users.json").openConnection();
    c.setRequestMethod("POST");
    c.setDoOutput(true);
    c.setRequestProperty("Content-Type", "application/json");
    String body = "{\"user\":{\"first_name\":\"Ada\",\"last_name\":\"Test\",\"email\":\"" + email
        + "\",\"password\":\"" + password + "\",\"password_confirmation\":\"" + password
        + "\",\"city\":\"Milano\",\"country\":\"IT\",\"accepted_privacy_version\":\"8\"}}";
    c.getOutputStream().write(body.getBytes("UTF-8"));
    if (c.getResponseCode() / 100 != 2 && c.getResponseCode() != 422)
      throw new IllegalStateException("register: HTTP " + c.getResponseCode());
    c.disconnect();
  }

  /** From the launcher: types the account into the login screen, taps log in and follows the app to home. */
  public static Activity login(String email, String password) throws Exception {
    registerUser(email, password);
    Activity login = launch();
    ((TextView) login.findViewById(R.id.activity_ootb_01_txt_mail)).setText(email);
    ((TextView) login.findViewById(R.id.activity_ootb_01_txt_password)).setText(password);
    login.findViewById(R.id.activity_ootb_01_button_login).performClick();
    return follow(login, 30000);
  }

  /**
   * The user puts the phone on this Wi-Fi network (as in the phone's settings): the app sees a connected Wi-Fi with
   * that SSID, and the stand-in appliances on that network are the ones whose UDP packets reach the phone.
   */
  public static void wifi(String ssid) throws Exception {
    startStandIns();
    Context app = RuntimeEnvironment.getApplication();
    android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
        android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
        android.net.NetworkInfo.State.CONNECTED));
    android.net.wifi.WifiInfo info = org.robolectric.shadows.ShadowWifiInfo.newInstance();
    shadowOf(info).setSSID("\"" + ssid + "\"");
    shadowOf((android.net.wifi.WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    standin.StandIns.phoneJoins(ssid);
  }

  /** Prints the screen's views with their texts. */
  public static void dump(View v, String indent) {
    if (v.getVisibility() != View.VISIBLE) return;
    String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
    String id = "";
    try { if (v.getId() > 0) id = " #" + v.getResources().getResourceEntryName(v.getId()); } catch (Exception ignored) { }
    System.out.println(indent + v.getClass().getSimpleName() + id + text);
    if (v instanceof ViewGroup)
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
  }

  /** Writes a PNG of the activity's window (needs @GraphicsMode(NATIVE) on the test class). */
  public static void screenshot(Activity activity, String path) throws Exception {
    View root = activity.getWindow().getDecorView();
    Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    new File(path).getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(path)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }
}
