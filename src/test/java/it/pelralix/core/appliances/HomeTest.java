package it.pelralix.core.appliances;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import it.pelralix.core.AppDriver;
import it.pelralix.core.AppState;
import it.pelralix.core.Cloud;
import it.pelralix.core.R;
import it.pelralix.core.Wait;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import it.pelralix.core.customviews.CandyApplianceView;
import it.pelralix.core.datamanager.CandyDataManager;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static it.pelralix.core.AppDriver.is;
import static it.pelralix.core.AppDriver.shelf;
import static it.pelralix.core.AppDriver.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home shelf, enrollment start, sync, profile, settings, help online and energy, reached from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
  /**
   * Every user made here shares this password: home() registers and logs in with it, and Cloud.me,
   * Cloud.appliances and Cloud.token read back with it.
   */
  private static final String PASS = "secret123";
  /**
   * Serials enrolled on the cloud before login; NFC_WASHER's tile is expected to open
   * WSHR_NFC_00_ShowSelectedWasher.
   */
  private static final String NFC_WASHER = "3102000000000019";
  private static final String WIFI_WASHER = "3101000000000011";
  private static final String OVEN = "3401000000000014";

  @Before
  public void setUp() throws Exception {
    AppDriver.startStandIns();
    AppState.reset();
  }

  /**
   * Starts the screen that the last tap on from asked for, with that same intent, so its extras
   * reach the new activity.
   */
  static Activity open(Activity from) throws Exception {
    // getNextStartedActivity removes the intent from the shadow's queue, so a second open() for
    // one tap fails the assertNotNull.
    Intent next = shadowOf(from).getNextStartedActivity();
    assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
    return AppDriver.start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
  }

  /** A user owning these serials (enrolled on the cloud) logs in from the launcher; the home screen. */
  static Activity home(String mail, String... serials) throws Exception {
    // The user must exist before appliances can be added with the same password.
    AppDriver.registerUser(mail, PASS);
    for (String serial : serials) Cloud.addAppliance(mail, PASS, serial);
    Activity home = AppDriver.login(mail, PASS);
    // The landing screen depends on the serials: home(mail, OVEN, NFC_WASHER) enrols two and
    // expects APP_01_HomeActivity, while home(mail) with none expects OOTB_03_WelcomeActivity.
    is(serials.length > 0 ? "APP_01_HomeActivity" : "OOTB_03_WelcomeActivity", home);
    return home;
  }

  /** The NFC washer's tile opens its screen; its settings show the card, help online, and remove it (server, then local). */
  @Test
  public void shelfTileOpensWasherSettingsHelpAndRemove() throws Exception {
    String mail = Cloud.mail("shelf");
    Activity home = home(mail, NFC_WASHER);
    tile(home, NFC_WASHER).performClick();
    // follow waits up to 5000 ms for the screen the tile started.
    Activity washer = AppDriver.follow(home, 5000);
    is("WSHR_NFC_00_ShowSelectedWasher", washer);

    washer.findViewById(R.id.activity_show_selected_washer_imagebutton_settings).performClick();
    Activity settings = open(washer);
    is("APP_02_SettingsActivity", settings);
    assertTrue(String.valueOf(((TextView) settings.findViewById(R.id.activity_appliance_settings_data_lbl_serial)).getText()).contains(NFC_WASHER));

    // help online: the screen shows the serial; the site opens in the browser
    RecyclerView list = (RecyclerView) settings.findViewById(R.id.scrollview);
    // findViewHolderForAdapterPosition returns null for a row not yet laid out, which would throw
    // on the next line, so the list is given time first; row 1 holds the help online button.
    AppDriver.idle(200);
    list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imagebutton).performClick();
    Activity help = open(settings);
    is("APP_HelpOnLine", help);
    AppDriver.readsInOrder(help.findViewById(R.id.help_online_site_text), help.findViewById(R.id.activity_hol_site_button),
        help.findViewById(R.id.activity_hol_serial_card_text1), help.findViewById(R.id.activity_hol_serial_card_text2));
    assertTrue(String.valueOf(((TextView) help.findViewById(R.id.activity_hol_serial_card_text2)).getText()).contains(NFC_WASHER));
    // The site button starts an ACTION_VIEW intent; it is only inspected, never started, so no
    // browser is needed.
    help.findViewById(R.id.activity_hol_site_button).performClick();
    Intent browser = shadowOf(help).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, browser.getAction());

    // remove
    settings.findViewById(R.id.activity_appliance_settings_imagebutton_remove).performClick();
    // The remove confirmation must show each button beside its own label before confirm is tapped.
    AppDriver.sideBySide(settings.findViewById(R.id.activity_app_02_settings_remove_imagebutton_cancel), settings.findViewById(R.id.activity_app_02_settings_remove_text_txt_cancel));
    AppDriver.sideBySide(settings.findViewById(R.id.activity_app_02_settings_remove_imagebutton_confirm), settings.findViewById(R.id.activity_app_02_settings_remove_txt_confirm));
    settings.findViewById(R.id.activity_app_02_settings_remove_imagebutton_confirm).performClick();
    Activity back = AppDriver.follow(settings, 10000);
    is("APP_01_HomeActivity", back);
    // Removal is checked on both sides: no appliance left on the cloud account, and none in the
    // local map.
    assertEquals(0, Cloud.appliances(mail, PASS).length());
    assertTrue(CandyDataManager.configuredAppliances.isEmpty());
  }

  /** "+" on home, a type picked: enrollment starts at the purchase date with the status enrolling.appliance. */
  @Test
  public void addButtonStartsEnrollment() throws Exception {
    Activity home = home(Cloud.mail("add"), OVEN);
    atHome();
    home.findViewById(R.id.button_add_appliance).performClick();
    // The picker is started for a result; it is launched only to check its class, and the choice
    // is then delivered straight to home with receiveResult instead of being made on the picker's
    // screen.
    Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
    is("AddApplianceActivity", AppDriver.start(Class.forName(picker.getComponent().getClassName()).asSubclass(Activity.class), picker));
    shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("selected_appliance", "washer"));
    // Wait.started gives the purchase-date screen up to 5000 ms to appear after home handles the
    // result.
    Activity next = Wait.started("NRLM_NFC_06_EnterPurchaseDate", 5000);
    assertTrue(CandyDataManager.checkAppStatus("enrolling.appliance", next));
    assertEquals("washer", CandyDataManager.getEnrollmentTempType(next));
  }

  /** An appliance added and the name changed from another phone reach the open home screen by themselves. */
  @Test
  public void homeSyncsAppliancesAndUserFromCloud() throws Exception {
    String mail = Cloud.mail("sync");
    // Set before home() so the network is already Wi-Fi while the login and the home screen run.
    atHome(); // the user data is synchronised only on the home network
    Activity home = home(mail, OVEN);
    assertEquals(1, shelfModels(home));
    // These cloud calls stand in for another phone: one adds an appliance, the other renames the
    // user.
    Cloud.addAppliance(mail, PASS, WIFI_WASHER);
    String uid = Cloud.me(mail, PASS).getString("id");
    Cloud.call("PUT", "/api/v1/users/" + uid + ".json", Cloud.token(mail, PASS), "application/x-www-form-urlencoded",
        "user%5Bfirst_name%5D=Lin");
    assertEquals("Lin", Cloud.me(mail, PASS).getString("first_name"));
    final TextView name = (TextView) home.findViewById(R.id.activity_hme_home_welcome_name);
    // The test triggers no refresh itself; home must pick up both the second appliance and the new
    // name within 25 seconds.
    Wait.until(() -> CandyDataManager.configuredAppliances.size() == 2 && "Lin".equals(String.valueOf(name.getText())), 25000);
    assertEquals(2, CandyDataManager.configuredAppliances.size());
    assertEquals(2, shelfModels(home));
    assertEquals("Lin", CandyDataManager.loadUserData(home).getFirstName());
    assertEquals("Lin", String.valueOf(name.getText()));
    it.pelralix.core.datamanager.CandyUserSynchManager.stopWatching(); // no sync pass of this app may run into the next test
  }

  /** The phone on the home Wi-Fi (Robolectric's default network is mobile: the app would see the user outdoors). */
  static void atHome() {
    ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
    // Arguments: connected state, TYPE_WIFI, subtype 0, available, state CONNECTED.
    shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
  }

  private static int shelfModels(Activity home) {
    int n = 0;
    // Views with a null model are skipped, so the count is the appliances shown, not the views on
    // the shelf.
    for (CandyApplianceView v : shelf(home)) if (v.model != null) n++;
    return n;
  }

  /** Edit profile saves the new values on the cloud; logout clears the session and returns to the login. */
  @Test
  public void editProfileThenLogout() throws Exception {
    String mail = Cloud.mail("profile");
    Activity home = home(mail, OVEN);
    home.findViewById(R.id.activity_hme_home_profile_imagebutton).performClick();
    Activity profile = open(home);
    is("APP_06_EditProfileActivity", profile);
    // read-only at first: each label above its field, then Edit beside its word
    AppDriver.readsInOrder(profile.findViewById(R.id.activity_app_06_lbl_city), profile.findViewById(R.id.activity_app_06_txt_city),
        profile.findViewById(R.id.activity_app_06_button_modify_imagebutton));
    AppDriver.sideBySide(profile.findViewById(R.id.activity_app_06_button_modify_imagebutton), profile.findViewById(R.id.activity_app_06_button_modify_text));
    assertEquals(mail, String.valueOf(((TextView) profile.findViewById(R.id.activity_app_06_txt_mail)).getText()));
    // The same button toggles the form: the first tap makes the fields editable, the second saves
    // them.
    profile.findViewById(R.id.activity_app_06_button_modify_imagebutton).performClick();
    ((TextView) profile.findViewById(R.id.activity_app_06_txt_city)).setText("Torino");
    profile.findViewById(R.id.activity_app_06_button_modify_imagebutton).performClick();
    Wait.until(profile::isFinishing, 8000);
    // On failure the message carries the text of the latest dialog, if any, to show why the screen
    // did not close.
    assertTrue(String.valueOf(ShadowAlertDialog.getLatestAlertDialog() == null ? "" : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()), profile.isFinishing());
    // The new city must reach the cloud and also the locally stored user data.
    assertEquals("Torino", Cloud.me(mail, PASS).getString("city"));
    assertEquals("Torino", CandyDataManager.loadUserData(home).getCity());

    // The first profile screen has finished after saving, so a new one is started explicitly for
    // the logout.
    Activity again = AppDriver.start(profile.getClass(), new Intent(home, profile.getClass()));
    again.findViewById(R.id.activity_app_06_button_logout_imagebutton).performClick();
    // Accepts the logout confirmation; the positive button is the one that goes through with it.
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    Activity screen = AppDriver.follow(again, 10000);
    is("OOTB_01_RegisterLoginActivity", screen);
    assertFalse(CandyDataManager.checkAppStatus("user.logged", screen));
    // Logout also empties the local appliance map, not only the logged status.
    assertTrue(CandyDataManager.configuredAppliances.isEmpty());
  }

  /** General settings open the FAQ in the browser, show the version, and "remove all" deletes every appliance. */
  @Test
  public void generalSettingsLinksAndRemoveAll() throws Exception {
    String mail = Cloud.mail("general");
    Activity home = home(mail, OVEN, NFC_WASHER);
    home.findViewById(R.id.activity_hme_home_settings).performClick();
    Activity settings = open(home);
    is("APP_08_GeneralSettings", settings);
    assertFalse(String.valueOf(((TextView) settings.findViewById(R.id.activity_app_08_home_settings_txt_version)).getText()).isEmpty());
    settings.findViewById(R.id.activity_app_08_home_settings_imagebutton_faq).performClick();
    assertEquals(Intent.ACTION_VIEW, shadowOf(settings).getNextStartedActivity().getAction());

    settings.findViewById(R.id.activity_app_08_home_settings_imagebutton_remove).performClick();
    // The confirm button only shows after the remove button is tapped, so the order of these two
    // taps matters.
    settings.findViewById(R.id.activity_app_08_home_settings_remove_imagebutton_confirm).performClick();
    Wait.until(settings::isFinishing, 8000);
    assertTrue(settings.isFinishing());
    // Both enrolled appliances must be gone from the cloud account, not just the one shown first.
    assertEquals(0, Cloud.appliances(mail, PASS).length());
    assertTrue(CandyDataManager.configuredAppliances.isEmpty());
  }

  /** The energy button opens the status bars; Stats fetches the month chart from the cloud. */
  @Test
  public void energyStatusAndChart() throws Exception {
    Activity home = home(Cloud.mail("energy"), WIFI_WASHER);
    home.findViewById(R.id.common_energy_button_selected).performClick();
    Activity status = open(home);
    is("APP_04_EnergyStatus", status);
    status.findViewById(R.id.activity_app_04_energy_status_imagebutton_stats).performClick();
    final Activity chart = open(status);
    is("APP_05_EnergySummary", chart);
    // The chart starts hidden until the month data arrives from the cloud, so the test polls for
    // up to 5000 ms.
    Wait.until(() -> chart.findViewById(R.id.energy_summary).getVisibility() == View.VISIBLE, 5000);
    assertEquals(View.VISIBLE, chart.findViewById(R.id.energy_summary).getVisibility());
    assertEquals(View.VISIBLE, chart.findViewById(R.id.energy_date_panel).getVisibility());
    // by week: the chart is hidden while the cloud answers ?week=&year=, shown again with the answer
    chart.findViewById(R.id.energy_go_week).performClick();
    // Checked straight after the tap, before any answer can arrive, to show the chart hides while
    // the week request is pending.
    assertEquals(View.GONE, chart.findViewById(R.id.energy_summary).getVisibility());
    Wait.until(() -> chart.findViewById(R.id.energy_summary).getVisibility() == View.VISIBLE, 5000);
    assertEquals(View.VISIBLE, chart.findViewById(R.id.energy_summary).getVisibility());
  }
}
