package it.pelralix.core.activities.appliances;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;
import it.pelralix.core.Cloud;
import it.pelralix.core.R;
import it.pelralix.core.Wait;
import it.pelralix.core.models.appliances.CandyTumbleDryerDualTech;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static it.pelralix.core.activities.appliances.ApplianceFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The dual-tech tumble dryer from the launcher > login > home tile, against the stand-in dryer. */
@RunWith(RobolectricTestRunner.class)
public class DryerTest {
  @Before
  public void setUp() throws Exception {
    ApplianceFixture.setUp();
    write(DRYER_DT, "StSt", "0", "CheckUpState", "0", "DryLev", "0", "Time", "0", "RecipeId", "0");
  }

  /** A running dry is shown with its remaining time; stop reaches the stand-in dryer through the cloud. */
  @Test
  public void runningDryIsShownAndStopped() throws Exception {
    write(DRYER_DT, "PrNm", "2", "StSt", "1");
    System.out.println("before " + device(DRYER_DT).status());
    Activity home = home(Cloud.mail("c13"), false, DRYER_DT);
    System.out.println("home " + device(DRYER_DT).status());
    final Activity screen = open(home, DRYER_DT);
    assertTrue(screen.getClass().getSimpleName().startsWith("TMBL_00_ShowSelectedTumbleDryerDualTech"));
    final CandyTumbleDryerDualTech dryer = (CandyTumbleDryerDualTech) tile(home, DRYER_DT).model;
    final TextView eta = (TextView) screen.findViewById(R.id.activity_washerdt_program_eta);
    Wait.until(() -> dryer.active && eta.getText().length() > 0, 40000);
    System.out.println("screen " + texts(screen.getWindow().getDecorView()));
    assertTrue("status " + dryer.status, dryer.active);
    assertEquals(2, dryer.program);
    screen.findViewById(R.id.include_stop_button).findViewById(R.id.stop_imagebutton).performClick();
    assertEquals("0", await(DRYER_DT, "StatoTD", "0", 30000));
  }

  /** Check-up asks twice, then sends CheckUpState=1 to the idle dryer. */
  @Test
  public void checkupIsSentAfterTwoConfirmations() throws Exception {
    Activity home = home(Cloud.mail("c13b"), false, DRYER_DT);
    Activity screen = open(home, DRYER_DT);
    final CandyTumbleDryerDualTech dryer = (CandyTumbleDryerDualTech) tile(home, DRYER_DT).model;
    Wait.until(() -> !dryer.offline && dryer.getApplianceStatus().equals("appliance.status.found"), 30000);
    it.pelralix.core.AppDriver.shown((TextView) screen.findViewById(R.id.check_button).findViewById(R.id.button_label));
    it.pelralix.core.AppDriver.shown(screen.findViewById(R.id.check_button).findViewById(R.id.button_imagebutton)).performClick();
    ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    it.pelralix.core.AppDriver.idle(300);
    ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    assertEquals("1", await(DRYER_DT, "CheckUpState", "1", 30000));
  }

  /** A finished dry asks whether to keep tumbling; the answer on the message closes it at the tap, before the dryer replies. */
  @Test
  public void tumblingAnswerClosesTheMessage() throws Exception {
    write(DRYER_DT, "StatoTD", "8", "Refresh", "0");
    Activity home = home(Cloud.mail("c15"), false, DRYER_DT);
    final Activity screen = open(home, DRYER_DT);
    Wait.until(() -> screen.findViewById(R.id.cell_message_imagebutton_tumbling) != null, 40000);
    it.pelralix.core.AppDriver.shown((TextView) screen.findViewById(R.id.cell_message_txt_tumbling));
    it.pelralix.core.AppDriver.shown(screen.findViewById(R.id.cell_message_imagebutton_tumbling)).performClick();
    android.support.v4.app.FragmentManager fragments = ((android.support.v4.app.FragmentActivity) screen).getSupportFragmentManager();
    fragments.executePendingTransactions();
    assertEquals(null, fragments.findFragmentById(R.id.message_entry_point));
  }

  /** With a dual-tech washer known, the dryer's settings sync row opens the sync dialog; its switch, confirmed, stores synch=on. */
  @Test
  public void syncSettingIsStored() throws Exception {
    Activity home = home(Cloud.mail("c17"), false, DRYER_DT, DualTechTest.WASHER_DT);
    Activity screen = open(home, DRYER_DT);
    screen.findViewById(R.id.setting_button).findViewById(R.id.button_imagebutton).performClick();
    Activity settings = next(screen);
    assertTrue(settings.getClass().getSimpleName(), settings.getClass().getSimpleName().startsWith("APP_02_SettingsActivityTDSynch"));
    android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) settings.findViewById(R.id.scrollview);
    it.pelralix.core.AppDriver.idle(300);
    int last = list.getAdapter().getItemCount() - 1;
    list.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.imagebutton).performClick();
    android.content.Intent request = org.robolectric.Shadows.shadowOf(settings).getNextStartedActivityForResult().intent;
    Activity dialog = it.pelralix.core.AppDriver.start(Class.forName(request.getComponent().getClassName()).asSubclass(Activity.class), request);
    ((android.widget.Switch) dialog.findViewById(R.id.synch_switch)).setChecked(true);
    dialog.findViewById(R.id.confirm_button).performClick();
    org.robolectric.Shadows.shadowOf(settings).receiveResult(request, org.robolectric.Shadows.shadowOf(dialog).getResultCode(),
        org.robolectric.Shadows.shadowOf(dialog).getResultIntent());
    assertEquals("on", it.pelralix.core.persistence.Persistence.getExtraInfo("synch", settings));
  }

  /** The text of the shown view with this id inside v, "" when there is none. */
  static String shownText(View v, int id) {
    View t = v == null ? null : v.findViewById(id);
    return t instanceof TextView && t.isShown() ? String.valueOf(((TextView) t).getText()) : "";
  }

  /** À la carte cotton > iron dry > options > recap starts the cotton program at dry level 1 (not the
   *  program's default 3). */
  @Test
  public void aLaCarteStartsTheChosenDry() throws Exception {
    Activity home = home(Cloud.mail("c14"), false, DRYER_DT);
    Activity screen = open(home, DRYER_DT);
    final CandyTumbleDryerDualTech dryer = (CandyTumbleDryerDualTech) tile(home, DRYER_DT).model;
    Wait.until(() -> !dryer.offline && dryer.programs != null && dryer.programs.size() > 0, 30000);
    screen.findViewById(R.id.alacarte_button).findViewById(R.id.imagebutton).performClick();
    Activity alc = next(screen);
    assertTrue(alc.getClass().getSimpleName(), alc.getClass().getSimpleName().startsWith("TMBL_01_ALaCarteTumbleDryerDualTech"));
    View content = alc.findViewById(R.id.content);
    for (int step = 0; step < 6 && shownText(content, R.id.recap_description).isEmpty(); step++) {
      android.widget.GridView grid = (android.widget.GridView) content.findViewById(R.id.grid);
      if (grid != null && grid.isShown() && grid.getAdapter() != null && grid.getAdapter().getCount() > 0)
        grid.performItemClick(grid.getChildAt(0), 0, 0);
      it.pelralix.core.AppDriver.idle(200);
      content.findViewById(R.id.next_button).findViewById(R.id.next_imagebutton).performClick();
      it.pelralix.core.AppDriver.idle(500);
    }
    System.out.println("recap " + texts(content));
    assertTrue(shownText(content, R.id.recap_description), shownText(content, R.id.recap_description).length() > 0);
    it.pelralix.core.AppDriver.readsInOrder(content.findViewById(R.id.title), content.findViewById(R.id.recap_description), content.findViewById(R.id.start_imagebutton));
    it.pelralix.core.AppDriver.sideBySide(content.findViewById(R.id.start_imagebutton), content.findViewById(R.id.start_label));
    content.findViewById(R.id.start_button).findViewById(R.id.start_imagebutton).performClick();
    assertEquals("2", await(DRYER_DT, "StatoTD", "2", 30000));
    System.out.println("dryer " + device(DRYER_DT).status());
    assertEquals("1", device(DRYER_DT).status().get("Pr"));
    assertEquals("1", device(DRYER_DT).status().get("DryLev"));
  }

  /** With sync on (the setting the sync dialog stores), the dual-tech washer's end of a delicate wash offers drying; "dry" opens the
   *  synced-drying screen, whose start runs the dryer's matching program (delicate, time level 2 of the sync table). */
  @Test
  public void washEndStartsTheSyncedDry() throws Exception {
    write(DualTechTest.WASHER_DT, "PrNm", "8", "StSt", "0");
    try {
      Activity home = home(Cloud.mail("c12"), false, DRYER_DT, DualTechTest.WASHER_DT);
      it.pelralix.core.persistence.Persistence.setExtraInfo("synch", "on", home);
      final Activity screen = open(home, DualTechTest.WASHER_DT);
      write(DualTechTest.WASHER_DT, "MachMd", "7"); // the wash ends
      final it.pelralix.core.activities.CandyApplianceStatusFragmentActivity status = (it.pelralix.core.activities.CandyApplianceStatusFragmentActivity) screen;
      Wait.until(() -> status.messagesFragment != null && status.messagesFragment.getView() != null, 40000);
      android.widget.ListView messages = (android.widget.ListView) status.messagesFragment.getView().findViewById(R.id.error_fragment_message_table);
      int dry = 0; // the "dry now?" message (drying in place of tumbling)
      while (!String.valueOf(it.pelralix.core.models.appliances.CandyMessage.CNYMessageTypeDryingInPlaceOfTumbling)
          .equals(((it.pelralix.core.models.appliances.CandyMessage) messages.getAdapter().getItem(dry)).code)) dry++;
      View row = messages.getAdapter().getView(dry, null, messages);
      System.out.println("message " + texts(row));
      row.findViewById(R.id.cell_message_imagebutton_tumbling).performClick();
      Activity sync = next(screen);
      assertTrue(sync.getClass().getSimpleName(), sync.getClass().getSimpleName().startsWith("SynchDryActivity"));
      System.out.println("sync " + texts(sync.getWindow().getDecorView()));
      sync.findViewById(R.id.button_ok).performClick();
      sync.findViewById(R.id.button_start).performClick();
      assertEquals("2", await(DRYER_DT, "StatoTD", "2", 30000));
      System.out.println("dryer " + device(DRYER_DT).status());
      assertEquals("4", device(DRYER_DT).status().get("Pr"));
      assertEquals("2", device(DRYER_DT).status().get("Time"));
    } finally {
      write(DualTechTest.WASHER_DT, "MachMd", "1");
    }
  }

  /** My favourites > create: a name, the cotton program, a dry level, the recap confirmed; the custom program
   *  heads the list and, chosen and started, runs cotton on the dryer under its own recipe id; quick start then shows
   *  that run on its card and starts it again. */
  @Test
  public void customDryIsSavedAndStarted() throws Exception {
    Activity home = home(Cloud.mail("c16"), false, DRYER_DT);
    Activity screen = open(home, DRYER_DT);
    final CandyTumbleDryerDualTech dryer = (CandyTumbleDryerDualTech) tile(home, DRYER_DT).model;
    Wait.until(() -> !dryer.offline && dryer.programs != null && dryer.programs.size() > 0, 30000);
    Activity favs = DualTechTest.createCustom(screen, "My dry", 0);
    assertTrue(favs.getClass().getSimpleName(), favs.getClass().getSimpleName().startsWith("TMBL_03_FavouritesTumbleDryerDualTech"));
    View nextButton = favs.findViewById(R.id.next_button).findViewById(R.id.next_imagebutton);
    for (int step = 0; step < 5 && !armed(favs.findViewById(R.id.recap_confirm)); step++) { // the recap step arms its confirm
      nextButton.performClick();
      it.pelralix.core.AppDriver.idle(300);
      System.out.println("step " + step + " " + texts(favs.findViewById(R.id.content)));
      android.support.v7.widget.RecyclerView levels = (android.support.v7.widget.RecyclerView) favs.findViewById(R.id.recyclerview);
      if (levels != null && levels.getAdapter() != null && levels.isShown()) // the dry levels: the second one
        row(levels, 1).performClick();
    }
    it.pelralix.core.AppDriver.shown((TextView) favs.findViewById(R.id.recap_confirm)).performClick();
    View mine = DualTechTest.customAtHead(favs, "My dry");
    mine.findViewById(R.id.cell_container).performClick();
    it.pelralix.core.AppDriver.idle(300);
    System.out.println("launch " + texts(favs.findViewById(R.id.content)));
    String cotton = it.pelralix.core.classes.utilities.CandyStringUtility.localizedPrograName(dryer.getProgramWithSelector(1).name, favs);
    assertTrue(cotton, texts(favs.findViewById(R.id.content)).contains(cotton)); // the card names its base program
    favs.findViewById(R.id.start_button).findViewById(R.id.start_imagebutton).performClick();
    assertEquals("2", await(DRYER_DT, "StatoTD", "2", 30000));
    System.out.println("dryer " + device(DRYER_DT).status());
    assertEquals("1", device(DRYER_DT).status().get("Pr"));
    String recipe = device(DRYER_DT).status().get("RecipeId");
    assertTrue(recipe, recipe.startsWith("U_"));

    // the last run (the custom program) on the quick start card, started again
    write(DRYER_DT, "StSt", "0", "RecipeId", "0");
    Wait.until(() -> !dryer.active, 80000);
    favs.finish();
    screen.findViewById(R.id.quickstart_button).findViewById(R.id.imagebutton).performClick();
    Activity quick = next(screen);
    System.out.println("quick start " + texts(quick.getWindow().getDecorView()));
    assertEquals("My dry", shownText(quick.findViewById(R.id.content), R.id.program_title)); // the card put in the content frame
    it.pelralix.core.AppDriver.readsInOrder(quick.findViewById(R.id.program_title), quick.findViewById(R.id.start_imagebutton), quick.findViewById(R.id.back_imagebutton));
    quick.findViewById(R.id.start_button).findViewById(R.id.start_imagebutton).performClick();
    assertEquals("2", await(DRYER_DT, "StatoTD", "2", 30000));
    assertEquals(recipe, device(DRYER_DT).status().get("RecipeId"));
  }

  /** A favourite kept after the one before it was deleted (so it has recipe id "U_1" and the list one entry): a custom
   *  program saved next gets a recipe id of its own, not the kept one's. */
  @Test
  public void customDryAfterADeleteGetsItsOwnRecipeId() throws Exception {
    Activity home = home(Cloud.mail("c16c"), false, DRYER_DT);
    final CandyTumbleDryerDualTech dryer = (CandyTumbleDryerDualTech) tile(home, DRYER_DT).model;
    it.pelralix.core.nfc.models.CandyTDCustomProgram kept = new it.pelralix.core.nfc.models.CandyTDCustomProgram(dryer);
    kept.setName("Kept");
    kept.setSelectorPosition(1);
    kept.setRecipeId("U_1");
    it.pelralix.core.persistence.Persistence.saveCustomExtendedProgram(kept, home);
    Activity screen = open(home, DRYER_DT);
    Wait.until(() -> !dryer.offline && dryer.programs != null && dryer.programs.size() > 0, 30000);
    Activity favs = DualTechTest.createCustomInMyPrograms(screen, "Kept", "New dry", 0);
    View nextButton = favs.findViewById(R.id.next_button).findViewById(R.id.next_imagebutton);
    for (int step = 0; step < 5 && !armed(favs.findViewById(R.id.recap_confirm)); step++) {
      nextButton.performClick();
      it.pelralix.core.AppDriver.idle(300);
      android.support.v7.widget.RecyclerView levels = (android.support.v7.widget.RecyclerView) favs.findViewById(R.id.recyclerview);
      if (levels != null && levels.getAdapter() != null && levels.isShown())
        row(levels, 1).performClick();
    }
    it.pelralix.core.AppDriver.shown((TextView) favs.findViewById(R.id.recap_confirm)).performClick();
    DualTechTest.customAtHead(favs, "New dry");
    java.util.Map<String, String> ids = new java.util.HashMap<>();
    for (it.pelralix.core.nfc.models.NFCCustomProgramExtended p : it.pelralix.core.persistence.Persistence.loadCustomProgramExtended(dryer, favs))
      ids.put(p.getName(), it.pelralix.core.nfc.models.CandyTDCustomProgram.downcastFrom(p).getRecipeId());
    assertEquals("U_1", ids.get("Kept"));
    assertTrue(ids.toString(), ids.get("New dry") != null && !ids.get("New dry").equals("U_1"));
  }

  /** A custom program on wool (no dry, time or rapido level to set, no options) goes from the program grid
   *  straight to its recap; back from there returns to the program grid, not to the parameter screens it skipped. */
  @Test
  public void backFromTheRecapOfAProgramWithoutParameters() throws Exception {
    Activity home = home(Cloud.mail("c16b"), false, DRYER_DT);
    Activity screen = open(home, DRYER_DT);
    final CandyTumbleDryerDualTech dryer = (CandyTumbleDryerDualTech) tile(home, DRYER_DT).model;
    Wait.until(() -> !dryer.offline && dryer.programs != null && dryer.programs.size() > 0, 30000);
    Activity favs = DualTechTest.createCustom(screen, "Wool", 4);
    favs.findViewById(R.id.next_button).findViewById(R.id.next_imagebutton).performClick();
    it.pelralix.core.AppDriver.idle(300);
    assertTrue(texts(favs.findViewById(R.id.content)), armed(favs.findViewById(R.id.recap_confirm)));
    favs.findViewById(R.id.back_button).findViewById(R.id.back_imagebutton).performClick();
    it.pelralix.core.AppDriver.idle(300);
    System.out.println("C16b back " + texts(favs.findViewById(R.id.content)));
    View grid = favs.findViewById(R.id.available_programs_list);
    assertTrue(texts(favs.findViewById(R.id.content)), grid != null && grid.isShown());
  }

  static boolean armed(View v) {
    return v != null && v.hasOnClickListeners();
  }

  /** The row at position of a list, built and bound by the list's own adapter. */
  @SuppressWarnings("unchecked")
  static View row(android.support.v7.widget.RecyclerView list, int position) {
    android.support.v7.widget.RecyclerView.Adapter<android.support.v7.widget.RecyclerView.ViewHolder> a =
        (android.support.v7.widget.RecyclerView.Adapter<android.support.v7.widget.RecyclerView.ViewHolder>) list.getAdapter();
    android.support.v7.widget.RecyclerView.ViewHolder holder = a.createViewHolder(list, a.getItemViewType(position));
    a.bindViewHolder(holder, position);
    return holder.itemView;
  }
}
