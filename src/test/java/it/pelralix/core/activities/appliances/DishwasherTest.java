package it.pelralix.core.activities.appliances;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import it.pelralix.core.AppDriver;
import it.pelralix.core.Cloud;
import it.pelralix.core.R;
import it.pelralix.core.Wait;
import it.pelralix.core.models.appliances.CandyDishWasher;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static it.pelralix.core.activities.appliances.ApplianceFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The Wi-Fi dishwasher (legacy screens) from the launcher > login > home tile, against the stand-in dishwasher. */
@RunWith(RobolectricTestRunner.class)
public class DishwasherTest {
  static final String DW = "3201000000000012";

  @Before
  public void setUp() throws Exception {
    ApplianceFixture.setUp();
    write(DW, "StartStop", "0");
  }

  /** A running wash is shown with its program and remaining time; stop reaches the dishwasher through the cloud. */
  @Test
  public void runningDishwasherIsShownAndStopped() throws Exception {
    write(DW, "Program", "P3", "StartStop", "1");
    Activity home = home(Cloud.mail("c34"), false, DW);
    final Activity screen = open(home, DW);
    assertTrue(screen.getClass().getSimpleName(), screen.getClass().getSimpleName().startsWith("DISH_00_ShowSelectedDishWasher"));
    final CandyDishWasher dw = (CandyDishWasher) tile(home, DW).model;
    final TextView eta = (TextView) screen.findViewById(R.id.activity_dishwasher_00_active_lbl_program_eta);
    Wait.until(() -> dw.active && eta.isShown() && eta.getText().length() > 0, 40000);
    System.out.println("screen " + texts(screen.getWindow().getDecorView()));
    assertTrue(dw.active);
    // the running program, its phase and the time left show
    AppDriver.shown((TextView) screen.findViewById(R.id.activity_dishwasher_00_active_lbl_program_name));
    AppDriver.shown((TextView) screen.findViewById(R.id.activity_dishwasher_00_active_lbl_program_phase));
    AppDriver.shown(eta);
    assertFalse("a dishwasher opened running shows no searching spinner", screen.findViewById(R.id.activity_dishwasher_00_active_searching_container).isShown());
    AppDriver.shown((TextView) screen.findViewById(R.id.activity_dishwasher_00_active_lbl_stop));
    AppDriver.shown(screen.findViewById(R.id.activity_dishwasher_00_active_imagebutton_stop)).performClick();
    assertEquals("0", await(DW, "StartStop", "0", 30000));
  }

  /** The tablet counter shows the cloud's available tablets and adds the chosen number there. */
  @Test
  public void tabletCounterAddsTabletsOnTheCloud() throws Exception {
    String mail = Cloud.mail("c38");
    Activity home = home(mail, false, DW);
    Activity screen = open(home, DW);
    screen.findViewById(R.id.show_tab_status).performClick();
    AppDriver.idle(500);
    DialogFragment dialog = (DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("1");
    final View v = dialog.getView();
    Wait.until(() -> v.findViewById(R.id.working_panel).getVisibility() == View.VISIBLE, 15000);
    System.out.println("tablets " + texts(v));
    v.findViewById(R.id.disclaimer_close).performClick();
    v.findViewById(R.id.add_1_tab).performClick();
    v.findViewById(R.id.add_1_tab).performClick();
    v.findViewById(R.id.add_tabs_button).performClick();
    String id = ids.get(DW);
    Wait.until(() -> {
      try {
        return "3".equals(new JSONObject(Cloud.call("GET", "/api/v1/appliances/" + id + ".json", token, null, null)[1])
            .getJSONObject("additional_info").optString("available_tabs"));
      } catch (Exception e) { return false; }
    }, 15000);
    assertEquals("3", new JSONObject(Cloud.call("GET", "/api/v1/appliances/" + id + ".json", token, null, null)[1])
        .getJSONObject("additional_info").getString("available_tabs"));
  }

  /** A new user logs in from the launcher and opens the dishwasher's tile; its screen once the dishwasher is found idle. */
  static Activity idleDishwasher(String tag) throws Exception {
    Activity home = home(Cloud.mail(tag), false, DW);
    Activity screen = open(home, DW);
    final CandyDishWasher dw = (CandyDishWasher) tile(home, DW).model;
    Wait.until(() -> !dw.offline && !dw.active && dw.getApplianceStatus().equals("appliance.status.found"), 30000);
    return screen;
  }

  /** A dishwasher that no longer answers shows the offline panel; its search button finds it and the programs show again. */
  @Test
  public void lostDishwasherShowsOfflineAndIsFoundAgain() throws Exception {
    Activity screen = idleDishwasher("c36");
    final CandyDishWasher dw = (CandyDishWasher) it.pelralix.core.classes.utilities.Utility.getSharedDataManager(screen).getDishWasher();
    dw.setApplianceStatus("appliance.status.notfound"); // what a presence check with no answer reports
    assertTrue(screen.findViewById(R.id.activity_dishwasher_00_active_offline_container).isShown());
    screen.findViewById(R.id.researchButton).performClick();
    final View menu = screen.findViewById(R.id.activity_show_selected_appliance_bobblecontainer);
    Wait.until(() -> menu.isShown(), 30000);
    assertFalse(screen.findViewById(R.id.activity_dishwasher_00_active_offline_container).isShown());
  }

  /** My favourites closes once the dishwasher is being searched for again, as nothing can reach it then. */
  @Test
  public void favouritesCloseWhileTheDishwasherIsSearched() throws Exception {
    Activity screen = idleDishwasher("c36b");
    final CandyDishWasher dw = (CandyDishWasher) it.pelralix.core.classes.utilities.Utility.getSharedDataManager(screen).getDishWasher();
    screen.findViewById(R.id.activity_show_selected_appliance_imagebutton_myfavourites).performClick();
    Activity favs = next(screen);
    assertFalse(favs.isFinishing());
    dw.setApplianceStatus("appliance.status.searching"); // what the app reports when the dishwasher stops answering
    assertTrue(favs.isFinishing());
  }

  /** Quick start offers no start before any wash; a program made favourite from "all programs" is started from
   *  My favourites; quick start then runs it again. */
  @Test
  public void favouriteStartedThenQuickStartRepeatsIt() throws Exception {
    Activity screen = idleDishwasher("c37");
    final CandyDishWasher dw = (CandyDishWasher) it.pelralix.core.classes.utilities.Utility.getSharedDataManager(screen).getDishWasher();
    // before any wash: the quick start has no last program, so it offers neither start nor delayed start
    screen.findViewById(R.id.activity_show_selected_appliance_imagebutton_quickstart).performClick();
    Activity none = next(screen);
    assertFalse(none.findViewById(R.id.activity_dishwasher_02_quickstart_startbutton).isShown());
    assertFalse(none.findViewById(R.id.activity_dishwasher_02_quickstart_delaybutton).isShown());
    none.finish();
    screen.findViewById(R.id.activity_show_selected_appliance_imagebutton_myfavourites).performClick();
    Activity favs = next(screen);
    final android.widget.AdapterView<?> all = (android.widget.AdapterView<?>) favs.findViewById(R.id.activity_dishwasher_03_favorites_allprogs_panel_horizontal_list);
    final android.widget.AdapterView<?> mine = (android.widget.AdapterView<?>) favs.findViewById(R.id.activity_dishwasher_03_favorites_favs_panel_horizontal_list);
    Wait.until(() -> all.getAdapter() != null && mine.getAdapter() != null, 10000);
    favs.findViewById(R.id.activity_dishwasher_03_favorites_favs_panel_imagebutton_add).performClick();
    // the second program (position 1): favourites at position 0 are not listed (Persistence.getFavourites)
    AppDriver.sideBySide(all.getChildAt(1).findViewById(R.id.cell_program_dishwasher_makefav_imagebutton), all.getChildAt(1).findViewById(R.id.cell_program_dishwasher_makefav_icon));
    all.getAdapter().getView(1, null, all).findViewById(R.id.cell_program_dishwasher_makefav_imagebutton).performClick();
    assertEquals(1, mine.getAdapter().getCount());
    mine.getAdapter().getView(0, null, mine).findViewById(R.id.cell_program_dishwasher_select_imagebutton).performClick();
    AppDriver.sideBySide(favs.findViewById(R.id.activity_dishwasher_03_quickstart_startbutton), favs.findViewById(R.id.activity_dishwasher_03_quickstart_startbutton_text));
    favs.findViewById(R.id.activity_dishwasher_03_quickstart_startbutton).performClick();
    assertEquals("1", await(DW, "StartStop", "1", 30000));
    String program = device(DW).status().get("Program");
    System.out.println("dishwasher " + device(DW).status());
    Wait.until(() -> dw.last_program >= 0, 10000);

    write(DW, "StartStop", "0");
    Wait.until(() -> !dw.active, 40000);
    screen.findViewById(R.id.activity_show_selected_appliance_imagebutton_quickstart).performClick();
    Activity quick = next(screen);
    System.out.println("quick start " + texts(quick.getWindow().getDecorView()));
    quick.findViewById(R.id.activity_dishwasher_02_quickstart_startbutton).performClick();
    assertEquals("1", await(DW, "StartStop", "1", 30000));
    assertEquals(program, device(DW).status().get("Program"));
  }

  /** A finger on the drag-and-drop view: down at (x, y), moved to and lifted at (toX, toY). */
  static void drag(View v, float x, float y, float toX, float toY) {
    long t = android.os.SystemClock.uptimeMillis();
    v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
    v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, toX, toY, 0));
    v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, toX, toY, 0));
  }

  /** On a tablet (where the dish pictures are dragged): the dishes dropped in the box and soil 2 give the table's program
   *  (selector 3); made favourite on the recap and started, it runs on the dishwasher and My favourites lists it. */
  @Test
  @Config(qualifiers = "sw600dp")
  public void aLaCarteDroppedDishesStartAndStayFavourite() throws Exception {
    Activity screen = idleDishwasher("c35");
    screen.findViewById(R.id.activity_show_selected_appliance_imagebutton_alacarte).performClick();
    Activity alc = next(screen);
    assertEquals("DISH_01_ALaCarteDishWasher", alc.getClass().getSimpleName());
    View box = alc.findViewById(R.id.activity_dishwasher_01_alacarte_step1_dragdrop_dish);
    // the second dishes picture waits right of the box's left area's middle, below the middle line (CandyDroppableItem.initBond)
    int w = box.getWidth(), h = box.getHeight(), left = (w - h) / 2, cell = (h - 2 * (int) (0.04 * h)) / 3;
    drag(box, left / 2 + 3 + cell / 2, h / 2 + 10 + cell / 2, w / 2, h / 2);
    assertEquals(View.VISIBLE, alc.findViewById(R.id.activity_dishwasher_01_quickstart_next_container).getVisibility());
    alc.findViewById(R.id.activity_dishwasher_01_quickstart_imagebutton_next).performClick();
    // back to the dishes with the dish still in the box: Next is offered again
    alc.findViewById(R.id.activity_dishwasher_01_quickstart_imagebutton_back).performClick();
    assertEquals(View.VISIBLE, alc.findViewById(R.id.activity_dishwasher_01_quickstart_next_container).getVisibility());
    alc.findViewById(R.id.activity_dishwasher_01_quickstart_imagebutton_next).performClick();
    alc.findViewById(R.id.activity_dishwasher_01_alacarte_step2_dirty2_imagebutton).performClick();
    alc.findViewById(R.id.activity_dishwasher_01_quickstart_imagebutton_next).performClick();
    final TextView code = (TextView) alc.findViewById(R.id.activity_dishwasher_01_favorites_parameter_programcode);
    Wait.until(() -> code.getText().length() > 0, 10000);
    System.out.println("a la carte " + w + "x" + h + " " + texts(alc.getWindow().getDecorView()));
    // the program's second and third options (half load, eco) show in the list, a tap selects each, and Start sends them
    android.view.ViewGroup options = (android.view.ViewGroup) alc.findViewById(R.id.activity_dishwasher_01_options_container);
    for (int i = 1; i <= 2; i++) {
      it.pelralix.core.customviews.CellDishWasherOption option = (it.pelralix.core.customviews.CellDishWasherOption) options.getChildAt(i);
      AppDriver.shown((TextView) option.findViewById(R.id.cell_dishwasher_option_label));
      assertNotNull("an untapped option shows its off card", ((android.widget.ImageButton) option.findViewById(R.id.cell_dishwasher_option_imagebutton)).getDrawable());
      AppDriver.shown(option.findViewById(R.id.cell_dishwasher_option_imagebutton)).performClick();
      assertTrue(option.getSelected());
    }
    alc.findViewById(R.id.activity_dishwasher_01_alacarte_step4_isfavbutton).performClick();
    alc.findViewById(R.id.activity_dishwasher_01_alacarte_startbutton).performClick();
    assertEquals("1", await(DW, "StartStop", "1", 30000));
    assertEquals("P3", device(DW).status().get("Program"));
    assertEquals("1", device(DW).status().get("MetaCarico"));
    assertEquals("1", device(DW).status().get("Eco"));

    screen.findViewById(R.id.activity_show_selected_appliance_imagebutton_myfavourites).performClick();
    Activity favs = next(screen);
    final android.widget.AdapterView<?> mine = (android.widget.AdapterView<?>) favs.findViewById(R.id.activity_dishwasher_03_favorites_favs_panel_horizontal_list);
    Wait.until(() -> mine.getAdapter() != null, 10000);
    assertEquals(1, mine.getAdapter().getCount());
  }
}
