/*
 * Checks the enrollment's last step without running the earlier ones. It writes the values those
 * steps would leave through CandyDataManager and Persistence, then starts the congratulations
 * activity and clicks next. After home appears, it checks three things: the cloud account lists
 * exactly one appliance with the chosen serial, the local configured appliances hold the chest
 * freezer, and the app status has moved from enrolling to already enrolled.
 */
package it.pelralix.core.presenters;

import android.app.Activity;
import android.content.Intent;
import it.pelralix.core.AppDriver;
import it.pelralix.core.AppState;
import it.pelralix.core.Cloud;
import it.pelralix.core.R;
import it.pelralix.core.Wait;
import it.pelralix.core.activities.enrollment.NRLM_01_05_Congrats;
import it.pelralix.core.datamanager.CandyDataManager;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** After a simple (offline-type) enrollment, the congratulations step creates the appliance online and stores it. */
@RunWith(RobolectricTestRunner.class)
public class OnlineCreatorTest {

  @Test
  public void congratsCreatesApplianceOnlineAndGoesHome() throws Exception {
    AppDriver.startStandIns();
    AppState.reset();
    // The same address is used to log in and, with the same password, to read the account's online
    // appliances afterwards.
    String mail = Cloud.mail("creator");
    Activity welcome = AppDriver.login(mail, "secret123");
    // what the earlier enrollment steps leave: the chosen type, the purchase date (NRLM_NFC_06), the validated code's serial
    CandyDataManager.setEnrollmentTempType("chest_freezer", welcome);
    it.pelralix.core.persistence.Persistence.setNFCExtraInfo("enroll.dg.date", "20200115", welcome);
    CandyDataManager.updateAppStatus("enrolling.appliance", welcome);
    CandyDataManager.setEnrollmentTempSerial("4002000000000016", welcome);
    CandyDataManager.setEnrollmentTempConnectionType("nfc", welcome);
    Activity congrats = AppDriver.start(NRLM_01_05_Congrats.class, new Intent(welcome, NRLM_01_05_Congrats.class));
    congrats.findViewById(R.id.activity_nrlm_05_congrats_imagebutton_next).performClick();
    // Allows up to 15000 for the home activity to start after the click; a null result fails the
    // next assertion.
    Activity home = Wait.started("APP_01_HomeActivity", 15000);
    assertNotNull(home);
    JSONArray online = Cloud.appliances(mail, "secret123");
    assertEquals(1, online.length());
    // The online record must carry the serial set as the temporary enrollment serial, under
    // sixteen_digits_code.
    assertEquals("4002000000000016", online.getJSONObject(0).getJSONObject("appliance").getString("sixteen_digits_code"));
    assertNotNull(CandyDataManager.configuredAppliances.get("chest_freezer"));
    assertTrue(CandyDataManager.checkAppStatus("already.enrolled.something", home));
    assertFalse(CandyDataManager.checkAppStatus("enrolling.appliance", home));
  }
}
