package it.pelralix.core.axibianca;

import android.app.Activity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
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

/** E02, E08, E10, E13 from the washer home reached from the launcher (see WasherFixture). */
@RunWith(RobolectricTestRunner.class)
public class WasherJobs2Test {
  @Before
  public void setUp() throws Exception {
    AppDriver.startStandIns();
    WasherFixture.idleDevice(BIANCA);
    WasherFixture.idleDevice(AXI);
  }

  /** E02: a typed request goes to the chatbot service; its answer is shown and the cycle it names starts on the appliance. */
  @Test
  public void chatbotStartsTheCycleTheUserAsksFor() throws Exception {
    Activity home = WasherFixture.openWasherHome("e02@example.com", BIANCA);
    AppDriver.idle(1000);
    ((EditText) home.findViewById(R.id.chatbot_input)).setText("yes, start a synthetic wash at 40 degrees and 1000 rpm now");
    ListView list = (ListView) home.findViewById(R.id.chat_bot_list);
    home.findViewById(R.id.chatbot_send).performClick();
    // the looper runs the tasks that are due (the chatbot's answer) until the command it gives has reached the appliance
    for (int i = 0; i < 100 && !"2".equals(WasherFixture.device(BIANCA).status().get("Pr")); i++) {
      org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
      Thread.sleep(200);
    }
    assertTrue(chat(list), chat(list).contains("Starting WA_PROG_SYNTHETIC"));
    assertEquals("2", WasherFixture.device(BIANCA).status().get("Pr"));
    assertEquals("40", WasherFixture.device(BIANCA).status().get("Temp"));
    assertEquals("10", WasherFixture.device(BIANCA).status().get("SpinSp"));
  }

  private static String chat(ListView list) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < list.getAdapter().getCount(); i++)
      if (list.getAdapter().getItem(i) instanceof it.pelralix.core.axibianca.model.chatbot.ChatbotMessage)
        sb.append(((it.pelralix.core.axibianca.model.chatbot.ChatbotMessage) list.getAdapter().getItem(i)).getContent()).append('|');
    return sb.toString();
  }

  /** E08: the statistics screen shows the counters the cloud holds for the washer. */
  @Test
  public void statisticsShowTheWasherCounters() throws Exception {
    Activity home = WasherFixture.openWasherHome("e08@example.com", BIANCA, () -> {
      try { WasherFixture.uploadStatistics(4, 3); } catch (Exception e) { throw new RuntimeException(e); }
    });
    AppDriver.idle(2000);
    home.findViewById(R.id.ab_home_statistics_button).performClick();
    Activity stats = WasherFixture.next(home);
    AppDriver.idle(2000);
    android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) stats.findViewById(R.id.contents_viewPager);
    pager.setCurrentItem(1);
    AppDriver.idle(1000);
    TextView total = (TextView) stats.findViewById(R.id.total_cycles);
    assertEquals("7", total.getText().toString());
  }

  /** E10: an error of the appliance is shown on the home; its resolution opens the troubleshooting page, whose "solved" dismisses it. */
  @Test
  public void applianceErrorLeadsToTroubleshooting() throws Exception {
    Map<String, String> error = new HashMap<>();
    error.put("Err", "3");
    error.put("MachMd", "6");
    WasherFixture.device(BIANCA).write(error);
    Activity home = WasherFixture.openWasherHome("e10@example.com", BIANCA, () -> Preferences.getInstance(RuntimeEnvironment.getApplication()).setChatbotEnabled(false));
    AppDriver.idle(1000);
    WasherFixture.clickInDialog(R.id.action);
    Activity trouble = WasherFixture.next(home);
    assertEquals("AbTroubleShootingActivity", trouble.getClass().getSimpleName());
    assertTrue(((TextView) trouble.findViewById(R.id.error_code)).getText().toString().contains("3"));
    trouble.findViewById(R.id.yes).performClick();
    assertTrue(WasherFixture.washer(trouble).getUndismissedError().isEmpty());
  }

  /** E13: in this (Candy-brand) app the water hardness screen stores the hardness chosen and closes. */
  @Test
  public void waterHardnessChosenIsStored() throws Exception {
    Activity home = WasherFixture.openWasherHome("e13@example.com", BIANCA, () -> Preferences.getInstance(RuntimeEnvironment.getApplication()).setChatbotEnabled(false));
    home.findViewById(R.id.hardness).performClick();
    Activity hardness = WasherFixture.next(home);
    assertEquals("AbCareDoseSettingsActivity", hardness.getClass().getSimpleName());
    LinearLayout rows = (LinearLayout) hardness.findViewById(R.id.hardness_container);
    int last = rows.getChildCount() - 1;
    WasherFixture.clickFirst(rows.getChildAt(last));
    hardness.findViewById(R.id.confirm_hardness).performClick();
    AppDriver.idle(6000);
    assertEquals(last, Preferences.getInstance(hardness).getHardness());
    assertTrue(hardness.isFinishing());
  }
}
