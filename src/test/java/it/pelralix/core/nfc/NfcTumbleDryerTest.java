package it.pelralix.core.nfc;

import it.pelralix.core.AppDriver;
import it.pelralix.core.R;
import it.pelralix.core.nfc.activities.TMBD_NFC_00_ShowSelectedTumbleDryerPhone;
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

/** NFC tumble dryer (digit), reached from home: home and statistics, synch with the washer, voice. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowStandInIsoDep.class, ShadowResourcesAtName.class})
public class NfcTumbleDryerTest {
  static final String DRYER = "3302000000000028";

  @Test
  public void homeSyncReadsTheDryerCounters() throws Exception {
    NfcFixture f = NfcFixture.open(DRYER, NfcAppliance.Kind.TUMBLE_DRYER);
    assertTrue(f.screen().getClass().getName(), f.screen() instanceof TMBD_NFC_00_ShowSelectedTumbleDryerPhone);
    // the dryer counts selector s in counter s (its presenter reads counter i as selector i)
    NfcWasherTest.counted(f.appliance.programCycles, 2, 3, 11, 2);
    List<String> rows = NfcWasherTest.synced(f, 2);
    assertEquals(java.util.Arrays.asList(0x50, 0x51), f.appliance.servedKeys);
    assertTrue(rows.toString(), rows.get(0).endsWith("= 5 " + f.screen().getString(R.string.NFC_TAB_PROGRAMS)));
  }

  /** The dryer started with the program named by the washer's last wash (synch dialog): TD start 0x54, its selector. */
  @Test
  public void synchStartRunsTheNamedDryerProgram() throws Exception {
    NfcFixture f = NfcFixture.open(DRYER, NfcAppliance.Kind.TUMBLE_DRYER);
    ((android.support.v4.view.ViewPager) f.screen().findViewById(R.id.container)).setCurrentItem(1);
    AppDriver.idle(300);
    f.touch();
    int selector = -1;
    for (it.pelralix.core.models.programs.CandyProgram p : ((TMBD_NFC_00_ShowSelectedTumbleDryerPhone) f.screen()).washerNFC.getSortedPrograms())
      if (p.name.equals("NFC_TD_PROGRAM_NAME_SYNTHETICS")) selector = p.selectorPosition;
    f.tab(it.pelralix.core.nfc.fragments.CandyNFCTDProgramsTab.class).start("NFC_TD_PROGRAM_NAME_SYNTHETICS");
    f.served(1);
    assertEquals(java.util.Arrays.asList(0x54), f.appliance.servedKeys);
    assertTrue(selector > 0);
    assertEquals(selector, f.appliance.runningSelector);
  }

  /** The washer's last wash names a program this dryer lacks (synch dialog, start now and delayed): nothing is sent, no crash. */
  @Test
  public void synchStartOfAProgramTheDryerLacksDoesNothing() throws Exception {
    NfcFixture f = NfcFixture.open(DRYER, NfcAppliance.Kind.TUMBLE_DRYER);
    ((android.support.v4.view.ViewPager) f.screen().findViewById(R.id.container)).setCurrentItem(1);
    AppDriver.idle(300);
    it.pelralix.core.nfc.fragments.CandyNFCTDProgramsTab tab = f.tab(it.pelralix.core.nfc.fragments.CandyNFCTDProgramsTab.class);
    try {
      tab.start("NFC_TD_PROGRAM_NAME_NOT_ON_THIS_DRYER");
      tab.startDelay("NFC_TD_PROGRAM_NAME_NOT_ON_THIS_DRYER", "DELAY_TYPE_STARTAT", "07:30");
    } catch (RuntimeException e) {
      throw new AssertionError("start of an unknown program threw " + e, e);
    }
    f.touch();
    f.served(1);
    assertEquals(java.util.Collections.emptyList(), f.appliance.servedKeys);
  }

  /** Voice control from the dryer's menu: fabric and dryness give the dryer's program. */
  @Test
  public void voiceAssistantSuggestsADryerProgram() throws Exception {
    NfcFixture f = NfcFixture.open(DRYER, NfcAppliance.Kind.TUMBLE_DRYER);
    android.app.Activity voice = NfcWasherTest.voice(f);
    assertTrue(voice instanceof it.pelralix.core.nfc.activities.VoiceAssistantTDActivity);
    assertEquals(it.pelralix.core.classes.utilities.CandyStringUtility.localizedPrograName("NFC_TD_PROGRAM_NAME_WHITES", voice),
        NfcWasherTest.said(voice, "cotton sheets", "iron"));
  }
}
