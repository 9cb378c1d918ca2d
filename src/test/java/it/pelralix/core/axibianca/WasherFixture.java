package it.pelralix.core.axibianca;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import it.pelralix.core.AppDriver;
import it.pelralix.core.Cloud;

/** Test set-up for the washer families: a user whose Wi-Fi washer is enrolled on the stand-in cloud, logged in from the launcher. */
public final class WasherFixture {
  public static final String BIANCA = "3101000000000035";
  public static final String AXI = "3101000000000028";
  public static final String KEY = AppDriver.KEY;

  private WasherFixture() {}

  /** The body of the cloud stand-in's answer. */
  static String http(String method, String path, String token, String contentType, String body) throws Exception {
    return Cloud.call(method, path, token, contentType, body)[1];
  }

  /** Registers the user and enrols the washer on the stand-in cloud (AppDriver.enrol). */
  public static void enrol(String email, String password, String serial) throws Exception {
    lastApplianceId = AppDriver.enrol(email, password, serial);
    lastToken = Cloud.token(email, password);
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
    return AppDriver.openTile(AppDriver.login(email, "secret123"), serial, 15000);
  }

  /** The app's static singletons outlive a test (same JVM): the next test starts as a fresh install. */
  public static void resetApp() throws Exception {
    AppDriver.reset();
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
    return AppDriver.await(serial, key, value, ms);
  }

  /** Puts the stand-in appliance back to idle, as after power-on (its state outlives a test). */
  public static void idleDevice(String serial) {
    AppDriver.write(serial, "StSt", "0", "Pr", "1", "CheckUpState", "0", "Err", "0");
  }

  /** Starts the activity the given one asked for last (startActivity / startActivityForResult) and returns it. */
  public static Activity next(Activity from) throws Exception {
    AppDriver.idle(300);
    lastIntent = AppDriver.startedIntent(from);
    lastController = AppDriver.controller(lastIntent);
    AppDriver.idle(500);
    return lastController.get();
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
}
