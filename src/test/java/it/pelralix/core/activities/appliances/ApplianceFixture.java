package it.pelralix.core.activities.appliances;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import it.pelralix.core.AppDriver;
import it.pelralix.core.Cloud;
import it.pelralix.core.customviews.CandyApplianceView;
import java.util.HashMap;
import java.util.Map;

/** Test set-up of the appliance screens: a user whose Wi-Fi appliances are enrolled on the stand-in cloud logs in from the launcher. */
public final class ApplianceFixture {
  public static final String PASS = "secret123";
  public static final String KEY = AppDriver.KEY;
  public static final String WASHER = "3101000000000011";
  public static final String DRYER_DT = "3301000000000013";
  public static final String OVEN = "3401000000000014";
  public static final String FRIDGE = "3501000000000015";
  public static final String HOOD = "3601000000000016";
  public static final String HOB = "3701000000000017";
  public static final String VACUUM = "3801000000000018";

  public static String token;
  public static final Map<String, String> ids = new HashMap<>();

  private ApplianceFixture() {}

  public static standin.ApplianceStandIn device(String serial) {
    return standin.StandIns.current().appliance(serial);
  }

  /** Fresh app state (the previous test's app stopped). */
  public static void setUp() throws Exception {
    AppDriver.startStandIns();
    AppDriver.reset();
  }

  /** Registers the user and enrols each serial on the stand-in cloud (AppDriver.enrol). */
  public static void enrol(String mail, String... serials) throws Exception {
    AppDriver.registerUser(mail, PASS);
    token = Cloud.token(mail, PASS);
    for (String serial : serials) ids.put(serial, AppDriver.enrol(mail, PASS, serial));
  }

  /** Login from the launcher to the home screen (phone on the home Wi-Fi when atHome). */
  public static Activity home(String mail, boolean atHome, String... serials) throws Exception {
    enrol(mail, serials);
    if (atHome) atHome();
    return AppDriver.login(mail, PASS);
  }

  public static void atHome() {
    AppDriver.onWifi();
  }

  public static CandyApplianceView tile(Activity home, String serial) {
    return AppDriver.tile(home, serial);
  }

  /** Waits until the tile's model has a known status (taps are ignored before), taps it, returns the screen opened. */
  public static Activity open(Activity home, String serial) throws Exception {
    return AppDriver.openTile(home, serial, 10000);
  }

  /** Starts the activity the given one asked for last and returns it. */
  public static Activity next(Activity from) throws Exception {
    AppDriver.idle(300);
    Activity a = AppDriver.controller(AppDriver.startedIntent(from)).get();
    AppDriver.idle(300);
    return a;
  }

  /** Waits (bounded) until the stand-in appliance reports value for key. */
  public static String await(String serial, String key, String value, long ms) throws Exception {
    return AppDriver.await(serial, key, value, ms);
  }

  public static void write(String serial, String... kv) {
    AppDriver.write(serial, kv);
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
