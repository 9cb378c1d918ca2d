package it.pelralix.core.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import it.pelralix.core.AppDriver;
import it.pelralix.core.AppState;
import it.pelralix.core.Cloud;
import it.pelralix.core.R;
import it.pelralix.core.Wait;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** QR serial scan into the registration code screen; the screens' back key rule. */
@RunWith(RobolectricTestRunner.class)
@org.junit.FixMethodOrder(org.junit.runners.MethodSorters.NAME_ASCENDING) // the enrollment screen of the QR test runs last
public class ScreensTest {

  @Before
  public void setUp() throws Exception {
    AppDriver.startStandIns();
    AppState.reset();
  }

  /** "use QR code" opens the scanner; the serial it reads fills the three code fields of the registration screen. */
  @Test
  public void qrScanFillsSerialFields() throws Exception {
    Activity home = AppDriver.login(Cloud.mail("qr"), "secret123");
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    Class<? extends Activity> codeScreen = it.pelralix.core.classes.utilities.Utility.detectPhone(
        it.pelralix.core.activities.enrollment.NRLM_01_03_RegisterApplianceCodeActivity.class,
        it.pelralix.core.activities.enrollment.NRLM_01_03_RegisterApplianceCodeActivityPhone.class, home);
    Activity register = AppDriver.start(codeScreen, new Intent(home, codeScreen));
    register.findViewById(R.id.use_qrcode).performClick();
    AppDriver.idle(200);
    android.support.v4.app.DialogFragment ask = (android.support.v4.app.DialogFragment)
        ((android.support.v4.app.FragmentActivity) register).getSupportFragmentManager().findFragmentByTag("");
    AppDriver.shown(ask.getDialog().findViewById(R.id.scan_qr_code)).performClick();
    Intent scan = shadowOf(register).getNextStartedActivityForResult().intent;
    assertEquals(QRReaderActivity.class.getName(), scan.getComponent().getClassName());
    // the scanner is the camera's: its result as QRReaderActivity.onQRCodeRead hands it back
    shadowOf(register).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(QRReaderActivity.SERIAL, "3101000000000011"));
    assertEquals("31010000", text(register, R.id.activity_nrlm_03_register_appliancecode_txt_insert_code1));
    assertEquals("0000", text(register, R.id.activity_nrlm_03_register_appliancecode_txt_insert_code2));
    assertEquals("0011", text(register, R.id.activity_nrlm_03_register_appliancecode_txt_insert_code3));
  }

  private static String text(Activity a, int id) {
    return String.valueOf(((TextView) a.findViewById(id)).getText());
  }

  /** The back key does nothing on inner screens; it leaves the app from home and from the login. */
  @Test
  public void backKeyOnlyLeavesLogin() throws Exception {
    String mail = Cloud.mail("back");
    Cloud.addAppliance(mail, "secret123", "3401000000000014");
    Activity home = AppDriver.login(mail, "secret123");
    assertTrue(home.getClass().getSimpleName(), home.getClass().getSimpleName().startsWith("APP_01_HomeActivity"));
    home.findViewById(R.id.activity_hme_home_profile_imagebutton).performClick();
    Activity profile = Wait.started("APP_06_EditProfileActivity", 3000);
    profile.onBackPressed();
    assertFalse(profile.isFinishing());
    home.onBackPressed();
    assertTrue(home.isFinishing());

    Activity login = AppDriver.start(it.pelralix.core.activities.outofthebox.OOTB_01_RegisterLoginActivity.class,
        new Intent(home, it.pelralix.core.activities.outofthebox.OOTB_01_RegisterLoginActivity.class));
    login.onBackPressed();
    assertTrue(login.isFinishing());
  }

  /** The app going to the background stops reachability; coming back starts it again. */
  @Test
  public void backgroundStopsReachabilityForegroundRestarts() throws Exception {
    String mail = Cloud.mail("background");
    Cloud.addAppliance(mail, "secret123", "3401000000000014");
    Activity home = AppDriver.login(mail, "secret123");
    it.pelralix.core.connectionmanager.CandyReachability reachability = it.pelralix.core.CandyApplication.reachability;
    assertTrue(reachability.isStarted());
    android.app.Instrumentation system = new android.app.Instrumentation();
    system.callActivityOnPause(home); // home button: the last visible screen of the app stops
    system.callActivityOnStop(home);
    assertFalse(reachability.isStarted());
    system.callActivityOnRestart(home);
    system.callActivityOnStart(home);
    system.callActivityOnResume(home);
    assertTrue(reachability.isStarted());
  }

  /** A washer reporting error 1 (through the cloud relay) shows the error badge on its screen, from the catalogue entry. */
  @Test
  public void applianceErrorShownOnItsScreen() throws Exception {
    standin.ApplianceStandIn device = standin.StandIns.current().appliance("3101000000000011");
    java.util.Map<String, String> err = new java.util.HashMap<>();
    err.put("Err", "1");
    device.write(err);
    device.setConfigured("K3yK3yK3yK3yK3yK", "Home"); // enrolled before (the key of its cloud record): on the network
    try {
      String mail = Cloud.mail("error");
      Cloud.addAppliance(mail, "secret123", "3101000000000011", device.mac);
      Activity home = AppDriver.login(mail, "secret123");
      final it.pelralix.core.customviews.CandyApplianceView tile =
          it.pelralix.core.AppDriver.shelf(home).stream().filter(v -> v.model != null).findFirst().get();
      Wait.until(() -> tile.model.getApplianceStatus() != null && !"appliance.status.unknown".equals(tile.model.getApplianceStatus()), 20000);
      tile.performClick();
      final Activity washer = Wait.started("WSHR_00_ShowSelectedWasher", 5000);
      Wait.until(() -> "1".equals(text(washer, R.id.appliance_status_error_count_text)), 20000);
      assertEquals(android.view.View.VISIBLE, washer.findViewById(R.id.appliance_status_error_count_container).getVisibility());
      assertEquals("1", text(washer, R.id.appliance_status_error_count_text));
    } finally {
      err.put("Err", "0");
      device.write(err);
    }
  }
}
