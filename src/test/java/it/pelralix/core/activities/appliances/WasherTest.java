package it.pelralix.core.activities.appliances;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import it.pelralix.core.AppDriver;
import it.pelralix.core.Cloud;
import it.pelralix.core.R;
import it.pelralix.core.Wait;
import it.pelralix.core.models.appliances.CandyWasher;
import it.pelralix.core.customviews.CandyStepperView;
import it.pelralix.core.activities.CandyApplianceStatusFragmentActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static it.pelralix.core.activities.appliances.ApplianceFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The Wi-Fi washer reached from the launcher > login > home shelf tile, against the stand-in washer. */
@RunWith(RobolectricTestRunner.class)
public class WasherTest {
  @Before
  public void setUp() throws Exception {
    ApplianceFixture.setUp();
    write(WASHER, "StSt", "0", "PrPh", "0");
  }

  private static CandyWasher washer(Activity home) {
    return (CandyWasher) tile(home, WASHER).model;
  }

  /** Remote: away from home the status comes through the cloud and stop is posted as a cloud command. */
  @Test
  public void awayFromHomeStopGoesThroughTheCloud() throws Exception {
    write(WASHER, "PrNm", "2", "StSt", "1", "PrPh", "2");
    Activity home = home(Cloud.mail("c02"), false, WASHER);
    final Activity screen = open(home, WASHER);
    final CandyWasher w = washer(home);
    Wait.until(() -> w.status == 2, 30000);
    assertEquals(2, w.program);
    // the running phase shows (the time left is hidden while the status comes through the cloud)
    final View phase = screen.findViewById(R.id.activity_washer_00_active_lbl_phase);
    Wait.until(phase::isShown, 20000);
    AppDriver.shown(phase);
    AppDriver.shown(screen.findViewById(R.id.activity_washer_00_active_imagebutton_stop)).performClick();
    assertEquals("1", await(WASHER, "MachMd", "1", 20000));
  }

  /** À la carte closes once the washer is being searched for again, as nothing can reach it then. */
  @Test
  public void aLaCarteClosesWhileTheWasherIsSearched() throws Exception {
    Activity home = home(Cloud.mail("c07"), false, WASHER);
    Activity screen = open(home, WASHER);
    final CandyWasher w = washer(home);
    Wait.until(() -> w.status == 1, 30000);
    screen.findViewById(R.id.activity_show_selected_appliance_imagebutton_alacarte).performClick();
    Activity alc = next(screen);
    assertFalse(alc.isFinishing());
    w.setApplianceStatus("appliance.status.searching"); // what the app reports when the washer stops answering
    assertTrue(alc.isFinishing());
  }

  /** À la carte picks a program, marks it favourite and starts it; favourites list it; quick start re-runs it. */
  @Test
  public void aLaCarteFavouriteThenQuickStart() throws Exception {
    Activity home = home(Cloud.mail("c06"), false, WASHER);
    Activity screen = open(home, WASHER);
    final CandyWasher w = washer(home);
    Wait.until(() -> w.status == 1, 30000);
    assertTrue("stop offered while idle", Wait.until(() -> !screen.findViewById(R.id.activity_washer_00_active_imagebutton_stop).isShown(), 5000));

    screen.findViewById(R.id.activity_show_selected_appliance_imagebutton_alacarte).performClick();
    Activity alc = next(screen);
    android.widget.GridView grid = (android.widget.GridView) alc.findViewById(R.id.select_grid);
    for (int step = 0; step < 3; step++) {
      AppDriver.idle(200);
      int pick = step == 0 ? 1 : 0; // synthetics: the synthetic program, with three options
      grid.performItemClick(grid.getChildAt(pick), pick, 0);
      alc.findViewById(R.id.activity_wash_01_alacarte_imagebutton_next).performClick();
    }
    final TextView name = (TextView) alc.findViewById(R.id.activity_washer_01_alacarte_lbl_program_name);
    Wait.until(() -> name.getText().length() > 0, 15000);
    String program = String.valueOf(name.getText());
    System.out.println("program " + program + " " + texts(alc.getWindow().getDecorView()));
    assertTrue(program.length() > 0);
    // the program's second and third options show in the list, a tap selects each, and Start sends their bits
    OvenTest.tapPlus(AppDriver.shown(alc.findViewById(R.id.activity_wash_02_favorites_step_temp))); // 60°, where Hygiene is offered
    CandyStepperView soil = (CandyStepperView) alc.findViewById(R.id.activity_wash_01_favorites_step_soil);
    OvenTest.tapPlus(AppDriver.shown(soil)); // a soil level other than the program's default
    android.view.ViewGroup options = (android.view.ViewGroup) alc.findViewById(R.id.activity_washer_01_options_container);
    int mask = 0;
    for (int i = 1; i <= 2; i++) {
      it.pelralix.core.customviews.CellWasherOption option = (it.pelralix.core.customviews.CellWasherOption) options.getChildAt(i);
      AppDriver.shown((TextView) option.findViewById(R.id.cell_washer_option_label));
      assertNotNull("an untapped option shows its off card", ((android.widget.ImageButton) option.findViewById(R.id.cell_washer_option_imagebutton)).getDrawable());
      AppDriver.shown(option.findViewById(R.id.cell_washer_option_imagebutton)).performClick();
      assertTrue(option.getSelected());
      mask |= option.getBitmaskValue();
    }
    alc.findViewById(R.id.activity_washer_01_alacarte_step4_isfavbutton).performClick();
    int temp = ((CandyStepperView) alc.findViewById(R.id.activity_wash_02_favorites_step_temp)).getValue();
    AppDriver.shown((TextView) alc.findViewById(R.id.activity_washer_01_alacarte_startbutton_text));
    AppDriver.shown(alc.findViewById(R.id.activity_washer_01_alacarte_startbutton)).performClick();
    assertEquals("2", await(WASHER, "MachMd", "2", 30000));
    String pr = device(WASHER).status().get("Pr");
    java.util.List<java.util.Map<String, String>> writes = device(WASHER).writes();
    assertEquals(String.valueOf(mask), writes.get(writes.size() - 1).get("OptMsk"));
    Wait.until(alc::isFinishing, 5000);
    assertTrue(w.last_program >= 0);

    screen.findViewById(R.id.activity_show_selected_appliance_imagebutton_myfavourites).performClick();
    Activity favs = next(screen);
    final android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) favs.findViewById(R.id.activity_wash_03_favorites_favs_panel_horizontal_list);
    Wait.until(() -> list.getAdapter() != null, 10000);
    assertEquals(1, list.getAdapter().getCount());
    AppDriver.sideBySide(list.getChildAt(0).findViewById(R.id.cell_program_washer_select_imagebutton), list.getChildAt(0).findViewById(R.id.cell_program_washer_select_text));
    list.getChildAt(0).findViewById(R.id.cell_program_washer_select_imagebutton).performClick();
    // the favourite started from à la carte keeps the temperature it was started with
    assertEquals(temp, ((CandyStepperView) favs.findViewById(R.id.activity_wash_03_favorites_step_temperature)).getValue());
    AppDriver.sideBySide(favs.findViewById(R.id.activity_washer_03_quickstart_startbutton), favs.findViewById(R.id.activity_washer_03_quickstart_startbutton_text));
    favs.finish();

    write(WASHER, "StSt", "0");
    Wait.until(() -> w.status == 1, 40000);
    screen.findViewById(R.id.activity_show_selected_appliance_imagebutton_quickstart).performClick();
    Activity quick = next(screen);
    assertEquals(program, String.valueOf(((TextView) quick.findViewById(R.id.activity_washer_02_quickstart_lbl_lastprog_title)).getText()));
    // quick start shows the soil level it sends again
    assertEquals(soil.getValue(), ((CandyStepperView) quick.findViewById(R.id.activity_wash_02_favorites_step_soil)).getValue());
    quick.findViewById(R.id.activity_washer_02_quickstart_startbutton).performClick();
    assertEquals("2", await(WASHER, "MachMd", "2", 30000));
    assertEquals(pr, device(WASHER).status().get("Pr"));
  }

  /** An error reported by the washer (Err=1) opens the error panel, matched to the cloud's error table (code E1 with its claim). */
  @Test
  public void washerErrorIsShownWithItsDescription() throws Exception {
    write(WASHER, "Err", "1");
    try {
      Activity home = home(Cloud.mail("c39"), false, WASHER);
      final Activity screen = open(home, WASHER);
      final CandyWasher w = washer(home);
      Wait.until(() -> w.getUndismissedError().size() > 0 && ((CandyApplianceStatusFragmentActivity) screen).errorsFragment != null, 40000);
      it.pelralix.core.models.appliances.CandyWarning error = w.getUndismissedError().get(0);
      System.out.println("error " + error.getCodeAndClaim() + " / " + error.claim);
      assertTrue(error.errorCodeEntry != null);
      assertTrue(String.valueOf(error.getCodeAndClaim()), String.valueOf(error.getCodeAndClaim()).contains("Door"));
    } finally {
      write(WASHER, "Err", "0");
    }
  }
}
