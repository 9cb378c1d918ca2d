package it.pelralix.core.activities.enrollment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import it.pelralix.core.AppDriver;
import it.pelralix.core.Cloud;
import it.pelralix.core.R;
import it.pelralix.core.Wait;
import it.pelralix.core.activities.appliances.ApplianceFixture;
import it.pelralix.core.models.appliances.CandyAppliance;
import it.pelralix.core.models.appliances.CandyWasher;
import it.pelralix.core.nfc.NfcFixture;
import it.pelralix.core.persistence.Persistence;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.ble.StandInBleAppliance;
import standin.nfc.NfcAppliance;
import standin.nfc.NfcApplianceTag;
import standin.nfc.ShadowStandInIsoDep;

import static it.pelralix.core.activities.enrollment.EnrollmentFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Appliances added by a new user from home, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowStandInIsoDep.class)
public class EnrollmentJobsTest extends EnrollmentBase {
  private static final String WASHER = "3101000000000011";
  private static final String DRYER = "3301000000000013";
  private static final String NFC_WASHER = "3102000000000019";
  private static final String CHEST_FREEZER = "4001000000000026";
  private static final String MICROWAVE = "3902000000000012";
  private static final String BLE_WASHER = "3101000017310042";
  /** Wi-Fi+BLE washer whose serial starts with one of the brand's plus-one promo prefixes (31008464). */
  private static final String PROMO_WASHER = "3100846417310057";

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
    assertNotNull(ApplianceFixture.tile(home, serial));
    return record;
  }

  /** An NFC-only washer is created online with connectivity "nfc" and its programs; home shows it. */
  @Test
  public void nfcOnlyWasherCreatedOnline() throws Exception {
    String mail = Cloud.mail("b10");
    enrollUpToRouting(newUserHome(mail), "washer", NFC_WASHER);
    Activity home = Wait.started("APP_01_HomeActivity", 20000);
    savedEverywhere(mail, home, NFC_WASHER);
    assertEquals("washer-nfc", Persistence.loadConfiguredAppliances(home).get(0).productType);
    assertEquals(NFC_WASHER, Persistence.getNFCExtraInfo("enroll.dg.serial", home));
  }

  /**
   * On a phone without NFC the SmartTouch choice of the technology list (which nothing in the app opens: started
   * as the dual-tech row's test does) offers the serial typed by hand; the manual screen's labels read, the typed serial pairs the
   * washer, its Confirm creates it online.
   */
  @Test
  public void nfcWasherPairedBySerialTypedByHand() throws Exception {
    String mail = Cloud.mail("b11");
    date(add(newUserHome(mail), "washer"), 2025, 0, 3); // the type being added and its purchase date
    Activity select = AppDriver.start(it.pelralix.core.activities.enrollment.nfc.NRLM_Select_TechPhoneActivity.class,
        new Intent(RuntimeEnvironment.getApplication(), it.pelralix.core.activities.enrollment.nfc.NRLM_Select_TechPhoneActivity.class));
    android.widget.ListView list = (android.widget.ListView) select.findViewById(R.id.nrlm_tech_list);
    int nfc = -1;
    for (int i = 0; i < list.getAdapter().getCount() && nfc < 0; i++)
      if ("NFC".equals(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.cell_tech_text)).getText().toString())) nfc = i;
    list.performItemClick(list.getAdapter().getView(nfc, null, list), nfc, 0);
    Activity needed = AppDriver.follow(select, 8000);
    is("NRLM_NFC_NFCPhoneNeeded", needed);
    AppDriver.shown(needed.findViewById(R.id.can_download_on_androidphone_no_text));
    AppDriver.shown(needed.findViewById(R.id.can_download_on_androidphone_no)).performClick();
    Activity manual = AppDriver.follow(needed, 8000);
    is("NRLM_NFC_03_EnterSerialNumberNFC", manual);
    AppDriver.readsInOrder(manual.findViewById(R.id.nrlm_nfc_01_01_appliance_label), manual.findViewById(R.id.pleaseenternum)); // the header names the appliance
    ((EditText) manual.findViewById(R.id.code_part_1)).setText(NFC_WASHER.substring(0, 8));
    ((EditText) manual.findViewById(R.id.code_part_2)).setText(NFC_WASHER.substring(8, 12));
    ((EditText) manual.findViewById(R.id.code_part_3)).setText(NFC_WASHER.substring(12));
    AppDriver.shown(manual.findViewById(R.id.proceed_button_text));
    AppDriver.shown(manual.findViewById(R.id.proceed_button)).performClick();
    Wait.until(() -> manual.findViewById(R.id.nrlm_nfc_03_touch_activity_successpanell).isShown(), 15000);
    AppDriver.shown(manual.findViewById(R.id.nrlm_nfc_03_touch_activity_success_title));
    assertTrue(((TextView) manual.findViewById(R.id.nrlm_nfc_03_touch_activity_success_appl_serial)).getText().toString().contains(NFC_WASHER));
    AppDriver.shown(manual.findViewById(R.id.nrlm_nfc_01_01_yes_button_text));
    AppDriver.shown(manual.findViewById(R.id.nrlm_nfc_03_touch_activity_success_confirm)).performClick();
    Wait.started("NRLM_NFC_04_AskForRegister", 30000);
    JSONObject record = Cloud.appliances(mail, PASS).getJSONObject(0).getJSONObject("appliance");
    assertEquals(NFC_WASHER, record.getString("sixteen_digits_code"));
  }

  /** A chest freezer (no connectivity) is created online and shown on the shelf. */
  @Test
  public void chestFreezerCreated() throws Exception {
    String mail = Cloud.mail("b13");
    AppDriver.wifi("HomeNet"); // home lets only some types start away from the home network
    enrollUpToRouting(newUserHome(mail), "chest_freezer", CHEST_FREEZER);
    Activity home = Wait.started("APP_01_HomeActivity", 20000);
    savedEverywhere(mail, home, CHEST_FREEZER);
  }

  /** A step file of the microwave's download that cannot be fetched stops the download with the error shown, to try again or leave. */
  @Test
  public void microwaveStepFileFailureIsShown() throws Exception {
    String mail = Cloud.mail("b22");
    AppDriver.wifi("HomeNet");
    enrollUpToRouting(newUserHome(mail), "microwave", MICROWAVE);
    NRLM_MW_DownloadMWData download = (NRLM_MW_DownloadMWData) Wait.started("NRLM_MW_DownloadMWData", 8000);
    download.presenter.onStepDownloadFail(new java.io.IOException("step file unreachable")); // as the download of a step file reports it
    android.app.AlertDialog error = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
    String message = error == null ? "no dialog" : String.valueOf(shadowOf(error).getMessage());
    String expected = it.pelralix.core.classes.utilities.CandyStringUtility.internationalize(download, R.string.CHECKCONN, new String[] {"step file unreachable"});
    assertTrue(message, error != null && error.isShowing() && message.equals(expected));
    Wait.started("APP_01_HomeActivity", 30000); // the download under way still ends
  }

  /** Microwave enrolled with the recipe download; its tile opens the recipes, cookings and tips. */
  @Test
  public void microwaveEnrolledThenRecipesBrowsable() throws Exception {
    String mail = Cloud.mail("b14");
    AppDriver.wifi("HomeNet");
    enrollUpToRouting(newUserHome(mail), "microwave", MICROWAVE);
    Wait.started("NRLM_MW_DownloadMWData", 8000);
    Activity home = Wait.started("APP_01_HomeActivity", 30000);
    savedEverywhere(mail, home, MICROWAVE);
    assertEquals(2, Persistence.loadRecipes(home, "en", null, null).size());

    ApplianceFixture.tile(home, MICROWAVE).performClick();
    Activity mw = Wait.started("MicrowaveActivity", 8000);
    AppDriver.idle(1500);
    android.app.Dialog hints = ShadowDialog.getLatestDialog();
    assertTrue("out-of-box hints shown", hints != null && hints.isShowing());
    hints.dismiss();
    ViewPager pager = (ViewPager) mw.findViewById(R.id.container);
    assertEquals(4, pager.getAdapter().getCount());
    int[] counts = new int[4];
    for (int i = 0; i < pager.getChildCount(); i++) {
      RecyclerView rv = (RecyclerView) pager.getChildAt(i).findViewById(R.id.recyclerview);
      if (rv != null && rv.getAdapter() != null) counts[i] = rv.getAdapter().getItemCount();
    }
    java.util.Arrays.sort(counts);
    assertEquals("recipes 2, accessories 2, cookings 3, tips 3", "[2, 2, 3, 3]", java.util.Arrays.toString(counts));

    // a recipe marked favourite, then opened
    RecyclerView recipes = null;
    for (int i = 0; i < pager.getChildCount(); i++)
      if (pager.getChildAt(i).findViewById(R.id.search_favorite) != null) recipes = (RecyclerView) pager.getChildAt(i).findViewById(R.id.recyclerview);
    laidOut(recipes);
    it.pelralix.core.models.mw.CMWRecipe first = Persistence.loadRecipes(home, "en", null, null).get(0);
    recipes.getChildAt(0).findViewById(R.id.favoriteAction).performClick();
    assertTrue(it.pelralix.core.microwave.services.ResourcesManager.getInstance().isFavorite(first.id));
    recipes.getChildAt(0).performClick();
    android.content.Intent open = shadowOf(mw).getNextStartedActivity();
    Activity recipe = AppDriver.start(Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open);
    assertEquals(first.title, String.valueOf(((TextView) recipe.findViewById(R.id.titleText)).getText()));
  }

  /** Logging in with a microwave already enrolled downloads its data; its Accessories tab lists the accessories and opens one. */
  @Test
  public void microwaveDataRefreshedAtLoginAccessoriesShown() throws Exception {
    Activity home = microwaveAccountHome("b15");
    assertEquals(2, Persistence.loadRecipes(home, "en", null, null).size());
    Activity mw = microwaveScreen(home);
    RecyclerView accessories = tab(mw, it.pelralix.core.microwave.fragments.AccessoriesFragment.AccessoriesAdapter.class);
    assertEquals(2, accessories.getAdapter().getItemCount());
    assertEquals("Grill rack", String.valueOf(((TextView) accessories.getChildAt(0).findViewById(R.id.text)).getText()));
    accessories.getChildAt(1).performClick();
    Activity detail = AppDriver.controller(AppDriver.startedIntent(mw)).get();
    is("AccessoryActivity", detail);
    assertEquals("Crisp plate", String.valueOf(((TextView) detail.findViewById(R.id.titleText)).getText()));
    assertTrue(String.valueOf(((TextView) detail.findViewById(R.id.contentText)).getText()).startsWith("Heats up from below"));
  }

  /** A cooking program's "Show all recipes" lists the recipes linked to that program. */
  @Test
  public void microwaveProgramShowsAllItsRecipes() throws Exception {
    Activity mw = microwaveScreen(microwaveAccountHome("b21"));
    RecyclerView programs = tab(mw, it.pelralix.core.microwave.fragments.CookingsFragment.CookingsAdapter.class);
    programs.getChildAt(2).performClick(); // "Steam vegetables": two linked recipes
    Activity program = AppDriver.controller(AppDriver.startedIntent(mw)).get();
    program.findViewById(R.id.cookingGotoRecipe).performClick();
    Activity all = AppDriver.controller(AppDriver.startedIntent(program)).get();
    is("AllRecipesActivity", all);
    RecyclerView list = (RecyclerView) all.findViewById(R.id.recyclerview);
    Wait.until(() -> list.getAdapter() != null, 5000);
    laidOut(list);
    List<String> titles = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++)
      titles.add(String.valueOf(((TextView) list.getChildAt(i).findViewById(R.id.recipe_title)).getText()));
    assertEquals("[Steamed vegetables, Vegetable soup]", titles.toString());
  }

  /** A new user's account with the microwave on it, logged in from the launcher; home once the login's download is stored. */
  private static Activity microwaveAccountHome(String what) throws Exception {
    String mail = Cloud.mail(what);
    Cloud.addAppliance(mail, PASS, MICROWAVE);
    Activity home = AppDriver.login(mail, PASS);
    is("APP_01_HomeActivity", home);
    Wait.until(() -> Persistence.loadRecipes(home, "en", null, null).size() == 2, 15000);
    AppDriver.follow(home, 15000); // the login's download ends before the next test starts
    return home;
  }

  /** The microwave's tile tapped: its screen, the out-of-box hints closed. */
  private static Activity microwaveScreen(Activity home) throws Exception {
    ApplianceFixture.tile(home, MICROWAVE).performClick();
    Activity mw = Wait.started("MicrowaveActivity", 8000);
    AppDriver.idle(1500);
    android.app.Dialog hints = ShadowDialog.getLatestDialog();
    if (hints != null) hints.dismiss();
    return mw;
  }

  /** The microwave screen's tab whose list has an adapter of that type, laid out. */
  private static RecyclerView tab(Activity mw, Class<?> adapter) {
    ViewPager pager = (ViewPager) mw.findViewById(R.id.container);
    for (int i = 0; i < pager.getChildCount(); i++) {
      RecyclerView rv = (RecyclerView) pager.getChildAt(i).findViewById(R.id.recyclerview);
      if (rv != null && adapter.isInstance(rv.getAdapter())) return laidOut(rv);
    }
    throw new AssertionError("no tab lists " + adapter.getSimpleName());
  }

  private static RecyclerView laidOut(RecyclerView list) {
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 1080, 1920);
    return list;
  }

  /** From Welcome, "yes, start": the appliance picked on the select screen starts the purchase date for that type. */
  @Test
  public void welcomeYesPicksTheApplianceFromTheShelfGrid() throws Exception {
    Activity welcome = AppDriver.login(Cloud.mail("b18"), PASS);
    Activity shelf = tapThrough(welcome, R.id.activity_ootb_03_button_yesstart, R.id.activity_nrlm_connectappliance_imagebutton_start);
    is("NRLM_01_01_SelectAppliancePhoneActivityPart2", shelf);
    it.pelralix.core.customviews.CandyApplianceView washer = null;
    for (it.pelralix.core.customviews.CandyApplianceView v : views(shelf.getWindow().getDecorView(), new ArrayList<>()))
      if ("washer".equals(v.type)) washer = v;
    assertNotNull(washer);
    AppDriver.shown(washer).performClick(); // the tile is laid out where the user can tap it
    Activity date = Wait.started("NRLM_NFC_06_EnterPurchaseDate", 8000);
    assertEquals("washer", it.pelralix.core.datamanager.CandyDataManager.getEnrollmentTempType(date));
  }

  private static List<it.pelralix.core.customviews.CandyApplianceView> views(View v, List<it.pelralix.core.customviews.CandyApplianceView> out) {
    if (v instanceof it.pelralix.core.customviews.CandyApplianceView) out.add((it.pelralix.core.customviews.CandyApplianceView) v);
    else if (v instanceof android.view.ViewGroup)
      for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) views(((android.view.ViewGroup) v).getChildAt(i), out);
    return out;
  }

  /** Each button tapped in turn, the app followed to the screen it opens; the last one. */
  private static Activity tapThrough(Activity screen, int... buttons) throws Exception {
    for (int id : buttons) {
      screen.findViewById(id).performClick();
      screen = AppDriver.follow(screen, 8000);
    }
    return screen;
  }

  /** The button tapped until the screen (a pager of help steps) opens the next one; that one, started (its controller). */
  private static ActivityController<? extends Activity> nextScreen(Activity screen, int button) throws Exception {
    Intent next = null;
    for (int i = 0; i < 30 && next == null; i++) {
      screen.findViewById(button).performClick();
      AppDriver.idle(200);
      next = shadowOf(screen).getNextStartedActivity();
      if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
    assertNotNull("no screen after " + screen.getClass().getSimpleName(), next);
    return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
  }

  /** A phone with Bluetooth LE, switched on, on the home Wi-Fi. */
  private static void bluetoothPhoneAtHome() throws Exception {
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    AppDriver.wifi("HomeNet");
  }

  /** Every Bluetooth stand-in back in range, in its first order (the search takes the last one it hears). */
  @After
  public void bluetoothAppliancesBack() {
    for (StandInBleAppliance b : standin.StandIns.current().bleAppliances) b.stop();
    for (StandInBleAppliance b : standin.StandIns.current().bleAppliances) b.start();
  }

  /**
   * From the routing on: the Bluetooth help steps, the search finds the appliance, the home Wi-Fi typed is sent over
   * BLE and brings the appliance onto the LAN; NRLM_04_01 once its search there has ended.
   */
  private static Activity overBluetooth(standin.ApplianceStandIn lan) throws Exception {
    for (StandInBleAppliance other : standin.StandIns.current().bleAppliances) // only this appliance near the phone
      if (!other.getName().equals(lan.apSsid)) other.stop();
    Activity search = throughSteps(Wait.started("NRLM_02_01_MakeSureBLEOn", 8000));
    is("NRLM_BLE_SearchBLE", search);
    Activity settings = Wait.started("NRLM_BLE_SettingsSSID", 20000);
    ((EditText) settings.findViewById(R.id.activity_nrlm_03_02_wifisettings_withssid_txt_ntwpass)).setText("secretpw");
    settings.findViewById(R.id.activity_nrlm_03_02_wifisettings_withssid_imagebutton_next).performClick();
    Wait.until(lan::isConfigured, 10000);
    assertEquals("HomeNet", lan.getHomeSsid());
    Activity found = Wait.started("NRLM_04_01_CheckNetworkHome", 30000);
    View checking = found.findViewById(R.id.activity_nrlm_03_01_checknetwork_container_checking);
    Wait.until(() -> checking.getVisibility() == View.GONE, 30000);
    return found;
  }

  /** A Wi-Fi+BLE washer gets the home credentials over Bluetooth, comes up on the LAN and is created online. */
  @Test
  public void bleWasherEnrolledOverBluetooth() throws Exception {
    bluetoothPhoneAtHome();
    standin.ApplianceStandIn lan = device(BLE_WASHER);
    String mail = Cloud.mail("b8");
    enrollUpToRouting(newUserHome(mail), "washer", BLE_WASHER);
    overBluetooth(lan).findViewById(R.id.activity_nrlm_03_01_checknetwork_yesstart).performClick();
    Activity next = Wait.started("NRLM_NFC_04_AskForRegister", 30000);
    JSONObject record = Cloud.appliances(mail, PASS).getJSONObject(0).getJSONObject("appliance");
    assertEquals(BLE_WASHER, record.getString("sixteen_digits_code"));
    assertEquals(lan.mac, record.getString("mac_address").replace(":", "").toUpperCase());
    assertEquals(lan.getEncryptionKey(), record.getString("encryption_key"));
    assertEquals(BLE_WASHER, Persistence.loadConfiguredAppliances(next).get(0).serialNumber);
  }

  /**
   * Once the appliance is found at home the user taps Register instead of Start; the receipt screen takes a
   * purchase date and a photo from the camera app, and the save sends both for the new appliance.
   */
  @Test
  public void receiptRegisteredAfterEnrollment() throws Exception {
    bluetoothPhoneAtHome();
    String mail = Cloud.mail("b9");
    enrollUpToRouting(newUserHome(mail), "washer", BLE_WASHER);
    View register = overBluetooth(device(BLE_WASHER)).findViewById(R.id.activity_nrlm_03_01_checknetwork_register);
    assertTrue("Register offered once the appliance is found", register.isShown());
    register.performClick();
    Activity receipt = Wait.started("NRLM_01_02_RegisterApplianceData", 30000);
    receipt.findViewById(R.id.activity_nrlm_02_register_appliancedata_button_insert_data).performClick();
    AppDriver.idle(200);
    DatePickerDialog picker = (DatePickerDialog) ((android.support.v4.app.DialogFragment) ((android.support.v4.app.FragmentActivity) receipt)
        .getSupportFragmentManager().findFragmentByTag("datePicker")).getDialog();
    picker.updateDate(2025, 4, 17);
    picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    AppDriver.idle(200);
    // the camera app writes its photo where the screen asked, then answers OK
    receipt.findViewById(R.id.activity_nrlm_01_02_register_loadimage_imagebutton).performClick();
    Intent camera = shadowOf(receipt).getNextStartedActivityForResult().intent;
    assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
    File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
    photo.getParentFile().mkdirs();
    java.awt.image.BufferedImage picture = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
    javax.imageio.ImageIO.write(picture, "jpg", photo);
    shadowOf(receipt).receiveResult(camera, Activity.RESULT_OK, new Intent());
    View save = receipt.findViewById(R.id.activity_nrlm_01_02_register_save_imagebutton);
    assertTrue("save enabled by the photo", save.isEnabled());
    save.performClick();
    Activity home = Wait.started("APP_01_HomeActivity", 30000);
    JSONObject record = Cloud.appliances(mail, PASS).getJSONObject(0).getJSONObject("appliance");
    assertTrue(record.getString("purchase_date"), record.getString("purchase_date").startsWith("2025-05-17"));
    assertTrue("receipt photo uploaded", record.getInt("receipt_size") > 0);
    assertEquals("2025/05/17", Persistence.loadConfiguredAppliances(home).get(0).purchaseDate);
  }

  /**
   * A washer of the promo series bought in September 2018 (before the promo's cut-off) asks for the plus-one
   * registration; the offer also wants the purchase less than 30 days ago, so today the user gets the no-promo page
   * and nothing is registered online.
   */
  @Test
  public void plusOnePromoForA2018Purchase() throws Exception {
    bluetoothPhoneAtHome();
    standin.ApplianceStandIn lan = device(PROMO_WASHER);
    String mail = Cloud.mail("b16");
    Activity code = date(add(newUserHome(mail), "washer"), 2018, 8, 20);
    type(code, PROMO_WASHER);
    tapThrough(code, R.id.activity_nrlm_03_register_appliancecode_imagebutton_next, R.id.activity_nrlm_04_register_applianceconfirm_imagebutton_confirm)
        .findViewById(R.id.activity_nrlm_05_congrats_imagebutton_next).performClick();
    overBluetooth(lan).findViewById(R.id.activity_nrlm_03_01_checknetwork_yesstart).performClick();
    Activity ask = Wait.started("NRLM_NFC_04_AskForRegister", 30000);
    assertEquals("20180920", Persistence.getNFCExtraInfo("enroll.dg.date", ask));
    AppDriver.shown(ask.findViewById(R.id.nrlm_nfc_01_01_yes_button_text));
    AppDriver.shown(ask.findViewById(R.id.nrlm_nfc_04_askregister_proceed)).performClick();
    Wait.started("NRLM_NFC_09_NoPromo", 8000);
    JSONObject record = Cloud.appliances(mail, PASS).getJSONObject(0).getJSONObject("appliance");
    assertEquals(PROMO_WASHER, record.getString("sixteen_digits_code"));
    assertEquals("false", record.getString("plus_one_promo"));
  }

  /** A new user enrolls the Wi-Fi washer through the app's own screens, then runs it from the shelf. */
  @Test
  public void wifiWasherEnrolledThenStartedFromTheShelf() throws Exception {
    standin.ApplianceStandIn washer = device(WASHER);
    ApplianceFixture.write(WASHER, "StSt", "0");
    AppDriver.wifi("HomeNet");
    String mail = Cloud.mail("wifi");
    Activity home = newUserHome(mail);
    enrollUpToRouting(home, "washer", WASHER);
    Activity makeSure = Wait.started("NRLM_02_01_MakeSureWifiOn", 8000);

    // through the help steps to "will switch Wi-Fi"; the user joins the appliance's access point and comes back
    ActivityController<? extends Activity> c = nextScreen(makeSure, R.id.activity_nrlm_02_01_makesure_wifion_button_confirm);
    AppDriver.wifi(washer.apSsid);
    c.pause().resume();
    Activity check = Wait.started("NRLM_03_01_CheckNetwork", 10000);
    Wait.until(() -> washer.mac.equals(Persistence.getExtraInfo("enrollment.data.mac", check)), 15000);
    assertEquals(washer.mac, Persistence.getExtraInfo("enrollment.data.mac", check));
    // found: Next shows, the not-found panel and its help texts don't
    AppDriver.shown(check.findViewById(R.id.activity_nrlm_03_01_checknetwork_lbl_next));
    assertFalse(check.findViewById(R.id.activity_nrlm_03_01_checknetwork_lbl_restart).isShown());
    assertFalse(check.findViewById(R.id.activity_nrlm_03_01_checknetwork_lbl_help_1).isShown());
    // "Register your purchase" and its note belong to the home step (NRLM_04_01): not offered on the appliance's Wi-Fi
    assertFalse(check.findViewById(R.id.activity_nrlm_03_01_checknetwork_register).isShown() || check.findViewById(R.id.activity_nrlm_03_01_checknetwork_text_shouldregister).isShown());

    // the home network's credentials sent to the appliance; the step reads title, password label, its field, Next
    AppDriver.shown(check.findViewById(R.id.activity_nrlm_03_01_checknetwork_imagebutton_next)).performClick();
    Activity settings = AppDriver.follow(check, 8000);
    AppDriver.readsInOrder(settings.findViewById(R.id.activity_nrlm_03_02_wifisettings_withssid_lbl_appliance_registration),
        settings.findViewById(R.id.activity_nrlm_03_02_wifisettings_withssid_lbl_ntwpass), settings.findViewById(R.id.activity_nrlm_03_02_wifisettings_withssid_txt_ntwpass),
        settings.findViewById(R.id.activity_nrlm_03_02_wifisettings_withssid_imagebutton_next), settings.findViewById(R.id.activity_nrlm_03_02_wifisettings_withssid_lbl_next));
    assertFalse("the network name shows once", settings.findViewById(R.id.activity_nrlm_03_02_wifisettings_withssid_txt_ntwssid).isShown());
    ((EditText) settings.findViewById(R.id.activity_nrlm_03_02_wifisettings_withssid_txt_ntwpass)).setText("secretpw");
    settings.findViewById(R.id.activity_nrlm_03_02_wifisettings_withssid_imagebutton_next).performClick();
    Wait.until(() -> "HomeNet".equals(washer.getHomeSsid()), 10000);
    assertEquals("HomeNet", washer.getHomeSsid());

    // back on the home Wi-Fi the app finds it on the LAN and creates it online
    AppDriver.wifi("HomeNet");
    Activity found = Wait.started("NRLM_04_01_CheckNetworkHome", 30000);
    Wait.until(() -> found.findViewById(R.id.activity_nrlm_03_01_checknetwork_yesstart).isShown(), 30000);
    // found at home: Start shows with its word; the not-found help (the Wi-Fi password in clear) doesn't
    AppDriver.shown(found.findViewById(R.id.activity_nrlm_03_01_checknetwork_text));
    assertFalse(found.findViewById(R.id.activity_nrlm_03_01_checknetwork_lbl_help_1).isShown());
    AppDriver.shown(found.findViewById(R.id.activity_nrlm_03_01_checknetwork_yesstart)).performClick();
    Activity back = Wait.started("APP_01_HomeActivity", 30000);
    JSONArray online = Cloud.appliances(mail, PASS);
    assertEquals(1, online.length());
    assertEquals(WASHER, online.getJSONObject(0).getJSONObject("appliance").getString("sixteen_digits_code"));
    assertEquals(washer.mac, online.getJSONObject(0).getJSONObject("appliance").getString("mac_address").replace(":", "").toUpperCase());
    assertEquals(washer.getEncryptionKey(), online.getJSONObject(0).getJSONObject("appliance").getString("encryption_key"));
    List<CandyAppliance> stored = Persistence.loadConfiguredAppliances(back);
    assertEquals(1, stored.size());
    assertEquals(WASHER, stored.get(0).serialNumber);
    assertEquals(washer.mac, stored.get(0).macAddress.replace(":", "").toUpperCase());

    // the washer's screen from the shelf shows the stand-in's status; a program started there runs on the appliance
    Activity screen = ApplianceFixture.open(back, WASHER);
    is("WSHR_00", screen);
    final CandyWasher w = (CandyWasher) ApplianceFixture.tile(back, WASHER).model;
    Wait.until(() -> w.status == 1, 30000);
    assertEquals(1, w.status);
    screen.findViewById(R.id.activity_show_selected_appliance_imagebutton_alacarte).performClick();
    Activity alc = ApplianceFixture.next(screen);
    android.widget.GridView grid = (android.widget.GridView) alc.findViewById(R.id.select_grid);
    for (int step = 0; step < 3; step++) {
      AppDriver.idle(200);
      grid.performItemClick(grid.getChildAt(0), 0, 0);
      alc.findViewById(R.id.activity_wash_01_alacarte_imagebutton_next).performClick();
    }
    AppDriver.idle(1000);
    alc.findViewById(R.id.activity_washer_01_alacarte_startbutton).performClick();
    assertEquals("2", ApplianceFixture.await(WASHER, "MachMd", "2", 30000));
    Wait.until(() -> w.status == 2, 30000);
    assertEquals(2, w.status);
  }

  /** The appliance never answers on its own Wi-Fi: after the search's minute the not-found panel offers Start again, back to the first step. */
  @Test
  public void applianceSilentOnItsOwnWifi() throws Exception {
    standin.ApplianceStandIn washer = device(WASHER);
    AppDriver.wifi("HomeNet");
    enrollUpToRouting(newUserHome(Cloud.mail("b5")), "washer", WASHER);
    ActivityController<? extends Activity> c = nextScreen(Wait.started("NRLM_02_01_MakeSureWifiOn", 8000), R.id.activity_nrlm_02_01_makesure_wifion_button_confirm);
    washer.setApMode(false); // its access point is there, the appliance doesn't answer
    try {
      AppDriver.wifi(washer.apSsid);
      c.pause().resume();
      Activity check = Wait.started("NRLM_03_01_CheckNetwork", 10000);
      Wait.until(() -> check.findViewById(R.id.activity_nrlm_03_01_checknetwork_container_notfound).isShown(), 80000);
      AppDriver.shown(check.findViewById(R.id.activity_nrlm_03_01_checknetwork_lbl_notfound_lbl_1));
      assertFalse(check.findViewById(R.id.activity_nrlm_03_01_checknetwork_lbl_checking_lbl).isShown() || check.findViewById(R.id.activity_nrlm_03_01_checknetwork_text_shouldregister).isShown());
      AppDriver.sideBySide(check.findViewById(R.id.activity_nrlm_03_01_checknetwork_imagebutton_restart), check.findViewById(R.id.activity_nrlm_03_01_checknetwork_lbl_restart));
      check.findViewById(R.id.activity_nrlm_03_01_checknetwork_imagebutton_restart).performClick();
      is("NRLM_02_01_MakeSureWifiOn", AppDriver.follow(check, 8000));
    } finally {
      washer.setApMode(true);
    }
  }

  /**
   * The technology list's "Wi-Fi and NFC" row opens the dual-tech touch screen; the dual-tech dryer's tag
   * touched shows its model and serial, and Confirm opens the Wi-Fi credentials step.
   */
  @Test
  public void dualTechRowTouchesTheTagThenAsksForTheWifi() throws Exception {
    NfcFixture.phoneWithNfc();
    enrollUpToRouting(newUserHome(Cloud.mail("b17")), "washer", NFC_WASHER); // an earlier enrollment (the NFC-only washer)
    Activity home = Wait.started("APP_01_HomeActivity", 20000);
    NfcFixture.phoneWithNfc();
    date(add(home, "tumble_dryer"), 2025, 0, 3); // the type being added and its purchase date
    Activity select = AppDriver.start(it.pelralix.core.activities.enrollment.nfc.NRLM_Select_TechPhoneActivity.class,
        new Intent(RuntimeEnvironment.getApplication(), it.pelralix.core.activities.enrollment.nfc.NRLM_Select_TechPhoneActivity.class));
    android.widget.ListView list = (android.widget.ListView) select.findViewById(R.id.nrlm_tech_list);
    AppDriver.idle(200);
    int dual = -1;
    for (int i = 0; i < list.getChildCount() && dual < 0; i++)
      if ("Wi-Fi and NFC".equals(((TextView) list.getChildAt(i).findViewById(R.id.cell_tech_text)).getText().toString())) dual = i;
    AppDriver.shown(list.getChildAt(dual).findViewById(R.id.cell_tech_text));
    list.performItemClick(list.getChildAt(dual), dual, 0);
    ActivityController<? extends Activity> c = NfcFixture.opened(select);
    Activity touch = c.get();
    is("NRLM_NFC_03_TouchAppliancePhoneFiPlus", touch);
    AppDriver.shown(touch.findViewById(R.id.pleasetap));
    // a serial the cloud can't pair shows the fail panel; after Try again the right tag is read
    c.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED)
        .putExtra(NfcAdapter.EXTRA_TAG, new NfcApplianceTag(new NfcAppliance(NfcAppliance.Kind.TUMBLE_DRYER), "3501000000008817").tag()));
    Wait.until(() -> touch.findViewById(R.id.nrlm_nfc_03_touch_activity_failpanell).isShown(), 15000);
    AppDriver.shown(touch.findViewById(R.id.nrlm_nfc_01_01_restart_button_text));
    AppDriver.shown(touch.findViewById(R.id.nrlm_nfc_03_touch_activity_fail_restart)).performClick();
    AppDriver.shown(touch.findViewById(R.id.pleasetap));
    c.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED)
        .putExtra(NfcAdapter.EXTRA_TAG, new NfcApplianceTag(new NfcAppliance(NfcAppliance.Kind.TUMBLE_DRYER), DRYER).tag()));
    Wait.until(() -> touch.findViewById(R.id.nrlm_nfc_03_touch_activity_successpanell).isShown(), 15000);
    AppDriver.readsInOrder(touch.findViewById(R.id.nrlm_nfc_03_touch_activity_success_appl_model), touch.findViewById(R.id.nrlm_nfc_03_touch_activity_success_appl_serial));
    assertEquals("Model: TD-DT-9", ((TextView) touch.findViewById(R.id.nrlm_nfc_03_touch_activity_success_appl_model)).getText().toString());
    assertEquals("S/N: " + DRYER, ((TextView) touch.findViewById(R.id.nrlm_nfc_03_touch_activity_success_appl_serial)).getText().toString());
    // no "Please wait" dialog is left over the result before Confirm is tapped
    assertFalse("a wait dialog is left showing", ShadowDialog.getShownDialogs().stream().anyMatch(android.app.Dialog::isShowing));
    AppDriver.shown(touch.findViewById(R.id.nrlm_nfc_01_01_yes_button_text));
    AppDriver.shown(touch.findViewById(R.id.nrlm_nfc_03_touch_activity_success_confirm)).performClick();
    is("NRLM_NFC_04_SSIDPhone", AppDriver.follow(touch, 8000));
  }

  /** A dual-tech tumble dryer gets the home Wi-Fi credentials written over NFC, then is created online. */
  @Test
  public void dualTechDryerCredentialsOverNfc() throws Exception {
    NfcFixture.phoneWithNfc();
    AppDriver.wifi("HomeNet");
    String mail = Cloud.mail("b12");
    Activity home = newUserHome(mail);
    NfcFixture.phoneWithNfc();
    enrollUpToRouting(home, "tumble_dryer", DRYER);
    Activity ssid = Wait.started("NRLM_NFC_04_SSIDPhone", 8000);
    ((EditText) ssid.findViewById(R.id.txt_network_ssid)).setText("HomeNet");
    ((EditText) ssid.findViewById(R.id.txt_network_password)).setText("secretpw");
    ((RadioButton) ssid.findViewById(R.id.activity_nrlm_03_02_wifisettings_withssid_wpa_option)).setChecked(true);
    ssid.findViewById(R.id.activity_nrlm_03_02_wifisettings_withssid_imagebutton_next).performClick();
    Activity reset = Wait.started("NRLM_NFC_06_ResetDT", 8000);
    ActivityController<? extends Activity> c = nextScreen(reset, R.id.activity_nrlm_03_02_wifisettings_withssid_imagebutton_next);
    // the phone touches the dryer's tag as the screen asks (its transfer starts 500 ms after it shows)
    standin.ApplianceStandIn wifiSide = device(DRYER);
    NfcAppliance dryer = new NfcAppliance(NfcAppliance.Kind.TUMBLE_DRYER);
    dryer.macAddress = wifiSide.mac;
    c.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, new NfcApplianceTag(dryer, DRYER).tag()));
    final Activity sendScreen = c.get();
    // the appliance answered both commands (MAC, then the credentials): the app keeps the MAC and shows "ready"
    Wait.until(() -> it.pelralix.core.datamanager.CandyDataManager.getEnrollmentMac(sendScreen) != null, 30000);
    AppDriver.idle(500);
    assertNotNull(dryer.enrollmentFrame);
    String written = new String(dryer.enrollmentFrame, StandardCharsets.ISO_8859_1);
    assertTrue(written, written.contains("HomeNet") && written.contains("secretpw"));
    // the "ready" panel and its Proceed button show their words on the laid-out screen
    AppDriver.shown(sendScreen.findViewById(R.id.readytocreate_container_text));
    AppDriver.shown(sendScreen.findViewById(R.id.readytocreatebutton_proceed_text));
    AppDriver.shown(sendScreen.findViewById(R.id.readytocreatebutton_proceed_container)).performClick();
    Wait.started("NRLM_CompletedCanUseApp", 30000);
    JSONObject record = Cloud.appliances(mail, PASS).getJSONObject(0).getJSONObject("appliance");
    assertEquals(DRYER, record.getString("sixteen_digits_code"));
    assertEquals(wifiSide.mac, record.getString("mac_address").replace(":", "").toUpperCase());
    assertEquals(DRYER, Persistence.loadConfiguredAppliances(sendScreen).get(0).serialNumber);
  }
}
