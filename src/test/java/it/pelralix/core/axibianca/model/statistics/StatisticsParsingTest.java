/*
 * Checks how Statistics and BiancaStatistics read the comma-separated counters string. parse wraps
 * a counters string in a minimal appliance_statistic JSON document and builds Statistics from a
 * StatisticsRemoteWrapper over it. counters builds a 38-value string in which only three positions
 * are non-zero. The round-trip test writes parsed statistics back through setCounters and parses
 * the result again.
 */
package it.pelralix.core.axibianca.model.statistics;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The counters string of the cloud's appliance_statistic (21 programs, 3 temperature ranges, 14 dryer values). */
@RunWith(RobolectricTestRunner.class)
public class StatisticsParsingTest {
  private static Statistics parse(String counters) throws Exception {
    // Only payload.counters varies between calls; every other field is fixed, so each parse
    // differs only by its counters.
    return new Statistics(new StatisticsRemoteWrapper(new JSONObject("{\"appliance_statistic\":{\"id\":\"1\",\"appliance_id\":\"2\","
        + "\"created_at\":\"\",\"updated_at\":\"\",\"lastupload_timestamp\":\"0\",\"payload\":{\"counters\":\"" + counters + "\",\"last_counters\":\"\"}}}")));
  }

  private static String counters(int first, int second, int temp40) {
    StringBuilder sb = new StringBuilder();
    // Index 0 is the first program counter, index 1 the second, and index 22 the one read back as
    // the second temperature range. For example, counters(4, 3, 5) gives 4,3, then zeros, a 5 at
    // index 22, and zeros up to 38 values.
    for (int i = 0; i < 38; i++) sb.append(i == 0 ? "" : ",").append(i == 0 ? first : i == 1 ? second : i == 22 ? temp40 : 0);
    return sb.toString();
  }

  @Test
  public void programCountersAddUpAndTemperaturesFollowThem() throws Exception {
    Statistics s = parse(counters(4, 3, 5));
    // 4 + 3 = 7: the total sums the program counters, and the 5 at index 22 does not count toward
    // it.
    assertEquals(Integer.valueOf(7), s.getProgramCountTotal());
    assertEquals(21, s.getPrograms().size());
    assertEquals(Integer.valueOf(4), s.getPrograms().get(0));
    // Index 22 = 21 program counters + 1, so it lands on the second temperature parameter.
    assertEquals(5, s.getTemperatureStatistics().getParameter(TemperatureStatistics.Param.values()[1]));
  }

  @Test
  public void anEmptyOrShortAnswerGivesNoStatistics() throws Exception {
    // An empty string gives a total of 0, and a three-value string gives an empty program list;
    // neither throws.
    assertEquals(Integer.valueOf(0), parse("").getProgramCountTotal());
    assertTrue(parse("1,2,3").getPrograms().isEmpty());
  }

  @Test
  public void countersUploadedAreReadBackUnchanged() throws Exception {
    Statistics s = parse(counters(9, 2, 1));
    StatisticsRemoteWrapper upload = new StatisticsRemoteWrapper();
    upload.setCounters(s);
    Statistics back = parse(upload.getStatistics().getPayload().getCounters());
    assertEquals(s.getPrograms(), back.getPrograms());
    // 9 + 2 + 0 = 11, so the total survives the upload and the second parse.
    assertEquals(Integer.valueOf(11), back.getProgramCountTotal());
  }

  /** The Bianca washer's upload: CounterMV sits between the temperatures and the 14 washer-dryer counters. */
  @Test
  public void biancaCountersUploadedKeepCounterMvApartFromTheDryerCounters() throws Exception {
    StringBuilder sb = new StringBuilder();
    // 39 values: index 24 is expected as CounterMV, index 25 as DRY_COTTON_30 and index 38 as
    // DRY_SYNTHETIC_PS. Indexes 25 to 38 span exactly 14 values, the washer-dryer counters.
    for (int i = 0; i < 39; i++) sb.append(i == 0 ? "" : ",").append(i == 24 ? 7 : i == 25 ? 3 : i == 38 ? 5 : 0);
    it.pelralix.core.bianca.model.statistics.BiancaStatisticsRemoteWrapper upload = new it.pelralix.core.bianca.model.statistics.BiancaStatisticsRemoteWrapper();
    upload.setCountersFromString(sb.toString());
    it.pelralix.core.bianca.model.statistics.BiancaStatistics s = new it.pelralix.core.bianca.model.statistics.BiancaStatistics(upload);
    assertEquals(Integer.valueOf(7), s.getCounterMV());
    assertEquals(Integer.valueOf(3), s.getWasherDryerStatistics().getParameter(it.pelralix.core.bianca.model.statistics.WasherDryerStatistics.Param.DRY_COTTON_30));
    assertEquals(Integer.valueOf(5), s.getWasherDryerStatistics().getParameter(it.pelralix.core.bianca.model.statistics.WasherDryerStatistics.Param.DRY_SYNTHETIC_PS));
  }
}
