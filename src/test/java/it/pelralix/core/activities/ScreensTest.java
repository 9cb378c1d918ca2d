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

/** A23 QR serial scan into the registration code screen; A26 the screens' back key rule. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

  @Before
  public void setUp() throws Exception {
    AppDriver.startStandIns();
    AppState.reset();
  }

  /** A23: "use QR code" opens the scanner; the serial it reads fills the three code fields of the registration screen. */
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
    ask.getDialog().findViewById(R.id.scan_qr_code).performClick();
    Intent scan = shadowOf(register).getNextStartedActivityForResult().intent;
    assertEquals(QRReaderActivity.class.getName(), scan.getComponent().getClassName());
    QRReaderActivity reader = (QRReaderActivity) AppDriver.start(QRReaderActivity.class, scan);
    reader.onQRCodeRead("3101000000000011", null); // what the camera view hands over on a read
    assertTrue(reader.isFinishing());
    shadowOf(register).receiveResult(scan, shadowOf(reader).getResultCode(), shadowOf(reader).getResultIntent());
    assertEquals("31010000", text(register, R.id.activity_nrlm_03_register_appliancecode_txt_insert_code1));
    assertEquals("0000", text(register, R.id.activity_nrlm_03_register_appliancecode_txt_insert_code2));
    assertEquals("0011", text(register, R.id.activity_nrlm_03_register_appliancecode_txt_insert_code3));
  }

  private static String text(Activity a, int id) {
    return String.valueOf(((TextView) a.findViewById(id)).getText());
  }

  /** A26: the back key leaves only the login screen; on the other screens it does nothing. */
  @Test
  public void backKeyOnlyLeavesLogin() throws Exception {
    String mail = Cloud.mail("back");
    Cloud.addAppliance(mail, "secret123", "3401000000000014");
    Activity home = AppDriver.login(mail, "secret123");
    assertTrue(home.getClass().getSimpleName(), home.getClass().getSimpleName().startsWith("APP_01_HomeActivity"));
    home.onBackPressed();
    assertFalse(home.isFinishing());
    home.findViewById(R.id.activity_hme_home_profile_imagebutton).performClick();
    Activity profile = Wait.started("APP_06_EditProfileActivity", 3000);
    profile.onBackPressed();
    assertFalse(profile.isFinishing());

    Activity login = AppDriver.start(it.pelralix.core.activities.outofthebox.OOTB_01_RegisterLoginActivity.class,
        new Intent(home, it.pelralix.core.activities.outofthebox.OOTB_01_RegisterLoginActivity.class));
    login.onBackPressed();
    assertTrue(login.isFinishing());
  }
}
