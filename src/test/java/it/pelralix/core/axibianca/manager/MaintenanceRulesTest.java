/*
 * Checks when NotificationManager fires its three maintenance reminders as program totals are fed
 * in. setUp uses reflection to clear the Preferences and NotificationManager singletons, so each
 * test starts from fresh instances. It then registers listeners that append a labelled entry to
 * the shared shown list. Each test feeds a sequence of totals through counts and then compares
 * shown with the firings it expects. counts passes every total to all three notify methods in
 * order. The last test repeats the pattern against the Bianca manager, with only the filter and
 * checkup reminders.
 */
package it.pelralix.core.axibianca.manager;

import android.content.Context;
import it.pelralix.core.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** When the maintenance reminders are due (statistics total program count against the limits). */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceRulesTest {
  /**
   * Collects one "kind total" string per reminder fired, in firing order; the assertions compare
   * its toString form or its entries.
   */
  private final List<String> shown = new ArrayList<>();
  private NotificationManager nm;
  private Context ctx;

  @Before
  public void setUp() throws Exception {
    ctx = RuntimeEnvironment.getApplication();
    // Must run before get() and getInstance(); otherwise the instances created by an earlier test
    // would be reused with whatever state they held.
    clearSingletons(Preferences.class, NotificationManager.class);
    nm = NotificationManager.get();
    nm.addFilterCleaningNotification(n -> shown.add("filter " + n));
    nm.addFullCheckupNotification(n -> shown.add("checkup " + n));
    nm.addLimestoneCleaningNotification(n -> shown.add("limestone " + n));
  }

  /** Drops each class's own static instance, so the next get() builds a fresh one. */
  private static void clearSingletons(Class<?>... classes) throws Exception {
    for (Class<?> c : classes)
      for (java.lang.reflect.Field f : c.getDeclaredFields())
        if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
          f.setAccessible(true);
          f.set(null, null);
        }
  }

  private void counts(int... totals) {
    for (int t : totals) {
      nm.notifyFilterCleaning(t, ctx);
      nm.notifyFullCheckup(t, ctx);
      nm.notifyLimestoneCleaning(t, ctx);
    }
  }

  @Test
  public void filterCleaningIsDueOnceEachTimeTheLimitIsReached() {
    int limit = ctx.getResources().getInteger(R.integer.filter_maintenance_cycle_limit);
    // Were the limit 10, the totals would be 0, 0, 9, 10, 10, 11, 20, and filter is expected only
    // at 10 and 20. The repeated 10 must not fire a second time, and 0 must not count as a
    // multiple.
    counts(0, 0, limit - 1, limit, limit, limit + 1, 2 * limit);
    assertEquals("[filter " + limit + ", filter " + 2 * limit + "]", shown.toString());
  }

  @Test
  public void fullCheckupCountsFromTheLastCheckupConfirmed() {
    int limit = ctx.getResources().getInteger(R.integer.checkup_maintenance_cycle_limit);
    // With 7 stored as the last confirmed checkup, the count is taken from there. The test expects
    // exactly one checkup entry, at limit + 7, so limit and limit + 6 must stay silent.
    Preferences.getInstance(ctx).setLastCheckupCycles(7);
    counts(limit - 1, limit, limit + 6, limit + 7);
    assertTrue(shown.toString(), shown.contains("checkup " + (limit + 7)));
    assertEquals(1, shown.stream().filter(s -> s.startsWith("checkup")).count());
  }

  @Test
  public void limestoneCleaningFollowsTheWaterHardness() {
    int[] limits = ctx.getResources().getIntArray(R.array.hardness_values);
    // Selects the last hardness index, so the limestone limit is the final entry of
    // hardness_values.
    Preferences.getInstance(ctx).setHardness(limits.length - 1);
    int limit = limits[limits.length - 1];
    counts(limit - 1, limit);
    assertTrue(shown.toString(), shown.contains("limestone " + limit));
  }

  /** The Bianca washer's reminders: filter cleaning and full checkup both due at the same count each fire. */
  @Test
  public void biancaFilterCleaningAndCheckupAreBothDueAtACommonMultiple() throws Exception {
    // The Bianca manager and its preferences are separate singletons from the ones cleared in
    // setUp, so they are cleared here too.
    clearSingletons(it.pelralix.core.bianca.Preferences.class, it.pelralix.core.bianca.manager.BiancaNotificationManager.class);
    it.pelralix.core.bianca.manager.BiancaNotificationManager bnm = it.pelralix.core.bianca.manager.BiancaNotificationManager.get();
    bnm.addFilterCleaningNotification(n -> shown.add("filter " + n));
    bnm.addFullCheckupNotification(n -> shown.add("checkup " + n));
    int filter = ctx.getResources().getInteger(R.integer.filter_maintenance_cycle_limit);
    int checkup = ctx.getResources().getInteger(R.integer.checkup_maintenance_cycle_limit);
    // The product of the two limits is a multiple of both, so both reminders are expected at that
    // total and neither at one less. For example, limits 3 and 4 give 12. The expected order,
    // filter then checkup, follows the call order in the loop.
    int both = filter * checkup;
    for (int t : new int[]{both - 1, both}) {
      bnm.notifyFilterCleaning(t, ctx);
      bnm.notifyFullCheckup(t, ctx);
    }
    assertEquals("[filter " + both + ", checkup " + both + "]", shown.toString());
  }
}
