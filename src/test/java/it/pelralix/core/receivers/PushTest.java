/*
 * Builds a OneSignal notification by hand and passes it to CandyNotificationReceivedHandler. It
 * then checks that the status carried inside the info string was written to a file named after the
 * appliance id.
 */
package it.pelralix.core.receivers;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationPayload;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** A push received through OneSignal is stored per appliance (files/{appliance id}.notification holds its status). */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

  @Test
  public void receivedPushStoredForItsAppliance() throws Exception {
    OSNotification push = new OSNotification();
    push.payload = new OSNotificationPayload();
    push.payload.body = "Your washer finished";
    // info holds JSON as a string, not a nested object; its appliance_id 1042 gives the file name
    // 1042.notification.
    push.payload.additionalData = new JSONObject()
        .put("category", "washer")
        .put("info", "{\"appliance_id\":\"1042\",\"event\":\"end\",\"status\":\"washer.finished\"}");
    new CandyNotificationReceivedHandler().notificationReceived(push);
    assertEquals("washer.finished", CandyStringUtility.readFromFile("1042.notification", RuntimeEnvironment.getApplication()));
  }
}
