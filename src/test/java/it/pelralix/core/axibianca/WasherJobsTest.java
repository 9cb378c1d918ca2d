package it.pelralix.core.axibianca;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;
import it.pelralix.core.AppDriver;
import it.pelralix.core.R;
import it.pelralix.core.axibianca.manager.Preferences;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static it.pelralix.core.axibianca.WasherFixture.BIANCA;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Menu, online help, tips, settings, reminder, programs and favourites from the washer home of a Bianca washer reached from the launcher (see WasherFixture). */
@RunWith(RobolectricTestRunner.class)
public class WasherJobsTest {
  private static final Runnable CHATBOT_OFF = () -> Preferences.getInstance(RuntimeEnvironment.getApplication()).setChatbotEnabled(false);

  @Before
  public void setUp() throws Exception {
    AppDriver.startStandIns();
    WasherFixture.idleDevice(BIANCA);
  }

  /** With the chatbot off the home shows the menu; online help shows the washer's serial number. */
  @Test
  public void menuOpensOnlineHelpWithTheSerialNumber() throws Exception {
    Activity home = WasherFixture.openWasherHome("e03@example.com", BIANCA, CHATBOT_OFF);
    home.findViewById(R.id.help_online).performClick();
    Activity help = WasherFixture.next(home);
    assertEquals("AbOnlineHelpActivity", help.getClass().getSimpleName());
    assertEquals(BIANCA, ((TextView) help.findViewById(R.id.serial_number)).getText().toString());
  }

  /** The washing tips list the categories of the tips asset. */
  @Test
  public void washingTipsListTheirCategories() throws Exception {
    Activity home = WasherFixture.openWasherHome("e15@example.com", BIANCA, CHATBOT_OFF);
    home.findViewById(R.id.washing_tips).performClick();
    Activity tips = WasherFixture.next(home);
    RecyclerView list = (RecyclerView) tips.findViewById(R.id.tips_recycle_view);
    assertTrue(list.getAdapter().getItemCount() > 0);
  }

  /** The settings switch turns the chatbot off; the washer home then shows the menu instead. */
  @Test
  public void settingsTurnTheChatbotOff() throws Exception {
    Activity home = WasherFixture.openWasherHome("e12@example.com", BIANCA);
    home.findViewById(R.id.ab_home_settings_button).performClick();
    Activity settings = WasherFixture.next(home);
    settings.findViewById(R.id.settings_disable_chatbot_switch).performClick();
    assertFalse(Preferences.getInstance(settings).isChatbotEnabled());
  }

  /** Opening the settings, where the saved chatbot language is shown checked, leaves the chatbot conversation to keep. */
  @Test
  public void openingTheSettingsKeepsTheChatbotConversation() throws Exception {
    Activity home = WasherFixture.openWasherHome("e12-keep@example.com", BIANCA);
    home.findViewById(R.id.ab_home_settings_button).performClick();
    Activity settings = WasherFixture.next(home);
    assertFalse(Preferences.getInstance(settings).isChatbotResettable());
  }

  /** A weekly reminder set on the reminder screen is scheduled with the AlarmManager when the screen is left. */
  @Test
  public void weeklyReminderIsScheduled() throws Exception {
    Activity home = WasherFixture.openWasherHome("e14@example.com", BIANCA);
    home.findViewById(R.id.ab_home_reminder_button).performClick();
    Activity reminder = WasherFixture.next(home);
    reminder.findViewById(R.id.active_reminder_switch).performClick();
    reminder.findViewById(R.id.active_reminder_monday).performClick();
    reminder.findViewById(R.id.active_reminder_sunday).performClick();
    WasherFixture.lastController.pause().stop();
    android.app.AlarmManager am = (android.app.AlarmManager) reminder.getSystemService(android.content.Context.ALARM_SERVICE);
    org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm = org.robolectric.Shadows.shadowOf(am).getNextScheduledAlarm();
    assertTrue(alarm != null);
    java.util.Calendar at = java.util.Calendar.getInstance();
    at.setTimeInMillis(alarm.triggerAtTime);
    int day = at.get(java.util.Calendar.DAY_OF_WEEK);
    assertTrue("day " + day, day == java.util.Calendar.MONDAY || day == java.util.Calendar.SUNDAY);
    // opened again, the screen shows the days chosen (Sunday included)
    Activity again = AppDriver.start(reminder.getClass(), new android.content.Intent(reminder, reminder.getClass()));
    assertEquals(android.view.View.VISIBLE, again.findViewById(R.id.active_reminder_sunday_img).getVisibility());
    assertEquals(android.view.View.VISIBLE, again.findViewById(R.id.active_reminder_monday_img).getVisibility());
  }

  /** With the reminder on but no weekday chosen, the alarm is set for the next saved hour and minute, not for now. */
  @Test
  public void reminderWithoutWeekdayIsSetForTheSavedTime() throws Exception {
    Activity home = WasherFixture.openWasherHome("e14-noday@example.com", BIANCA);
    home.findViewById(R.id.ab_home_reminder_button).performClick();
    Activity reminder = WasherFixture.next(home);
    reminder.findViewById(R.id.active_reminder_switch).performClick();
    WasherFixture.lastController.pause().stop();
    android.app.AlarmManager am = (android.app.AlarmManager) reminder.getSystemService(android.content.Context.ALARM_SERVICE);
    org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm = org.robolectric.Shadows.shadowOf(am).getNextScheduledAlarm();
    assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
    java.util.Calendar at = java.util.Calendar.getInstance();
    at.setTimeInMillis(alarm.triggerAtTime);
    Preferences prefs = Preferences.getInstance(reminder);
    assertEquals(prefs.getInt("WASHER_REMINDER_HOUR"), at.get(java.util.Calendar.HOUR_OF_DAY));
    assertEquals(prefs.getInt("WASHER_REMINDER_MINUTE"), at.get(java.util.Calendar.MINUTE));
  }

  /** A temperature chosen on the program screen is the one the appliance runs. */
  @Test
  public void programOptionsChosenAreSentToTheAppliance() throws Exception {
    Activity home = WasherFixture.openWasherHome("e04@example.com", BIANCA);
    home.findViewById(R.id.ab_home_program_button).performClick();
    Activity program = WasherFixture.next(home);
    LinearLayout temps = (LinearLayout) program.findViewById(R.id.temperature_listview);
    android.view.View first = temps.getChildAt(0);
    String temp = WasherFixture.texts(first).replaceAll("[^0-9]", "");
    first.performClick();
    program.findViewById(R.id.bianca_programme_select).performClick();
    org.robolectric.Shadows.shadowOf(home).receiveResult(WasherFixture.lastIntent, Activity.RESULT_OK, null);
    home.findViewById(R.id.ab_home_start_button).performClick();
    assertEquals("2", WasherFixture.await(BIANCA, "MachMd", "2", 10000));
    assertEquals(temp, WasherFixture.device(BIANCA).status().get("Temp"));
  }

  /** On the Axi washer the program list opens; a downloaded program chosen from its tab is the one the appliance runs. */
  @Test
  public void programChosenFromTheListRunsOnTheAppliance() throws Exception {
    WasherFixture.idleDevice(WasherFixture.AXI);
    Activity home = WasherFixture.openWasherHome("e04-list@example.com", WasherFixture.AXI);
    AppDriver.idle(1000);
    home.findViewById(R.id.ab_home_program_button).performClick();
    Activity program = WasherFixture.next(home);
    android.content.Intent toProgram = WasherFixture.lastIntent;
    program.findViewById(R.id.program_list_button).performClick();
    Activity list = WasherFixture.next(program);
    assertEquals("AbProgramTabbedActivity", list.getClass().getSimpleName());
    android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) list.findViewById(R.id.viewPager);
    assertTrue(pager.getAdapter().getCount() > 1);   // the washer's own programs, then the downloaded areas
    pager.setCurrentItem(1);
    AppDriver.idle(500);
    android.widget.ListView programs = null;
    for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) list).getSupportFragmentManager().getFragments())
      for (android.support.v4.app.Fragment c : f.getChildFragmentManager().getFragments())
        if (c.getView() != null && c.getUserVisibleHint()) programs = (android.widget.ListView) c.getView().findViewById(R.id.programme_listview);
    android.view.View row = programs.getAdapter().getView(0, null, programs);
    WasherFixture.clickFirst(row);
    AppDriver.idle(300);
    assertTrue(list.isFinishing());
    it.pelralix.core.axibianca.model.Program chosen = WasherFixture.washer(home).getWashingCycleCommand().getProgram();
    assertTrue(chosen.isDownloadableProgram());
    org.robolectric.Shadows.shadowOf(program).receiveResult(WasherFixture.lastIntent, Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(list).getResultIntent());
    program.findViewById(R.id.bianca_programme_select).performClick();
    org.robolectric.Shadows.shadowOf(home).receiveResult(toProgram, Activity.RESULT_OK, null);
    home.findViewById(R.id.ab_home_start_button).performClick();
    assertEquals("2", WasherFixture.await(WasherFixture.AXI, "MachMd", "2", 10000));
    boolean sent = false;
    for (java.util.Map<String, String> w : WasherFixture.device(WasherFixture.AXI).writes()) sent |= ("D_" + chosen.position).equals(w.get("RecipeId"));
    assertTrue(sent);
  }

  /** A maintenance cycle started from the home (statistics) is listed in words on the "most used" page of the favourites screen; picked, it is the next program, with its own options. */
  @Test
  public void startedProgramIsAmongTheMostUsed() throws Exception {
    Activity home = WasherFixture.openWasherHome("e05@example.com", BIANCA);
    home.findViewById(R.id.ab_home_statistics_button).performClick();
    Activity stats = WasherFixture.next(home);
    android.content.Intent toStats = WasherFixture.lastIntent;
    AppDriver.shown(stats.findViewById(R.id.start_maintenance)).performClick();
    WasherFixture.clickInDialog(R.id.action);            // empty drum: start now
    org.robolectric.Shadows.shadowOf(home).receiveResult(toStats, Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(stats).getResultIntent());
    WasherFixture.clickInDialog(R.id.positive_action);   // confirm: start
    WasherFixture.await(BIANCA, "MachMd", "2", 10000);
    home.findViewById(R.id.ab_home_favourites_button).performClick();
    android.support.v4.app.FragmentActivity favourites = (android.support.v4.app.FragmentActivity) WasherFixture.next(home);
    ((android.support.v4.view.ViewPager) favourites.findViewById(R.id.contents_viewPager)).setCurrentItem(1);   // the "most used" tab
    AppDriver.idle(500);
    RecyclerView list = null;
    for (android.support.v4.app.Fragment f : favourites.getSupportFragmentManager().getFragments())
      for (android.support.v4.app.Fragment c : f.getChildFragmentManager().getFragments())
        if (c instanceof it.pelralix.core.axibianca.ui.fragments.AbMostUsedFragment)
          list = (RecyclerView) c.getView().findViewById(R.id.favourites_recyclerView);
    assertEquals(1, list.getAdapter().getItemCount());
    android.view.View row = list.getChildAt(0);
    assertEquals(home.getString(R.string.DUAL_WM_WD_PROGRAM_NAME_MAINTENANCE), AppDriver.shown((TextView) row.findViewById(R.id.title)).getText().toString());
    AppDriver.shown(row.findViewById(R.id.description));   // the description the cloud names reads as words
    row.findViewById(R.id.favourite_card).performClick();
    it.pelralix.core.axibianca.model.Program next = WasherFixture.washer(home).getWashingCycleCommand().getProgram();
    assertEquals("DUAL_WM_WD_PROGRAM_NAME_MAINTENANCE", next.name);
    assertEquals(WasherFixture.washer(home).getProgramWithName(next.name).availableOptions, next.availableOptions);
  }
}
