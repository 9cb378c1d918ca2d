/*
 * Robolectric unit tests that check the dishwasher model's rules directly, with no screen
 * involved. An AxiDishwasher is fed status JSON that the status helper wraps under "statusDWash".
 * Commands are built around a program by the cycle helper and read back as a local string and as
 * start and remote maps. Statistics are built once from a local JSON payload and once from a
 * Gson-parsed cloud wrapper. Each test makes its own objects, and the tests share only the
 * application Context.
 */
package it.pelralix.core.hnautilus.model;

import android.content.Context;
import it.pelralix.core.hnautilus.model.command.HNautilusBuzzerCommand;
import it.pelralix.core.hnautilus.model.command.HNautilusLastCycleCommand;
import it.pelralix.core.hnautilus.model.command.NautilusOpenDoorCommand;
import it.pelralix.core.models.appliances.CandyDishwasherStatus;
import it.pelralix.core.models.programs.CandyDishWasherProgram;
import it.pelralix.core.nautilus.model.Program;
import it.pelralix.core.nautilus.model.command.CheckupCommand;
import it.pelralix.core.nautilus.model.command.Command;
import it.pelralix.core.nautilus.model.command.UpdateDataCommand;
import it.pelralix.core.nautilus.model.statistics.Statistics;
import it.pelralix.core.nautilus.model.statistics.StatisticsRemoteWrapper;
import it.pelralix.core.nautilus.model.statistics.TemperatureStatistics;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the dishwasher jobs rest on: status parsing, command parameters, statistics, salt/rinse levels. */
@RunWith(RobolectricTestRunner.class)
public class DishwasherRulesTest {
  private final Context ctx = RuntimeEnvironment.getApplication();

  /**
   * Wraps the given fields in the "statusDWash" object that statusWithResponse reads, then casts
   * the result. The argument must be a JSON object literal, or the JSONObject constructor throws.
   */
  private static CandyDishwasherStatus status(String json) throws Exception {
    return (CandyDishwasherStatus) CandyDishwasherStatus.statusWithResponse(new JSONObject("{\"statusDWash\":" + json + "}"));
  }

  /** The status the dishwasher reports: state, program number (PrNm), time left, salt/rinse, remote control; absent keys keep their values. */
  @Test
  public void statusParsing() throws Exception {
    AxiDishwasher w = new AxiDishwasher(ctx);
    // StartStop "1" is what makes active true, and StatoWiFi "1" is what leaves readonly false, as
    // the assertions below check.
    w.updateWithStatus(status("{\"StatoWiFi\":\"1\",\"StatoDWash\":\"3\",\"Program\":\"P5\",\"PrNm\":\"5\",\"StartStop\":\"1\","
        + "\"RemTime\":\"45\",\"MissSalt\":\"1\",\"MissRinse\":\"0\",\"CheckUp\":\"1\"}"));
    assertEquals(3, w.status);
    assertEquals("5", w.program);
    assertEquals(45, w.remainingTime);
    assertTrue(w.active);
    assertFalse(w.readonly);
    assertTrue(w.getConsumableLevel().isSaltWarning());
    assertFalse(w.getConsumableLevel().isRinseWarning());

    // This update carries only three keys. So program stays "5" and the salt warning stays on from
    // the first update, while StatoWiFi "0" turns readonly on.
    w.updateWithStatus(status("{\"StatoWiFi\":\"0\",\"StatoDWash\":\"4\",\"MissRinse\":\"1\"}"));
    assertEquals(4, w.status);
    assertEquals("5", w.program);
    assertTrue(w.readonly);
    assertTrue(w.getConsumableLevel().isSaltWarning());
    assertTrue(w.getConsumableLevel().isRinseWarning());
  }

  /** The option flags of the status make the option bitmask (OpenDoorOpt, TreinUno, Eco, MetaCarico, ExtraDry, most significant first). */
  @Test
  public void optionBitmaskFromStatus() throws Exception {
    AxiDishwasher w = new AxiDishwasher(ctx);
    // lastBitmask is declared on CandyDishWasher and has no accessor here, so it is read through
    // reflection on that class.
    java.lang.reflect.Field f = it.pelralix.core.models.appliances.CandyDishWasher.class.getDeclaredField("lastBitmask");
    f.setAccessible(true);
    w.updateLastBitmask(status("{\"OpenDoorOpt\":\"1\",\"TreinUno\":\"0\",\"Eco\":\"1\",\"MetaCarico\":\"0\",\"ExtraDry\":\"1\"}"));
    // Flags are taken most significant first. OpenDoorOpt 1, TreinUno 0, Eco 1, MetaCarico 0,
    // ExtraDry 1 gives binary 10101, which is 16 + 4 + 1 = 21.
    assertEquals(21, f.getInt(w));
    w.updateLastBitmask(status("{\"MetaCarico\":\"1\"}"));
    // With only MetaCarico present the mask is 00010 = 2, not 21 plus a bit. The missing flags
    // count as 0, so the mask is rebuilt on each call, unlike the status fields above.
    assertEquals(2, f.getInt(w));
  }

  /**
   * Builds a washing Command for one cycle id and selector under a fixed program name. The Program
   * is given the appliance before the Command is built around it.
   */
  private Command cycle(AxiDishwasher w, int cycleId, int selector) {
    CandyDishWasherProgram p = new CandyDishWasherProgram();
    p.name = "DW_PROG_RAPID";
    p.cycleId = cycleId;
    p.selectorPosition = selector;
    Program program = new Program(p, ctx);
    program.appliance = w;
    return new Command(program, ctx);
  }

  /** A washing cycle sends its program as P<cycle>, its options as flags and its delay, locally and remotely. */
  @Test
  public void washingCycleParameters() throws Exception {
    AxiDishwasher w = new AxiDishwasher(ctx);
    Command c = cycle(w, 3, 3);
    // The mask is 8 + 4 + 1 + 16 = 29, which is the OpzProg asserted below. By the bit order
    // above, that sets OpenDoorOpt, TreinUno, Eco and ExtraDry and leaves MetaCarico (2) at 0.
    c.optionMask = 8 | 4 | 1 | 0x10;
    c.delay = 2;
    String local = c.getParameterString();
    // Only this prefix has a fixed order. StartStop and Eco are checked by contains on the next
    // line.
    assertTrue(local, local.startsWith("DelayStart=2&ExtraDry=1&OpenDoorOpt=1&TreinUno=1&Program=P3&MetaCarico=0&OpzProg=29"));
    assertTrue(local, local.contains("&StartStop=1") && local.contains("&Eco=1"));
    Map<String, String> start = c.getStartMap();
    assertEquals("P3", start.get("Program"));
    assertEquals("1", start.get("OpenDoorOpt"));
    // w1 is 3, which in this command is both the cycle id and the selector.
    assertEquals("3", start.get("w1"));
    assertEquals("1", start.get("StartStop"));
    Map<String, String> remote = c.getParametersMap();
    assertEquals("P3", remote.get("Program"));
    assertEquals("2", remote.get("DelayStart"));
    assertEquals("1", remote.get("TreinUno"));
  }

  /** A command string from the server sets the option masks of the command. */
  @Test
  public void serverCommandStringSetsTheOptions() throws Exception {
    AxiDishwasher w = new AxiDishwasher(ctx);
    Command c = cycle(w, 2, 2);
    // OptMsk1 and OptMsk2 fill optionMask and optionsMask2, and this string marks the command as a
    // washing cycle.
    c.updateWithParametersString("StartStop=1&OptMsk1=21&OptMsk2=3&DelVl=0");
    assertEquals(21, c.optionMask);
    assertEquals(3, c.optionsMask2);
    assertTrue(c.isWashingCycle);
  }

  /** Door opening, buzzer, last cycle, check-up and the tablet box each send their own parameter. */
  @Test
  public void singleParameterCommands() throws Exception {
    AxiDishwasher w = new AxiDishwasher(ctx);
    assertEquals("7", new NautilusOpenDoorCommand(ctx, w).getParametersMap().get("OpenDoorOpt"));
    assertEquals("OpenDoorOpt=7", new NautilusOpenDoorCommand(ctx, w).getParameterString());
    assertEquals("1", new HNautilusBuzzerCommand(ctx, true, w).getParametersMap().get("BM"));
    assertEquals("0", new HNautilusLastCycleCommand(ctx, false, w).getParametersMap().get("LC"));
    assertEquals("1", new CheckupCommand(ctx, w).getParametersMap().get("CheckUpState"));
    // The two ints go, in order, to available_tabs and tabs_box_size.
    Map<String, String> tabs = new UpdateDataCommand(ctx, 12, 30, w).getParametersMap();
    assertEquals("12", tabs.get("available_tabs"));
    assertEquals("30", tabs.get("tabs_box_size"));
  }

  /** Statistics read locally (s1..s21) and from the cloud's comma-separated counters (21 programs, then 3 temperature buckets). */
  @Test
  public void statisticsCounters() throws Exception {
    StringBuilder local = new StringBuilder("{\"statusCounters\":{");
    // Writes s1..s24 with s1=1, s2=2, s3=3 and the rest 0. The total of 6 is 1 + 2 + 3, and entry
    // 1 of the program counters holds 2, the value of s2.
    for (int i = 1; i <= 24; i++) local.append(i == 1 ? "" : ",").append("\"s").append(i).append("\":\"").append(i <= 3 ? i : 0).append('"');
    Statistics s = new Statistics(new JSONObject(local.append("}}").toString()));
    assertEquals(Integer.valueOf(6), s.getProgramCountTotal());
    assertEquals(21, s.getPrograms().size());
    assertEquals(Integer.valueOf(2), s.getPrograms().get(1));

    StringBuilder counters = new StringBuilder();
    // Writes 24 counters: 4, then twenty 1s, then 10, 20, 30. The program total is 4 + 20 = 24,
    // the first bucket is 10 and the third is 30.
    for (int i = 0; i < 24; i++) counters.append(i == 0 ? "" : ",").append(i < 21 ? (i == 0 ? 4 : 1) : 10 * (i - 20));
    StatisticsRemoteWrapper wrapper = new com.google.gson.Gson().fromJson(
        "{\"appliance_statistic\":{\"payload\":{\"counters\":\"" + counters + "\"}}}", StatisticsRemoteWrapper.class);
    Statistics remote = new Statistics(wrapper);
    assertEquals(Integer.valueOf(24), remote.getProgramCountTotal());
    assertEquals(10, remote.getTemperatureStatistics().getParameter(TemperatureStatistics.Param.TEMPERATURE_0_TO_30));
    assertEquals(30, remote.getTemperatureStatistics().getParameter(TemperatureStatistics.Param.TEMPERATURE_60_TO_90));

    StatisticsRemoteWrapper tooShort = new com.google.gson.Gson().fromJson(
        "{\"appliance_statistic\":{\"payload\":{\"counters\":\"1,2,3\"}}}", StatisticsRemoteWrapper.class);
    // Three counters, fewer than the 24 expected, give a total of 0 rather than an exception.
    assertEquals(Integer.valueOf(0), new Statistics(tooShort).getProgramCountTotal());
  }
}
