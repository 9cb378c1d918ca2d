package it.pelralix.core.activities.outofthebox;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;
import it.pelralix.core.AppDriver;
import it.pelralix.core.CandyApplication;
import it.pelralix.core.Cloud;
import it.pelralix.core.R;
import it.pelralix.core.activities.CandyPrivacyPolicy;
import it.pelralix.core.datamanager.CandyDataManager;
import java.io.File;
import java.util.List;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import static it.pelralix.core.AppDriver.is;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, splash routing, log in, privacy, sign up, password reset, demo mode, from the launcher. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = standin.ShadowLaidOutWebView.class)
public class AccountTest {

  @Before
  public void setUp() throws Exception {
    AppDriver.startStandIns();
    it.pelralix.core.AppState.reset();
  }

  private static Activity open(Activity from) {
    Intent next = shadowOf(from).getNextStartedActivity();
    assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
    try {
      return AppDriver.start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    } catch (ClassNotFoundException e) {
      throw new AssertionError(e);
    }
  }

  /** The process reads its brand from assets/app.properties; a fresh install's splash routes to the login. */
  @Test
  public void freshInstallStartsOnLogin() throws Exception {
    Activity screen = AppDriver.launch();
    is("OOTB_01_RegisterLoginActivity", screen);
    assertTrue(CandyApplication.isHoover(screen));
    assertFalse(CandyApplication.isDemo(screen));
  }

  /** A user with an appliance on the cloud logs in, gets it stored locally and lands on home. */
  @Test
  public void logInWithApplianceReachesHomeWithIt() throws Exception {
    String mail = Cloud.mail("owner");
    Cloud.addAppliance(mail, "secret123", "3101000000000011");
    Activity screen = AppDriver.login(mail, "secret123");
    is("APP_01_HomeActivity", screen);
    assertTrue(CandyDataManager.checkAppStatus("user.logged", screen));
    assertTrue(CandyDataManager.checkAppStatus("already.enrolled.something", screen));
    assertEquals(1, CandyDataManager.configuredAppliances.size());
    assertEquals(mail, CandyDataManager.loadUserData(screen).getEmail());
  }

  /** Log-in error path: a wrong password keeps the login screen and says so. */
  @Test
  public void wrongPasswordStaysOnLogin() throws Exception {
    String mail = Cloud.mail("wrong");
    AppDriver.registerUser(mail, "secret123");
    Activity login = AppDriver.launch();
    ((TextView) login.findViewById(R.id.activity_ootb_01_txt_mail)).setText(mail);
    ((TextView) login.findViewById(R.id.activity_ootb_01_txt_password)).setText("notmine99");
    login.findViewById(R.id.activity_ootb_01_button_login).performClick();
    Activity screen = AppDriver.follow(login, 10000);
    assertTrue(screen == login);
    assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    assertFalse(CandyDataManager.checkAppStatus("user.logged", login));
  }

  /**
   * Sign up with the privacy screen's consents, the account is created on the cloud and home opens; signed
   * up again with that e-mail after logging out, the sign-up screen says it is already registered.
   */
  @Test
  public void signUpWithPrivacyConsentCreatesAccount() throws Exception {
    String mail = Cloud.mail("new");
    // what the Facebook SDK's own init provider does at process start in a merged manifest (absent here)
    com.facebook.FacebookSdk.setApplicationId("0");
    com.facebook.FacebookSdk.setAutoLogAppEventsEnabled(false);
    com.facebook.FacebookSdk.setCodelessDebugLogEnabled(false);
    com.facebook.FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
    Activity screen = AppDriver.follow(signUp(AppDriver.launch(), mail), 20000);
    is("APP_01_HomeActivity", screen);
    JSONObject user = Cloud.me(mail, "abcd1234");
    assertEquals("Grace", user.getString("first_name"));
    assertEquals("8", user.getString("accepted_privacy_version"));
    assertTrue(user.getBoolean("accepted_flurry"));

    screen.findViewById(R.id.activity_hme_home_profile_imagebutton).performClick();
    Activity profile = open(screen);
    profile.findViewById(R.id.activity_app_06_button_logout_imagebutton).performClick();
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    Activity login = AppDriver.follow(profile, 10000);
    is("OOTB_01_RegisterLoginActivity", login);
    Activity again = signUp(login, mail);
    assertTrue(AppDriver.follow(again, 10000) == again);
    assertEquals(again.getString(R.string.OOTB_USER_ALREADY_REGISTERED),
        String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
  }

  /** From the login screen: the sign-up form filled for mail, the privacy consents given, "sign up" tapped. */
  private static Activity signUp(Activity login, String mail) throws Exception {
    login.findViewById(R.id.activity_ootb_01_button_signup).performClick();
    Activity reg = open(login);
    is("OOTB_02_RegisterActivity", reg);
    AppDriver.readsInOrder(reg.findViewById(R.id.activity_ootb_02_txt_profile_title), reg.findViewById(R.id.activity_ootb_02_lbl_name),
        reg.findViewById(R.id.activity_ootb_02_txt_name), reg.findViewById(R.id.activity_ootb_02_lbl_mail), reg.findViewById(R.id.activity_ootb_02_txt_mail),
        reg.findViewById(R.id.activity_ootb_02_lbl_password), reg.findViewById(R.id.activity_ootb_02_txt_password), reg.findViewById(R.id.activity_ootb_02_button_signup));
    AppDriver.sideBySide(reg.findViewById(R.id.activity_ootb_02_button_signup), reg.findViewById(R.id.activity_ootb_02_txt_signup));
    ((TextView) reg.findViewById(R.id.activity_ootb_02_txt_name)).setText("Grace");
    ((TextView) reg.findViewById(R.id.activity_ootb_02_txt_surname)).setText("Hopper");
    ((TextView) reg.findViewById(R.id.activity_ootb_02_txt_mail)).setText(mail);
    ((TextView) reg.findViewById(R.id.activity_ootb_02_txt_city)).setText("Roma");
    ((TextView) reg.findViewById(R.id.activity_ootb_02_txt_password)).setText("abcd1234");
    ((TextView) reg.findViewById(R.id.activity_ootb_02_txt_repeat_password)).setText("abcd1234");
    // country: the selector list opened from the country field
    android.view.View country = reg.findViewById(R.id.activity_ootb_02_txt_country);
    country.getOnFocusChangeListener().onFocusChange(country, true);
    android.widget.ListView list = (android.widget.ListView) reg.findViewById(R.id.include_country_countrieslist);
    shadowOf(list).populateItems();
    list.performItemClick(list.getChildAt(0), 0, 0);
    // privacy: accept, allow analytics, refuse marketing, confirm
    reg.findViewById(R.id.activity_ootb_02_lbl_show_privacy_imagebutton).performClick();
    Intent privacyIntent = shadowOf(reg).peekNextStartedActivityForResult().intent;
    Activity privacy = open(reg);
    is("CandyPrivacyPolicy", privacy);
    // the policy itself shows, at least a third of the window high
    assertTrue(AppDriver.shown(privacy.findViewById(R.id.webview)).getHeight() > privacy.getResources().getDisplayMetrics().heightPixels / 3);
    // confirm is offered only once the three choices are made
    assertFalse(privacy.findViewById(R.id.privacy_confirm_button).isShown());
    privacy.findViewById(R.id.privacy_consent_button_firstcheck).performClick();
    privacy.findViewById(R.id.privacy_consent_button_secondcheck).performClick();
    assertFalse(privacy.findViewById(R.id.privacy_confirm_button).isShown());
    privacy.findViewById(R.id.privacy_consent_button_thirdnotcheck).performClick();
    assertTrue(privacy.findViewById(R.id.privacy_confirm_button).isShown());
    privacy.findViewById(R.id.privacy_confirm_button).performClick();
    assertEquals(Activity.RESULT_OK, shadowOf(privacy).getResultCode());
    Intent consent = shadowOf(privacy).getResultIntent();
    assertTrue(consent.getBooleanExtra(CandyPrivacyPolicy.FLURRY_KEY, false));
    assertFalse(consent.getBooleanExtra(CandyPrivacyPolicy.MARKET_KEY, true));
    shadowOf(reg).receiveResult(privacyIntent, Activity.RESULT_OK, consent);

    reg.findViewById(R.id.activity_ootb_02_button_signup).performClick();
    return reg;
  }

  /** "forgot password" sends the reset mail through the cloud and says so. */
  @Test
  public void forgotPasswordSendsResetMail() throws Exception {
    String mail = Cloud.mail("forgot");
    AppDriver.registerUser(mail, "secret123");
    Activity login = AppDriver.launch();
    login.findViewById(R.id.activity_ootb_01_button_forgot_password).performClick();
    Activity reset = open(login);
    is("OOTB_04_ResetPasswordActivity", reset);
    AppDriver.readsInOrder(reset.findViewById(R.id.activity_ootb_04_label_mail), reset.findViewById(R.id.activity_ootb_04_txt_mail), reset.findViewById(R.id.activity_ootb_04_button_send));
    ((TextView) reset.findViewById(R.id.activity_ootb_04_txt_mail)).setText(mail);
    reset.findViewById(R.id.activity_ootb_04_button_send).performClick();
    AppDriver.follow(reset, 5000);
    assertNotNull(resetToken(mail));
    AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(reset.getString(R.string.app_name), String.valueOf(shadowOf(popup).getTitle()));
  }

  private static String resetToken(String mail) {
    String token = null;
    List<com.google.gson.JsonObject> outbox = standin.StandIns.current().cloud.outbox();
    for (com.google.gson.JsonObject m : outbox)
      if (mail.equals(m.get("to").getAsString())) token = m.get("reset_password_token").getAsString();
    return token;
  }

  /**
   * The mail's link opens the new-password screen; the new password is set on the cloud and the user is in, as the
   * login screen logs in: the home shows the NFC dishwasher on the account, the token reads back after a restart.
   */
  @Test
  public void resetLinkSetsNewPasswordAndLogsIn() throws Exception {
    String mail = Cloud.mail("link");
    AppDriver.enrol(mail, "secret123", "3202000000000027");
    Cloud.call("POST", "/api/v1/users/send_reset_password.json", null, "application/json",
        "{\"email\":\"" + mail + "\",\"resetpwd_lang\":\"en\",\"resetpwd_brand\":\"1\"}");
    String token = resetToken(mail);
    AppDriver.launch(); // the app is running (the user asked for the mail there), then the mail's link is tapped
    Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("candysimplify://resetPassword?token=" + token));
    Activity reset = AppDriver.start(OOTB_04_ResetPasswordActivity.class, link);
    Activity send = open(reset);
    is("OOTB_05_SendNewPasswordActivity", send);
    AppDriver.readsInOrder(send.findViewById(R.id.activity_ootb5_label_reset_password_1), send.findViewById(R.id.activity_ootb5_text_reset_password_1),
        send.findViewById(R.id.activity_ootb5_label_reset_password_2), send.findViewById(R.id.activity_ootb5_text_reset_password_2), send.findViewById(R.id.activity_ootb_05_button_send));
    ((TextView) send.findViewById(R.id.activity_ootb5_text_reset_password_1)).setText("brandnew42");
    ((TextView) send.findViewById(R.id.activity_ootb5_text_reset_password_2)).setText("brandnew42");
    send.findViewById(R.id.activity_ootb_05_button_send).performClick();
    Activity screen = AppDriver.follow(send, 15000);
    is("APP_01_HomeActivity", screen);
    assertNotNull(Cloud.token(mail, "brandnew42"));
    assertTrue(CandyDataManager.checkAppStatus("user.logged", screen));
    AppDriver.tile(screen, "3202000000000027");
    String stored = CandyDataManager.loadToken(screen);
    assertEquals("started again from the launcher, the token reads back", stored, CandyDataManager.loadToken(AppDriver.launch()));
  }

  /** A reset link that arrives without its query part opens the reset screen instead of crashing it. */
  @Test
  public void resetLinkWithoutQueryOpensTheResetScreen() throws Exception {
    Activity reset = AppDriver.start(OOTB_04_ResetPasswordActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("candysimplify://resetPassword")));
    is("OOTB_04_ResetPasswordActivity", reset);
  }

  /** Start demo from the login screen (demo.running, demo home), then leave it back to the login. */
  @Test
  public void demoModeEnterAndLeave() throws Exception {
    Activity home = AppDriver.demoHome();
    is("APP_01_HomeActivity", home);
    assertTrue(CandyApplication.isDemo(home));
    assertTrue(new File(home.getFilesDir(), "demo.version").exists());
    assertTrue(CandyDataManager.configuredAppliances.size() > 0);

    home.findViewById(R.id.home_demo_label_container).performClick();
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    Activity screen = AppDriver.follow(home, 10000);
    is("OOTB_01_RegisterLoginActivity", screen);
    assertFalse(CandyApplication.isDemo(RuntimeEnvironment.getApplication()));
  }

  /** The login's downloads store the error-code catalogue and the NFC washer's downloadable programs. */
  @Test
  public void loginStoresErrorCodesAndPrograms() throws Exception {
    String mail = Cloud.mail("downloads");
    Cloud.addAppliance(mail, "secret123", "3102000000000019");
    Activity screen = AppDriver.login(mail, "secret123");
    is("APP_01_HomeActivity", screen);
    it.pelralix.core.models.CandyErrorCodeEntry e1 = it.pelralix.core.datamanager.CandyErrorDataManager.getInstance(screen)
        .getErrorEntry("1", "washer", "en");
    assertNotNull("error code E1 of washers not stored", e1);
    String uid = CandyDataManager.configuredAppliances.values().iterator().next().uid;
    int programs = it.pelralix.core.persistence.Persistence.loadNFCStorablePrograms(uid, screen).size()
        + it.pelralix.core.persistence.Persistence.loadNFCStorableExtendedPrograms(uid, "washer", screen).size();
    assertTrue("no NFC programs stored for " + uid, programs > 0);
  }

  /** A token refresh the cloud answers with an error page (not JSON) runs the caller's failure step. */
  @Test
  public void tokenRefreshAnsweredWithErrorPageFails() throws Exception {
    String mail = Cloud.mail("refresh");
    AppDriver.registerUser(mail, "secret123");
    Activity screen = AppDriver.login(mail, "secret123");
    java.lang.reflect.Field f = standin.StandInServer.class.getDeclaredField("server");
    f.setAccessible(true);
    com.sun.net.httpserver.HttpServer cloud = (com.sun.net.httpserver.HttpServer) f.get(standin.StandIns.current().cloud);
    cloud.createContext("/oauth/token", exchange -> {
      byte[] page = "<html><body>502 Bad Gateway</body></html>".getBytes("UTF-8");
      exchange.getResponseHeaders().set("Content-Type", "text/html");
      exchange.sendResponseHeaders(502, page.length);
      exchange.getResponseBody().write(page);
      exchange.close();
    });
    try {
      final String[] told = {null};
      it.pelralix.core.connectionmanager.ConnectionManager.refreshToken(screen, () -> told[0] = "success", () -> told[0] = "fail");
      it.pelralix.core.Wait.until(() -> told[0] != null, 20000);
      assertEquals("fail", told[0]);
    } finally {
      cloud.removeContext("/oauth/token");
    }
  }
}
