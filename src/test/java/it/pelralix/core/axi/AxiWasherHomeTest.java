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
    assertEquals("3", WasherFixture.await(AXI, "MachMd", "3", 10000));
  }

  @Test
  public void pausedProgramIsResumedOnTheAppliance() throws Exception {
    startOnAppliance();
    Map<String, String> pause = new HashMap<>();
    pause.put("Pa", "1");
    WasherFixture.device(AXI).write(pause);
    Activity home = WasherFixture.openWasherHome("e01-axi-resume@example.com", AXI);
    assertEquals(home.getString(R.string.WM_HOME_STATUS_PAUSED), ((TextView) home.findViewById(R.id.ab_home_status)).getText().toString());
    home.findViewById(R.id.ab_home_pause_button).performClick();
    assertEquals("2", WasherFixture.await(AXI, "MachMd", "2", 10000));
  }
}
