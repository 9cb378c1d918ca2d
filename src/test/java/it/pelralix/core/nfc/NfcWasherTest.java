package it.pelralix.core.nfc;

import android.support.v7.widget.RecyclerView;
import it.pelralix.core.AppDriver;
import it.pelralix.core.R;
import it.pelralix.core.nfc.activities.WSHR_NFC_00_ShowSelectedWasherPhone;
import it.pelralix.core.nfc.models.StatsSingleModel;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import standin.nfc.NfcAppliance;
import standin.nfc.ShadowResourcesAtName;
import standin.nfc.ShadowStandInIsoDep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Smart-touch (NFC) washer 2D, reached from home: D02 home, D08 statistics, D09 start, D13 check-up. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowStandInIsoDep.class, ShadowResourcesAtName.class})
public class NfcWasherTest {
  static final String WASHER_2D = "3102000000000026";

  /** The rows a stats tab shows, "title = value" of its single cards. */
  static List<String> statRows(android.app.Activity screen) throws Exception {
    RecyclerView list = (RecyclerView) screen.findViewById(R.id.stats_list);
    java.lang.reflect.Field items = null;
    for (Class<?> k = list.getAdapter().getClass(); k != null && items == null; k = k.getSuperclass())
      try { items = k.getDeclaredField("items"); } catch (NoSuchFieldException ignored) { }
    items.setAccessible(true);
    List<String> rows = new ArrayList<>();
    for (Object o : (List<?>) items.get(list.getAdapter()))
      if (o instanceof StatsSingleModel) rows.add(((StatsSingleModel) o).title + " = " + ((StatsSingleModel) o).value);
    return rows;
  }

  @Test
  public void homeSyncShowsTheCountersReadFromTheTag() throws Exception {
    NfcFixture f = NfcFixture.open(WASHER_2D, NfcAppliance.Kind.WASHER);
    assertTrue(f.screen() instanceof WSHR_NFC_00_ShowSelectedWasherPhone);
    f.appliance.programCycles[1] = 10;
    f.appliance.programCycles[5] = 4;
    f.touch();
    f.screen().findViewById(R.id.statistic_synch).performClick();
    f.served(1);
    System.out.println("served " + f.appliance.servedKeys + " rows " + statRows(f.screen()));
    assertEquals(0x01, (int) f.appliance.servedKeys.get(0));
    assertTrue(statRows(f.screen()).toString(), statRows(f.screen()).get(0).endsWith("= 14 " + f.screen().getString(R.string.NFC_TAB_PROGRAMS)));
  }
}
