package it.pelralix.core.nautilus;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import it.pelralix.core.R;
import it.pelralix.core.axibianca.WasherFixture;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static it.pelralix.core.nautilus.DishwasherFixture.LED_OD;
import static it.pelralix.core.nautilus.DishwasherFixture.NO_OD;
import static it.pelralix.core.nautilus.DishwasherFixture.OD;
import static it.pelralix.core.nautilus.DishwasherFixture.jump;
import static it.pelralix.core.nautilus.DishwasherFixture.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The dishwasher home of each nautilus interface type, reached from the launcher, against the stand-in dishwasher. */
@RunWith(RobolectricTestRunner.class)
public class DishwasherHomeTest {

  /** Start, pause, resume and stop reach the dishwasher and the home shows each state once polling resumes. */
  @Test
  public void startPauseResumeStop() throws Exception {
    Activity home = DishwasherFixture.openHome("e18a@example.com", OD, false);
    assertEquals("HNautilusWasherHomeActivity", home.getClass().getSimpleName());
    assertEquals("Program selected", status(home));
    home.findViewById(R.id.start_button).performClick();
    assertEquals("3", WasherFixture.await(OD, "StatoDWash", "3", 10000));
    jump(95);
    assertEquals("Washing", status(home));
    assertEquals(View.VISIBLE, home.findViewById(R.id.pause_button).getVisibility());
    assertNotNull("Pause looks like the Stop button beside it", home.findViewById(R.id.pause_button).getBackground());

    home.findViewById(R.id.pause_button).performClick();
    WasherFixture.clickInDialog(R.id.positive_action);
    assertEquals("4", WasherFixture.await(OD, "StatoDWash", "4", 10000));
    jump(95);
    assertEquals("Paused", status(home));
    assertEquals("Resume", ((TextView) home.findViewById(R.id.pause_textView)).getText().toString());

    home.findViewById(R.id.pause_button).performClick();
    WasherFixture.clickInDialog(R.id.positive_action);
    assertEquals("3", WasherFixture.await(OD, "StatoDWash", "3", 10000));
    jump(95);

    home.findViewById(R.id.stop_button).performClick();
    WasherFixture.clickInDialog(R.id.positive_action);
    assertEquals("0", WasherFixture.await(OD, "StartStop", "0", 10000));
    jump(95);
    assertEquals(View.VISIBLE, home.findViewById(R.id.start_button).getVisibility());
  }

  /** A status update that comes while the start waits for its reply leaves Start disabled, so it can't be sent twice. */
  @Test
  public void startStaysDisabledUntilItsReply() throws Exception {
    Activity home = DishwasherFixture.openHome("e18d@example.com", OD, false);
    home.findViewById(R.id.start_button).performClick();
    ((it.pelralix.core.nautilus.ui.activities.NautilusWasherHomeActivity) home).onStatusUpdated();
    assertFalse(home.findViewById(R.id.start_button).isEnabled());
  }

  /** At the end of a cycle a door-opening dishwasher offers to open the door, and the command reaches it. */
  @Test
  public void openDoorAtTheEndOfTheCycle() throws Exception {
    Activity home = DishwasherFixture.openHome("e18b@example.com", OD, false);
    java.util.Map<String, String> end = new java.util.HashMap<>();
    end.put("StatoDWash", "5");
    WasherFixture.device(OD).write(end);
    jump(35);
    assertEquals("Cycle finished", status(home));
    View open = home.findViewById(R.id.open_door_button);
    assertEquals(View.VISIBLE, open.getVisibility());
    open.performClick();
    assertEquals("7", WasherFixture.await(OD, "OpenDoorOpt", "7", 10000));
  }

  /** An error code of the dishwasher shows in the home's error banner (chatbot off) and opens its troubleshooting page. */
  @Test
  public void applianceErrorIsShown() throws Exception {
    Activity home = DishwasherFixture.openHome("e18c@example.com", NO_OD, false);
    java.util.Map<String, String> err = new java.util.HashMap<>();
    err.put("CodiceErrore", "E5");
    WasherFixture.device(NO_OD).write(err);
    jump(35);
    View banner = home.findViewById(R.id.error_container);
    System.out.println("error banner " + WasherFixture.texts(banner));
    assertEquals(View.VISIBLE, banner.getVisibility());
    assertFalse(((TextView) home.findViewById(R.id.error_textView)).getText().toString().isEmpty());
    // a tap on the banner opens the troubleshooting page of that error code
    banner.performClick();
    Activity help = WasherFixture.next(home);
    assertEquals("NautilusTroubleShootingActivity", help.getClass().getSimpleName());
    assertEquals("E5", ((TextView) help.findViewById(R.id.error_code)).getText().toString());
    assertFalse(((TextView) help.findViewById(R.id.error_instruction_1)).getText().toString().isEmpty());
  }

  /** The LED model gets the dishwasher home and is known to open its door. */
  @Test
  public void ledModelGetsItsHome() throws Exception {
    Activity led = DishwasherFixture.openHome("e33a@example.com", LED_OD, false);
    assertEquals("HNautilusWasherHomeActivity", led.getClass().getSimpleName());
    assertEquals("Program selected", status(led));
    assertTrue(DishwasherFixture.washer(led).isOpenDoorSupported());
  }

  /** The model without door opening gets its home; polling follows the device, and no door button shows at the end. */
  @Test
  public void modelWithoutDoorOpeningPolls() throws Exception {
    Activity plain = DishwasherFixture.openHome("e33b@example.com", NO_OD, false);
    assertEquals("HNautilusWasherHomeActivity", plain.getClass().getSimpleName());
    assertFalse(DishwasherFixture.washer(plain).isOpenDoorSupported());
    java.util.Map<String, String> end = new java.util.HashMap<>();
    end.put("StatoDWash", "5");
    WasherFixture.device(NO_OD).write(end);
    jump(35);
    assertEquals("Cycle finished", status(plain));
    assertEquals(View.GONE, plain.findViewById(R.id.open_door_button).getVisibility());
  }
}
