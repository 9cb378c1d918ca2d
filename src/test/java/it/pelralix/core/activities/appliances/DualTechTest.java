package it.pelralix.core.activities.appliances;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import it.pelralix.core.Cloud;
import it.pelralix.core.R;
import it.pelralix.core.Wait;
import it.pelralix.core.models.appliances.CandyFridge;
import it.pelralix.core.models.appliances.CandyWasherDualTech;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static it.pelralix.core.activities.appliances.ApplianceFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The dual-tech washer and the dual-tech fridge: from the launcher > login > home tile, against the stand-in appliances. */
@RunWith(RobolectricTestRunner.class)
public class DualTechTest {
  static final String WASHER_DT = "3101000000000042";
  static final String FRIDGE_DT = "3501000000000022";

  @Before
  public void setUp() throws Exception {
    ApplianceFixture.setUp();
    write(WASHER_DT, "StSt", "0");
    write(FRIDGE_DT, "NewIce", "0", "Ice", "0", "Lck", "0", "DoorOpenCnt", "0");
  }

  /** A running dual-tech wash is shown with its remaining time; stop reaches the washer through the cloud. */
  @Test
  public void dualTechWasherRunningAndStopped() throws Exception {
    write(WASHER_DT, "PrNm", "3", "StSt", "1");
    Activity home = home(Cloud.mail("c08"), false, WASHER_DT);
    final Activity screen = open(home, WASHER_DT);
    assertTrue(screen.getClass().getSimpleName(), screen.getClass().getSimpleName().startsWith("WSHR_00_ShowSelectedWasherDualTech"));
    final CandyWasherDualTech w = (CandyWasherDualTech) tile(home, WASHER_DT).model;
    final TextView eta = (TextView) screen.findViewById(R.id.activity_washerdt_program_eta);
    Wait.until(() -> w.status == 2 && eta.getText().length() > 0, 40000);
    System.out.println("screen " + texts(screen.getWindow().getDecorView()));
    assertEquals(2, w.status);
    assertFalse("a washer opened running shows no searching spinner", screen.findViewById(R.id.include_search_container).isShown());
    it.pelralix.core.AppDriver.shown((TextView) screen.findViewById(R.id.include_stop_button).findViewById(R.id.stop_label));
    it.pelralix.core.AppDriver.shown(screen.findViewById(R.id.include_stop_button).findViewById(R.id.stop_imagebutton)).performClick();
    assertEquals("1", await(WASHER_DT, "MachMd", "1", 30000));
  }

  /** An ice-drink run shows the active panel and stop ends it; the smart drink wizard sends its chilling time; inventory opens and outlives a voice search with no match; the door counter shows the daily openings. */
  @Test
  public void dualTechFridgeActiveStopAndTools() throws Exception {
    long days = java.util.concurrent.TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis()
        - new java.text.SimpleDateFormat("yyyy-MM-dd").parse("2020-01-01").getTime());
    write(FRIDGE_DT, "NewIce", "1", "Ice", "1", "DoorOpenCnt", String.valueOf(days * 30));
    Activity home = home(Cloud.mail("c25"), false, FRIDGE_DT);
    final Activity screen = open(home, FRIDGE_DT);
    assertTrue(screen.getClass().getSimpleName(), screen.getClass().getSimpleName().startsWith("FRDG_00_ShowSelectedFridgeDualtech"));
    final CandyFridge fridge = (CandyFridge) tile(home, FRIDGE_DT).model;
    final View active = screen.findViewById(R.id.activity_fridge_dual_00_status_active_bubble_container);
    Wait.until(() -> fridge.active && active.getVisibility() == View.VISIBLE, 40000);
    assertEquals(View.VISIBLE, active.getVisibility());
    screen.findViewById(R.id.stop_imagebutton).performClick();
    assertEquals("0", await(FRIDGE_DT, "Ice", "0", 30000));
    write(FRIDGE_DT, "NewIce", "0"); // the run is over: a chilling time the fridge gets next is the wizard's

    screen.findViewById(R.id.activity_show_selected_appliance_imagebutton_smartdrink_assistant).performClick();
    Activity drink = next(screen);
    assertTrue(drink.getClass().getSimpleName().startsWith("FRDG_01_SmartDrinkAssistant"));
    drink.findViewById(R.id.disclaimer_confirm_button).performClick();
    android.widget.GridView grid = (android.widget.GridView) drink.findViewById(R.id.smart_drink_step_grid);
    for (int step = 0; step < 6 && "0".equals(device(FRIDGE_DT).status().get("NewIce")); step++) {
      it.pelralix.core.AppDriver.idle(300);
      System.out.println("drink step " + step + " " + texts(drink.getWindow().getDecorView()));
      if (grid.getVisibility() == View.VISIBLE && grid.getAdapter() != null && grid.getAdapter().getCount() > 0)
        grid.performItemClick(grid.getChildAt(0), 0, 0);
      drink.findViewById(R.id.confirm_button_container).findViewById(R.id.next_imagebutton).performClick();
      it.pelralix.core.AppDriver.idle(1500);
    }
    // the suggested chilling time goes to the fridge as its ice-drink duration
    Wait.until(() -> !"0".equals(device(FRIDGE_DT).status().get("NewIce")), 15000);
    String newIce = device(FRIDGE_DT).status().get("NewIce");
    assertTrue(newIce, Integer.parseInt(newIce) > 0);
    drink.finish();
    screen.findViewById(R.id.activity_show_selected_appliance_imagebutton_inventory).performClick();
    Activity inventory = next(screen);
    assertTrue(inventory.getClass().getSimpleName().startsWith("InventoryRF"));
    // a spoken item the recognizer does not match comes back with no results: the inventory stays open
    org.robolectric.Shadows.shadowOf(inventory).callOnActivityResult(it.pelralix.core.presenters.InventoryRFPresenter.VOICE_RECOGNITION_ACTIVITY,
        android.speech.RecognizerIntent.RESULT_NO_MATCH, null);
    assertFalse(inventory.isFinishing());

    // the door openings of the fridge's status, as a daily average since the purchase date (2020-01-01 at enrollment)
    it.pelralix.core.AppDriver.shown(screen.findViewById(R.id.smart_counter_container)).performClick();
    Activity counter = next(screen);
    assertEquals("30", String.valueOf(((TextView) counter.findViewById(R.id.rf_door_counter)).getText()));
    // the efficiency bar's legend names few, some and many openings, not washing temperatures
    for (int id : new int[] {R.id.rf_door_counter_low, R.id.rf_door_counter_medium, R.id.rf_door_counter_high}) {
      String legend = String.valueOf(it.pelralix.core.AppDriver.shown((TextView) counter.findViewById(id)).getText());
      assertTrue(legend, legend.contains("openings") && !legend.contains("temperature"));
    }
  }

  /** The dual-tech à-la-carte wizard (grid choices, an option, recap card) starts a DUAL_ program with that option; quick start shows and re-runs it. */
  @Test
  public void dualTechALaCarteStartsTheChosenProgram() throws Exception {
    Activity home = home(Cloud.mail("c09"), false, WASHER_DT);
    Activity screen = open(home, WASHER_DT);
    final CandyWasherDualTech w = (CandyWasherDualTech) tile(home, WASHER_DT).model;
    Wait.until(() -> w.status == 1 && w.programs != null && w.programs.size() > 0, 30000);
    screen.findViewById(R.id.alacarte_button).findViewById(R.id.imagebutton).performClick();
    Activity alc = next(screen);
    assertTrue(alc.getClass().getSimpleName(), alc.getClass().getSimpleName().startsWith("WSHR_01_ALaCarteWasherDualTech"));
    int picked = 0;
    for (int step = 0; step < 10 && recapTitle(alc).isEmpty(); step++) {
      android.view.ViewGroup options = (android.view.ViewGroup) alc.findViewById(R.id.finalstep_optionscontainer);
      if (picked == 0 && options != null && options.isShown() && options.getChildCount() > 0) { // the options step: the first option
        it.pelralix.core.customviews.CellWasherOption option = (it.pelralix.core.customviews.CellWasherOption) options.getChildAt(0);
        it.pelralix.core.AppDriver.shown((TextView) option.findViewById(R.id.cell_washer_option_label));
        it.pelralix.core.AppDriver.shown(option.findViewById(R.id.cell_washer_option_imagebutton)).performClick();
        picked = option.getBitmaskValue();
      }
      android.widget.GridView grid = (android.widget.GridView) alc.findViewById(R.id.grid);
      if (grid != null && grid.isShown() && grid.getAdapter() != null && grid.getAdapter().getCount() > 0)
        grid.performItemClick(grid.getChildAt(0), 0, 0);
      it.pelralix.core.AppDriver.idle(200);
      alc.findViewById(R.id.next_button).findViewById(R.id.next_imagebutton).performClick();
      it.pelralix.core.AppDriver.idle(500);
    }
    System.out.println("recap " + texts(alc.getWindow().getDecorView()));
    assertTrue(recapTitle(alc), recapTitle(alc).length() > 0);
    alc.findViewById(R.id.start_button).findViewById(R.id.start_imagebutton).performClick();
    assertEquals("2", await(WASHER_DT, "MachMd", "2", 30000));
    System.out.println("washer " + device(WASHER_DT).status());
    // the recap's values are the ones the washer runs
    assertTrue(texts(alc.getWindow().getDecorView()), texts(alc.getWindow().getDecorView()).contains(device(WASHER_DT).status().get("Temp") + "°"));
    assertTrue("the wizard offers the program's options", picked > 0);
    java.util.Map<String, String> started = null; // the start the washer received carries the option picked
    for (java.util.Map<String, String> sent : device(WASHER_DT).writes()) if ("1".equals(sent.get("StSt"))) started = sent;
    assertEquals(String.valueOf(picked), started.get("OptMsk"));
    String program = device(WASHER_DT).status().get("Pr");

    // quick start shows the last run on its recap card and runs it again
    write(WASHER_DT, "StSt", "0");
    Wait.until(() -> w.status == 1, 80000);
    screen.findViewById(R.id.quickstart_button).findViewById(R.id.imagebutton).performClick();
    Activity quick = next(screen);
    System.out.println("quick start " + texts(quick.getWindow().getDecorView()));
    assertEquals(recapTitle(alc), recapTitle(quick));
    it.pelralix.core.AppDriver.readsInOrder(quick.findViewById(R.id.card).findViewById(R.id.program_title), quick.findViewById(R.id.start_imagebutton), quick.findViewById(R.id.back_imagebutton));
    quick.findViewById(R.id.start_button).findViewById(R.id.start_imagebutton).performClick();
    assertEquals("2", await(WASHER_DT, "MachMd", "2", 30000));
    assertEquals(program, device(WASHER_DT).status().get("Pr"));
  }

  /** My favourites > create: a name, a built-in program, its parameters, the recap saved; the new custom program
   *  heads the list and, chosen and started, runs its program on the washer. */
  @Test
  public void customProgramIsSavedAndStarted() throws Exception {
    Activity home = home(Cloud.mail("c11"), false, WASHER_DT);
    Activity screen = open(home, WASHER_DT);
    final CandyWasherDualTech w = (CandyWasherDualTech) tile(home, WASHER_DT).model;
    Wait.until(() -> w.status == 1 && w.programs != null && w.programs.size() > 0, 30000);
    Activity favs = createCustom(screen, "Mine", 1);
    assertTrue(favs.getClass().getSimpleName(), favs.getClass().getSimpleName().startsWith("WSHR_03_FavouritesWasherDualTech"));
    View nextButton = favs.findViewById(R.id.next_button).findViewById(R.id.next_imagebutton);
    System.out.println("program " + texts(favs.getWindow().getDecorView()));
    nextButton.performClick();
    it.pelralix.core.AppDriver.idle(300);
    System.out.println("params " + texts(favs.getWindow().getDecorView()));
    nextButton.performClick();
    it.pelralix.core.AppDriver.idle(300);
    System.out.println("recap " + texts(favs.getWindow().getDecorView()));
    favs.findViewById(R.id.savebutton).findViewById(R.id.button_imagebutton).performClick();
    View row = customAtHead(favs, "Mine");
    row.findViewById(R.id.cell_container).performClick();
    it.pelralix.core.AppDriver.idle(300);
    System.out.println("launch " + texts(favs.getWindow().getDecorView()));
    favs.findViewById(R.id.start_button).findViewById(R.id.start_imagebutton).performClick();
    assertEquals("2", await(WASHER_DT, "MachMd", "2", 30000));
    System.out.println("washer " + device(WASHER_DT).status());
    assertEquals("2", device(WASHER_DT).status().get("Pr"));
  }

  /** A favourite kept after the one before it was deleted (so it has recipe id "U_1" and the list one entry): a custom
   *  program saved next gets a recipe id of its own, not the kept one's. */
  @Test
  public void customProgramAfterADeleteGetsItsOwnRecipeId() throws Exception {
    Activity home = home(Cloud.mail("c11b"), false, WASHER_DT);
    final CandyWasherDualTech w = (CandyWasherDualTech) tile(home, WASHER_DT).model;
    it.pelralix.core.activities.appliances.dualtech.washer.models.CustomWasherDTProgram kept = new it.pelralix.core.activities.appliances.dualtech.washer.models.CustomWasherDTProgram();
    kept.name = "Kept";
    kept.programSelector = 2;
    kept.temperature = "40";
    kept.spin = "800";
    kept.options = "0";
    kept.recipeID = "U_1";
    it.pelralix.core.persistence.PersistenceDT.saveWMDTCustomPrograms(home, kept, w.productType, w.uid);
    Activity screen = open(home, WASHER_DT);
    Wait.until(() -> w.status == 1 && w.programs != null && w.programs.size() > 0, 30000);
    Activity favs = createCustomInMyPrograms(screen, "Kept", "Mine too", 1);
    View nextButton = favs.findViewById(R.id.next_button).findViewById(R.id.next_imagebutton);
    nextButton.performClick();
    it.pelralix.core.AppDriver.idle(300);
    nextButton.performClick();
    it.pelralix.core.AppDriver.idle(300);
    favs.findViewById(R.id.savebutton).findViewById(R.id.button_imagebutton).performClick();
    customAtHead(favs, "Mine too");
    java.util.Map<String, String> ids = new java.util.HashMap<>();
    for (it.pelralix.core.activities.appliances.dualtech.washer.models.CustomWasherDTProgram p
        : it.pelralix.core.persistence.PersistenceDT.loadWMDTCustomPrograms(w.uid, w.productType, favs))
      ids.put(p.name, p.recipeID);
    assertEquals("U_1", ids.get("Kept"));
    assertTrue(ids.toString(), ids.get("Mine too") != null && !ids.get("Mine too").equals("U_1"));
  }

  /** A dual-tech screen's My favourites > create: the name typed, next, the built-in program at index picked; the favourites screen. */
  static Activity createCustom(Activity screen, String name, int program) throws Exception {
    screen.findViewById(R.id.fav_button).findViewById(R.id.imagebutton).performClick();
    Activity favs = next(screen);
    final android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) favs.findViewById(R.id.programs_list);
    Wait.until(() -> list.getAdapter() != null, 10000);
    return create(favs, name, program);
  }

  /** A dual-tech screen's My favourites on its "My programs" category, once kept heads the list; then create as createCustom does. */
  static Activity createCustomInMyPrograms(Activity screen, String kept, String name, int program) throws Exception {
    screen.findViewById(R.id.fav_button).findViewById(R.id.imagebutton).performClick();
    Activity favs = next(screen);
    final android.widget.Spinner category = (android.widget.Spinner) favs.findViewById(R.id.select_catergory_spinner);
    Wait.until(() -> category.getAdapter() != null && category.getAdapter().getCount() > 1, 10000);
    category.setSelection(1);
    it.pelralix.core.AppDriver.idle(300);
    customAtHead(favs, kept);
    return create(favs, name, program);
  }

  /** On the favourites screen, create: the name typed, next, the built-in program at index picked; the favourites screen. */
  private static Activity create(Activity favs, String name, int program) throws Exception {
    favs.findViewById(R.id.create_new_button).performClick();
    ((TextView) favs.findViewById(R.id.input_program_name)).setText(name);
    favs.findViewById(R.id.next_button).findViewById(R.id.next_imagebutton).performClick();
    android.widget.GridView grid = (android.widget.GridView) favs.findViewById(R.id.available_programs_list);
    it.pelralix.core.AppDriver.idle(300);
    grid.performItemClick(grid.getChildAt(program), program, program);
    return favs;
  }

  /** The favourites list's first row once it is the saved custom program (saved on a timer, or listed after a category switch
   *  that empties the list first), built by the list's adapter. */
  static View customAtHead(Activity favs, final String name) throws Exception {
    final android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) favs.findViewById(R.id.programs_list);
    Wait.until(() -> list.getAdapter().getItemCount() > 0 && name.equals(String.valueOf(((TextView) DryerTest.row(list, 0).findViewById(R.id.fav_title)).getText())), 10000);
    View row = DryerTest.row(list, 0);
    assertEquals(name, String.valueOf(((TextView) row.findViewById(R.id.fav_title)).getText()));
    return row;
  }

  /** The program title of the recap card, once the wizard shows it. */
  private static String recapTitle(Activity a) {
    View card = a.findViewById(R.id.card);
    View title = card == null ? null : card.findViewById(R.id.program_title);
    return title instanceof TextView && title.isShown() ? String.valueOf(((TextView) title).getText()) : "";
  }
}
