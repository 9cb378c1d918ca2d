package it.pelralix.core.nfc;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import it.pelralix.core.AppDriver;
import it.pelralix.core.R;
import it.pelralix.core.nfc.activities.CareFilterClearActivity;
import it.pelralix.core.nfc.activities.CheckUpResultActivity;
import it.pelralix.core.nfc.activities.HelpOnLineActivity;
import it.pelralix.core.nfc.dialogs.NFCCareWFStartCleanActivity;
import it.pelralix.core.nfc.dialogs.NFCOperationResultDialog;
import it.pelralix.core.nfc.fragments.CandyNFCCareTab;
import it.pelralix.core.nfc.fragments.CandyNFCDWCareTab;
import it.pelralix.core.nfc.fragments.CandyNFCFATCareTab;
import it.pelralix.core.nfc.fragments.CandyNFCWDCareTab;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import standin.nfc.NfcAppliance;
import standin.nfc.ShadowResourcesAtName;
import standin.nfc.ShadowStandInIsoDep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** NFC washer 2D, Care tab: auto-clean (also of the washer-dryer, FAT washer and dishwasher), filter-clean reminder, help online with the last error. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowStandInIsoDep.class, ShadowResourcesAtName.class})
public class NfcWasherCareTest {

  /** The Care tab (third page) of the tabbed home. */
  static <T extends android.support.v4.app.Fragment> T careTab(NfcFixture f, Class<T> type) throws Exception {
    ((android.support.v4.view.ViewPager) f.screen().findViewById(R.id.container)).setCurrentItem(2);
    AppDriver.idle(300);
    return f.tab(type);
  }

  /** The Care tab's card tapped: the screen it opens, which the phone then touches. */
  static ActivityController<? extends Activity> careScreen(NfcFixture f, Class<? extends CandyNFCCareTab> tab, int card) throws Exception {
    careTab(f, tab).onCardTapped(card);
    ActivityController<? extends Activity> opened = NfcFixture.opened(f.screen());
    f.touch(opened);
    return opened;
  }

  /** Auto-clean steps: Care tab > auto clean, confirmed with the phone on the tag; the result shown once the appliance answered store and start. */
  static void autoClean(NfcFixture f, Class<? extends CandyNFCCareTab> tab) throws Exception {
    Activity confirm = careScreen(f, tab, 1).get();
    assertTrue(confirm instanceof NFCCareWFStartCleanActivity);
    NfcFixture.tap(AppDriver.shown(confirm.findViewById(R.id.care_readyfs_start)));
    NfcWasherProgramsTest.answered(f.screen(), confirm);
    f.served(2);
    f.tab(NFCOperationResultDialog.class);
  }

  /** Auto clean, confirmed: the cloud's auto-clean program is stored into the washer (0x0A) and started (0x0B). */
  @Test
  public void autoCleanStoredAndStarted() throws Exception {
    NfcFixture f = NfcFixture.open(NfcWasherTest.WASHER_2D, NfcAppliance.Kind.WASHER);
    autoClean(f, CandyNFCCareTab.class);
    assertEquals(Arrays.asList(0x0A, 0x0B), f.appliance.servedKeys);
    // the stored program is the auto clean (chart page 5 on the cloud), started from the download slot
    assertEquals(5, f.appliance.storedProgram[0]);
    assertEquals(0x0F, f.appliance.runningSelector);
  }

  /** Auto clean of the washer-dryer: its own auto-clean program (chart page 5 on the cloud) stored (0x0A) and started (0x0B). */
  @Test
  public void washerDryerAutoClean() throws Exception {
    NfcFixture f = NfcFixture.open(NfcWasherDryerTest.WASHER_DRYER, NfcAppliance.Kind.WASHER_DRYER);
    autoClean(f, CandyNFCWDCareTab.class);
    assertEquals(Arrays.asList(0x0A, 0x0B), f.appliance.servedKeys);
    assertEquals(5, f.appliance.storedProgram[0]);
  }

  /** Auto clean of the FAT washer: its auto-clean program (20 min main wash on the cloud) stored (0x25) and started (0x26). */
  @Test
  public void fatWasherAutoClean() throws Exception {
    NfcFixture f = NfcFixture.open(NfcWasherDryerTest.FAT, NfcAppliance.Kind.WASHER_FAT);
    autoClean(f, CandyNFCFATCareTab.class);
    assertEquals(Arrays.asList(0x25, 0x26), f.appliance.servedKeys);
    assertEquals(20, f.appliance.storedProgram[2]);
  }

  /** Auto clean of the dishwasher: its auto-clean cycle (8 on the cloud) stored (DW_10, 0x43) and started (DW_11, 0x44). */
  @Test
  public void dishwasherAutoClean() throws Exception {
    NfcFixture f = NfcFixture.open(NfcDishwasherTest.DISHWASHER, NfcAppliance.Kind.DISHWASHER);
    autoClean(f, CandyNFCDWCareTab.class);
    assertEquals(Arrays.asList(0x43, 0x44), f.appliance.servedKeys);
    assertEquals(8, f.appliance.runningSelector);
  }

  /** After a sync of 12 cycles, the filter-clean screen shows 50 - 12 cycles and 60 days left. */
  @Test
  public void filterReminderCountsTheSyncedCycles() throws Exception {
    NfcFixture f = NfcFixture.open(NfcWasherTest.WASHER_2D, NfcAppliance.Kind.WASHER);
    NfcWasherTest.counted(f.appliance.programCycles, 0, 12);
    NfcWasherTest.synced(f, 1);
    Activity filter = careScreen(f, CandyNFCCareTab.class, 2).get();
    assertTrue(filter instanceof CareFilterClearActivity);
    assertEquals("38", cardValue(filter, R.id.care_filter_clean_card1));
    assertEquals("60", cardValue(filter, R.id.care_filter_clean_card2));
  }

  static String cardValue(Activity a, int card) {
    return String.valueOf(((TextView) a.findViewById(card).findViewById(R.id.card_single_value_text)).getText());
  }

  /** Help online, last error: read from the tag (0x06), shown on the check-up result screen. */
  @Test
  public void helpOnlineReadsTheLastError() throws Exception {
    NfcFixture f = NfcFixture.open(NfcWasherTest.WASHER_2D, NfcAppliance.Kind.WASHER);
    f.appliance.lastError = 7;
    ActivityController<? extends Activity> help = careScreen(f, CandyNFCCareTab.class, 4);
    assertTrue(help.get() instanceof HelpOnLineActivity);
    help.get().findViewById(R.id.activity_hol_last_error).performClick();
    f.served(1);
    assertEquals(Arrays.asList(0x06), f.appliance.servedKeys);
    Intent result = shadowOf(help.get()).getNextStartedActivity();
    assertEquals(CheckUpResultActivity.class.getName(), result.getComponent().getClassName());
    assertEquals(7, result.getIntExtra(CheckUpResultActivity.ERROR_CODE, 0));
  }
}
