package it.pelralix.core.axibianca;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import it.pelralix.core.AppDriver;
import it.pelralix.core.customviews.CandyApplianceView;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** Test set-up for the washer families: a user whose Wi-Fi washer is enrolled on the stand-in cloud, logged in from the launcher. */
public final class WasherFixture {
  public static final String BIANCA = "3101000000000035";
  public static final String AXI = "3101000000000028";
  public static final String KEY = "0123456789ABCDEF";

  private WasherFixture() {}

  static String http(String method, String path, String token, String contentType, String body) throws Exception {
    HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("candy.server") + path).openConnection();
    c.setRequestMethod(method);
    if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
    if (body != null) {
      c.setDoOutput(true);
      c.setRequestProperty("Content-Type", contentType);
      c.getOutputStream().write(body.getBytes("UTF-8"));
    }
    InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
    Scanner sc = in == null ? null : new Scanner(in, "UTF-8").useDelimiter("\\A");
    String text = sc != null && sc.hasNext() ? sc.next() : "";
    c.disconnect();
    return text;
  }

  /** Registers the user and enrols the washer with the cloud's own API (POST appliances.json, as the enrollment does). */
  public static void enrol(String email, String password, String serial) throws Exception {
    AppDriver.registerUser(email, password);
    String tokenJson = http("POST", "/oauth/token", null, "application/x-www-form-urlencoded",
        "grant_type=password&username=" + email + "&password=" + password);
    String token = new com.google.gson.JsonParser().parse(tokenJson).getAsJsonObject().get("access_token").getAsString();
    standin.ApplianceStandIn device = standin.StandIns.current().appliance(serial);
    device.setConfigured(KEY, "HomeWifi");
    lastToken = token;
    String created = http("POST", "/api/v1/appliances.json", token, "application/json",
        "{\"appliance\":{\"sixteen_digits_code\":\"" + serial + "\",\"encryption_key\":\"" + KEY
            + "\",\"ssid_name\":\"HomeWifi\",\"mac_address\":\"" + device.mac + "\",\"ssid_security\":\"3\",\"purchase_date\":\"\"}}");
    lastApplianceId = new com.google.gson.JsonParser().parse(created).getAsJsonObject().getAsJsonObject("appliance").get("id").getAsString();
  }

  public static String lastToken;
  public static String lastApplianceId;

  /** Counters of the washer as the app uploads them from home (38 comma-separated values: 21 programs, 3 temperatures, 14 dryer). */
  public static void uploadStatistics(int... programs) throws Exception {
    StringBuilder counters = new StringBuilder();
    for (int i = 0; i < 38; i++) counters.append(i == 0 ? "" : ",").append(i < programs.length ? programs[i] : 0);
    http("POST", "/api/v1/appliance_statistics.json", lastToken, "application/json",
        "{\"appliance_statistic\":{\"appliance_id\":\"" + lastApplianceId + "\",\"lastupload_timestamp\":\""
            + System.currentTimeMillis() / 1000 + "\",\"payload\":{\"counters\":\"" + counters + "\"}}}");
  }

  public static standin.ApplianceStandIn device(String serial) {
    return standin.StandIns.current().appliance(serial);
  }

  /** Login -> home shelf -> taps the washer tile once it shows a known status; returns the washer home. */
  public static Activity openWasherHome(String email, String serial) throws Exception {
    return openWasherHome(email, serial, null);
  }

  /** As above; beforeLogin runs on the fresh app (e.g. a setting the user made earlier). */
  public static Activity openWasherHome(String email, String serial, Runnable beforeLogin) throws Exception {
    AppDriver.startStandIns();
    resetApp();
    enrol(email, "secret123", serial);
    if (beforeLogin != null) beforeLogin.run();
    // AppDriver.login's steps, waiting longer for a slow launch (the login screen) on a loaded machine
    Activity home = AppDriver.launch();
    for (int i = 0; i < 5 && home.findViewById(it.pelralix.core.R.id.activity_ootb_01_txt_mail) == null; i++) {
      // still signed in from an earlier test (a removed appliance sends the app home): the user logs out first
      if (home.getClass().getSimpleName().startsWith("APP_01")) {
        it.pelralix.core.classes.utilities.CandySecurityUtility.theLogout(home);
        resetApp();
        home = AppDriver.launch();
      } else {
        home = AppDriver.follow(home, 20000);
      }
    }
    ((android.widget.TextView) home.findViewById(it.pelralix.core.R.id.activity_ootb_01_txt_mail)).setText(email);
    ((android.widget.TextView) home.findViewById(it.pelralix.core.R.id.activity_ootb_01_txt_password)).setText("secret123");
    home.findViewById(it.pelralix.core.R.id.activity_ootb_01_button_login).performClick();
    home = AppDriver.follow(home, 30000);
    // a slow login answer can outlast follow()'s quiet time: keep following while the login screen waits
    for (int i = 0; i < 5 && home.getClass().getSimpleName().startsWith("OOTB_01"); i++) home = AppDriver.follow(home, 30000);
    System.out.println("after login: " + home.getClass().getName());
    CandyApplianceView tile = null;
    for (int i = 0; i < 100 && tile == null; i++) {
      tile = findTile(home.getWindow().getDecorView());
      if (tile == null || tile.model == null || tile.model.getApplianceStatus() == null
          || tile.model.getApplianceStatus().equals("appliance.status.unknown")) { tile = null; AppDriver.idle(200); }
    }
    if (tile == null) { AppDriver.dump(home.getWindow().getDecorView(), ""); throw new AssertionError("no washer tile with a status"); }
    tile.performClick();
    return AppDriver.follow(home, 15000);
  }

  /** The app's static singletons outlive a test (same JVM): the next test starts as a fresh install. */
  public static void resetApp() throws Exception {
    it.pelralix.core.persistence.Persistence.dbInstance = null;
    java.lang.reflect.Field f = it.pelralix.core.datamanager.CandyDataManager.class.getDeclaredField("instance");
    f.setAccessible(true);
    f.set(null, null);
    it.pelralix.core.datamanager.CandyDataManager.configuredAppliances.clear();
    it.pelralix.core.datamanager.CandyDataManager.appliances.clear();
    for (Class<?> c : new Class<?>[]{it.pelralix.core.axibianca.manager.Preferences.class,
        it.pelralix.core.axibianca.manager.StatisticsManager.class, it.pelralix.core.axibianca.manager.NotificationManager.class})
      for (java.lang.reflect.Field s : c.getDeclaredFields())
        if (java.lang.reflect.Modifier.isStatic(s.getModifiers()) && s.getType() == c) {
          s.setAccessible(true);
          s.set(null, null);
        }
  }

  /** Clicks a view of the newest showing dialog that has it (the DialogHelper dialogs: positive_action, action...); waits for it a little. */
  public static void clickInDialog(int id) throws Exception {
    for (int t = 0; t < 40; t++) {
      java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
      for (int i = shown.size() - 1; i >= 0; i--) {
        android.app.Dialog d = shown.get(i);
        View v = d.isShowing() ? d.findViewById(id) : null;
        if (v != null) {
          v.performClick();
          AppDriver.idle(300);
          return;
        }
      }
      AppDriver.idle(250);
    }
    throw new AssertionError("no showing dialog with that view");
  }

  /** Waits (bounded) until the stand-in appliance reports value for key. */
  public static String await(String serial, String key, String value, long ms) throws Exception {
    long end = System.currentTimeMillis() + ms;
    String now = device(serial).status().get(key);
    while (!value.equals(now) && System.currentTimeMillis() < end) {
      AppDriver.idle(200);
      now = device(serial).status().get(key);
    }
    return now;
  }

  /** Puts the stand-in appliance back to idle, as after power-on (its state outlives a test). */
  public static void idleDevice(String serial) {
    java.util.Map<String, String> stop = new java.util.HashMap<>();
    stop.put("StSt", "0");
    stop.put("Pr", "1");
    stop.put("CheckUpState", "0");
    stop.put("Err", "0");
    device(serial).write(stop);
  }

  /** Starts the activity the given one asked for last (startActivity / startActivityForResult) and returns it. */
  public static Activity next(Activity from) throws Exception {
    AppDriver.idle(300);
    android.content.Intent i = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
    if (i == null) i = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
    if (i == null) throw new AssertionError("no activity started from " + from.getClass().getSimpleName());
    lastIntent = i;
    lastController = org.robolectric.Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup();
    Activity a = lastController.get();
    AppDriver.idle(500);
    return a;
  }

  public static android.content.Intent lastIntent;
  public static org.robolectric.android.controller.ActivityController<? extends Activity> lastController;

  /** Clicks the first clickable view inside v (adapters put their listeners on inner views). */
  public static boolean clickFirst(View v) {
    if ((v.isClickable() && v.hasOnClickListeners()) || v instanceof android.widget.CompoundButton) { v.performClick(); return true; }
    if (v instanceof ViewGroup)
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
        if (clickFirst(((ViewGroup) v).getChildAt(i))) return true;
    return false;
  }

  /** Texts of the TextViews under v, joined. */
  public static String texts(View v) {
    StringBuilder sb = new StringBuilder();
    if (v instanceof android.widget.TextView) sb.append(((android.widget.TextView) v).getText()).append('|');
    if (v instanceof ViewGroup)
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
    return sb.toString();
  }

  /** The washer the washer screens work on (the data manager's Axi/Bianca washer). */
  public static it.pelralix.core.axibianca.model.Washer washer(Activity a) {
    return it.pelralix.core.classes.utilities.Utility.getSharedDataManager(a).getAxiBiancaWasher();
  }

  static CandyApplianceView findTile(View v) {
    if (v instanceof CandyApplianceView && ((CandyApplianceView) v).model != null
       ) return (CandyApplianceView) v;
    if (v instanceof ViewGroup)
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        CandyApplianceView t = findTile(((ViewGroup) v).getChildAt(i));
        if (t != null) return t;
      }
    return null;
  }
}
