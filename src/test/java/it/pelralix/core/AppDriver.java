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

  /** The manifest's MAIN/LAUNCHER activity, started, then followed until a screen waits for the user. */
  public static Activity launch() throws Exception {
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
