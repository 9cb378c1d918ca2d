package it.pelralix.core.activities.enrollment;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import it.pelralix.core.AppDriver;
import it.pelralix.core.Cloud;
import it.pelralix.core.R;
import it.pelralix.core.Wait;
import it.pelralix.core.activities.appliances.CFixture;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.models.appliances.CandyAppliance;
import it.pelralix.core.models.appliances.CandyWasher;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static it.pelralix.core.activities.enrollment.BFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** B1..B7 (issue 3 "Done when"): a new user enrolls the Wi-Fi washer through the app's own screens, then runs it from the shelf. */
@RunWith(RobolectricTestRunner.class)
public class WifiEnrollmentTest {
  private static final String WASHER = "3101000000000011";

  @Before
  public void setUp() throws Exception {
    BFixture.setUp();
  }

  @After
  public void tearDown() {
    standin.StandIns.phoneJoins(null);
  }

  @Test
  public void wifiWasherEnrolledThenStartedFromTheShelf() throws Exception {
    standin.ApplianceStandIn washer = device(WASHER);
    CFixture.write(WASHER, "StSt", "0");
    AppDriver.wifi("HomeNet");
    String mail = Cloud.mail("wifi");
    Activity home = newUserHome(mail);
    enrollUpToRouting(home, "washer", WASHER);
    Activity makeSure = Wait.started("NRLM_02_01_MakeSureWifiOn", 8000);

    // B5: through the help steps to "will switch Wi-Fi"; the user joins the appliance's access point and comes back
    Intent willSwitch = null;
    for (int i = 0; i < 10 && willSwitch == null; i++) {
      makeSure.findViewById(R.id.activity_nrlm_02_01_makesure_wifion_button_confirm).performClick();
      AppDriver.idle(200);
      willSwitch = shadowOf(makeSure).getNextStartedActivity();
    }
    assertNotNull(willSwitch);
    org.robolectric.android.controller.ActivityController<? extends Activity> c = org.robolectric.Robolectric.buildActivity(
        Class.forName(willSwitch.getComponent().getClassName()).asSubclass(Activity.class), willSwitch).setup();
    AppDriver.wifi(washer.apSsid);
    c.pause().resume();
    Activity check = Wait.started("NRLM_03_01_CheckNetwork", 10000);
    Wait.until(() -> washer.mac.equals(it.pelralix.core.persistence.Persistence.getExtraInfo("enrollment.data.mac", check)), 15000);
    assertEquals(washer.mac, it.pelralix.core.persistence.Persistence.getExtraInfo("enrollment.data.mac", check));

    // B6: the home network's credentials sent to the appliance
    check.findViewById(R.id.activity_nrlm_03_01_checknetwork_imagebutton_next).performClick();
    Activity settings = AppDriver.follow(check, 8000);
    ((EditText) settings.findViewById(R.id.activity_nrlm_03_02_wifisettings_withssid_txt_ntwssid)).setText("HomeNet");
    ((EditText) settings.findViewById(R.id.activity_nrlm_03_02_wifisettings_withssid_txt_ntwpass)).setText("secretpw");
    settings.findViewById(R.id.activity_nrlm_03_02_wifisettings_withssid_imagebutton_next).performClick();
    Wait.until(() -> "HomeNet".equals(washer.getHomeSsid()), 10000);
    assertEquals("HomeNet", washer.getHomeSsid());

    // B7: back on the home Wi-Fi the app finds it on the LAN and creates it online
    AppDriver.wifi("HomeNet");
    Activity found = Wait.started("NRLM_04_01_CheckNetworkHome", 30000);
    Wait.until(() -> found.findViewById(R.id.activity_nrlm_03_01_checknetwork_yesstart).isShown(), 30000);
    found.findViewById(R.id.activity_nrlm_03_01_checknetwork_yesstart).performClick();
    Activity back = Wait.started("APP_01_HomeActivity", 30000);
    JSONArray online = Cloud.appliances(mail, PASS);
    assertEquals(1, online.length());
    assertEquals(WASHER, online.getJSONObject(0).getJSONObject("appliance").getString("sixteen_digits_code"));
    assertEquals(washer.mac, online.getJSONObject(0).getJSONObject("appliance").getString("mac_address").replace(":", "").toUpperCase());
    assertEquals(washer.getEncryptionKey(), online.getJSONObject(0).getJSONObject("appliance").getString("encryption_key"));
    java.util.List<CandyAppliance> stored = it.pelralix.core.persistence.Persistence.loadConfiguredAppliances(back);
    assertEquals(1, stored.size());
    assertEquals(WASHER, stored.get(0).serialNumber);
    assertEquals(washer.mac, stored.get(0).macAddress.replace(":", "").toUpperCase());

    // the washer's screen from the shelf shows the stand-in's status; a program started there runs on the appliance
    Activity screen = CFixture.open(back, WASHER);
    is("WSHR_00", screen);
    final CandyWasher w = (CandyWasher) CFixture.tile(back, WASHER).model;
    Wait.until(() -> w.status == 1, 30000);
    assertEquals(1, w.status);
    screen.findViewById(R.id.activity_show_selected_appliance_imagebutton_alacarte).performClick();
    Activity alc = CFixture.next(screen);
    android.widget.GridView grid = (android.widget.GridView) alc.findViewById(R.id.select_grid);
    for (int step = 0; step < 3; step++) {
      AppDriver.idle(200);
      grid.performItemClick(grid.getChildAt(0), 0, 0);
      alc.findViewById(R.id.activity_wash_01_alacarte_imagebutton_next).performClick();
    }
    AppDriver.idle(1000);
    alc.findViewById(R.id.activity_washer_01_alacarte_startbutton).performClick();
    assertEquals("2", CFixture.await(WASHER, "MachMd", "2", 30000));
    Wait.until(() -> w.status == 2, 30000);
    assertEquals(2, w.status);
  }
}
