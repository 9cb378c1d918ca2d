package it.pelralix.core.nautilus;

import android.app.Activity;
import android.widget.TextView;
import it.pelralix.core.AppDriver;
import it.pelralix.core.Cloud;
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
    AppDriver.reset();
    idleDevice(serial);
    Activity home = WasherFixture.openWasherHome(email, serial, () -> {
      Preferences.getInstance(RuntimeEnvironment.getApplication()).setChatbotEnabled(chatbot);
      if (beforeLogin != null) beforeLogin.run();
    });
    AppDriver.idle(1500);
    return home;
  }

  static void idleDevice(String serial) {
    AppDriver.write(serial, "StartStop", "0", "CheckUp", "0", "CodiceErrore", "E0", "OpenDoor", "0", "OpenDoorOpt", "0",
        "MissSalt", "0", "r6", "0", "r8", "0");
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
    return Cloud.call(method, path, WasherFixture.lastToken, "application/x-www-form-urlencoded", body)[1];
  }
}
