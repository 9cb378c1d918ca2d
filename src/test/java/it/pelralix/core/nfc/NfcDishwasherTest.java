/*
 * Robolectric tests that log a new user in, open the NFC dishwasher screen through
 * NfcFixture.open, and let the phone touch a tag backed by an NfcAppliance model that records
 * every command key it answers in servedKeys. Each test first sets fields on f.appliance, then
 * acts on the UI and waits with f.served(n). It then checks the order of the keys and the fields
 * the commands changed, or what the screen shows. Sync, care-tab navigation and voice steps are
 * shared helpers from the washer test classes.
 */
package it.pelralix.core.nfc;

import it.pelralix.core.AppDriver;
import it.pelralix.core.R;
import it.pelralix.core.nfc.activities.DSHW_NFC_00_ShowSelectedDishWasherPhone;
import java.util.List;
import java.util.Arrays;
import android.app.Activity;
import android.widget.ListView;
import android.widget.Switch;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.nfc.activities.DWSettingsActivity;
import it.pelralix.core.nfc.activities.DWWaterHardnessActivity;
import it.pelralix.core.nfc.activities.VoiceAssistantDWActivity;
import it.pelralix.core.nfc.fragments.CandyNFCDWCareTab;
import it.pelralix.core.persistence.Persistence;
import org.robolectric.android.controller.ActivityController;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import standin.nfc.NfcAppliance;
import standin.nfc.ShadowResourcesAtName;
import standin.nfc.ShadowStandInIsoDep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** NFC dishwasher (digit), reached from home: home and statistics, memory and buzzer, water hardness, voice. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowStandInIsoDep.class, ShadowResourcesAtName.class})
public class NfcDishwasherTest {
  // Serial enrolled on the cloud for each test's new user; every test opens this one appliance.
  static final String DISHWASHER = "3202000000000027";

  @Test
  public void homeSyncReadsProgramAndWashingTypeCounters() throws Exception {
    // Enrols, logs in, taps the tile and wraps the activity the tile started, so f.screen() is the
    // dishwasher home.
    NfcFixture f = NfcFixture.open(DISHWASHER, NfcAppliance.Kind.DISHWASHER);
    assertTrue(f.screen() instanceof DSHW_NFC_00_ShowSelectedDishWasherPhone);
    // the dishwasher counts the program at position p in counter p: 3 eco (2), 1 glass (6), 5 universal (7, the last)
    NfcWasherTest.counted(f.appliance.dwProgramCycles, 2, 3, 6, 1, 7, 5);
    // The sync must be answered by two commands, the program and washing-type counters checked on
    // the next line.
    List<String> rows = NfcWasherTest.synced(f, 2);
    assertEquals(Arrays.asList(0x40, 0x41), f.appliance.servedKeys);
    // The counters set above add up to 3 + 1 + 5 = 9 cycles, so the first statistics row ends with
    // "= 9" and the programs label.
    assertTrue(rows.toString(), rows.get(0).endsWith("= 9 " + f.screen().getString(R.string.NFC_TAB_PROGRAMS)));
    // Both eco and universal have counted cycles, so each has a row in the most-used table to read
    // a temperature from.
    assertEquals("50\u00b0", NfcWasherTest.mostUsedTemperature(f.screen(), "NFC_DW_PROGRAM_DIGIT_ECO"));
    assertEquals("60\u00b0", NfcWasherTest.mostUsedTemperature(f.screen(), "NFC_DW_PROGRAM_DIGIT_UNIVERSAL"));
  }

  /** Care > settings: memory and buzzer read from the dishwasher (0x48, 0x4A), then changed on it (0x47, 0x49). */
  @Test
  public void memoryAndBuzzerReadThenWritten() throws Exception {
    NfcFixture f = NfcFixture.open(DISHWASHER, NfcAppliance.Kind.DISHWASHER);
    // Both flags start true so that the read shows up on the switches and the writes can be seen
    // to clear them.
    f.appliance.memory = true;
    f.appliance.buzzerMuted = true;
    // Card 8 of the dishwasher care tab opens the settings screen, and careScreen touches the tag
    // on that screen so its reads reach the appliance.
    ActivityController<? extends Activity> settings = NfcWasherCareTest.careScreen(f, CandyNFCDWCareTab.class, 8);
    assertTrue(settings.get() instanceof DWSettingsActivity);
    settings.get().findViewById(R.id.read_settings).performClick();
    // served counts keys from the start of the test, so 2 means both reads (0x48, 0x4A) have been
    // answered.
    f.served(2);
    Switch memory = (Switch) settings.get().findViewById(R.id.switch_mem);
    Switch buzzer = (Switch) settings.get().findViewById(R.id.switch_buzz);
    assertTrue(memory.isChecked());
    // The buzzer switch shows the opposite of buzzerMuted.
    assertFalse("a muted buzzer shows as off", buzzer.isChecked());
    memory.setChecked(false);
    buzzer.setChecked(true);
    settings.get().findViewById(R.id.apply_settings).performClick();
    // 4 is the running total: the two reads plus the two writes.
    f.served(4);
    assertEquals(Arrays.asList(0x48, 0x4A, 0x47, 0x49), f.appliance.servedKeys);
    assertFalse(f.appliance.memory);
    assertFalse(f.appliance.buzzerMuted);
  }

  /** Care > water hardness: the level read from the dishwasher (0x46) is kept; a chosen level is transferred (0x45). */
  @Test
  public void waterHardnessReadThenTransferred() throws Exception {
    NfcFixture f = NfcFixture.open(DISHWASHER, NfcAppliance.Kind.DISHWASHER);
    // 6 differs from the level picked later (2), so the read and the transfer can be told apart.
    f.appliance.waterHardness = 6;
    ActivityController<? extends Activity> hardness = NfcWasherCareTest.careScreen(f, CandyNFCDWCareTab.class, 9);
    assertTrue(hardness.get() instanceof DWWaterHardnessActivity);
    hardness.get().findViewById(R.id.activity_waterhardness_readsettings).performClick();
    f.served(1);
    // The read level is stored as the string "6" under the extra-info key exactly as spelt here.
    assertEquals("6", Persistence.getNFCExtraInfo("actual_gardness", f.screen()));
    ListView levels = (ListView) hardness.get().findViewById(R.id.activity_waterhardness_options);
    // Picks row 2; the transfer then sets the appliance's level to 2.
    levels.performItemClick(null, 2, 2);
    hardness.get().findViewById(R.id.activity_waterhardness_transfersettings).performClick();
    f.served(2);
    assertEquals(Arrays.asList(0x46, 0x45), f.appliance.servedKeys);
    assertEquals(2, f.appliance.waterHardness);
  }

  /** Check-up report with error 5 read from the tag: the result screen describes it from the dishwasher's errors. */
  @Test
  public void checkUpErrorIsADishwasherError() throws Exception {
    NfcFixture f = NfcFixture.open(DISHWASHER, NfcAppliance.Kind.DISHWASHER);
    f.appliance.checkUpResult = 5;
    CandyNFCDWCareTab care = NfcWasherCareTest.careTab(f, CandyNFCDWCareTab.class);
    // The tag is touched before the report is asked for, so the single read has a tag to go to.
    f.touch();
    // Stands in for the return to the care tab of a screen that asked to grab the report.
    care.onActivityResult(0, Activity.RESULT_OK, new android.content.Intent().putExtra("ACTION", "GRAB_REPORT"));
    f.served(1);
    Activity result = NfcFixture.opened(f.screen()).get();
    // Error 5 read from the tag is shown with the dishwasher's own description, "E05 -
    // Waterinlet".
    assertEquals("E05 - Waterinlet", String.valueOf(((android.widget.TextView) result.findViewById(R.id.nfc_result_fail_error_subtitle)).getText()));
  }

  /** Voice control from the menu: material, load and dirt spoken give the dishwasher's eco program. */
  @Test
  public void voiceAssistantSuggestsAProgram() throws Exception {
    NfcFixture f = NfcFixture.open(DISHWASHER, NfcAppliance.Kind.DISHWASHER);
    Activity voice = NfcWasherTest.voice(f);
    assertTrue(voice instanceof VoiceAssistantDWActivity);
    // The three spoken answers must lead to the eco program, compared by its localized name so the
    // check holds in any language.
    assertEquals(CandyStringUtility.localizedPrograName("NFC_DW_PROGRAM_DIGIT_ECO", voice),
        NfcWasherTest.said(voice, "plates and pots", "full", "normal"));
  }
}
