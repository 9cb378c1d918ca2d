package it.pelralix.core.activities.appliances;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import it.pelralix.core.AppDriver;
import it.pelralix.core.AppState;
import it.pelralix.core.Cloud;
import it.pelralix.core.R;
import it.pelralix.core.customviews.CandyApplianceView;
import it.pelralix.core.models.appliances.CandyAppliance;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.robolectric.Shadows.shadowOf;

/** Part C test set-up: a user whose Wi-Fi appliances are enrolled on the stand-in cloud logs in from the launcher. */
public final class CFixture {
  public static final String PASS = "secret123";
  public static final String KEY = "0123456789ABCDEF";
  public static final String WASHER = "3101000000000011";
  public static final String DRYER_DT = "3301000000000013";
  public static final String OVEN = "3401000000000014";
  public static final String FRIDGE = "3501000000000015";
  public static final String HOOD = "3601000000000016";
  public static final String HOB = "3701000000000017";
  public static final String VACUUM = "3801000000000018";

  public static String token;
  public static final Map<String, String> ids = new HashMap<>();

  private CFixture() {}

  public static standin.ApplianceStandIn device(String serial) {
    return standin.StandIns.current().appliance(serial);
  }

  /** Fresh app state; the stand-in appliances back to idle. */
  public static void setUp() throws Exception {
    AppDriver.startStandIns();
    // the previous test's appliance models keep polling on their timers and would reopen the old app's database
    for (CandyAppliance a : new java.util.ArrayList<>(it.pelralix.core.datamanager.CandyDataManager.configuredAppliances.values()))
      try { a.stopMonitoring(); a.stopUpdatesEnabler(); } catch (Throwable ignored) { }
    AppDriver.idle(1000); // answers still in flight land on the old models, not on the fresh app
    AppState.reset();
  }

  /** Registers the user and enrols each serial with the cloud's own API (POST appliances.json, as the enrollment does). */
  public static void enrol(String mail, String... serials) throws Exception {
    AppDriver.registerUser(mail, PASS);
    token = Cloud.token(mail, PASS);
    for (String serial : serials) {
      standin.ApplianceStandIn d = device(serial);
      String mac = "";
      if (d != null) { d.setConfigured(KEY, "HomeWifi"); mac = d.mac; }
      String[] a = Cloud.call("POST", "/api/v1/appliances.json", token, "application/json",
          "{\"appliance\":{\"sixteen_digits_code\":\"" + serial + "\",\"encryption_key\":\"" + KEY
              + "\",\"ssid_name\":\"HomeWifi\",\"mac_address\":\"" + mac + "\",\"ssid_security\":\"3\",\"purchase_date\":\"2020-01-01\"}}");
      if (!a[0].equals("201")) throw new IllegalStateException(a[0] + " " + a[1]);
      ids.put(serial, new JSONObject(a[1]).getJSONObject("appliance").getString("id"));
    }
  }

  /** Login from the launcher to the home screen (phone on the home Wi-Fi when atHome). */
  public static Activity home(String mail, boolean atHome, String... serials) throws Exception {
    enrol(mail, serials);
    if (atHome) atHome();
    Activity login = AppDriver.launch();
    // A late answer of the previous test can reopen the previous app's database (the launcher then shows its home):
    // start once more from a clean state, then let the app reach its login screen (bounded).
    long until = System.currentTimeMillis() + 60000;
    boolean relaunched = false;
    while (login.findViewById(R.id.activity_ootb_01_txt_mail) == null && System.currentTimeMillis() < until) {
      if (!relaunched && login.getClass().getSimpleName().startsWith("APP_01")) {
        relaunched = true;
        AppState.reset();
        login = AppDriver.launch();
        continue;
      }
      login = AppDriver.follow(login, 10000);
    }
    ((TextView) login.findViewById(R.id.activity_ootb_01_txt_mail)).setText(mail);
    ((TextView) login.findViewById(R.id.activity_ootb_01_txt_password)).setText(PASS);
    login.findViewById(R.id.activity_ootb_01_button_login).performClick();
    Activity home = AppDriver.follow(login, 30000);
    for (int i = 0; i < 3 && home.getClass().getSimpleName().startsWith("OOTB_01"); i++) home = AppDriver.follow(home, 30000);
    return home;
  }

  public static void atHome() {
    ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
    shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
  }

  public static CandyApplianceView tile(Activity home, String serial) {
    CandyApplianceView t = find(home.findViewById(R.id.activity_hme_home_scroll_appliances_insertpoint), serial);
    if (t == null) throw new AssertionError("no tile for " + serial);
    return t;
  }

  private static CandyApplianceView find(View v, String serial) {
    if (v instanceof CandyApplianceView && ((CandyApplianceView) v).model != null
        && serial.equals(((CandyApplianceView) v).model.serialNumber)) return (CandyApplianceView) v;
    if (v instanceof ViewGroup)
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        CandyApplianceView t = find(((ViewGroup) v).getChildAt(i), serial);
        if (t != null) return t;
      }
    return null;
  }

  /** Waits until the tile's model has a known status (taps are ignored before), taps it, returns the screen opened. */
  public static Activity open(Activity home, String serial) throws Exception {
    CandyApplianceView t = tile(home, serial);
    for (int i = 0; i < 150; i++) {
      CandyAppliance m = t.model;
      if (m.getApplianceStatus() != null && !m.getApplianceStatus().equals("appliance.status.unknown")) break;
      AppDriver.idle(200);
    }
    t.performClick();
    return AppDriver.follow(home, 10000);
  }

  /** Starts the activity the given one asked for last and returns it. */
  public static Activity next(Activity from) throws Exception {
    AppDriver.idle(300);
    Intent i = shadowOf(from).getNextStartedActivity();
    if (i == null) i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    if (i == null) throw new AssertionError("no activity started from " + from.getClass().getSimpleName());
    Activity a = AppDriver.start(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
    AppDriver.idle(300);
    return a;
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

  public static void write(String serial, String... kv) {
    Map<String, String> m = new HashMap<>();
    for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
    device(serial).write(m);
  }

  public static String texts(View v) {
    StringBuilder sb = new StringBuilder();
    if (v == null || v.getVisibility() != View.VISIBLE) return "";
    if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
    if (v instanceof ViewGroup)
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
    return sb.toString();
  }
}
