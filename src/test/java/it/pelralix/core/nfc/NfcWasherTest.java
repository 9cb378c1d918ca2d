package it.pelralix.core.nfc;

import android.support.v7.widget.RecyclerView;
import it.pelralix.core.AppDriver;
import it.pelralix.core.R;
import it.pelralix.core.nfc.activities.WSHR_NFC_00_ShowSelectedWasherPhone;
import it.pelralix.core.nfc.models.StatsSingleModel;
import android.app.Activity;
import android.content.Intent;
import it.pelralix.core.models.appliances.CandyWasherNFC;
import it.pelralix.core.models.programs.CandyProgram;
import it.pelralix.core.nfc.dialogs.NFCStartProgramActivity;
import it.pelralix.core.nfc.fragments.CandyNFCCareTab;
import it.pelralix.core.nfc.fragments.CandyNFCProgramsTab;
import it.pelralix.core.Cloud;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.nfc.activities.VoiceAssistantActivity;
import it.pelralix.core.nfc.dialogs.NFCOperationResultDialog;
import it.pelralix.core.models.programs.CandyWasherNFCStorableProgram;
import org.robolectric.android.controller.ActivityController;
import it.pelralix.core.persistence.Persistence;
import org.robolectric.shadows.ShadowAlertDialog;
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
import static org.robolectric.Shadows.shadowOf;

/** Smart-touch (NFC) washer 2D, reached from home: home, statistics, start, check-up. */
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

  /** The phone touches the tag and the user taps sync: the rows shown once the appliance answered n commands. */
  static List<String> synced(NfcFixture f, int n) throws Exception {
    f.touch();
    f.screen().findViewById(R.id.statistic_synch).performClick();
    f.served(n);
    return statRows(f.screen());
  }

  /** The appliance's counters cleared, then counter i set to n for each pair (i, n). */
  static void counted(int[] counters, int... pairs) {
    java.util.Arrays.fill(counters, 0);
    for (int k = 0; k < pairs.length; k += 2) counters[pairs[k]] = pairs[k + 1];
  }

  /** The temperature a user reads on the statistics' most-used row of program (the list scrolled to the table). */
  static String mostUsedTemperature(Activity screen, String program) throws Exception {
    RecyclerView list = (RecyclerView) screen.findViewById(R.id.stats_list);
    String name = CandyStringUtility.localizedPrograName(program, screen);
    for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
      list.scrollToPosition(p);
      AppDriver.idle(200);
      for (int i = 0; i < list.getChildCount(); i++) {
        android.view.View cell = NfcFixture.find(list.getChildAt(i), R.id.nfc_cell_mostused_item_name);
        if (cell == null) continue;
        android.view.ViewGroup table = (android.view.ViewGroup) cell.getParent().getParent();
        for (int r = 0; r < table.getChildCount(); r++) {
          android.widget.TextView named = table.getChildAt(r).findViewById(R.id.nfc_cell_mostused_item_name);
          if (named != null && name.contentEquals(named.getText()))
            return AppDriver.shown((android.widget.TextView) ((android.view.View) AppDriver.shown(named).getParent())
                .findViewById(R.id.nfc_cell_mostused_item_temp)).getText().toString();
        }
      }
    }
    throw new AssertionError("no most-used row for " + name);
  }

  /** Voice control from the home's menu: the voice assistant screen. */
  static Activity voice(NfcFixture f) throws Exception {
    shadowOf(f.screen()).clickMenuItem(R.id.action_voicecontrol);
    return NfcFixture.opened(f.screen()).get();
  }

  /** Each phrase said and confirmed in turn: the program the assistant suggests. */
  static String said(Activity voice, String... phrases) throws Exception {
    for (String words : phrases) {
      NfcFixture.speak(voice, words);
      NfcFixture.confirm(voice);
    }
    return NfcFixture.suggested(voice);
  }

  @Test
  public void homeSyncShowsTheCountersReadFromTheTag() throws Exception {
    NfcFixture f = NfcFixture.open(WASHER_2D, NfcAppliance.Kind.WASHER);
    assertTrue(f.screen() instanceof WSHR_NFC_00_ShowSelectedWasherPhone);
    // the washer counts selector s in counter s - 1: 10 cottons (selector 1), 4 synthetics (selector 5)
    counted(f.appliance.programCycles, 0, 10, 4, 4);
    List<String> rows = synced(f, 1);
    assertEquals(0x01, (int) f.appliance.servedKeys.get(0));
    CandyWasherNFC washer = ((WSHR_NFC_00_ShowSelectedWasherPhone) f.screen()).washerNFC;
    int cycles = 14, minutes = 10 * washer.getDurationWithSelector(1) + 4 * washer.getDurationWithSelector(5);
    assertTrue(rows.toString(), minutes > 0);
    assertTrue(rows.toString(), rows.get(0).endsWith("= " + cycles + " " + f.screen().getString(R.string.NFC_TAB_PROGRAMS)));
    assertTrue(rows.toString(), rows.get(1).endsWith(String.format("= %02dH%02dM", minutes / 60, minutes % 60)));
    assertEquals("60\u00b0", mostUsedTemperature(f.screen(), "NFC_PROGRAM_NAME_2D_COTTONS"));
  }

  /** The start dialog's "start now" result sends START_PROGRAM_CYCLE with the program's selector; the washer runs it. */
  @Test
  public void startNowRunsTheProgramOnTheWasher() throws Exception {
    NfcFixture f = NfcFixture.open(WASHER_2D, NfcAppliance.Kind.WASHER);
    CandyWasherNFC washer = ((WSHR_NFC_00_ShowSelectedWasherPhone) f.screen()).washerNFC;
    CandyProgram program = washer.getProgramWithSelector(5);
    Activity dialog = AppDriver.start(NFCStartProgramActivity.class,
        new Intent(f.screen(), NFCStartProgramActivity.class).putExtra("PROGRAM", program).putExtra("DURATION", 60));
    NfcFixture.tap(AppDriver.shown(dialog.findViewById(R.id.dialog_start_button_start_now)));
    Intent result = shadowOf(dialog).getResultIntent();
    assertEquals("START_NOW", result.getStringExtra("START_TYPE"));
    f.touch();
    int before = f.appliance.programCycles[4];
    f.tab(CandyNFCProgramsTab.class).onActivityResult(2, Activity.RESULT_OK, result);
    f.served(1);
    assertEquals(0x0B, (int) f.appliance.servedKeys.get(0));
    assertEquals(5, f.appliance.runningSelector);
    assertEquals(before + 1, f.appliance.programCycles[4]);
    assertTrue(f.tag.gpoPulses > 0);
  }

  /** Delayed start: a start time past midnight (the last hour offered, 23 hours on) is sent as a forward delay in half hours. */
  @Test
  public void delayedStartPastMidnightIsAForwardDelay() throws Exception {
    NfcFixture f = NfcFixture.open(WASHER_2D, NfcAppliance.Kind.WASHER);
    CandyProgram program = ((WSHR_NFC_00_ShowSelectedWasherPhone) f.screen()).washerNFC.getProgramWithSelector(5);
    Activity dialog = AppDriver.start(NFCStartProgramActivity.class,
        new Intent(f.screen(), NFCStartProgramActivity.class).putExtra("PROGRAM", program).putExtra("DURATION", 60));
    NfcFixture.tap(AppDriver.shown(dialog.findViewById(R.id.dialog_start_button_start_delay)));
    AppDriver.shown(dialog.findViewById(R.id.radiobutton_delay_startat)).performClick();
    ((android.widget.Spinner) dialog.findViewById(R.id.spinner_hh)).setSelection(23);
    AppDriver.idle(200);
    NfcFixture.tap(AppDriver.shown(dialog.findViewById(R.id.dialog_start_delay_button_ok)));
    assertEquals(46, shadowOf(dialog).getResultIntent().getIntExtra("DELAY_TIME", 0));
  }

  /** Check-up started on the tag (0x0C), then its report read (0x15) opens the result screen with the tag's error. */
  @Test
  public void checkUpReportComesFromTheTag() throws Exception {
    NfcFixture f = NfcFixture.open(WASHER_2D, NfcAppliance.Kind.WASHER);
    f.appliance.checkUpResult = 0x05;
    ((android.support.v4.view.ViewPager) f.screen().findViewById(R.id.container)).setCurrentItem(2);
    AppDriver.idle(300);
    f.touch();
    CandyNFCCareTab care = f.tab(CandyNFCCareTab.class);
    care.onActivityResult(6, Activity.RESULT_OK, new Intent().putExtra("ACTION", "START_CHECK"));
    f.served(1);
    assertTrue(f.appliance.checkUpStarted);
    care.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("ACTION", "GRAB_REPORT"));
    f.served(2);
    assertEquals(java.util.Arrays.asList(0x0C, 0x15), f.appliance.servedKeys);
    Intent next = shadowOf(f.screen()).getNextStartedActivity();
    assertEquals("it.pelralix.core.nfc.activities.CheckUpResultActivity", next.getComponent().getClassName());
    assertEquals("5", String.valueOf(next.getExtras().get("error.code")));
  }

  /** The filter-clean screen of a washer whose reminder was never turned off: the reminder switch starts on, with its status. */
  @Test
  public void filterReminderStartsOn() throws Exception {
    NfcFixture f = NfcFixture.open(WASHER_2D, NfcAppliance.Kind.WASHER);
    Activity filter = NfcWasherCareTest.careScreen(f, CandyNFCCareTab.class, 2).get();
    assertTrue(AppDriver.shown((android.widget.Switch) filter.findViewById(R.id.switch1)).isChecked());
    assertEquals(filter.getString(R.string.NFC_CARE_FILTER_CLEAN_NOTIFICATION_ON),
        AppDriver.shown((android.widget.TextView) filter.findViewById(R.id.notif_text)).getText().toString());
  }

  /** Menu remove, confirmed: the appliance is deleted on the cloud and the app goes home. */
  @Test
  public void removeFromTheMenuDeletesItOnTheCloud() throws Exception {
    NfcFixture f = NfcFixture.open(WASHER_2D, NfcAppliance.Kind.WASHER);
    assertEquals(1, Cloud.appliances(f.mail, NfcFixture.PASS).length());
    shadowOf(f.screen()).clickMenuItem(R.id.action_remove);
    ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
    Intent next = null;
    for (int k = 0; k < 40 && next == null; k++) {
      AppDriver.idle(250);
      next = shadowOf(f.screen()).getNextStartedActivity();
      if (next == null) next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
    assertTrue(String.valueOf(next), next != null && next.getComponent().getClassName().contains("APP_01_HomeActivity"));
    assertEquals(0, Cloud.appliances(f.mail, NfcFixture.PASS).length());
  }

  /** Menu restart DNG with no enrollment date stored: the purchase-date step, flagged emergency, for this serial. */
  @Test
  public void restartDngGoesBackToThePurchaseDate() throws Exception {
    NfcFixture f = NfcFixture.open(WASHER_2D, NfcAppliance.Kind.WASHER);
    shadowOf(f.screen()).clickMenuItem(R.id.action_restart_dng);
    Intent next = shadowOf(f.screen()).getNextStartedActivity();
    assertEquals("it.pelralix.core.activities.enrollment.nfc.NRLM_NFC_06_EnterPurchaseDatePhoneActivity",
        next.getComponent().getClassName());
    assertEquals("true", next.getStringExtra("emergency"));
    assertEquals(WASHER_2D, Persistence.getNFCExtraInfo("enroll.dg.serial", f.screen()));
  }

  /** Voice control from the menu: an impossible combination is refused, then fabric, colour, soil give a program. */
  @Test
  public void voiceAssistantReachesAProgramFromSpokenWords() throws Exception {
    NfcFixture f = NfcFixture.open(WASHER_2D, NfcAppliance.Kind.WASHER);
    Activity voice = voice(f);
    assertTrue(voice instanceof VoiceAssistantActivity);
    String warning = NfcFixture.speak(voice, "cotton and wool");
    assertTrue("no impossible-combination warning", warning != null && !warning.isEmpty());
    assertEquals(CandyStringUtility.localizedPrograName("NFC_PROGRAM_NAME_2D_COTTONS", voice),
        said(voice, "cotton towels", "white", "normal"));
  }

  /** A program stored from the voice assistant with "start now": once the washer starts it, the user is told so. */
  @Test
  public void voiceStoreAndStartShowsTheStartedConfirmation() throws Exception {
    NfcFixture f = NfcFixture.open(WASHER_2D, NfcAppliance.Kind.WASHER);
    CandyWasherNFCStorableProgram shirts = NfcWasherProgramsTest.addToItsSection(f, NfcWasherProgramsTest.SHIRTS);
    shadowOf(f.screen()).clickMenuItem(R.id.action_voicecontrol);
    ActivityController<? extends Activity> voice = NfcFixture.opened(f.screen());
    ((VoiceAssistantActivity) voice.get()).handleStoreStart(new Intent().putExtra("START_TYPE", "START_NOW").putExtra("PROGRAM", shirts));
    f.touch(voice);
    f.served(2);
    assertEquals(java.util.Arrays.asList(0x0A, 0x0B), f.appliance.servedKeys);
    boolean told = false;
    for (android.support.v4.app.Fragment d : ((VoiceAssistantActivity) voice.get()).getSupportFragmentManager().getFragments())
      told |= d instanceof NFCOperationResultDialog;
    assertTrue("no confirmation of the start", told);
  }

  /** The delayed-start dialog's minute spinner offers the minutes of an hour, 00 to 59, each at its own position. */
  @Test
  public void delayDialogMinuteSpinnerOffersEveryMinute() throws Exception {
    NfcFixture f = NfcFixture.open(WASHER_2D, NfcAppliance.Kind.WASHER);
    it.pelralix.core.nfc.dialogs.NFCNFCStartDelayDialog dialog = new it.pelralix.core.nfc.dialogs.NFCNFCStartDelayDialog();
    dialog.show(((android.support.v4.app.FragmentActivity) f.screen()).getSupportFragmentManager(), "delay");
    AppDriver.idle(300);
    android.widget.Spinner minutes = (android.widget.Spinner) dialog.getDialog().findViewById(R.id.dialog_nfc_delay_spinner_mm);
    List<String> offered = new ArrayList<>();
    for (int i = 0; i < minutes.getAdapter().getCount(); i++) offered.add(String.valueOf(minutes.getAdapter().getItem(i)));
    assertEquals(60, offered.size());
    assertEquals("45", offered.get(45));
    assertEquals("59", offered.get(59));
  }
}
