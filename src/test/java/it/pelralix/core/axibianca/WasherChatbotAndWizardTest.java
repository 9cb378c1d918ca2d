package it.pelralix.core.axibianca;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import it.pelralix.core.AppDriver;
import it.pelralix.core.R;
import it.pelralix.core.axibianca.manager.Preferences;
import it.pelralix.core.axibianca.model.chatbot.ChatbotMessage;
import it.pelralix.core.axibianca.model.command.Command;
import it.pelralix.core.classes.utilities.DateTimeUtility;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static it.pelralix.core.axibianca.WasherFixture.BIANCA;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Good night pause, chatbot, delayed start, assisted washing and filter-cleaning reminder from the washer home of a Bianca washer reached from the launcher (see WasherFixture). */
@RunWith(RobolectricTestRunner.class)
public class WasherChatbotAndWizardTest {
  private static final Runnable CHATBOT_OFF = () -> Preferences.getInstance(RuntimeEnvironment.getApplication()).setChatbotEnabled(false);
  /** A place of the weather service where some 3-hour slot of any day brings rain. */
  private static final double LAT = 51.51, LON = -0.13;

  @Before
  public void setUp() throws Exception {
    AppDriver.startStandIns();
    WasherFixture.idleDevice(BIANCA);
    // Robolectric moves its clock one frame each time a frame callback is posted (unless paused): the chat list's
    // smooth scroll, which never ends here, would run the clock (and every timer of the app) away inside one idle.
    org.robolectric.shadows.ShadowChoreographer.setPaused(true);
  }

  @After
  public void tearDown() {
    org.robolectric.shadows.ShadowChoreographer.setPaused(false);
  }

  /** A typed request goes to the chatbot service; the cycle it names starts on the appliance. */
  @Test
  public void chatbotStartsTheCycleTheUserAsksFor() throws Exception {
    Activity home = WasherFixture.openWasherHome("e02@example.com", BIANCA);
    ((EditText) home.findViewById(R.id.chatbot_input)).setText("yes, start a synthetic wash at 40 degrees and 1000 rpm now");
    home.findViewById(R.id.chatbot_send).performClick();
    assertEquals("2", WasherFixture.await(BIANCA, "Pr", "2", 15000));
    assertEquals("40", WasherFixture.device(BIANCA).status().get("Temp"));
    assertEquals("10", WasherFixture.device(BIANCA).status().get("SpinSp"));
  }

  /** A start time earlier than now is tomorrow's: the cycle is delayed by the 23 hours until then. */
  @Test
  public void chatbotDelaysAStartTimeEarlierThanNowToTomorrow() throws Exception {
    Activity home = WasherFixture.openWasherHome("e02-tomorrow@example.com", BIANCA);
    Calendar at = Calendar.getInstance();
    at.add(Calendar.HOUR_OF_DAY, -1);
    ((EditText) home.findViewById(R.id.chatbot_input)).setText(String.format(java.util.Locale.ROOT,
        "yes, start a synthetic wash at 40 degrees and 1000 rpm later at %02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)));
    home.findViewById(R.id.chatbot_send).performClick();
    assertEquals("1380", WasherFixture.await(BIANCA, "DelVal", "1380", 15000));
  }

  /** Asked how long is left, the chatbot answers from the running washer: the hour its cycle ends, by the time the appliance has left. */
  @Test
  public void chatbotTellsWhenTheRunningCycleEnds() throws Exception {
    AppDriver.write(BIANCA, "Pr", "3", "StSt", "1");
    Activity home = WasherFixture.openWasherHome("e02-end@example.com", BIANCA);
    String answer = ask(home, "how long is remaining?", "The cycle ends");
    assertTrue(answer, tellsTheTimeIn(answer, Integer.parseInt(WasherFixture.device(BIANCA).status().get("RemTime"))));
  }

  /** A delay whose cycle ends in the rain brings the weather advice; the delayed start goes to the appliance, whose delay the home and the chatbot read. */
  @Test
  public void delayedStartIsSentAfterTheWeatherAdvice() throws Exception {
    Activity home = WasherFixture.openWasherHome("e06@example.com", BIANCA, WasherChatbotAndWizardTest::userSetsHomePlace);
    int hours = hoursToEndInTheRain(WasherFixture.washer(home).getWashingCycleCommand().getProgram().defaultDuration);
    home.findViewById(R.id.ab_home_delay_button).performClick();
    Activity delay = WasherFixture.next(home);
    AppDriver.idle(1000);
    for (int i = 0; i < hours; i++) delay.findViewById(R.id.start_delay_hours).findViewById(R.id.increase).performClick();
    delay.findViewById(R.id.bianca_delay_start_save_button).performClick();
    AppDriver.idle(300);
    Dialog advice = ShadowDialog.getLatestDialog();
    assertEquals(delay.getString(R.string.GEN_SUGGESTION), ((TextView) advice.findViewById(R.id.title)).getText().toString());
    advice.findViewById(R.id.dialog_switchCompat).performClick();   // no more advice
    advice.findViewById(R.id.negative_action).performClick();       // continue / wash anyway
    assertTrue(delay.isFinishing());
    org.robolectric.Shadows.shadowOf(home).receiveResult(WasherFixture.lastIntent, Activity.RESULT_OK, null);
    Command next = WasherFixture.washer(home).getWashingCycleCommand();
    assertTrue("delay " + next.delay, next.delay >= hours * 2);
    int minutes = next.delay * 30;   // half-hour steps
    home.findViewById(R.id.ab_home_start_button).performClick();
    // the washer stays delayed and tells the minutes left; the home and the chatbot read them
    assertEquals(String.valueOf(minutes), WasherFixture.await(BIANCA, "DelVal", String.valueOf(minutes), 10000));
    AppDriver.idle(3000);
    assertEquals("5", WasherFixture.device(BIANCA).status().get("MachMd"));
    String label = AppDriver.shown((TextView) home.findViewById(R.id.ab_home_remaining_time)).getText().toString();
    assertTrue(label, label.contains(DateTimeUtility.formatProgramTimeFromMinutes(home, minutes)));
    String answer = ask(home, "how long is remaining?", "The cycle ends");
    assertTrue(answer, tellsTheTimeIn(answer, minutes * 60 + Integer.parseInt(WasherFixture.device(BIANCA).status().get("RemTime"))));
    Calendar start = Calendar.getInstance();
    start.add(Calendar.MINUTE, minutes);
    answer = ask(home, "when will it start?", "The cycle starts");
    assertTrue(answer, answer.matches("The cycle starts (today|tomorrow) at " + start.get(Calendar.HOUR_OF_DAY) + ":\\d+"));
  }

  /** Offered a later, drier time, the user continues with the time they picked: that time is the delay saved. */
  @Test
  public void continuingPastTheWeatherAdviceKeepsThePickedDelay() throws Exception {
    Activity home = WasherFixture.openWasherHome("e06-keep@example.com", BIANCA, WasherChatbotAndWizardTest::userSetsHomePlace);
    int hours = 3;
    rainOnlyWhereTheCycleEnds(home, hours, WasherFixture.washer(home).getWashingCycleCommand().getProgram().defaultDuration);
    home.findViewById(R.id.ab_home_delay_button).performClick();
    Activity delay = WasherFixture.next(home);
    AppDriver.idle(1000);
    for (int i = 0; i < hours; i++) delay.findViewById(R.id.start_delay_hours).findViewById(R.id.increase).performClick();
    delay.findViewById(R.id.bianca_delay_start_save_button).performClick();
    AppDriver.idle(300);
    Dialog advice = ShadowDialog.getLatestDialog();
    assertEquals(delay.getString(R.string.WM_DELAY_CHANGE_TIME), ((TextView) advice.findViewById(R.id.positive_action)).getText().toString());
    advice.findViewById(R.id.negative_action).performClick();       // continue
    assertTrue(delay.isFinishing());
    assertEquals(hours * 2, WasherFixture.washer(home).getWashingCycleCommand().delay);
  }

  /** A cycle delayed on the appliance to start in the evening (22:00-22:30, whatever the time now) is told with the hour of the day. */
  @Test
  public void chatbotTellsTheHourOfTheDayTheDelayedCycleStarts() throws Exception {
    Calendar start = Calendar.getInstance();
    int halfHours = ((22 * 60 - start.get(Calendar.HOUR_OF_DAY) * 60 - start.get(Calendar.MINUTE) + 1440) % 1440) / 30 + 1;
    start.add(Calendar.MINUTE, halfHours * 30);
    AppDriver.write(BIANCA, "Pr", "3", "StSt", "1", "DelVl", String.valueOf(halfHours));
    Activity home = WasherFixture.openWasherHome("e02-start@example.com", BIANCA);
    String answer = ask(home, "when will it start?", "The cycle starts");
    assertTrue(answer, answer.matches("The cycle starts (today|tomorrow) at " + start.get(Calendar.HOUR_OF_DAY) + ":\\d+"));
  }

  /** The assisted washing wizard (first card of each step) sets the program of its result as the next cycle. */
  @Test
  public void assistedWashingSetsTheProgramItFinds() throws Exception {
    Activity home = WasherFixture.openWasherHome("e07@example.com", BIANCA, CHATBOT_OFF);
    home.findViewById(R.id.assisted_washing).performClick();
    Activity wizard = WasherFixture.next(home);
    StringBuilder shown = new StringBuilder();
    for (int step = 0; step < 5 && wizard.findViewById(R.id.select) == null; step++) {
      shown.append(WasherFixture.texts(wizard.findViewById(R.id.fragment_container)));
      wizard.findViewById(R.id.fragment_container).findViewById(R.id.option_card).performClick();
      AppDriver.idle(300);
      // Next shows once the step has a choice (a hidden Next can't be tapped)
      assertEquals(android.view.View.VISIBLE, wizard.findViewById(R.id.assisted_washing_fab).getVisibility());
      wizard.findViewById(R.id.assisted_washing_fab).performClick();
      AppDriver.idle(500);
    }
    // cotton, whites, little soiled, no steam: output cycle 1 at 60 degrees (assets/axibianca/assisted_washer.json)
    assertTrue(shown.toString(), shown.toString().contains(wizard.getString(R.string.WM_WIZARD_SPORCO_POCO)));
    wizard.findViewById(R.id.select).performClick();
    Command next = WasherFixture.washer(home).getWashingCycleCommand();
    assertEquals("WA_PROG_COTTON", next.getProgram().name);
    assertEquals(60, next.temperature);
    assertTrue(wizard.isFinishing());
  }

  /** Next on the options step without a choice still shows the program found and sets it. */
  @Test
  public void assistedWashingWithoutAnOptionShowsTheProgram() throws Exception {
    Activity home = WasherFixture.openWasherHome("e07-noopt@example.com", BIANCA, CHATBOT_OFF);
    home.findViewById(R.id.assisted_washing).performClick();
    Activity wizard = WasherFixture.next(home);
    for (int step = 0; step < 5 && wizard.findViewById(R.id.select) == null; step++) {
      if (step < 3)   // clothes, colour, soil; the options step is left without a choice
        wizard.findViewById(R.id.fragment_container).findViewById(R.id.option_card).performClick();
      AppDriver.idle(300);
      wizard.findViewById(R.id.assisted_washing_fab).performClick();
      AppDriver.idle(500);
    }
    assertEquals(android.view.View.VISIBLE, wizard.findViewById(R.id.select).getVisibility());
    wizard.findViewById(R.id.select).performClick();
    assertEquals("WA_PROG_COTTON", WasherFixture.washer(home).getWashingCycleCommand().getProgram().name);
  }

  /** Statistics read on the home when the washer reaches the filter-cleaning cycle count show the reminder. */
  @Test
  public void filterCleaningReminderIsShownAtTheCycleLimit() throws Exception {
    Activity home = WasherFixture.openWasherHome("e09@example.com", BIANCA, () -> {
      try { WasherFixture.uploadStatistics(29); } catch (Exception e) { throw new RuntimeException(e); }
    });
    AppDriver.idle(1500);
    WasherFixture.uploadStatistics(30);
    // the user leaves the washer home and comes back to it
    android.app.Instrumentation instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
    instrumentation.callActivityOnPause(home);
    instrumentation.callActivityOnResume(home);
    AppDriver.idle(1500);
    Dialog reminder = ShadowDialog.getLatestDialog();
    assertTrue(reminder != null && reminder.isShowing());
    assertTrue(WasherFixture.texts(reminder.getWindow().getDecorView()).contains(home.getString(R.string.CNY_NOTIF_MAINTENANCE_FILTER_CLEANING)));
  }

  /** A washer held in the good-night pause is offered to go on; "continue" restarts it (RestartGN=1) from the home Wi-Fi. */
  @Test
  public void goodNightPauseIsEndedOnTheAppliance() throws Exception {
    AppDriver.write(BIANCA, "MachMd", "2", "PrPh", String.valueOf(it.pelralix.core.models.appliances.CandyWasher.WasherPhaseGnPause));
    AppDriver.wifi("Home");   // the good-night reset goes to the appliance only over the home network
    try {
      Activity home = WasherFixture.openWasherHome("e01gn@example.com", BIANCA);
      AppDriver.idle(1000);
      Dialog offer = ShadowDialog.getLatestDialog();
      assertEquals(home.getString(R.string.WA_OPTION_GOOD_NIGHT), ((TextView) offer.findViewById(R.id.title)).getText().toString());
      offer.findViewById(R.id.positive_action).performClick();
      boolean restarted = false;
      for (int i = 0; i < 50 && !restarted; i++) {
        AppDriver.idle(100);
        for (java.util.Map<String, String> w : WasherFixture.device(BIANCA).writes()) restarted |= "1".equals(w.get("RestartGN"));
      }
      assertTrue(restarted);
    } finally {
      standin.StandIns.phoneJoins(null);
    }
  }

  /** Asked to repeat the last cycle before any cycle was run, the chatbot carries on without a crash. */
  @Test
  public void chatbotLastCycleBeforeAnyCycleRun() throws Exception {
    WasherFixture.openWasherHome("e54-last@example.com", BIANCA);
    ai.api.model.AIResponse response = ai.api.GsonFactory.getDefaultFactory().getGson().fromJson(
        "{\"sessionId\":\"last\",\"status\":{\"code\":200},\"result\":{\"resolvedQuery\":\"yes\",\"action\":\"command_appliance_cycle_last\","
            + "\"parameters\":{\"StartNow\":\"1\",\"StartTime\":\"\",\"UserConfirmation\":\"1\"},\"fulfillment\":{\"speech\":\"Ok.\"}}}",
        ai.api.model.AIResponse.class);
    try {
      it.pelralix.core.axibianca.chatbot.ChatbotManager.get().onResult(response);
    } catch (RuntimeException e) {
      throw new AssertionError("the last-cycle request crashed: " + e, e);
    }
    AppDriver.idle(300);
  }

  /** Asks the chatbot of the washer home a question; its answer that starts so. */
  private static String ask(Activity home, String question, String answerStart) throws Exception {
    ((EditText) home.findViewById(R.id.chatbot_input)).setText(question);
    home.findViewById(R.id.chatbot_send).performClick();
    android.widget.ListView chat = (android.widget.ListView) home.findViewById(R.id.chat_bot_list);
    String answer = null;
    for (int i = 0; i < 60 && answer == null; i++) {
      AppDriver.idle(250);
      for (int m = 0; m < chat.getAdapter().getCount(); m++) {
        Object message = chat.getAdapter().getItem(m);   // null: the list's header
        if (message != null && ((ChatbotMessage) message).getContent().startsWith(answerStart)) answer = ((ChatbotMessage) message).getContent();
      }
    }
    return answer;
  }

  /** Whether the answer ends with the hour the given seconds from now; the app's times are those of its last poll, so it may be a minute off. */
  private static boolean tellsTheTimeIn(String answer, int seconds) {
    boolean told = false;
    for (int off = -1; off <= 1; off++) {
      Calendar end = Calendar.getInstance();
      end.add(Calendar.SECOND, seconds + off * 60);
      told |= answer != null && answer.endsWith(" " + end.get(Calendar.HOUR_OF_DAY) + ":" + end.get(Calendar.MINUTE));
    }
    return told;
  }

  /** The user's home place, as the enrollment stores it on the account (user[home_latitude] / [home_longitude]). */
  private static void userSetsHomePlace() {
    try {
      String me = WasherFixture.http("GET", "/api/v1/users/me.json", WasherFixture.lastToken, null, null);
      String id = new com.google.gson.JsonParser().parse(me).getAsJsonObject().getAsJsonObject("user").get("id").getAsString();
      WasherFixture.http("PUT", "/api/v1/users/" + id + ".json", WasherFixture.lastToken, "application/x-www-form-urlencoded",
          "user[home_latitude]=" + LAT + "&user[home_longitude]=" + LON);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /** The forecast the app keeps from today: clear sky but for rain in the 3-hour slot where a cycle of the given minutes, delayed by hours, ends. */
  private static void rainOnlyWhereTheCycleEnds(Activity home, int hours, int minutes) throws Exception {
    JsonObject forecast = standin.WeatherStandIn.forecast(LAT, LON, System.currentTimeMillis());
    Calendar end = Calendar.getInstance();
    end.add(Calendar.HOUR_OF_DAY, hours);
    end.add(Calendar.MINUTE, minutes);
    end.set(Calendar.HOUR_OF_DAY, end.get(Calendar.HOUR_OF_DAY) / 3 * 3);
    end.set(Calendar.MINUTE, 0);
    end.set(Calendar.SECOND, 0);
    String rainy = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(end.getTime());
    for (JsonElement e : forecast.getAsJsonArray("list")) {
      JsonObject entry = e.getAsJsonObject();
      entry.getAsJsonArray("weather").get(0).getAsJsonObject().addProperty("id", entry.get("dt_txt").getAsString().equals(rainy) ? 500 : 800);
    }
    try (java.io.Writer out = new java.io.OutputStreamWriter(home.openFileOutput("weather.json", android.content.Context.MODE_PRIVATE))) {
      out.write(forecast.toString());
    }
    Preferences.getInstance(home).set("WEATHER_FORECAST_LAST_CALL_DATE", String.valueOf(System.currentTimeMillis()));
  }

  /** Whole hours of delay (up to the picker's 24) after which a cycle of the given minutes ends in a rainy 3-hour slot of the forecast. */
  private static int hoursToEndInTheRain(int minutes) {
    JsonObject forecast = standin.WeatherStandIn.forecast(LAT, LON, System.currentTimeMillis());
    SimpleDateFormat slot = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    for (int h = 1; h < 24; h++) {
      Calendar end = Calendar.getInstance();
      end.add(Calendar.HOUR_OF_DAY, h);
      end.add(Calendar.MINUTE, minutes);
      end.set(Calendar.HOUR_OF_DAY, end.get(Calendar.HOUR_OF_DAY) / 3 * 3);
      end.set(Calendar.MINUTE, 0);
      end.set(Calendar.SECOND, 0);
      for (JsonElement e : forecast.getAsJsonArray("list")) {
        JsonObject entry = e.getAsJsonObject();
        if (entry.get("dt_txt").getAsString().equals(slot.format(end.getTime()))
            && entry.getAsJsonArray("weather").get(0).getAsJsonObject().get("id").getAsInt() < 800) return h;
      }
    }
    throw new AssertionError("no rain in the forecast");
  }
}
