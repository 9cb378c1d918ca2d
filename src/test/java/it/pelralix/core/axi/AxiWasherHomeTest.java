/*
 * Drives an Axi washer's home screen under Robolectric, with the appliance played by
 * WasherFixture.device(AXI). Each test sets the device's state, opens the home through
 * WasherFixture.openWasherHome under its own account, taps a control and then checks what the
 * device recorded. setUp calls AppDriver.startStandIns and then idleDevice, so every test begins
 * from an idle appliance.
 */
package it.pelralix.core.axi;

import android.app.Activity;
import android.widget.TextView;
import it.pelralix.core.AppDriver;
import it.pelralix.core.R;
import it.pelralix.core.axibianca.WasherFixture;
import java.util.HashMap;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static it.pelralix.core.axibianca.WasherFixture.AXI;
import static org.junit.Assert.assertEquals;

/** An Axi (red_devil_axi) washer, from the launcher to the washer tile: pause and resume go to the appliance. */
@RunWith(RobolectricTestRunner.class)
public class AxiWasherHomeTest {
  @Before
  public void setUp() throws Exception {
    AppDriver.startStandIns();
    WasherFixture.idleDevice(AXI);
  }

  /**
   * Writes program 2 and StSt=1 straight to the device before the home opens, so the home reads a
   * running cycle from its first status.
   */
  private static void startOnAppliance() {
    Map<String, String> start = new HashMap<>();
    start.put("Pr", "2");
    start.put("StSt", "1");
    WasherFixture.device(AXI).write(start);
  }

  @Test
  public void runningProgramIsShownAndPausedOnTheAppliance() throws Exception {
    startOnAppliance();
    Activity home = WasherFixture.openWasherHome("e01-axi-pause@example.com", AXI);
    assertEquals("AxiWasherHomeActivity", home.getClass().getSimpleName());
    assertEquals(home.getString(R.string.WM_HOME_STATUS_RUNNING), ((TextView) home.findViewById(R.id.ab_home_status)).getText().toString());
    home.findViewById(R.id.ab_home_pause_button).performClick();
    // The pause tap is expected to move the device's MachMd to "3". The last argument bounds the
    // wait at 10000 ms.
    assertEquals("3", WasherFixture.await(AXI, "MachMd", "3", 10000));
  }

  @Test
  public void pausedProgramIsResumedOnTheAppliance() throws Exception {
    startOnAppliance();
    // Pa=1 pauses the running cycle on the device itself. The home therefore opens on the paused
    // state, and the same button acts as resume, which is expected to bring MachMd back to "2".
    Map<String, String> pause = new HashMap<>();
    pause.put("Pa", "1");
    WasherFixture.device(AXI).write(pause);
    Activity home = WasherFixture.openWasherHome("e01-axi-resume@example.com", AXI);
    assertEquals(home.getString(R.string.WM_HOME_STATUS_PAUSED), ((TextView) home.findViewById(R.id.ab_home_status)).getText().toString());
    home.findViewById(R.id.ab_home_pause_button).performClick();
    assertEquals("2", WasherFixture.await(AXI, "MachMd", "2", 10000));
  }

  /** On the home network, a key the washer gets after it booted (the appliance was configured again) is the key its commands are sent with. */
  @Test
  public void localCommandsUseTheKeySetAfterBoot() throws Exception {
    startOnAppliance();
    Activity home = WasherFixture.openWasherHome("e01-axi-key@example.com", AXI);
    // forceLocal is a static flag on the application class, so the finally block resets it for the
    // tests that follow in the same run.
    it.pelralix.core.CandyApplication.forceLocal = true;
    try {
      WasherFixture.washer(home).setIpAddress(WasherFixture.device(AXI).address());
      // The device gets a new key after the washer was set up, and the app's washer is then given
      // the same key. The pause only lands if the command goes out with that key.
      WasherFixture.device(AXI).setConfigured("N3wK3yN3wK3yN3wK", "Home");
      WasherFixture.washer(home).setEncryptionKey("N3wK3yN3wK3yN3wK");
      home.findViewById(R.id.ab_home_pause_button).performClick();
      assertEquals("3", WasherFixture.await(AXI, "MachMd", "3", 10000));
    } finally {
      it.pelralix.core.CandyApplication.forceLocal = false;
    }
  }

  /** On the delay screen, minus on the minutes at a whole hour shows the hour it steps back into. */
  @Test
  public void delayMinusAtAWholeHourShowsThePreviousHour() throws Exception {
    Activity home = WasherFixture.openWasherHome("e01-axi-delay@example.com", AXI);
    home.findViewById(R.id.ab_home_delay_button).performClick();
    Activity delay = WasherFixture.next(home);
    java.util.Calendar time = java.util.Calendar.getInstance();
    time.add(java.util.Calendar.HOUR_OF_DAY, 3);
    time.set(java.util.Calendar.MINUTE, 0);
    ((it.pelralix.core.axibianca.ui.widget.AbMaterialTimePicker) delay.findViewById(R.id.delay_picker)).setTime(time);
    // setTime got now plus 3 hours at minute 0, and the asserts expect the picker to step that
    // same Calendar. For example, 17:00 minus one step gives 16:30, so the hours field reads "16"
    // and the minute reads 30.
    delay.findViewById(R.id.start_delay_mins).findViewById(R.id.decrease).performClick();
    TextView hours = (TextView) delay.findViewById(R.id.start_delay_hours).findViewById(R.id.number);
    assertEquals(String.format("%02d", time.get(java.util.Calendar.HOUR_OF_DAY)), hours.getText().toString());
    assertEquals(30, time.get(java.util.Calendar.MINUTE));
  }
}
