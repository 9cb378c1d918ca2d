package it.pelralix.core.nautilus;

import android.app.Activity;
import android.widget.TextView;
import it.pelralix.core.AppDriver;
import it.pelralix.core.R;
import it.pelralix.core.axibianca.WasherFixture;
import it.pelralix.core.nautilus.manager.Preferences;
import it.pelralix.core.nautilus.model.DishWasher;
import org.robolectric.RuntimeEnvironment;

/** A new user whose Wi-Fi dishwasher (one per nautilus interface type) is on the stand-in cloud, from the launcher to its home. */
final class DishwasherFixture {
  static final String OD = "3203000000000021";      // DW_NAUTILUS_OD
  static final String LED_OD = "3203000000000038";  // DW_NAUTILUS_LED_OD
  static final String NO_OD = "3203000000000045";   // DW_NAUTILUS

  private DishwasherFixture() {}

  static Activity openHome(String email, String serial, boolean chatbot) throws Exception {
    return openHome(email, serial, chatbot, null);
  }

  /** As above; beforeLogin runs once the user and the dishwasher are on the cloud (WasherFixture.lastToken set). */
  static Activity openHome(String email, String serial, boolean chatbot, Runnable beforeLogin) throws Exception {
    AppDriver.startStandIns();
    idleDevice(serial);
    resetNautilus();
    Runnable prefs = () -> {
      Preferences.getInstance(RuntimeEnvironment.getApplication()).setChatbotEnabled(chatbot);
      if (beforeLogin != null) beforeLogin.run();
    };
    Activity home = null;
    for (int attempt = 0; home == null; attempt++) {
      try {
        home = WasherFixture.openWasherHome(attempt == 0 ? email : "again" + attempt + "-" + email, serial, prefs);
      } catch (NullPointerException race) {
        // OPEN PROBLEMS (see report-TE2): (1) appliance objects that CandyJSONUtility builds from the cloud list
        // register with CandyReachability in their constructor but are never booted, so a later location change
        // reaches DishWasher.onLocationChanged -> retrieveStatus with a null StatusService; (2) state of the
        // previous test (a logged-in database) can come back, so the launcher skips the login screen
        // (AppDriver.login then finds no e-mail field). The login is tried again (at most twice more).
        String m = String.valueOf(race.getMessage());
        if (attempt >= 2 || (!m.contains("mStatusService") && !m.contains("findViewById"))) throw race;
        System.out.println("TE2 login retried: " + m);
        WasherFixture.resetApp();
        resetNautilus();
      }
    }
    AppDriver.idle(1500);
    return home;
  }

  /** The nautilus singletons outlive a test (same JVM). */
  static void resetNautilus() throws Exception {
    for (Class<?> c : new Class<?>[]{Preferences.class, it.pelralix.core.nautilus.manager.StatisticsManager.class,
        it.pelralix.core.nautilus.manager.NotificationManager.class, it.pelralix.core.nautilus.manager.NetworkManager.class})
      for (java.lang.reflect.Field s : c.getDeclaredFields())
        if (java.lang.reflect.Modifier.isStatic(s.getModifiers()) && s.getType() == c) {
          s.setAccessible(true);
          s.set(null, null);
        }
  }

  static void idleDevice(String serial) {
    java.util.Map<String, String> stop = new java.util.HashMap<>();
    stop.put("StartStop", "0");
    stop.put("CheckUp", "0");
    stop.put("CodiceErrore", "E0");
    stop.put("OpenDoor", "0");
    stop.put("OpenDoorOpt", "0");
    stop.put("MissSalt", "0");
    stop.put("r6", "0");
    stop.put("r8", "0");
    WasherFixture.device(serial).write(stop);
  }

  static String status(Activity home) {
    return ((TextView) home.findViewById(R.id.status_textView)).getText().toString();
  }

  static DishWasher washer(Activity a) {
    return it.pelralix.core.classes.utilities.Utility.getSharedDataManager(a).getNautilusDishwasher();
  }

  static void idle(long ms) throws Exception {
    AppDriver.idle(ms);
  }

  /** Moves the main looper's virtual clock on by s seconds at once (the 90 s pause after a remote command, a poll period), then lets the poll answer arrive. */
  static void jump(int s) throws Exception {
    org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(s));
    AppDriver.idle(2000);
    org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(16));
    AppDriver.idle(2000);
  }

  static String http(String method, String path, String body) throws Exception {
    java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(System.getProperty("candy.server") + path).openConnection();
    c.setRequestMethod(method);
    c.setRequestProperty("Authorization", "Bearer " + WasherFixture.lastToken);
    if (body != null) {
      c.setDoOutput(true);
      c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      c.getOutputStream().write(body.getBytes("UTF-8"));
    }
    java.io.InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
    java.util.Scanner sc = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A");
    String text = sc.hasNext() ? sc.next() : "";
    c.disconnect();
    return text;
  }
}
