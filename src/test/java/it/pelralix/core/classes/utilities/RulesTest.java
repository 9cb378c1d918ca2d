/*
 * Exercises app-wide behaviour through public entry points. The tests cover routing from the
 * stored status list, the XOR cipher with an encrypted status read, status forwarding, token
 * renewal, reachability, the pinger, persistence and string lookups. setUp starts the StandIns,
 * resets AppState and takes the application context before each test. The asynchronous tests share
 * one pattern: a callback stores into an AtomicReference, list or flag, and the test idles the
 * looper in 100 ms steps up to a bound, then asserts. Two callback interfaces are implemented with
 * java.lang.reflect.Proxy, so only the call of interest is recorded and every other call returns
 * null.
 */
package it.pelralix.core.classes.utilities;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import it.pelralix.core.AppDriver;
import it.pelralix.core.AppState;
import it.pelralix.core.R;
import it.pelralix.core.Cloud;
import it.pelralix.core.Wait;
import it.pelralix.core.connectionmanager.CandyApplianceConnectionInterface;
import it.pelralix.core.connectionmanager.CandyReachability;
import it.pelralix.core.connectionmanager.CandyReachabilityStatusChangeInterface;
import it.pelralix.core.connectionmanager.ConnectionManager;
import it.pelralix.core.connectionmanager.Constants;
import it.pelralix.core.datamanager.CandyCacheDataManager;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.models.appliances.CandyAppliance;
import it.pelralix.core.models.appliances.CandyApplianceFactory;
import it.pelralix.core.models.appliances.CandyWasherDualTech;
import it.pelralix.core.nfc.presenters.NFCDrinkAssistantPresenter;
import it.pelralix.core.persistence.DatabaseAccess;
import it.pelralix.core.persistence.Persistence;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app-wide rules: splash routing, the appliance XOR cipher, the token check, reachability, persistence. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
  private Context ctx;

  @Before
  public void setUp() throws Exception {
    AppDriver.startStandIns();
    // Clears what earlier tests stored, so routingFollowsAppStatus can start from the no-status
    // case it checks first.
    AppState.reset();
    ctx = RuntimeEnvironment.getApplication();
  }

  private String target() {
    // The assertions compare by prefix of the simple name, so a screen class whose name extends
    // the expected one also matches.
    return Utility.getActivityToSwitchTo(ctx).getSimpleName();
  }

  /** Utility.getActivityToSwitchTo: what the splash (and OOTB_03) open for each stored app status. */
  @Test
  public void routingFollowsAppStatus() throws Exception {
    // With no status stored, the route is the register/login screen.
    assertTrue(target(), target().startsWith("OOTB_01_RegisterLoginActivity"));
    CandyDataManager.updateAppStatus("user.logged", ctx);
    assertTrue(target(), target().startsWith("APP_01_HomeActivity"));
    // wait.for.appliance is added while user.logged is still stored, and it wins. Each wait status
    // is removed before the next is added, so only one is present at a time.
    CandyDataManager.updateAppStatus("wait.for.appliance", ctx);
    assertTrue(target(), target().startsWith("NRLM_02_02_WillSwitchWifiActivity"));
    CandyDataManager.removeStatus("wait.for.appliance", ctx);
    CandyDataManager.updateAppStatus("wait.for.homeinternet", ctx);
    assertTrue(target(), target().startsWith("NRLM_03_05_WillSwitchWifiToHomeActivity"));
    CandyDataManager.removeStatus("wait.for.homeinternet", ctx);
    // enrolling.appliance alone routes to appliance selection. Once an enrollment type of oven is
    // stored, the route moves to the purchase-date step.
    CandyDataManager.updateAppStatus("enrolling.appliance", ctx);
    assertTrue(target(), target().startsWith("NRLM_01_01_SelectAppliance"));
    CandyDataManager.setEnrollmentTempType("oven", ctx);
    assertTrue(target(), target().startsWith("NRLM_NFC_06_EnterPurchaseDate"));
    // Demo mode overrides the pending enrollment and routes home. It is switched off again before
    // the intent check and before later tests.
    Utility.markAsDemo(true, ctx);
    assertTrue(target(), target().startsWith("APP_01_HomeActivity"));
    Utility.markAsDemo(false, ctx);
    // Only the CLEAR_TASK bit is masked out and compared, so other flags may also be set.
    assertEquals(android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK,
        Utility.getIntentToSwitchTo(ctx).getFlags() & android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK);
  }

  /** The splash itself, on a launch with a logged user waiting for the home Wi-Fi, resumes that enrollment step. */
  @Test
  public void splashResumesPendingEnrollmentStep() throws Exception {
    // Both statuses are stored, so the launch must prefer the pending enrollment step over the
    // home screen.
    CandyDataManager.updateAppStatus("user.logged", ctx);
    CandyDataManager.updateAppStatus("wait.for.homeinternet", ctx);
    Activity screen = AppDriver.launch();
    assertTrue(screen.getClass().getName(), screen.getClass().getSimpleName().startsWith("NRLM_03_05_WillSwitchWifiToHomeActivity"));
  }

  /** CandySecurityUtility XOR: hand-computed vector, both directions, and a real encrypted status read from the appliance stand-in. */
  @Test
  public void xorCipherBothWaysAndWithAppliance() throws Exception {
    // 'A'^'k' = 0x2A, 'B'^'k' = 0x29; key repeats over the message
    assertEquals("2A29", CandySecurityUtility.xorEncrypt("AB", "k"));
    // 'A'^'k' = 0x2A and 'B'^'h' = 0x42^0x68 = 0x2A, giving 2A2A. Each character uses the key
    // character at its own position.
    assertEquals("2A2A", CandySecurityUtility.xorEncrypt("AB", "kh"));
    // Lowercase hex is accepted on decryption.
    assertEquals("AB", CandySecurityUtility.xorDecrypt("2a29", "k"));
    // The plain text includes a non-ASCII character, so the round trip is checked beyond plain
    // ASCII.
    String plain = "SSID=Home&PASSWORD=p\u00e4ss&ENCRYPT_KEY=K3y";
    String key = CandySecurityUtility.calculateEncriptionKey();
    assertEquals(16, key.length());
    // Two successive calls must give different keys, so the key is not a constant.
    assertNotEquals(key, CandySecurityUtility.calculateEncriptionKey());
    assertEquals(plain, CandySecurityUtility.xorDecrypt(CandySecurityUtility.xorEncrypt(plain, key), key));

    standin.ApplianceStandIn washer = standin.StandIns.current().appliance("3101000000000011");
    // Gives the appliance the same key the app decrypts with below.
    washer.setConfigured(key, "Home");
    final AtomicReference<JSONObject> status = new AtomicReference<>();
    // The proxy keeps only the JSONObject passed to onStatusRequestSuccess. Any other callback, a
    // failure included, returns null and leaves status empty, which ends in the assertNotNull
    // message.
    CandyApplianceConnectionInterface delegate = (CandyApplianceConnectionInterface) Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class<?>[] {CandyApplianceConnectionInterface.class}, (p, m, a) -> {
          if (m.getName().equals("onStatusRequestSuccess")) status.set((JSONObject) a[0]);
          return null;
        });
    // The reply is expected to arrive decrypted with key and to hold the appliance's statusKey.
    new ConnectionManager(delegate).requestStatus("http://" + washer.address() + "/http-read.json?encrypted=1", key, ctx);
    for (int i = 0; i < 40 && status.get() == null; i++) AppDriver.idle(100);
    assertNotNull("no decrypted status", status.get());
    assertTrue(status.get().toString(), status.get().has(washer.statusKey()));
  }

  /** A status forwarded to the cloud through a connection made without a listener tells the listener passed along. */
  @Test
  public void forwardedStatusTellsItsListener() throws Exception {
    // The washer built below uses the same MAC address as this cloud registration.
    Cloud.addAppliance(Cloud.mail("forward"), "secret123", "3101000000000011", "AA:BB:CC:00:00:11");
    CandyAppliance washer = CandyApplianceFactory.applianceForType("washer", "wifi", "", "", ctx);
    washer.macAddress = "AA:BB:CC:00:00:11";
    washer.setEncryptionKey("K3yK3yK3yK3yK3yK");
    final AtomicReference<String> heard = new AtomicReference<>();
    CandyApplianceConnectionInterface listener = (CandyApplianceConnectionInterface) Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class<?>[] {CandyApplianceConnectionInterface.class}, (p, m, a) -> {
          // startsWith records the name of whichever forward callback runs, so a failure shows as
          // a mismatched name rather than as a timeout.
          if (m.getName().startsWith("onStatusForwardToCandy")) heard.set(m.getName());
          return null;
        });
    // This ConnectionManager is built without a delegate; the listener passed last is the one
    // expected to hear the result.
    new ConnectionManager().forwardStatusToCandyServer(Constants.CANDY_SERVER_BASE_URL + "/" + Constants.CANDY_SERVER_FORWARD_STATUS_ENDPOINT,
        new JSONObject("{\"statusLavatrice\":{\"MachMd\":\"1\",\"Pr\":\"3\"}}"), washer, ctx, listener);
    for (int i = 0; i < 40 && heard.get() == null; i++) AppDriver.idle(100);
    assertEquals("onStatusForwardToCandySuccess", heard.get());
  }

  /** CandyNetworkUtility.checkToken: an expired token is renewed with the stored credentials; refused credentials take the other branch. */
  @Test
  public void tokenCheckRenewsOrRefuses() throws Exception {
    String mail = Cloud.mail("token");
    Activity screen = AppDriver.login(mail, "secret123");
    // An expiry date at the epoch makes the stored token expired whatever the clock says.
    CandyDataManager.storeTokenData("stale", "bearer", new Date(0), screen);
    assertTrue(CandyDataManager.isTokenExpired(screen));
    final List<String> ran = new ArrayList<>();
    // The first lambda is expected on renewal and the second on refusal; the list records which
    // one ran.
    CandyNetworkUtility.checkToken(screen, () -> ran.add("ok"), () -> ran.add("ko"));
    for (int i = 0; i < 40 && ran.isEmpty(); i++) AppDriver.idle(100);
    assertEquals("[ok]", ran.toString());
    assertFalse(CandyDataManager.isTokenExpired(screen));
    // A 200 from users/me shows the renewed token is accepted by the cloud, not only marked
    // unexpired locally.
    assertEquals("200", Cloud.call("GET", "/api/v1/users/me.json", CandyDataManager.loadToken(screen), null, null)[0]);

    ran.clear();
    // Stores a wrong password together with another expired token, so renewal must fail and take
    // the ko branch.
    CandyDataManager.markUserLogged(mail, "notmypassword", screen);
    CandyDataManager.storeTokenData("stale", "bearer", new Date(0), screen);
    CandyNetworkUtility.checkToken(screen, () -> ran.add("ok"), () -> ran.add("ko"));
    for (int i = 0; i < 40 && ran.isEmpty(); i++) AppDriver.idle(100);
    assertEquals("[ko]", ran.toString());
  }

  /** CandyReachability: on Wi-Fi the phone is at home, on mobile outside; the cloud ping marks the internet reachable. */
  @Test
  public void reachabilityLocationAndInternet() throws Exception {
    ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
    // Mobile data first: the test expects type mobile, location OUTSIDE, isAtHome false and
    // isLocalNetwork false.
    shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    final List<String> events = new ArrayList<>();
    CandyReachability r = CandyReachability.getInstance(ctx);
    r.registerForNotification(new CandyReachabilityStatusChangeInterface() {
      @Override public void onConnectionStatusChangedTo(boolean up) { events.add("internet " + up); }
      @Override public void onConnectionTypeChangedTo(String type) { events.add("type " + type); }
      @Override public void onLocationChanged(String where) { events.add("location " + where); }
    });
    r.start();
    // Waits only for internet true; the type and location events are checked once it has arrived
    // or the 4 s bound has passed.
    for (int i = 0; i < 40 && !events.contains("internet true"); i++) AppDriver.idle(100);
    assertTrue(events.toString(), events.contains("type " + CandyReachability.CONNECTION_MOBILE));
    assertTrue(events.toString(), events.contains("location " + CandyReachability.OUTSIDE));
    assertTrue(events.toString(), events.contains("internet true"));
    assertFalse(r.isAtHome());
    assertFalse(CandyNetworkUtility.isLocalNetwork(ctx));
    // Stopped, then restarted with events cleared after the network change, so the Wi-Fi events
    // are checked on their own.
    r.stop();

    shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    events.clear();
    r.start();
    for (int i = 0; i < 40 && !events.contains("internet true"); i++) AppDriver.idle(100);
    assertTrue(events.toString(), events.contains("location " + CandyReachability.AT_HOME));
    assertTrue(r.isAtHome());
    r.stop();

    // With no active network at all, isInternetAvailable reports false.
    shadowOf(cm).setActiveNetworkInfo(null);
    assertFalse(CandyNetworkUtility.isInternetAvailable(ctx, false));
  }

  /** PelraLixPinger (enrollment's wait for the internet): completes on the first ping the cloud answers, long before its 30 s timeout. */
  @Test
  public void pingerCompletesOnAnsweredPing() throws Exception {
    final java.util.concurrent.atomic.AtomicBoolean done = new java.util.concurrent.atomic.AtomicBoolean();
    new it.pelralix.core.classes.PelraLixPinger(ctx, () -> done.set(true)).start();
    // the timeout is 30 s of looper time (15 s of real time here); the first ping goes out after 2 s
    Wait.until(done::get, 6000);
    assertTrue(done.get());
  }

  /** Persistence: the app.status list round trip (no duplicates, removal), and the flash values stored encrypted per user. */
  @Test
  public void statusListAndEncryptedFlash() throws Exception {
    CandyDataManager.updateAppStatus("user.logged", ctx);
    // The duplicate add must not repeat the entry. The stored form is comma-joined with a trailing
    // comma.
    CandyDataManager.updateAppStatus("user.logged", ctx);
    CandyDataManager.updateAppStatus("enrolling.appliance", ctx);
    assertEquals("user.logged,enrolling.appliance,", Persistence.getExtraInfo("app.status", ctx));
    CandyDataManager.removeStatus("user.logged", ctx);
    assertEquals("[enrolling.appliance]", CandyDataManager.getAppStatus(ctx).toString());

    CandyCacheDataManager cache = CandyCacheDataManager.getInstance(ctx);
    // The cache key is initialised from these two values before any encrypted value is written or
    // read.
    cache.initKey("ada@example.com", "1001");
    cache.setValue("wifi.password", "p4ssw0rd", true);
    assertEquals("p4ssw0rd", cache.getValue("wifi.password", true));
    String stored = Persistence.getFlashInfo("wifi.password", ctx);
    assertNotNull(stored);
    // The raw flash value must not contain the plain text.
    assertFalse(stored.contains("p4ssw0rd"));
    // After clearFlash, the encrypted read returns null.
    cache.clearFlash();
    assertNull(cache.getValue("wifi.password", true));
  }

  /** In demo mode the database, closed and opened again, answers queries. */
  @Test
  public void demoDatabaseOpensAgainAfterClose() {
    Utility.markAsDemo(true, ctx);
    DatabaseAccess db = new DatabaseAccess(ctx);
    db.open();
    db.close();
    db.open();
    // After close and reopen, the database must still answer a query; its cursor is released
    // through clearCursor.
    DatabaseAccess.clearCursor(db.executeSelect("SELECT the_value FROM extra", null));
    db.close();
    // Switched off so later tests run outside demo mode.
    Utility.markAsDemo(false, ctx);
  }

  /** A stored text that holds the name of another placeholder (":the_key") is kept as typed. */
  @Test
  public void storedTextKeepsPlaceholderNames() {
    // The value contains ":the_key", the shape of a named placeholder, and must come back
    // unchanged.
    Persistence.setExtraInfo("note", "at :the_key", ctx);
    assertEquals("at :the_key", Persistence.getExtraInfo("note", ctx));
  }

  /** A configured appliance's row holds its key only encrypted, and the appliance loads with the key. */
  @Test
  public void applianceKeyIsStoredEncrypted() {
    // The cache key is initialised first because the appliance key is written encrypted.
    CandyCacheDataManager.getInstance(ctx).initKey("ada@example.com", "1001");
    CandyAppliance washer = CandyApplianceFactory.applianceForType("washer", "wifi", "", "", ctx);
    washer.uid = "W1";
    washer.connectivity = "wifi";
    washer.setEncryptionKey("K3yK3yK3yK3yK3yK");
    Persistence.insertConfiguredAppliance(washer, ctx);
    Persistence.markApplianceReady(washer, ctx);
    // Index 2 of the first appliance's security info must not equal the plain key.
    assertNotEquals("K3yK3yK3yK3yK3yK", Persistence.loadSecurityInfoFirstAppliance(ctx)[2]);
    // Loading by uid gives back the plain key.
    assertEquals("K3yK3yK3yK3yK3yK", Persistence.loadConfiguredAppliancesWithUID("W1", ctx).getEncryptionKey());
  }

  /** The names the code looks up (the drink spinners' first entries, the washer's tumbling and maintenance
   *  programs, the washer-dryer's steam levels) and texts it shows (hardness rows, outdoor-enrollment and
   *  already-registered popups, dial-programs tab, stop-pending popup) read as words, not as their keys. */
  @Test
  public void lookedUpNamesAndShownTextsReadAsWords() {
    List<String> texts = new ArrayList<>();
    // Each initData call is seeded with the first key of its group together with the group's keys
    // and string keys.
    texts.addAll(NFCDrinkAssistantPresenter.initData(new ArrayList<>(Arrays.asList(NFCDrinkAssistantPresenter.keysContainer[0])),
        NFCDrinkAssistantPresenter.keysContainer, NFCDrinkAssistantPresenter.containerStringKeys, ctx));
    texts.addAll(NFCDrinkAssistantPresenter.initData(new ArrayList<>(Arrays.asList(NFCDrinkAssistantPresenter.keysTemperature[0])),
        NFCDrinkAssistantPresenter.keysTemperature, NFCDrinkAssistantPresenter.temperatureStringKeys, ctx));
    for (String name : new String[] {"DUAL_WM_WD_PROGRAM_NAME_TUMBLING", "DUAL_WM_WD_PROGRAM_NAME_MAINTENANCE"})
      texts.add(CandyStringUtility.localizedPrograName(name, ctx));
    for (String name : CandyWasherDualTech.getSteamLevels(ctx)) texts.add(CandyStringUtility.localizedPrograName(name, ctx));
    texts.addAll(Arrays.asList(CandyStringUtility.getHardnessDegreesEvaluation(ctx)));
    texts.addAll(Arrays.asList(CandyStringUtility.getHardnessDegreesForAutoDose(ctx)));
    for (int id : new int[] {R.string.CANT_ENROLL_OUTDOOR, R.string.WA_PHASE_ERROMODE, R.string.CNY_FLANGE_PROGRAMS, R.string.WA_STOP_PENDING_TITLE})
      texts.add(ctx.getString(id));
    for (String t : texts)
      assertFalse(texts.toString(), t.isEmpty() || t.matches(".*[A-Z0-9]+_[A-Z0-9_]+.*") || t.matches("(?i)(cny|cant|dw|wa|wm) [a-z0-9 ]+"));
  }

  /** A fill-in with '$' or '\' (an appliance named "Cash$1") is copied as typed into the shown text. */
  @Test
  public void fillInsAreCopiedAsTyped() {
    // '$' and '\' are special in Java regex replacement strings, so this checks they reach the
    // result unchanged. In the second call, "%@" and "%i" are filled in order, giving "Cash$1 has
    // 3".
    assertEquals("Cash$1\\ settings", CandyStringUtility.internationalize(ctx, R.string.AS_APPLIANCE_SETTING, "Cash$1\\"));
    assertEquals("Cash$1 has 3", CandyStringUtility.iosString("%@ has %i", "Cash$1", "3"));
  }
}
