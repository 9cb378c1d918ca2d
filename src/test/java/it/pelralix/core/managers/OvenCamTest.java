package it.pelralix.core.managers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferService;
import it.pelralix.core.Cloud;
import it.pelralix.core.R;
import it.pelralix.core.Wait;
import it.pelralix.core.activities.appliances.ApplianceFixture;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Seen from the oven screen: the camera picture of a JFF oven, fetched by CandyS3Manager from the stand-in
 * S3 bucket after signing in at the stand-in Cognito identity service.
 */
@RunWith(RobolectricTestRunner.class)
public class OvenCamTest {
  /** The JFF oven of the stand-in catalogue (interface type with "jff"); its camera picture is data/s3/simplyfi-jff. */
  private static final String JFF_OVEN = "3401000000000021";

  private TransferService transferService;
  private int startId;

  @Before
  public void setUp() throws Exception {
    ApplianceFixture.setUp();
    // made by an earlier test's splash with that test's Context (the SDK keeps its transfer database the same way)
    forget(CandyS3Manager.class, "instance");
    forget(Class.forName("com.amazonaws.mobileconnectors.s3.transferutility.TransferDBUtil"), "transferDBBase");
  }

  @Test
  public void cameraViewShowsThePictureTheOvenUploaded() throws Exception {
    Activity home = ApplianceFixture.home(Cloud.mail("jff"), false, JFF_OVEN);
    Activity oven = ApplianceFixture.open(home, JFF_OVEN);
    View cam = oven.findViewById(R.id.webcam_button);
    assertEquals(View.VISIBLE, cam.getVisibility());
    byte[] uploaded = Files.readAllBytes(new File(standin.StandInServer.dataDir(), "s3/simplyfi-jff/jff-A0B1C5000021.jpg").toPath());
    File image = CandyS3Manager.getCamImageFile(oven);
    // the oven screen prefetches the picture
    assertTrue(Wait.until(() -> runTransfers() && image.length() == uploaded.length, 20000));

    cam.performClick();
    Activity viewer = ApplianceFixture.next(oven);
    assertFalse(image.exists()); // the viewer's download replaces it
    ImageView picture = (ImageView) viewer.findViewById(R.id.image_placeholder);
    assertTrue(Wait.until(() -> runTransfers() && picture.getDrawable() != null, 20000));
    assertArrayEquals(uploaded, Files.readAllBytes(image.toPath()));
    Drawable shown = picture.getDrawable();
    assertEquals(64, shown.getIntrinsicWidth());
    assertEquals(48, shown.getIntrinsicHeight());
    assertEquals(View.GONE, viewer.findViewById(R.id.progress).getVisibility());
  }

  /**
   * What the system does for startService: the SDK's TransferService (declared in the app's manifest) gets each
   * intent the app's TransferUtility sent. Always true (for use in a wait condition).
   */
  private boolean runTransfers() {
    Intent i;
    while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
      if (i.getComponent() == null || !i.getComponent().getClassName().equals(TransferService.class.getName())) continue;
      if (transferService == null) transferService = Robolectric.setupService(TransferService.class);
      transferService.onStartCommand(i, 0, ++startId);
    }
    return true;
  }

  private static void forget(Class<?> c, String field) throws Exception {
    Field f = c.getDeclaredField(field);
    f.setAccessible(true);
    f.set(null, null);
  }
}
