package it.pelralix.core.activities.enrollment;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.widget.EditText;
import android.widget.RadioButton;

import it.pelralix.core.AppDriver;
import it.pelralix.core.Cloud;
import it.pelralix.core.R;
import it.pelralix.core.Wait;
import it.pelralix.core.nfc.NfcFixture;
import it.pelralix.core.persistence.Persistence;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

import standin.nfc.NfcAppliance;
import standin.nfc.NfcApplianceTag;
import standin.nfc.ShadowStandInIsoDep;

import static it.pelralix.core.activities.enrollment.BFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** B12: a dual-tech tumble dryer gets the home Wi-Fi credentials written over NFC, then is created online. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowStandInIsoDep.class)
public class DualTechEnrollmentTest {
  private static final String DRYER = "3301000000000013";

  @Before
  public void setUp() throws Exception {
    BFixture.setUp();
  }

  @After
  public void tearDown() {
    standin.StandIns.phoneJoins(null);
  }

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
    Intent send = null;
    for (int i = 0; i < 30 && send == null; i++) {
      reset.findViewById(R.id.activity_nrlm_03_02_wifisettings_withssid_imagebutton_next).performClick();
      AppDriver.idle(200);
      send = shadowOf(reset).getNextStartedActivity();
      if (send == null) send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
    assertNotNull("no send screen from " + reset.getClass().getSimpleName() + " finishing " + reset.isFinishing(), send);
    ActivityController<? extends Activity> c = Robolectric.buildActivity(
        Class.forName(send.getComponent().getClassName()).asSubclass(Activity.class), send).setup();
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
    sendScreen.findViewById(R.id.readytocreatebutton_proceed_container).performClick();
    Wait.started("NRLM_CompletedCanUseApp", 30000);
    JSONObject record = Cloud.appliances(mail, PASS).getJSONObject(0).getJSONObject("appliance");
    assertEquals(DRYER, record.getString("sixteen_digits_code"));
    assertEquals(wifiSide.mac, record.getString("mac_address").replace(":", "").toUpperCase());
    assertEquals(DRYER, Persistence.loadConfiguredAppliances(sendScreen).get(0).serialNumber);
  }
}
