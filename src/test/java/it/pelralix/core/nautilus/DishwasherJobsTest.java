package it.pelralix.core.nautilus;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import it.pelralix.core.AppDriver;
import it.pelralix.core.R;
import it.pelralix.core.Wait;
import it.pelralix.core.axibianca.WasherFixture;
import it.pelralix.core.nautilus.manager.Preferences;
import it.pelralix.core.nautilus.model.DishWasher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import static it.pelralix.core.nautilus.DishwasherFixture.LED_OD;
import static it.pelralix.core.nautilus.DishwasherFixture.NO_OD;
import static it.pelralix.core.nautilus.DishwasherFixture.OD;
import static it.pelralix.core.nautilus.DishwasherFixture.idle;
import static it.pelralix.core.nautilus.DishwasherFixture.jump;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The screens the dishwasher home opens, reached from the launcher, with their results on the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class DishwasherJobsTest {

  /** A typed request to the chatbot (stand-in api.ai) starts the named program on the dishwasher. */
  @Test
  public void chatbotStartsTheProgramAsked() throws Exception {
    Activity home = DishwasherFixture.openHome("e19@example.com", LED_OD, true);
    ListView chat = (ListView) home.findViewById(R.id.chat_bot_list);
    // the chat opens with a greeting; a request naming no program is asked which one and starts nothing
    assertTrue(said(chat), Wait.until(() -> said(chat).contains("Hello"), 15000) && !said(chat).contains("Sorry"));
    EditText input = (EditText) home.findViewById(R.id.chatbot_input);
    input.setText("start pizza now");
    home.findViewById(R.id.chatbot_send).performClick();
    assertTrue(said(chat), Wait.until(() -> said(chat).contains("Which program shall I start?"), 15000));
    assertEquals("0", WasherFixture.device(LED_OD).status().get("StartStop"));
    input.setText("start universal now ok");
    home.findViewById(R.id.chatbot_send).performClick();
    assertEquals("3", WasherFixture.await(LED_OD, "StatoDWash", "3", 15000));
    assertEquals("P7", WasherFixture.device(LED_OD).status().get("Program"));
    // the answer names the program in the words the user said, not by its key
    assertTrue(said(chat), said(chat).contains("Starting universal.") && !said(chat).contains("DW_PROG_"));
  }

  /** A program named with zoom, which the dishwasher's programs cannot take, is answered that zoom was turned off. */
  @Test
  public void chatbotAnswersZoomAsked() throws Exception {
    Activity home = DishwasherFixture.openHome("e35@example.com", LED_OD, true);
    ListView chat = (ListView) home.findViewById(R.id.chat_bot_list);
    ai.api.model.AIResponse response = ai.api.GsonFactory.getDefaultFactory().getGson().fromJson(
        "{\"sessionId\":\"zoom\",\"status\":{\"code\":200},\"result\":{\"resolvedQuery\":\"start universal with zoom\",\"action\":\"command_appliance_cycle_start\","
            + "\"parameters\":{\"Cycle\":\"DW_PROG_UNIVERSAL\",\"Zoom\":\"1\"},\"fulfillment\":{\"speech\":\"Starting universal.\"}}}",
        ai.api.model.AIResponse.class);
    it.pelralix.core.nautilus.chatbot.ChatbotManager.get().onResult(response);
    idle(300);
    assertTrue(said(chat), said(chat).contains(home.getString(R.string.CNY_BOT_VALIDATION_ZOOM)));
  }

  /** Asked to repeat the last cycle before any cycle was run, the chatbot carries on without a crash. */
  @Test
  public void chatbotLastCycleBeforeAnyCycleRun() throws Exception {
    DishwasherFixture.openHome("e54@example.com", LED_OD, true);
    try {
      it.pelralix.core.nautilus.chatbot.ChatbotManager.get().onResult(chatbotAnswer("command_appliance_cycle_last"));
    } catch (RuntimeException e) {
      throw new AssertionError("the last-cycle request crashed: " + e, e);
    }
    idle(300);
  }

  /** The favourite asked of the chatbot is the program starred on the program screen. */
  @Test
  public void chatbotStartsTheStarredFavourite() throws Exception {
    Activity home = DishwasherFixture.openHome("e59@example.com", LED_OD, true);
    home.findViewById(R.id.program_button).performClick();
    Activity program = WasherFixture.next(home);
    String name = DishwasherFixture.washer(home).getEditingWashingCycleCommand().getProgram().name;
    int selector = DishwasherFixture.washer(home).getEditingWashingCycleCommand().getProgram().selectorPosition;
    program.findViewById(R.id.favorite).performClick();
    program.finish();
    try {
      it.pelralix.core.nautilus.chatbot.ChatbotManager.get().onResult(chatbotAnswer("command_appliance_cycle_preferred"));
    } catch (RuntimeException e) {
      throw new AssertionError("the favourite did not start: " + e, e);
    }
    idle(300);
    it.pelralix.core.nautilus.model.Program started = DishwasherFixture.washer(home).getWashingCycleCommand().getProgram();
    assertEquals(name + "/" + selector, started.name + "/" + started.selectorPosition);
  }

  /** The stand-in api.ai's answer with the given action, confirmed by the user and to start now. */
  static ai.api.model.AIResponse chatbotAnswer(String action) {
    return ai.api.GsonFactory.getDefaultFactory().getGson().fromJson(
        "{\"sessionId\":\"" + action + "\",\"status\":{\"code\":200},\"result\":{\"resolvedQuery\":\"yes\",\"action\":\"" + action + "\","
            + "\"parameters\":{\"StartNow\":\"1\",\"StartTime\":\"\",\"UserConfirmation\":\"1\"},\"fulfillment\":{\"speech\":\"Ok.\"}}}",
        ai.api.model.AIResponse.class);
  }

  /** The chat's rows, one after the other. */
  static String said(ListView chat) {
    String said = "";
    for (int i = 0; i < chat.getAdapter().getCount(); i++) said += WasherFixture.texts(chat.getAdapter().getView(i, null, chat));
    return said;
  }

  /** With the chatbot off, the menu opens the online help, which shows the dishwasher's serial number. */
  @Test
  public void menuOpensOnlineHelp() throws Exception {
    Activity home = DishwasherFixture.openHome("e20@example.com", NO_OD, false);
    home.findViewById(R.id.help_online).performClick();
    Activity help = WasherFixture.next(home);
    assertEquals("NautilusOnlineHelpActivity", help.getClass().getSimpleName());
    assertEquals(NO_OD, ((TextView) help.findViewById(R.id.serial_number)).getText().toString());
  }

  /** A program picked from the program list is the one the dishwasher runs on start. */
  @Test
  public void programPickedRunsOnTheDishwasher() throws Exception {
    Activity home = DishwasherFixture.openHome("e21@example.com", NO_OD, false);
    home.findViewById(R.id.program_button).performClick();
    Activity program = WasherFixture.next(home);
    android.content.Intent toProgram = WasherFixture.lastIntent;
    // the program's option cards show below it
    RecyclerView cards = AppDriver.shown((RecyclerView) program.findViewById(R.id.program_options_recyclerView));
    AppDriver.shown(cards.getChildAt(0).findViewById(R.id.option_card_textView));
    // a card's background tells normal, selected (a tap) and disabled apart
    java.util.function.ToIntFunction<android.graphics.drawable.Drawable> colour =
        d -> ((android.graphics.drawable.GradientDrawable) d.getCurrent()).getColor().getDefaultColor();
    int normal = colour.applyAsInt(cards.getChildAt(0).findViewById(R.id.option_card_linearLayout).getBackground());
    cards.getChildAt(0).findViewById(R.id.option_card).performClick();
    idle(300);
    View picked = cards.getChildAt(0).findViewById(R.id.option_card_linearLayout);
    assertTrue(picked.isSelected());
    android.graphics.drawable.Drawable disabled = picked.getBackground().getConstantState().newDrawable();
    disabled.setState(new int[0]);
    assertEquals(3, new java.util.HashSet<>(java.util.Arrays.asList(normal, colour.applyAsInt(picked.getBackground()), colour.applyAsInt(disabled))).size());
    cards.getChildAt(0).findViewById(R.id.option_card).performClick();
    // the options' help lists each option with its description and picture
    AppDriver.shown(program.findViewById(R.id.help_needed_textView)).performClick();
    android.view.ViewGroup infos = (android.view.ViewGroup) WasherFixture.next(program).findViewById(R.id.info_list_container_linearLayout);
    assertEquals(4, infos.getChildCount());
    assertNotNull(((android.widget.ImageView) infos.getChildAt(0).findViewById(R.id.info_title_img)).getDrawable());
    program.findViewById(R.id.program_list_button).performClick();
    Activity list = WasherFixture.next(program);
    android.content.Intent toList = WasherFixture.lastIntent;
    ListView lv = (ListView) list.findViewById(R.id.programme_listview);
    int rapid = -1;
    // the list shows the programs' words, not their keys
    for (int i = 0; i < lv.getAdapter().getCount(); i++) {
      String cell = WasherFixture.texts(lv.getAdapter().getView(i, null, lv));
      assertFalse(cell, cell.contains("DW_PROG_"));
      if (cell.contains(list.getString(R.string.DW_PROG_RAPID))) rapid = i;
    }
    assertTrue(rapid >= 0);
    WasherFixture.clickFirst(lv.getAdapter().getView(rapid, null, lv));
    idle(300);
    assertTrue(list.isFinishing());
    Shadows.shadowOf(program).receiveResult(toList, Shadows.shadowOf(list).getResultCode(), Shadows.shadowOf(list).getResultIntent());
    idle(300);
    program.findViewById(R.id.bianca_programme_select).performClick();
    Shadows.shadowOf(home).receiveResult(toProgram, Activity.RESULT_OK, null);
    idle(300);
    // opened again and left with OK, the program screen keeps the program's cycle
    home.findViewById(R.id.program_button).performClick();
    WasherFixture.next(home).findViewById(R.id.bianca_programme_select).performClick();
    Shadows.shadowOf(home).receiveResult(WasherFixture.lastIntent, Activity.RESULT_OK, null);
    idle(300);
    home.findViewById(R.id.start_button).performClick();
    assertEquals("3", WasherFixture.await(NO_OD, "StatoDWash", "3", 10000));
    assertEquals("P3", WasherFixture.device(NO_OD).status().get("Program"));
    String shown = WasherFixture.texts(home.getWindow().getDecorView());
    assertTrue(shown, shown.contains(home.getString(R.string.DW_PROG_RAPID)) && !shown.contains("DW_PROG_"));
  }

  /** A program starred on the program screen is listed among the favourites; tapping it makes it the next washing command. */
  @Test
  public void favouriteProgramIsListedAndChosen() throws Exception {
    Activity home = DishwasherFixture.openHome("e22@example.com", OD, false);
    home.findViewById(R.id.program_button).performClick();
    Activity program = WasherFixture.next(home);
    String name = DishwasherFixture.washer(home).getEditingWashingCycleCommand().getProgram().name;
    program.findViewById(R.id.favorite).performClick();
    program.finish();
    home.findViewById(R.id.favourites_button).performClick();
    FragmentActivity favourites = (FragmentActivity) WasherFixture.next(home);
    RecyclerView list = null;
    for (android.support.v4.app.Fragment f : favourites.getSupportFragmentManager().getFragments())
      for (android.support.v4.app.Fragment c : f.getChildFragmentManager().getFragments())
        if (c instanceof it.pelralix.core.nautilus.ui.fragments.AbFavouritesFragment)
          list = (RecyclerView) c.getView().findViewById(R.id.favourites_recyclerView);
    assertNotNull(list);
    assertEquals(1, list.getAdapter().getItemCount());
    RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
    list.getAdapter().bindViewHolder(holder, 0);
    assertTrue(WasherFixture.texts(holder.itemView), WasherFixture.texts(holder.itemView).contains(name));
    holder.itemView.findViewById(R.id.favourite_card).performClick();
    idle(300);
    assertTrue(favourites.isFinishing());
    assertEquals(name, DishwasherFixture.washer(home).getWashingCycleCommand().getProgramName());
  }

  /** A delay set in the delay dialog starts the dishwasher in delayed mode; the forecast of the user's home is fetched. */
  @Test
  public void delayedStart() throws Exception {
    Activity home = DishwasherFixture.openHome("e23@example.com", OD, false, () -> {
      try {
        String me = DishwasherFixture.http("GET", "/api/v1/users/me.json", null);
        String uid = new com.google.gson.JsonParser().parse(me).getAsJsonObject().getAsJsonObject("user").get("id").getAsString();
        DishwasherFixture.http("PUT", "/api/v1/users/" + uid + ".json", "user%5Bhome_latitude%5D=45.46&user%5Bhome_longitude%5D=9.19");
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
    home.findViewById(R.id.delay_button).performClick();
    idle(3000);
    // the forecast of the user's home was fetched from the weather service and kept for the advice
    java.io.File forecast = new java.io.File(home.getFilesDir(), "weather.json");
    assertTrue(forecast.exists());
    assertTrue(new String(java.nio.file.Files.readAllBytes(forecast.toPath()), "UTF-8").contains("dt_txt"));
    DialogFragment dialog = (DialogFragment) ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("start_delay");
    View picker = dialog.getDialog().findViewById(R.id.start_delay_hours);
    picker.findViewById(R.id.increase).performClick();
    picker.findViewById(R.id.increase).performClick();
    dialog.getDialog().findViewById(R.id.bianca_delay_start_save_button).performClick();
    idle(500);
    assertTrue(DishwasherFixture.washer(home).getWashingCycleCommand().delay > 0);
    home.findViewById(R.id.start_button).performClick();
    assertEquals("99", WasherFixture.await(OD, "StatoDWash", "99", 10000));
    jump(95);
    assertEquals("Delayed start", DishwasherFixture.status(home));
  }

  /** The assisted washing wizard ends on a program that becomes the next washing command. */
  @Test
  public void assistedWashingChoosesTheNextProgram() throws Exception {
    Activity home = DishwasherFixture.openHome("e24@example.com", NO_OD, false);
    home.findViewById(R.id.assisted_washing).performClick();
    Activity wizard = WasherFixture.next(home);
    for (int i = 0; i < 6 && wizard.findViewById(R.id.select) == null; i++) {
      View container = wizard.findViewById(R.id.fragment_container);
      View card = findClickable(container, R.id.option_card);
      if (card != null) card.performClick();
      idle(500);
      wizard.findViewById(R.id.assisted_washing_fab).performClick();
      idle(800);
    }
    String shown = WasherFixture.texts(wizard.findViewById(R.id.fragment_container));
    wizard.findViewById(R.id.select).performClick();
    idle(300);
    String next = DishwasherFixture.washer(home).getWashingCycleCommand().getProgramName();
    assertTrue(wizard.isFinishing());
    // the program goes by its word, on the wizard and in the command
    assertTrue(shown + " / " + next, !next.isEmpty() && !shown.contains("DW_PROG_") && shown.contains(next));
  }

  /** The salt warning of the dishwasher shows on the maintenance page; the auto-clean started there runs on the dishwasher. */
  @Test
  public void maintenanceShowsSaltAndStartsAutoClean() throws Exception {
    Activity home = DishwasherFixture.openHome("e25@example.com", LED_OD, false);
    java.util.Map<String, String> salt = new java.util.HashMap<>();
    salt.put("MissSalt", "1");
    salt.put("MissRinse", "0");
    WasherFixture.device(LED_OD).write(salt);
    jump(35);
    home.findViewById(R.id.statistics_button).performClick();
    Activity stats = WasherFixture.next(home);
    android.content.Intent toStats = WasherFixture.lastIntent;
    idle(1500);
    assertEquals(home.getString(R.string.WM_CONSUMABLE_LEVELS_EXHAUST), ((TextView) stats.findViewById(R.id.salt_status_textView)).getText().toString());
    assertEquals(home.getString(R.string.WM_CONSUMABLE_LEVELS_AVAILABLE), ((TextView) stats.findViewById(R.id.rinse_status_textView)).getText().toString());
    stats.findViewById(R.id.start_autoclean).performClick();
    idle(300);
    Shadows.shadowOf(home).receiveResult(toStats, Shadows.shadowOf(stats).getResultCode(), Shadows.shadowOf(stats).getResultIntent());
    idle(500);
    WasherFixture.clickInDialog(R.id.positive_action);
    assertEquals("3", WasherFixture.await(LED_OD, "StatoDWash", "3", 10000));
    assertEquals("P8", WasherFixture.device(LED_OD).status().get("Program"));
  }

  /** The tablet count set from the maintenance page is saved and sent to the appliance record on the cloud. */
  @Test
  public void tabletCountIsSentToTheCloud() throws Exception {
    Activity home = DishwasherFixture.openHome("e26@example.com", OD, false);
    home.findViewById(R.id.statistics_button).performClick();
    Activity stats = WasherFixture.next(home);
    idle(1000);
    stats.findViewById(R.id.set_tabs_button).performClick();
    Activity tabs = WasherFixture.next(stats);
    String start = ((TextView) tabs.findViewById(R.id.tabs)).getText().toString();
    tabs.findViewById(R.id.decrease).performClick();
    tabs.findViewById(R.id.decrease).performClick();
    int expected = Integer.parseInt(start) - 2;
    tabs.findViewById(R.id.confirm).performClick();
    idle(3000);
    assertEquals(expected, Preferences.getInstance(tabs).getInt("AVAILABLE_TABS", -1));
    String record = DishwasherFixture.http("GET", "/api/v1/appliances/" + WasherFixture.lastApplianceId + ".json", null);
    assertTrue(record, record.contains("\"available_tabs\":" + expected) || record.contains("\"available_tabs\":\"" + expected + "\""));
    assertTrue(tabs.isFinishing());
  }

  /** The buzzer and last-cycle switches of the settings reach the dishwasher. */
  @Test
  public void settingsBuzzerReachesTheDishwasher() throws Exception {
    Activity home = DishwasherFixture.openHome("e27@example.com", LED_OD, false);
    home.findViewById(R.id.settings_button).performClick();
    Activity settings = WasherFixture.next(home);
    android.widget.CompoundButton buzzer = AppDriver.shown((android.widget.CompoundButton) settings.findViewById(R.id.buzzer_settings));
    assertTrue(!buzzer.isChecked());
    buzzer.performClick();
    // the dishwasher reports its buzzer as r6 and the last-cycle memory as r8
    assertEquals("1", WasherFixture.await(LED_OD, "r6", "1", 10000));
    jump(95);
    AppDriver.shown(settings.findViewById(R.id.last_cycle_settings)).performClick();
    assertEquals("1", WasherFixture.await(LED_OD, "r8", "1", 10000));
  }

  /** The water hardness chosen on this brand's hardness screen (from the settings) is stored and set on the dishwasher (HL). */
  @Test
  public void waterHardnessIsSetOnTheDishwasher() throws Exception {
    Activity home = DishwasherFixture.openHome("e28@example.com", NO_OD, false);
    home.findViewById(R.id.settings_button).performClick();
    Activity settings = WasherFixture.next(home);
    AppDriver.shown(settings.findViewById(R.id.settings_autodose_textView)).performClick();
    Activity hardness = WasherFixture.next(settings);
    assertEquals("HNautilusWasherHardnessActivity", hardness.getClass().getSimpleName());
    android.view.ViewGroup rows = (android.view.ViewGroup) hardness.findViewById(R.id.hardness_container);
    String before = WasherFixture.device(NO_OD).status().get("r7");
    int row = "1".equals(before) ? 2 : 1;
    AppDriver.shown(rows.getChildAt(row).findViewById(R.id.hardness_radio_button)).performClick();
    idle(300);
    AppDriver.shown(hardness.findViewById(R.id.confirm_hardness)).performClick();
    assertEquals(String.valueOf(row), WasherFixture.await(NO_OD, "r7", String.valueOf(row), 10000));
    assertEquals(row, Preferences.getInstance(hardness).getHardness());
    // the dishwasher reports its hardness (r7): once read, the screen opens on the chosen row
    jump(95);   // the pause after a remote command, then a poll
    AppDriver.shown(settings.findViewById(R.id.settings_autodose_textView)).performClick();
    Activity again = WasherFixture.next(settings);
    rows = (android.view.ViewGroup) again.findViewById(R.id.hardness_container);
    assertTrue(((android.widget.RadioButton) rows.getChildAt(row).findViewById(R.id.hardness_radio_button)).isChecked());
  }

  /** A weekly reminder set on the reminder screen is scheduled with the AlarmManager when the screen is left. */
  @Test
  public void weeklyReminderIsScheduled() throws Exception {
    Activity home = DishwasherFixture.openHome("e31@example.com", OD, false);
    home.findViewById(R.id.reminder_button).performClick();
    Activity reminder = WasherFixture.next(home);
    reminder.findViewById(R.id.active_reminder_switch).performClick();
    reminder.findViewById(R.id.active_reminder_wednesday).performClick();
    WasherFixture.lastController.pause().stop();
    android.app.AlarmManager am = (android.app.AlarmManager) reminder.getSystemService(android.content.Context.ALARM_SERVICE);
    org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm = Shadows.shadowOf(am).getNextScheduledAlarm();
    assertNotNull(alarm);
    java.util.Calendar at = java.util.Calendar.getInstance();
    at.setTimeInMillis(alarm.triggerAtTime);
    assertEquals(java.util.Calendar.WEDNESDAY, at.get(java.util.Calendar.DAY_OF_WEEK));
    // the reminder it shows names no washer: the dishwasher's is the same
    android.content.Intent due = Shadows.shadowOf(alarm.operation).getSavedIntent();
    for (String text : new String[] {due.getStringExtra("TITLE"), due.getStringExtra("MESSAGE")})
      assertFalse(text, text.matches("(?i).*\\bwasher\\b.*"));
  }

  /** A Sunday picked on the reminder screen is still shown picked when the screen is opened again. */
  @Test
  public void sundayReminderIsShownAgain() throws Exception {
    Activity home = DishwasherFixture.openHome("e33@example.com", OD, false);
    home.findViewById(R.id.reminder_button).performClick();
    Activity reminder = WasherFixture.next(home);
    reminder.findViewById(R.id.active_reminder_switch).performClick();
    reminder.findViewById(R.id.active_reminder_sunday).performClick();
    WasherFixture.lastController.pause().stop();
    home.findViewById(R.id.reminder_button).performClick();
    Activity again = WasherFixture.next(home);
    assertEquals(View.VISIBLE, again.findViewById(R.id.active_reminder_sunday_img).getVisibility());
  }

  /** The tips screen lists the tip categories downloaded from the stand-in server. */
  @Test
  public void tipsListTheDownloadedCategories() throws Exception {
    Activity home = DishwasherFixture.openHome("e32@example.com", NO_OD, false);
    home.findViewById(R.id.visual_tips).performClick();
    Activity tips = WasherFixture.next(home);
    idle(3000);
    RecyclerView list = (RecyclerView) tips.findViewById(R.id.tips_recycle_view);
    assertNotNull(list);
    assertTrue(list.getAdapter().getItemCount() > 0);
    System.out.println("tips " + WasherFixture.texts(list));
  }

  /** A care symbol open on the washing labels screen is shown again when the screen is recreated (e.g. rotated). */
  @Test
  public void anOpenSymbolIsShownAfterRecreation() throws Exception {
    DishwasherFixture.openHome("e36@example.com", NO_OD, false);
    org.robolectric.android.controller.ActivityController<it.pelralix.core.nautilus.ui.activities.WashingLabelsActivity> labels =
        org.robolectric.Robolectric.buildActivity(it.pelralix.core.nautilus.ui.activities.WashingLabelsActivity.class).setup();
    it.pelralix.core.axibianca.model.Symbol symbol = new it.pelralix.core.axibianca.model.Symbol();
    symbol.setTitle("Bleach");
    symbol.setDescription("Any bleach allowed");
    labels.get().addToBackStack(it.pelralix.core.nautilus.ui.fragments.WashingLabelsDetailFragment.getInstance(symbol));
    idle(300);
    labels.recreate();
    idle(300);
    android.support.v4.app.Fragment shown = labels.get().getSupportFragmentManager().findFragmentById(R.id.container);
    assertEquals("Any bleach allowed", ((TextView) shown.getView().findViewById(R.id.symbol_description)).getText().toString());
  }

  static View findClickable(View v, int id) {
    if (v.getId() == id && v.hasOnClickListeners() && v.getVisibility() == View.VISIBLE) return v;
    if (v instanceof android.view.ViewGroup)
      for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
        View r = findClickable(((android.view.ViewGroup) v).getChildAt(i), id);
        if (r != null) return r;
      }
    return null;
  }
}
