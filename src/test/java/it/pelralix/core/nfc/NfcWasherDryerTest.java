package it.pelralix.core.nfc;

import it.pelralix.core.AppDriver;
import it.pelralix.core.R;
import it.pelralix.core.nfc.activities.WSHR_NFC_00_ShowSelectedWasherNoNFCPhone;
import it.pelralix.core.nfc.activities.WSHR_NFC_00_ShowSelectedWasherPhone;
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

/** NFC washer-dryer and FAT washer, reached from home: homes and statistics, washer-dryer voice. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowStandInIsoDep.class, ShadowResourcesAtName.class})
public class NfcWasherDryerTest {
  static final String WASHER_DRYER = "3104000000000015";
  static final String FAT = "3105000000000012";

  @Test
  public void washerDryerSyncReadsProgramThenTemperatureCounters() throws Exception {
    NfcFixture f = NfcFixture.open(WASHER_DRYER, NfcAppliance.Kind.WASHER_DRYER);
    assertTrue(f.screen().getClass().getName(), f.screen() instanceof WSHR_NFC_00_ShowSelectedWasherPhone);
    NfcWasherTest.counted(f.appliance.programCycles, 0, 3, 19, 2);
    List<String> rows = NfcWasherTest.synced(f, 2);
    assertEquals(java.util.Arrays.asList(0x01, 0x02), f.appliance.servedKeys);
    it.pelralix.core.models.appliances.CandyWasherNFC wd = ((WSHR_NFC_00_ShowSelectedWasherPhone) f.screen()).washerNFC;
    assertTrue(wd instanceof it.pelralix.core.models.appliances.CandyWasherDryerNFC);
    // 3 cottons (selector 1) and 2 wash-dry cottons (selector 20)
    assertTrue(rows.toString(), rows.get(0).endsWith("= 5 " + f.screen().getString(R.string.NFC_TAB_PROGRAMS)));
    // the most-used table (scrolled to) fits the phone's window: its temperature header and first dot end inside it
    NfcWasherTest.mostUsedTemperature(f.screen(), "NFC_PROGRAM_NAME_2D_COTTONS");
    for (android.view.View v : new android.view.View[] {f.screen().findViewById(R.id.header_temp),
        f.screen().findViewById(R.id.nfc_cell_mostused_item_tempcolor)}) {
      int[] at = new int[2];
      AppDriver.shown(v).getLocationOnScreen(at);
      assertTrue(at[0] + v.getWidth() + " > window", at[0] + v.getWidth() <= f.screen().getWindow().getDecorView().getWidth());
    }
    // the temperature card (the last) shows the shares of the tag's temperature counters and the tip of the largest (medium)
    int[] t = f.appliance.temperatureCycles;
    List<String> card = temperatureCard(f.screen());
    for (int k = 0; k < 3; k++) assertEquals(100 * t[k] / (t[0] + t[1] + t[2]) + "%", card.get(k));
    assertEquals(f.screen().getString(R.string.NFC_STATS_SUGGESTION_YELLOW), card.get(3));
    // left, then opened again from the home tile: the stored counters give the same shares and tip
    android.app.Activity home = AppDriver.launch();
    AppDriver.tapTile(home, WASHER_DRYER);
    android.app.Activity again = NfcFixture.opened(home).get();
    AppDriver.idle(1500);
    assertEquals(card, temperatureCard(again));
  }

  /** The temperature card's (the last) three shares, then its tip, as the screen shows them. */
  static List<String> temperatureCard(android.app.Activity screen) throws Exception {
    android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) screen.findViewById(R.id.stats_list);
    list.scrollToPosition(list.getAdapter().getItemCount() - 1);
    AppDriver.idle(300);
    List<String> card = new java.util.ArrayList<>();
    for (int item : new int[] {R.id.legend_item_1, R.id.legend_item_2, R.id.legend_item_3})
      card.add(String.valueOf(AppDriver.shown((android.widget.TextView) list.findViewById(item).findViewById(R.id.include_nfc_legend_temp_value)).getText()));
    card.add(String.valueOf(AppDriver.shown((android.widget.TextView) list.findViewById(R.id.eco_tip)).getText()));
    return card;
  }

  /** On a phone without NFC the tile opens the info screen; its manual button opens the manual in the browser. */
  @Test
  public void phoneWithoutNfcGetsTheInfoScreenAndTheManual() throws Exception {
    NfcFixture f = NfcFixture.open(WASHER_DRYER, NfcAppliance.Kind.WASHER_DRYER, false);
    assertEquals(WSHR_NFC_00_ShowSelectedWasherNoNFCPhone.class, f.screen().getClass());
    f.screen().findViewById(R.id.activity_show_selected_appliance_imagebutton_quickstart).performClick();
    android.content.Intent browser = org.robolectric.Shadows.shadowOf(f.screen()).getNextStartedActivity();
    assertEquals(android.content.Intent.ACTION_VIEW, browser.getAction());
    String manual = it.pelralix.core.classes.utilities.Utility.getManualUrl(it.pelralix.core.CandyApplication.getBrand(f.screen()), "IT");
    assertTrue(browser.getDataString(), manual.length() > 0 && browser.getDataString().endsWith(manual.replaceFirst("^[a-z]+://", "")));
  }

  @Test
  public void fatWasherSyncReadsItsCounters() throws Exception {
    NfcFixture f = NfcFixture.open(FAT, NfcAppliance.Kind.WASHER_FAT);
    assertTrue(f.screen().getClass().getName(), f.screen() instanceof WSHR_NFC_00_ShowSelectedWasherPhone);
    // the FAT washer counts selector s in counter s - 1: 3 cottons (selector 1, 150 min), 2 daily 59' (selector 6, 59 min)
    NfcWasherTest.counted(f.appliance.programCycles, 0, 3, 5, 2);
    List<String> rows = NfcWasherTest.synced(f, 1);
    assertEquals(0x01, (int) f.appliance.servedKeys.get(0));
    assertTrue(((WSHR_NFC_00_ShowSelectedWasherPhone) f.screen()).washerNFC instanceof it.pelralix.core.models.appliances.CandyWasherNFCFAT);
    // 3 x 150 + 2 x 59 = 568 min in 5 cycles
    assertTrue(rows.toString(), rows.get(1).endsWith("= 09H28M"));
    assertTrue(rows.toString(), rows.get(2).endsWith("= 113 min"));
  }

  /** Voice control from the menu, wash and dry: fabric, colour, soil and dryness give the wash-dry program. */
  @Test
  public void voiceAssistantWashAndDry() throws Exception {
    NfcFixture f = NfcFixture.open(WASHER_DRYER, NfcAppliance.Kind.WASHER_DRYER);
    android.app.Activity voice = NfcWasherTest.voice(f);
    assertTrue(voice instanceof it.pelralix.core.nfc.activities.WDVoiceAssistantActivity);
    voice.findViewById(R.id.voice_wash_dry_button).performClick();
    AppDriver.idle(300);
    assertEquals(it.pelralix.core.classes.utilities.CandyStringUtility.localizedPrograName("NFC_PROGRAM_NAME_2D_WASH_DRY_COTTONS", voice),
        NfcWasherTest.said(voice, "cotton towels", "white", "normal", "cupboard"));
  }
}
