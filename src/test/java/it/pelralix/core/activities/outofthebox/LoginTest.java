package it.pelralix.core.activities.outofthebox;

import android.app.Activity;
import it.pelralix.core.AppDriver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** Log in from the launcher against the stand-in server; a new user with no appliance ends on Welcome. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
  @Test
  public void logInWithNoApplianceReachesWelcome() throws Exception {
    Activity screen = AppDriver.login("ada@example.com", "secret123");
    assertTrue(screen.getClass().getName(), screen.getClass().getSimpleName().startsWith("OOTB_03_WelcomeActivity"));
  }
}
