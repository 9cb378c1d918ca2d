package it.pelralix.core.axibianca;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;
import it.pelralix.core.AppDriver;
import it.pelralix.core.R;
import it.pelralix.core.axibianca.manager.Preferences;
import java.util.HashMap;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static it.pelralix.core.axibianca.WasherFixture.AXI;
import static it.pelralix.core.axibianca.WasherFixture.BIANCA;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Statistics, appliance errors (Bianca washer) and water hardness (Axi washer) from the washer home reached from the launcher (see WasherFixture). */
@RunWith(RobolectricTestRunner.class)
public class WasherStatisticsErrorsHardnessTest {
  @Before
  public void setUp() throws Exception {
    AppDriver.startStandIns();
    WasherFixture.idleDevice(BIANCA);
    WasherFixture.idleDevice(AXI);
  }

  /** The statistics screen shows the counters the cloud holds for the washer. */
  @Test
  public void statisticsShowTheWasherCounters() throws Exception {
    Activity home = WasherFixture.openWasherHome("e08@example.com", BIANCA, () -> {
      // Runs after enrol, so the lastToken and lastApplianceId that uploadStatistics posts with
      // are already set; the checked exception is wrapped because a Runnable cannot throw it.
      try { WasherFixture.uploadStatistics(4, 3); } catch (Exception e) { throw new RuntimeException(e); }
    });
    AppDriver.idle(2000);
    home.findViewById(R.id.ab_home_statistics_button).performClick();
    Activity stats = WasherFixture.next(home);
    AppDriver.idle(2000);
    android.support.v4.view.ViewPager pager = AppDriver.shown((android.support.v4.view.ViewPager) stats.findViewById(R.id.contents_viewPager));
    pager.setCurrentItem(1);
    AppDriver.idle(1000);
    TextView total = AppDriver.shown((TextView) stats.findViewById(R.id.total_cycles));
    // Only the first two program counters are given (4 and 3) and the other 36 are padded with
    // zeros, so the expected total is 4 + 3 = 7.
    assertEquals("7", total.getText().toString());
  }

  /** An error of the appliance is shown on the home; its resolution opens the troubleshooting page, whose "solved" dismisses it. */
  @Test
  public void applianceErrorLeadsToTroubleshooting() throws Exception {
    Map<String, String> error = new HashMap<>();
    error.put("Err", "3");
    error.put("MachMd", "6");
    // Written after setUp's idleDevice, so this error replaces the Err 0 it set, and the washer
    // home finds the error already on the appliance when it opens.
    WasherFixture.device(BIANCA).write(error);
    Activity home = WasherFixture.openWasherHome("e10@example.com", BIANCA, () -> Preferences.getInstance(RuntimeEnvironment.getApplication()).setChatbotEnabled(false));
    AppDriver.idle(1000);
    WasherFixture.clickInDialog(R.id.action);
    Activity trouble = WasherFixture.next(home);
    assertEquals("AbTroubleShootingActivity", trouble.getClass().getSimpleName());
    assertTrue(((TextView) trouble.findViewById(R.id.error_code)).getText().toString().contains("3"));
    AppDriver.shown(trouble.findViewById(R.id.yes)).performClick();
    assertTrue(WasherFixture.washer(trouble).getUndismissedError().isEmpty());
  }

  /** This brand's water hardness screen, opened from the menu, sets the hardness chosen on the Axi washer (SetHard), stores it and closes. */
  @Test
  public void waterHardnessChosenIsSetOnTheWasher() throws Exception {
    Activity home = WasherFixture.openWasherHome("e13@example.com", AXI, () -> Preferences.getInstance(RuntimeEnvironment.getApplication()).setChatbotEnabled(false));
    home.findViewById(R.id.hardness).performClick();
    Activity hardness = WasherFixture.next(home);
    assertEquals("AxiWasherHardnessActivity", hardness.getClass().getSimpleName());
    LinearLayout rows = (LinearLayout) hardness.findViewById(R.id.hardness_container);
    // Picks a row that differs from the appliance's current WaterHard value: if it reports "1",
    // row 2 is chosen, otherwise row 1. The await below therefore cannot pass on the old value.
    int row = "1".equals(WasherFixture.device(AXI).status().get("WaterHard")) ? 2 : 1;
    WasherFixture.clickFirst(AppDriver.shown(rows.getChildAt(row).findViewById(R.id.hardness_radio_button)));
    AppDriver.shown(hardness.findViewById(R.id.confirm_hardness)).performClick();
    // The row index doubles as the expected WaterHard value, so row 2 is expected to set hardness
    // "2".
    assertEquals(String.valueOf(row), WasherFixture.await(AXI, "WaterHard", String.valueOf(row), 10000));
    AppDriver.idle(6000);
    assertEquals(row, Preferences.getInstance(hardness).getHardness());
    assertTrue(hardness.isFinishing());
  }
}
