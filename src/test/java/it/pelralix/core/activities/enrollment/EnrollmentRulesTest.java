package it.pelralix.core.activities.enrollment;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.google.gson.GsonBuilder;

import it.pelralix.core.AppDriver;
import it.pelralix.core.Cloud;
import it.pelralix.core.R;
import it.pelralix.core.activities.enrollment.ble.EnrollApplianceBLECommand;
import it.pelralix.core.activities.enrollment.nfc.NRLM_Select_TechPhoneActivity;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.presenters.enrollment.mw.jsonadapter.CMWImageMapAdapter;
import it.pelralix.core.presenters.enrollment.mw.jsonadapter.CMWRecipesAdapter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import static it.pelralix.core.activities.enrollment.EnrollmentFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the enrollment jobs rest on: routing by type and connectivity, the serial and date checks, the BLE frame, the microwave JSON. */
@RunWith(RobolectricTestRunner.class)
public class EnrollmentRulesTest extends EnrollmentBase {

  /** Congrats with these temp values, Next tapped: the simple name of the screen it opens (null if none). */
  private static String routeOf(String type, String connectivity, String serial) throws Exception {
    Context ctx = RuntimeEnvironment.getApplication();
    CandyDataManager.clearEnrollmentTempData(ctx);
    CandyDataManager.setEnrollmentTempType(type, ctx);
    CandyDataManager.setEnrollmentTempConnectionType(connectivity, ctx);
    CandyDataManager.setEnrollmentTempSerial(serial, ctx);
    Activity congrats = AppDriver.start(NRLM_01_05_CongratsPhone.class, new Intent(ctx, NRLM_01_05_CongratsPhone.class));
    while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
    congrats.findViewById(R.id.activity_nrlm_05_congrats_imagebutton_next).performClick();
    AppDriver.idle(100);
    Intent next = shadowOf(congrats).getNextStartedActivity();
    if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    return next == null ? null : next.getComponent().getShortClassName().replaceAll(".*\\.", "").replaceAll("Phone$", "");
  }

  /** Type and connectivity pick the next screen; BLE only from firmware 17.31 on a phone with BLE; no Wi-Fi enrollment outdoors. */
  @Test
  public void routingByTypeAndConnectivity() throws Exception {
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    AppDriver.wifi("HomeNet");
    assertEquals("NRLM_MW_DownloadMWData", routeOf("microwave", "nfc", "3902000000000012"));
    assertEquals("NRLM_02_01_MakeSureBLEOnActivity", routeOf("washer", "wifible", "3101000017310042"));
    assertEquals("NRLM_02_01_MakeSureBLEOnActivity", routeOf("washer", "wifible", "3101000018000042"));
    assertEquals("NRLM_02_01_MakeSureWifiOnActivity", routeOf("washer", "wifible", "3101000017300042"));
    assertEquals("NRLM_02_01_MakeSureWifiOnActivity", routeOf("washer", null, "3101000000000011"));
    // dual-tech needs NFC on the phone; without it the appliance is enrolled over Wi-Fi
    assertEquals("NRLM_02_01_MakeSureWifiOnActivity", routeOf("tumble_dryer", "dual", "3301000000000013"));
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
    assertEquals("NRLM_BLE_TurnOnBLE", routeOf("washer", "wifible", "3101000017310042"));
  }

  /** The technology list shows the four technologies' names, not their keys. */
  @Test
  public void technologyListShowsNames() {
    Context ctx = RuntimeEnvironment.getApplication();
    Activity select = AppDriver.start(NRLM_Select_TechPhoneActivity.class, new Intent(ctx, NRLM_Select_TechPhoneActivity.class));
    android.widget.ListView list = (android.widget.ListView) select.findViewById(R.id.nrlm_tech_list);
    assertEquals(4, list.getAdapter().getCount());
    for (int i = 0; i < 4; i++) {
      String name = ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.cell_tech_text)).getText().toString();
      assertTrue(name, !name.isEmpty() && !name.startsWith("ESY_ENR_TECH_NAME_"));
    }
  }

  /** On the dual-tech reset steps, Next, then the picture tapped past the last step: back at the first, Back is gone. */
  @Test
  public void dualTechResetStepsWrapToTheFirstWithoutBack() {
    Context ctx = RuntimeEnvironment.getApplication();
    CandyDataManager.setEnrollmentTempType("tumble_dryer", ctx);
    CandyDataManager.setEnrollmentTempConnectionType("dual", ctx);
    Activity reset = AppDriver.start(it.pelralix.core.activities.enrollment.dualtech.NRLM_NFC_06_ResetDTActivity.class, new Intent());
    it.pelralix.core.customviews.CandyPagerView pager = reset.findViewById(R.id.activity_nrlm_02_01_makesure_wifion_pager);
    reset.findViewById(R.id.activity_nrlm_03_02_wifisettings_withssid_imagebutton_next).performClick();
    while (pager.getCurrentPage() != 1) reset.findViewById(R.id.activity_nrlm_02_01_makesure_wifion_imagesscroll_container).performClick();
    assertEquals(android.view.View.INVISIBLE, reset.findViewById(R.id.back_button).getVisibility());
  }

  /** The serial typed in full by hand, then a character taken back: no Proceed for the short serial. */
  @Test
  public void serialShortenedByHandHidesProceed() {
    Context ctx = RuntimeEnvironment.getApplication();
    CandyDataManager.setEnrollmentTempType("washer", ctx);
    Activity manual = AppDriver.start(it.pelralix.core.activities.enrollment.nfc.NRLM_NFC_03_EnterSerialNumberNFCActivityPhone.class, new Intent());
    ((TextView) manual.findViewById(R.id.code_part_1)).setText("32020000");
    ((TextView) manual.findViewById(R.id.code_part_2)).setText("0000");
    ((TextView) manual.findViewById(R.id.code_part_3)).setText("0027");
    assertEquals(android.view.View.VISIBLE, manual.findViewById(R.id.proceed_button).getVisibility());
    ((TextView) manual.findViewById(R.id.code_part_3)).setText("002");
    assertFalse(manual.findViewById(R.id.proceed_button).getVisibility() == android.view.View.VISIBLE);
  }

  /** Away from the home Wi-Fi a Wi-Fi appliance can't be enrolled (popup, no enrollment screen). */
  @Test
  public void wifiApplianceNotEnrolledOutdoors() throws Exception {
    String next = routeOf("washer", "wifi", "3101000000000011");
    assertFalse(String.valueOf(next), String.valueOf(next).startsWith("NRLM_02"));
    assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
  }

  /** A serial the server doesn't know, or of another type than picked, shows the error and no Next; the QR scan of the right one passes. */
  @Test
  public void serialRejectedWhenUnknownOrOfAnotherType() throws Exception {
    AppDriver.wifi("HomeNet"); // an oven is enrolled from the home network only
    Activity home = newUserHome(Cloud.mail("b3"));
    Activity code = date(add(home, "oven"), 2025, 0, 3);
    is("NRLM_01_03_RegisterApplianceCode", code);
    TextView error = (TextView) code.findViewById(R.id.activity_nrlm_03_register_appliancecode_lbl_error_code);
    android.view.View next = code.findViewById(R.id.activity_nrlm_03_register_appliancecode_button_next_container);
    // the oven's QR code, scanned by the camera screen, fills the fields and validates
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
    code.findViewById(R.id.use_qrcode).performClick();
    AppDriver.idle(300);
    QRStartDialogFragment ask = null;
    for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) code).getSupportFragmentManager().getFragments())
      if (f instanceof QRStartDialogFragment) ask = (QRStartDialogFragment) f;
    assertNotNull(ask);
    (ask.getView() != null ? ask.getView() : ask.getDialog().getWindow().getDecorView()).findViewById(R.id.scan_qr_code).performClick();
    Intent camera = shadowOf(code).getNextStartedActivityForResult().intent;
    shadowOf(code).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("serial", "3401000000000014"));
    AppDriver.idle(2000);
    assertEquals(android.view.View.VISIBLE, next.getVisibility());
    assertTrue(error.getVisibility() != android.view.View.VISIBLE);

    type(code, "3101000000000011"); // a washer
    assertEquals(android.view.View.VISIBLE, error.getVisibility());
    assertTrue(next.getVisibility() != android.view.View.VISIBLE);
    type(code, "3401000000000014");
    type(code, "9999000000000099"); // unknown to the server
    assertEquals(android.view.View.VISIBLE, error.getVisibility());
    assertTrue(next.getVisibility() != android.view.View.VISIBLE);
  }

  /** A purchase date in the future is refused with a popup; the serial screen is not opened. */
  @Test
  public void futurePurchaseDateRefused() throws Exception {
    Activity home = newUserHome(Cloud.mail("b2"));
    java.util.Calendar c = java.util.Calendar.getInstance();
    Activity after = date(add(home, "washer"), c.get(java.util.Calendar.YEAR) + 1, 0, 3);
    is("NRLM_NFC_06_EnterPurchaseDate", after);
    assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    assertNull(it.pelralix.core.persistence.Persistence.getNFCExtraInfo("enroll.dg.date", after));
  }

  /** The credentials frame: 0xA5, whole length, 0x16, the text, CRC-16 MSB first. */
  @Test
  public void bleCredentialsFrameAndCrc() {
    EnrollApplianceBLECommand c = new EnrollApplianceBLECommand();
    c.security = 3; c.ssid = "HomeNet"; c.pass = "pw"; c.key = "K3yK3yK3yK3yK3yK";
    byte[] frame = c.getCommad();
    String text = "NTW_MODE=3&SSID=HomeNet&PASSWORD=pw&ENCRYPT_KEY=K3yK3yK3yK3yK3yK";
    assertEquals(3 + text.length() + 2, frame.length);
    assertEquals((byte) 0xA5, frame[0]);
    assertEquals((byte) frame.length, frame[1]);
    assertEquals(0x16, frame[2]);
    assertEquals(text, new String(frame, 3, text.length(), StandardCharsets.US_ASCII));
    int crc = crc(frame, frame.length - 2);
    assertEquals((byte) (crc >> 8), frame[frame.length - 2]);
    assertEquals((byte) crc, frame[frame.length - 1]);
    // a one-byte change of the text changes the CRC
    c.pass = "pX";
    byte[] other = c.getCommad();
    assertFalse(other[other.length - 2] == frame[frame.length - 2] && other[other.length - 1] == frame[frame.length - 1]);
  }

  /** The appliance's CRC-16: LSB first with the polynomial 0x6363, preset 0xFFFF, result inverted. */
  private static int crc(byte[] data, int len) {
    int crc = 0xFFFF;
    for (int i = 0; i < len; i++) {
      crc ^= data[i] & 0xFF;
      for (int b = 0; b < 8; b++) crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0x6363 : crc >>> 1;
    }
    return ~crc & 0xFFFF;
  }

  /** The downloaded recipes JSON (server format, nested steps, numbers and nulls) and the image map (a null id too). */
  @Test
  @SuppressWarnings("unchecked")
  public void microwaveJsonAdapters() {
    String recipes = "[{\"mw_recipe\":{\"id\":\"7\",\"id_string\":\"r7\",\"title\":\"Soup\",\"category\":\"MW_CAT_SOUPS\",\"tags\":\"soup\","
        + "\"quantity\":null,\"minutes\":12,\"cooking\":\"Microwave\",\"ingredients\":\"1 onion\\n2 potatoes\",\"locale\":\"en\",\"position\":3,"
        + "\"mw_recipe_steps\":[{\"mw_recipe_step\":{\"id\":\"71\",\"description\":\"Chop\",\"position\":1,\"watt\":\"800\",\"minutes\":\"2\"}},"
        + "{\"mw_recipe_step\":{\"id\":\"72\",\"description\":\"Cook\",\"position\":2,\"watt\":\"900\",\"minutes\":\"10\"}}]}},"
        + "{\"mw_recipe\":{\"id\":\"8\",\"tags\":null,\"title\":\"Rice\",\"locale\":\"en\"}}]";
    List<it.pelralix.core.models.mw.CMWRecipe> list = (List<it.pelralix.core.models.mw.CMWRecipe>) new GsonBuilder()
        .registerTypeAdapter(List.class, new CMWRecipesAdapter()).create().fromJson(recipes, List.class);
    assertEquals(2, list.size());
    assertEquals("Soup", list.get(0).title);
    assertEquals("12", list.get(0).minutes);
    assertEquals(3, list.get(0).position);
    assertEquals(2, list.get(0).steps.size());
    assertEquals("900", list.get(0).steps.get(1).watt);
    assertEquals("Rice", list.get(1).title);

    List<it.pelralix.core.models.mw.CMWImageMap> images = (List<it.pelralix.core.models.mw.CMWImageMap>) new GsonBuilder()
        .registerTypeAdapter(List.class, new CMWImageMapAdapter()).create()
        .fromJson("[{\"mw_image\":{\"id\":null,\"url\":\"x\",\"id_string\":\"r7\"}},{\"mw_image\":{\"id\":\"5\",\"id_string\":\"r8\"}}]", List.class);
    assertEquals(2, images.size());
    assertEquals("r7", images.get(0).id_string);
    assertEquals("5", images.get(1).id);
  }

  /** A tumble-dryer downloadable program as the cloud sends it (td_wifi_download_programs.json): selector, levels, option mask, recipe id. */
  @Test
  public void tumbleDryerDownloadableProgram() throws Exception {
    String[] answer = Cloud.call("GET", "/api/v1/td_wifi_download_programs.json", Cloud.token(registered(), PASS), null, null);
    org.json.JSONObject first = new org.json.JSONArray(answer[1]).getJSONObject(0);
    org.json.JSONObject params = first.getJSONObject("td_wifi_download_program").getJSONObject("command_parameters");
    it.pelralix.core.dualtech.programs.CandyDTStorableProgram p = it.pelralix.core.dualtech.programs.CandyDTStorableProgram.initWithJson(first);
    assertEquals(first.getJSONObject("td_wifi_download_program").getString("id"), p.getId());
    assertEquals("tumble_dryer", p.getAppliance_type());
    assertEquals(Integer.parseInt(params.getString("program_selection")), p.getSelectorPosition());
    assertEquals(params.getString("program_time_level"), p.getTimeLevel());
    assertEquals(params.getString("program_drying_level"), p.getDryingLevel());
    assertEquals(params.getString("rapid_level"), p.getRapidoLevel());
    assertEquals(Integer.parseInt(params.getString("program_option")), p.getOptionMask());
    p.setPosition(4);
    assertEquals("D_4", p.getRecipeId());
  }

  private static String registered() throws Exception {
    String mail = Cloud.mail("b24");
    AppDriver.registerUser(mail, PASS);
    return mail;
  }
}
