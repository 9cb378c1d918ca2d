package it.pelralix.core.nfc;

import it.pelralix.core.AppDriver;
import it.pelralix.core.R;
import it.pelralix.core.nfc.activities.DSHW_NFC_00_ShowSelectedDishWasherPhone;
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

/** NFC dishwasher (digit), reached from home: D03 home and statistics. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowStandInIsoDep.class, ShadowResourcesAtName.class})
public class NfcDishwasherTest {
  static final String DISHWASHER = "3202000000000027";

  @Test
  public void homeSyncReadsProgramAndWashingTypeCounters() throws Exception {
    NfcFixture f = NfcFixture.open(DISHWASHER, NfcAppliance.Kind.DISHWASHER);
    assertTrue(f.screen() instanceof DSHW_NFC_00_ShowSelectedDishWasherPhone);
    f.touch();
    f.screen().findViewById(R.id.statistic_synch).performClick();
    f.served(2);
    List<String> rows = NfcWasherTest.statRows(f.screen());
    System.out.println("DW served " + f.appliance.servedKeys + " rows " + rows);
    assertEquals(java.util.Arrays.asList(0x40, 0x41), f.appliance.servedKeys);
    // counter i (from 1) is the i-th of the dishwasher's sorted programs
    int programs = ((DSHW_NFC_00_ShowSelectedDishWasherPhone) f.screen()).dishwasherNFC.getSortedPrograms().size();
    int cycles = 0;
    for (int i = 1; i <= programs && i < f.appliance.dwProgramCycles.length; i++) cycles += f.appliance.dwProgramCycles[i];
    assertTrue(rows.toString(), cycles > 0);
    assertTrue(rows.toString(), rows.get(0).endsWith("= " + cycles + " " + f.screen().getString(R.string.NFC_TAB_PROGRAMS)));
  }
}
