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
      "it.pelralix.core.datamanager.CandyUpdateManager", "it.pelralix.core.datamanager.CandyUserSynchManager",
      "it.pelralix.core.datamanager.CandyPropertiesManager", "it.pelralix.core.axibianca.manager.StatisticsManager",
      "it.pelralix.core.nautilus.manager.StatisticsManager", "it.pelralix.core.nautilus.manager.NetworkManager"};
  /** The application's static references to those singletons, and its process-wide flags. */
  private static final String[] APP_STATICS = {"dataManager", "energyDataManager", "reachability", "unauthorized",
      "completedEnrollment", "customLocation"};

  /**
   * Forgets the singletons of an earlier test, as a fresh process would, once the work that test's app left running on
   * other threads is stopped (stopPrevious): run late, that work would write into this test's database (the previous
   * user's "user.logged": the launcher skips the login screen) or reach this test's singletons.
   */
  public static void reset() {
    stopPrevious();
    for (String name : SINGLETONS) {
      try {
        Class<?> c = Class.forName(name);
        for (java.lang.reflect.Field f : c.getDeclaredFields()) {
          int m = f.getModifiers();
          if (!java.lang.reflect.Modifier.isStatic(m) || java.lang.reflect.Modifier.isFinal(m) || f.getType().isPrimitive()) continue;
          if (f.getType() != c && !f.getType().getName().endsWith("DatabaseAccess")) continue;
          f.setAccessible(true);
          f.set(null, null);
        }
      } catch (ReflectiveOperationException ignored) {
      }
    }
    it.pelralix.core.datamanager.CandyDataManager.configuredAppliances.clear();
    it.pelralix.core.datamanager.CandyDataManager.appliances.clear();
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

  /**
   * Stops what the earlier app runs on other threads: its appliances' pollers and timers (status, sanity, updates
   * enabler), the singletons' timers (reachability, update and user checks) and every task of the app still pending on a
   * java.util.Timer (the screens' and managers' one-shot timers).
   */
  private static void stopPrevious() {
    java.util.List<it.pelralix.core.models.appliances.CandyAppliance> old = new java.util.ArrayList<>(
        it.pelralix.core.datamanager.CandyDataManager.configuredAppliances.values());
    old.addAll(it.pelralix.core.datamanager.CandyDataManager.appliances);
    for (it.pelralix.core.models.appliances.CandyAppliance a : old) {
      try {
        a.terminate();
        a.stopUpdatesEnabler();
      } catch (Throwable ignored) { }
    }
    if (CandyApplication.reachability != null) CandyApplication.reachability.stop();
    for (String name : SINGLETONS) {
      try {
        Class<?> c = Class.forName(name);
        for (java.lang.reflect.Field f : c.getDeclaredFields()) {
          if (!java.lang.reflect.Modifier.isStatic(f.getModifiers()) || f.getType() != c) continue;
          f.setAccessible(true);
          Object instance = f.get(null);
          if (instance == null) continue;
          for (String stop : new String[] {"stop", "__stopWatching"}) {
            try {
              java.lang.reflect.Method m = instance.getClass().getDeclaredMethod(stop);
              m.setAccessible(true);
              m.invoke(instance);
            } catch (ReflectiveOperationException ignored) { }
          }
          for (java.lang.reflect.Field t : instance.getClass().getDeclaredFields())
            if (java.util.Timer.class.isAssignableFrom(t.getType()) && !java.lang.reflect.Modifier.isStatic(t.getModifiers())) {
              t.setAccessible(true);
              if (t.get(instance) != null) ((java.util.Timer) t.get(instance)).cancel();
            }
        }
      } catch (Throwable ignored) { }
    }
    cancelAppTimerTasks();
    // what its threads posted to the (shared) main looper meanwhile runs now, on the old state
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Cancels the app's tasks waiting on any java.util.Timer thread (most are one-shot timers nothing keeps a reference
   * to). The timer threads' queues are read through sun.misc.Unsafe (java.util is not open to reflection).
   */
  private static void cancelAppTimerTasks() {
    try {
      Class<?> unsafeType = Class.forName("sun.misc.Unsafe");
      java.lang.reflect.Field theUnsafe = unsafeType.getDeclaredField("theUnsafe");
      theUnsafe.setAccessible(true);
      Object unsafe = theUnsafe.get(null);
      java.lang.reflect.Method offset = unsafeType.getMethod("objectFieldOffset", java.lang.reflect.Field.class);
      java.lang.reflect.Method get = unsafeType.getMethod("getObject", Object.class, long.class);
      Class<?> timerThread = Class.forName("java.util.TimerThread");
      long queueAt = (Long) offset.invoke(unsafe, timerThread.getDeclaredField("queue"));
      long tasksAt = (Long) offset.invoke(unsafe, Class.forName("java.util.TaskQueue").getDeclaredField("queue"));
      for (Thread t : Thread.getAllStackTraces().keySet()) {
        if (!timerThread.isInstance(t)) continue;
        Object queue = get.invoke(unsafe, t, queueAt);
        Object[] tasks;
        synchronized (queue) {
          tasks = ((Object[]) get.invoke(unsafe, queue, tasksAt)).clone();
        }
        for (Object task : tasks) {
          String type = task == null ? "" : task.getClass().getName();
          if (type.startsWith("it.pelralix.") || type.startsWith("it.candy.")) ((java.util.TimerTask) task).cancel();
        }
      }
    } catch (ReflectiveOperationException | RuntimeException e) {
      System.out.println("AppDriver: the app's timer tasks were not cancelled: " + e);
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
    // a slow launch or login answer (loaded machine) can outlast follow()'s quiet time: follow on (bounded)
    for (int i = 0; i < 3 && login.findViewById(R.id.activity_ootb_01_txt_mail) == null; i++) login = follow(login, 20000);
    if (login.findViewById(R.id.activity_ootb_01_txt_mail) == null)
      throw new AssertionError("the launcher did not reach the login screen: " + login.getClass().getName());
    ((TextView) login.findViewById(R.id.activity_ootb_01_txt_mail)).setText(email);
    ((TextView) login.findViewById(R.id.activity_ootb_01_txt_password)).setText(password);
    login.findViewById(R.id.activity_ootb_01_button_login).performClick();
    Activity home = follow(login, 30000);
    for (int i = 0; i < 3 && home.getClass().getSimpleName().startsWith("OOTB_01"); i++) home = follow(home, 30000);
    return home;
  }

  /** From the launcher: the login screen's demo button, its confirmation, then the app followed to the demo home. */
  public static Activity demoHome() throws Exception {
    Activity login = launch();
    login.findViewById(R.id.start_demo_button).performClick();
    org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
    return follow(login, 20000);
  }

  /** Asserts that screen is the activity whose simple class name begins with simpleNamePrefix (Phone/tablet variants). */
  public static void is(String simpleNamePrefix, Activity screen) {
    org.junit.Assert.assertTrue(screen.getClass().getName(), screen.getClass().getSimpleName().startsWith(simpleNamePrefix));
  }

  /** Encryption key of the appliances enrol() puts on the stand-in cloud (their home network is "Home"). */
  public static final String KEY = "K3yK3yK3yK3yK3yK";

  /**
   * Registers the account and enrols serial for it on the stand-in cloud as the enrollment does (POST appliances.json);
   * the stand-in appliance with that serial, if any, is on the home network with the same key. Its id on the cloud.
   */
  public static String enrol(String email, String password, String serial) throws Exception {
    startStandIns();
    standin.ApplianceStandIn device = standin.StandIns.current().appliance(serial);
    if (device != null) device.setConfigured(KEY, "Home");
    return Cloud.addAppliance(email, password, serial, device == null ? "" : device.mac);
  }

  /** The tiles of the home shelf, in shelf order. */
  public static java.util.List<it.pelralix.core.customviews.CandyApplianceView> shelf(Activity home) {
    java.util.List<it.pelralix.core.customviews.CandyApplianceView> views = new java.util.ArrayList<>();
    collect(home.findViewById(R.id.activity_hme_home_scroll_appliances_insertpoint), views);
    return views;
  }

  private static void collect(View v, java.util.List<it.pelralix.core.customviews.CandyApplianceView> out) {
    if (v instanceof it.pelralix.core.customviews.CandyApplianceView) out.add((it.pelralix.core.customviews.CandyApplianceView) v);
    else if (v instanceof ViewGroup)
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
  }

  /** The home shelf's tile bound to serial (an AssertionError when there is none). */
  public static it.pelralix.core.customviews.CandyApplianceView tile(Activity home, String serial) {
    for (it.pelralix.core.customviews.CandyApplianceView v : shelf(home))
      if (v.model != null && serial.equals(v.model.serialNumber)) return v;
    throw new AssertionError("no tile for " + serial + " on " + home.getClass().getSimpleName());
  }

  /** Waits (bounded) until the tile bound to serial shows a known status (the home ignores taps before), taps it. */
  public static void tapTile(Activity home, String serial) throws Exception {
    for (int i = 0; i < 150; i++) {
      try {
        String status = tile(home, serial).model.getApplianceStatus();
        if (status != null && !status.equals("appliance.status.unknown")) break;
      } catch (AssertionError notYet) { }
      idle(200);
    }
    tile(home, serial).performClick();
  }

  /** tapTile, then follows the app to the screen the tile opens. */
  public static Activity openTile(Activity home, String serial, long maxMs) throws Exception {
    tapTile(home, serial);
    return follow(home, maxMs);
  }

  /** What from asked for last (startActivity / startActivityForResult); an AssertionError if nothing. */
  public static Intent startedIntent(Activity from) {
    Intent next = shadowOf(from).getNextStartedActivity();
    if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    if (next == null) throw new AssertionError("no activity started from " + from.getClass().getSimpleName());
    return next;
  }

  /** The activity the intent names, set up (created, started, resumed). */
  public static ActivityController<? extends Activity> controller(Intent intent) throws ClassNotFoundException {
    return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
  }

  /** Waits (bounded) until the stand-in appliance reports value for key; what it reports then. */
  public static String await(String serial, String key, String value, long ms) throws Exception {
    long end = System.currentTimeMillis() + ms;
    String now = standin.StandIns.current().appliance(serial).status().get(key);
    while (!value.equals(now) && System.currentTimeMillis() < end) {
      idle(200);
      now = standin.StandIns.current().appliance(serial).status().get(key);
    }
    return now;
  }

  /** Sets status values (key, value, ...) on the stand-in appliance, as its own panel would. */
  public static void write(String serial, String... kv) {
    java.util.Map<String, String> m = new java.util.HashMap<>();
    for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
    standin.StandIns.current().appliance(serial).write(m);
  }

  /**
   * The user puts the phone on this Wi-Fi network (as in the phone's settings): the app sees a connected Wi-Fi with
   * that SSID, and the stand-in appliances on that network are the ones whose UDP packets reach the phone.
   */
  public static void wifi(String ssid) throws Exception {
    startStandIns();
    Context app = RuntimeEnvironment.getApplication();
    onWifi();
    android.net.wifi.WifiInfo info = org.robolectric.shadows.ShadowWifiInfo.newInstance();
    shadowOf(info).setSSID("\"" + ssid + "\"");
    shadowOf((android.net.wifi.WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    standin.StandIns.phoneJoins(ssid);
  }

  /** The phone has a connected Wi-Fi (as on the home network; wifi(ssid) also names it and joins the stand-ins). */
  public static void onWifi() {
    android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
        android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
        android.net.NetworkInfo.State.CONNECTED));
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

  /**
   * A control or label as a user meets it on the screen laid out at the phone's size: it and its parents shown, with
   * a size, inside its window or in a parent that scrolls to it, and a text that reads as words (not empty, not a
   * resource key). Returns the view.
   */
  public static <V extends View> V shown(V v) throws InterruptedException {
    idle(100);
    String name = name(v);
    if (!v.isAttachedToWindow()) throw new AssertionError(name + " is not on the screen");
    boolean scrolls = false;
    for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
      if (p.getVisibility() != View.VISIBLE) throw new AssertionError(name + " is hidden (" + p.getClass().getSimpleName() + ")");
      scrolls |= p != v && (p instanceof android.widget.ScrollView || p instanceof android.support.v4.widget.NestedScrollView
          || p instanceof android.widget.AbsListView || p instanceof android.support.v7.widget.RecyclerView
          || p instanceof android.support.v4.view.ViewPager || p instanceof android.widget.HorizontalScrollView);
    }
    if (v.getWidth() <= 0 || v.getHeight() <= 0) throw new AssertionError(name + " is " + v.getWidth() + "x" + v.getHeight());
    if (!scrolls && !v.getGlobalVisibleRect(new android.graphics.Rect())) throw new AssertionError(name + " lies outside the window");
    if (v instanceof TextView && !(v instanceof android.widget.EditText)) {
      String text = ((TextView) v).getText().toString().trim();
      if (text.isEmpty() || text.matches(".*[A-Z0-9]+_[A-Z0-9_]+.*")) throw new AssertionError(name + " reads \"" + text + "\"");
    }
    return v;
  }

  /**
   * Views as a user reads the screen laid out at the phone's size: each shown, each next one below the one before it or
   * to its right on the same row (a label before the field it names, a screen's title before its controls).
   */
  public static void readsInOrder(View... views) throws InterruptedException {
    android.graphics.Rect before = null;
    for (int i = 0; i < views.length; i++) {
      android.graphics.Rect r = place(shown(views[i]));
      if (before != null && !(r.top >= before.bottom - 1 || (inRow(before, r) && r.left >= before.right - 1)))
        throw new AssertionError(name(views[i]) + " at " + r + " reads before " + name(views[i - 1]) + " at " + before);
      before = r;
    }
  }

  /** An image button and the word that names it, shown side by side on one row. */
  public static void sideBySide(View button, View word) throws InterruptedException {
    android.graphics.Rect b = place(shown(button)), w = place(shown(word));
    if (!inRow(b, w) || w.left < b.right - 1) throw new AssertionError(name(word) + " at " + w + " is not beside " + name(button) + " at " + b);
  }

  private static boolean inRow(android.graphics.Rect a, android.graphics.Rect b) {
    return a.top < b.bottom && b.top < a.bottom;
  }

  private static android.graphics.Rect place(View v) {
    int[] at = new int[2];
    v.getLocationOnScreen(at);
    return new android.graphics.Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
  }

  private static String name(View v) {
    try { return v.getClass().getSimpleName() + " #" + v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { return v.getClass().getSimpleName(); }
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
