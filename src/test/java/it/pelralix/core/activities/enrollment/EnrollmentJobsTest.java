package it.pelralix.core.activities.enrollment;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import it.pelralix.core.AppDriver;
import it.pelralix.core.Cloud;
import it.pelralix.core.R;
import it.pelralix.core.Wait;
import it.pelralix.core.activities.appliances.CFixture;
import it.pelralix.core.models.appliances.CandyAppliance;
import it.pelralix.core.persistence.Persistence;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static it.pelralix.core.activities.enrollment.BFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** B8, B10, B13, B14/B20-B22/B25, B15, B18: appliances added by a new user from home, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class EnrollmentJobsTest {
  private static final String NFC_WASHER = "3102000000000019";
  private static final String CHEST_FREEZER = "4001000000000026";
  private static final String MICROWAVE = "3902000000000012";
  private static final String BLE_WASHER = "3101000017310042";

  @Before
  public void setUp() throws Exception {
    BFixture.setUp();
  }

  @After
  public void tearDown() {
    standin.StandIns.phoneJoins(null);
  }

  /** The appliance online (cloud record of the account) and stored locally, and its tile on the home shelf. */
  private static JSONObject savedEverywhere(String mail, Activity home, String serial) throws Exception {
    JSONArray online = Cloud.appliances(mail, PASS);
    assertEquals(1, online.length());
    JSONObject record = online.getJSONObject(0).getJSONObject("appliance");
    assertEquals(serial, record.getString("sixteen_digits_code"));
    List<CandyAppliance> stored = Persistence.loadConfiguredAppliances(home);
    assertEquals(1, stored.size());
    assertEquals(serial, stored.get(0).serialNumber);
    AppDriver.idle(500);
    assertNotNull(CFixture.tile(home, serial));
    return record;
  }

  /** B10: an NFC-only washer is created online with connectivity "nfc" and its programs; home shows it. */
  @Test
  public void nfcOnlyWasherCreatedOnline() throws Exception {
    String mail = Cloud.mail("b10");
    enrollUpToRouting(newUserHome(mail), "washer", NFC_WASHER);
    Activity home = Wait.started("APP_01_HomeActivity", 20000);
    savedEverywhere(mail, home, NFC_WASHER);
    assertEquals("washer-nfc", Persistence.loadConfiguredAppliances(home).get(0).productType);
    assertEquals(NFC_WASHER, Persistence.getNFCExtraInfo("enroll.dg.serial", home));
  }

  /** B13: a chest freezer (no connectivity) is created online and shown on the shelf. */
  @Test
  public void chestFreezerCreated() throws Exception {
    String mail = Cloud.mail("b13");
    AppDriver.wifi("HomeNet"); // home lets only some types start away from the home network
    enrollUpToRouting(newUserHome(mail), "chest_freezer", CHEST_FREEZER);
    Activity home = Wait.started("APP_01_HomeActivity", 20000);
    savedEverywhere(mail, home, CHEST_FREEZER);
  }

  /** B14 + B20/B21/B22 + B25: microwave enrolled with the recipe download; its tile opens the recipes, cookings and tips. */
  @Test
  public void microwaveEnrolledThenRecipesBrowsable() throws Exception {
    String mail = Cloud.mail("b14");
    AppDriver.wifi("HomeNet");
    enrollUpToRouting(newUserHome(mail), "microwave", MICROWAVE);
    Wait.started("NRLM_MW_DownloadMWData", 8000);
    Activity home = Wait.started("APP_01_HomeActivity", 30000);
    savedEverywhere(mail, home, MICROWAVE);
    assertEquals(2, Persistence.loadRecipes(home, "en", null, null).size());

    CFixture.tile(home, MICROWAVE).performClick();
    Activity mw = Wait.started("MicrowaveActivity", 8000);
    AppDriver.idle(1500);
    android.app.Dialog hints = ShadowDialog.getLatestDialog();
    assertTrue("out-of-box hints shown", hints != null && hints.isShowing());
    hints.dismiss();
    ViewPager pager = (ViewPager) mw.findViewById(R.id.container);
    assertEquals(3, pager.getAdapter().getCount());
    int[] counts = new int[3];
    for (int i = 0; i < pager.getChildCount(); i++) {
      RecyclerView rv = (RecyclerView) pager.getChildAt(i).findViewById(R.id.recyclerview);
      if (rv != null && rv.getAdapter() != null) counts[i] = rv.getAdapter().getItemCount();
    }
    java.util.Arrays.sort(counts);
    assertEquals("recipes 2, cookings 3, tips 3", "[2, 3, 3]", java.util.Arrays.toString(counts));

    // B20: a recipe marked favourite, then opened
    RecyclerView recipes = null;
    for (int i = 0; i < pager.getChildCount(); i++)
      if (pager.getChildAt(i).findViewById(R.id.search_favorite) != null) recipes = (RecyclerView) pager.getChildAt(i).findViewById(R.id.recyclerview);
    recipes.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    recipes.layout(0, 0, 1080, 1920);
    it.pelralix.core.models.mw.CMWRecipe first = Persistence.loadRecipes(home, "en", null, null).get(0);
    recipes.getChildAt(0).findViewById(R.id.favoriteAction).performClick();
    assertTrue(it.pelralix.core.microwave.services.ResourcesManager.getInstance().isFavorite(first.id));
    recipes.getChildAt(0).performClick();
    android.content.Intent open = shadowOf(mw).getNextStartedActivity();
    Activity recipe = AppDriver.start(Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open);
    assertEquals(first.title, String.valueOf(((TextView) recipe.findViewById(R.id.titleText)).getText()));
  }

  /** B15: logging in with a microwave already enrolled downloads its recipe data. */
  @Test
  public void microwaveDataRefreshedAtLogin() throws Exception {
    String mail = Cloud.mail("b15");
    Cloud.addAppliance(mail, PASS, MICROWAVE);
    Activity home = AppDriver.login(mail, PASS);
    is("APP_01_HomeActivity", home);
    Wait.until(() -> Persistence.loadRecipes(home, "en", null, null).size() == 2, 15000);
    assertEquals(2, Persistence.loadRecipes(home, "en", null, null).size());
    AppDriver.follow(home, 15000); // the login's download ends before the next test starts
  }

  /** B18 (from Welcome, "yes, start"): the appliance picked on the select screen starts the purchase date for that type. */
  @Test
  public void welcomeYesPicksTheApplianceFromTheShelfGrid() throws Exception {
    Activity welcome = AppDriver.login(Cloud.mail("b18"), PASS);
    welcome.findViewById(R.id.activity_ootb_03_button_yesstart).performClick();
    Activity select = AppDriver.follow(welcome, 8000);
    is("NRLM_01_01_SelectAppliance", select);
    select.findViewById(R.id.activity_nrlm_connectappliance_imagebutton_start).performClick();
    Activity shelf = AppDriver.follow(select, 8000);
    is("NRLM_01_01_SelectAppliancePhoneActivityPart2", shelf);
    it.pelralix.core.customviews.CandyApplianceView washer = null;
    for (it.pelralix.core.customviews.CandyApplianceView v : views(shelf.getWindow().getDecorView(), new java.util.ArrayList<>()))
      if ("washer".equals(v.type)) washer = v;
    assertNotNull(washer);
    washer.performClick();
    Activity date = Wait.started("NRLM_NFC_06_EnterPurchaseDate", 8000);
    assertEquals("washer", it.pelralix.core.datamanager.CandyDataManager.getEnrollmentTempType(date));
  }

  private static List<it.pelralix.core.customviews.CandyApplianceView> views(View v, List<it.pelralix.core.customviews.CandyApplianceView> out) {
    if (v instanceof it.pelralix.core.customviews.CandyApplianceView) out.add((it.pelralix.core.customviews.CandyApplianceView) v);
    else if (v instanceof android.view.ViewGroup)
      for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) views(((android.view.ViewGroup) v).getChildAt(i), out);
    return out;
  }

  /** B8 (+ B7): a Wi-Fi+BLE washer gets the home credentials over Bluetooth, comes up on the LAN and is created online. */
  @Test
  public void bleWasherEnrolledOverBluetooth() throws Exception {
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    standin.ApplianceStandIn lan = device(BLE_WASHER);
    AppDriver.wifi("HomeNet");
    String mail = Cloud.mail("b8");
    enrollUpToRouting(newUserHome(mail), "washer", BLE_WASHER);
    Activity search = throughSteps(Wait.started("NRLM_02_01_MakeSureBLEOn", 8000));
    is("NRLM_BLE_SearchBLE", search);
    Activity settings = Wait.started("NRLM_BLE_SettingsSSID", 20000);
    ((EditText) settings.findViewById(R.id.activity_nrlm_03_02_wifisettings_withssid_txt_ntwssid)).setText("HomeNet");
    ((EditText) settings.findViewById(R.id.activity_nrlm_03_02_wifisettings_withssid_txt_ntwpass)).setText("secretpw");
    settings.findViewById(R.id.activity_nrlm_03_02_wifisettings_withssid_imagebutton_next).performClick();
    Wait.until(lan::isConfigured, 10000);
    assertEquals("HomeNet", lan.getHomeSsid());
    Activity found = Wait.started("NRLM_04_01_CheckNetworkHome", 30000);
    Wait.until(() -> found.findViewById(R.id.activity_nrlm_03_01_checknetwork_yesstart).isShown(), 30000);
    found.findViewById(R.id.activity_nrlm_03_01_checknetwork_yesstart).performClick();
    Activity next = Wait.started("NRLM_NFC_04_AskForRegister", 30000);
    JSONObject record = Cloud.appliances(mail, PASS).getJSONObject(0).getJSONObject("appliance");
    assertEquals(BLE_WASHER, record.getString("sixteen_digits_code"));
    assertEquals(lan.mac, record.getString("mac_address").replace(":", "").toUpperCase());
    assertEquals(lan.getEncryptionKey(), record.getString("encryption_key"));
    assertEquals(BLE_WASHER, Persistence.loadConfiguredAppliances(next).get(0).serialNumber);
  }
}
