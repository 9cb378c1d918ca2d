package it.pelralix.core.nfc;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import it.pelralix.core.AppDriver;
import it.pelralix.core.R;
import it.pelralix.core.customviews.CandyApplianceView;
import it.pelralix.core.nfc.activities.WSHR_NFC_00_ShowSelectedWasherPhone;
import it.pelralix.core.nfc.dialogs.NFCOperationResultDialog;
import it.pelralix.core.nfc.models.ProgramsListObject;
import it.pelralix.core.nfc.activities.FRDG_NFC_00_ShowSelectedFridgePhone;
import it.pelralix.core.nfc.fragments.fridge.CandyNFCRFFunctionsTab;
import android.content.Intent;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import standin.nfc.ShadowResourcesAtName;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** NFC screens in demo mode (login screen > demo > the family's tile > NFC model): no tag, demo data, success at once. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowResourcesAtName.class)
public class NfcDemoTest {

  /** The button at index of the demo picker the home shows. */
  static void pick(Activity home, int index) throws Exception {
    AppDriver.idle(300);
    for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments())
      if (f instanceof DialogFragment && f.isAdded())
        ((ViewGroup) ((DialogFragment) f).getDialog().findViewById(R.id.buttons_insertion_point)).getChildAt(index).performClick();
  }

  /** Demo from the login screen, the tile of the family, then the picker's choices: the NFC screen it opens. */
  static Activity demo(String family, int... choices) throws Exception {
    AppDriver.startStandIns();
    return open(AppDriver.demoHome(), family, choices);
  }

  /** On the demo home, the tile of the family, then the picker's choices: the NFC screen it opens. */
  static Activity open(Activity home, String family, int... choices) throws Exception {
    for (CandyApplianceView v : AppDriver.shelf(home))
      if (v.model != null && v.model.productType.startsWith(family)) {
        v.performClick();
        break;
      }
    for (int choice : choices) pick(home, choice);
    Activity screen = AppDriver.follow(home, 8000);
    AppDriver.idle(1500);
    return screen;
  }

  /** Statistics of the demo washer (washer, NFC): no sync button, the demo's figures without any tag. */
  @Test
  public void demoWasherStatisticsWithoutTheTag() throws Exception {
    Activity screen = demo("washer", 0, 1); // washer, then NFC (second in this brand's order: wifible, nfc, wifi, dual)
    assertTrue(screen.getClass().getName(), screen instanceof WSHR_NFC_00_ShowSelectedWasherPhone);
    assertTrue(screen.findViewById(R.id.statistic_synch).getVisibility() != android.view.View.VISIBLE);
    List<String> rows = NfcWasherTest.statRows(screen);
    assertTrue(rows.toString(), rows.get(rows.size() - 1).endsWith("= 100%"));
    // its last program is the washer demo's
    assertEquals(screen.getString(R.string.NFC_PROGRAM_NAME_BABY_SANITIZER),
        String.valueOf(AppDriver.shown((android.widget.TextView) screen.findViewById(R.id.header_laststore_name)).getText()));
    assertEquals("40\u00b0", NfcWasherTest.mostUsedTemperature(screen, "NFC_PROGRAM_NAME_2D_SYNTHETICS"));
  }

  /**
   * The demo NFC washer, washer-dryer and dishwasher, from one demo home: each one's statistics count the demo's cycles
   * over its programs, and its programs tab lists the machine programs, the first of which starts at once (no tag).
   */
  @Test
  public void demoWashersAndDishwasherHaveTheirPrograms() throws Exception {
    AppDriver.startStandIns();
    Activity home = AppDriver.demoHome();
    int[][] picks = {{0, 1}, {1, 1}, {0}}; // washer > NFC, washer-dryer > NFC, NFC
    String[] families = {"washer", "washer", "dishwasher"};
    for (int k = 0; k < 3; k++) {
      FragmentActivity screen = (FragmentActivity) open(home, families[k], picks[k]);
      List<String> rows = NfcWasherTest.statRows(screen); // the demo's counters, counted over the programs
      assertTrue(k + " " + rows, !rows.isEmpty() && !rows.get(0).contains("= 0 "));
      ((ViewPager) screen.findViewById(R.id.container)).setCurrentItem(1);
      AppDriver.idle(500);
      ListView list = (ListView) NfcFixture.find(screen.getWindow().getDecorView(), R.id.programs_list);
      for (int i = 0; i < list.getAdapter().getCount(); i++)
        if (((ProgramsListObject) list.getAdapter().getItem(i)).type == 1) list.performItemClick(AppDriver.shown(list.getChildAt(i)), i, i);
      AppDriver.idle(300);
      int first = -1;
      for (int i = list.getAdapter().getCount() - 1; i >= 0; i--)
        if (((ProgramsListObject) list.getAdapter().getItem(i)).type == 3) first = i;
      assertTrue(k + ": no machine programs", first > 0);
      list.setSelection(first); // scrolled to it
      AppDriver.idle(300);
      View row = list.getChildAt(first - list.getFirstVisiblePosition());
      NfcFixture.tap(AppDriver.shown(row.findViewById(R.id.cell_nfc_program_button_0)));
      Activity start = NfcFixture.opened(screen).get();
      NfcFixture.tap(AppDriver.shown(start.findViewById(R.id.dialog_start_button_start_now)));
      NfcWasherProgramsTest.answered(screen, start);
      AppDriver.idle(500);
      boolean result = false;
      for (Fragment f : screen.getSupportFragmentManager().getFragments()) result |= f instanceof NFCOperationResultDialog;
      assertTrue(k + ": no result", result);
    }
  }

  /** A fridge function (eco) in demo: the result dialog comes at once, nothing waits for a tag. */
  @Test
  public void demoFridgeFunctionSucceedsAtOnce() throws Exception {
    FragmentActivity screen = (FragmentActivity) demo("fridge", 0);
    assertTrue(screen.getClass().getName(), screen instanceof FRDG_NFC_00_ShowSelectedFridgePhone);
    ((android.support.v4.view.ViewPager) screen.findViewById(R.id.container)).setCurrentItem(1);
    AppDriver.idle(300);
    for (Fragment f : screen.getSupportFragmentManager().getFragments())
      if (f instanceof CandyNFCRFFunctionsTab) f.onActivityResult(4, Activity.RESULT_OK, new Intent());
    AppDriver.idle(500);
    NFCOperationResultDialog result = null;
    for (Fragment f : screen.getSupportFragmentManager().getFragments())
      if (f instanceof NFCOperationResultDialog) result = (NFCOperationResultDialog) f;
    assertNotNull("no result dialog", result);
  }

  /** A dryer program chosen from a category, stored and started now in demo: the start's result comes at once, the screen does not wait. */
  @Test
  public void demoDryerStoreAndStartNowSucceedsAtOnce() throws Exception {
    FragmentActivity screen = (FragmentActivity) demo("tumble_dryer", 0);
    assertTrue(screen.getClass().getName(), screen instanceof it.pelralix.core.nfc.activities.TMBD_NFC_00_ShowSelectedTumbleDryerPhone);
    ((android.support.v4.view.ViewPager) screen.findViewById(R.id.container)).setCurrentItem(1);
    AppDriver.idle(300);
    it.pelralix.core.nfc.programs.CandyNFCStorableProgram storable = new it.pelralix.core.nfc.programs.CandyNFCStorableProgram();
    storable.setSerializableData("{\"name\":\"Duvet\",\"area\":\"Bedding\",\"description\":\"\",\"icon\":\"\",\"fabric_type\":\"1\","
        + "\"program_type\":\"1\",\"program_selection\":\"3\",\"program_option\":\"0\",\"program_drying_level\":\"2\","
        + "\"program_time_default\":\"60\",\"program_time_max\":\"120\",\"rapid_level\":\"0\"}");
    Intent chosen = new Intent().putExtra("START_TYPE", "START_NOW")
        .putExtra("PROGRAM", it.pelralix.core.models.programs.CandyTumbleDryerNFCStorableProgram.with(storable));
    long before = System.currentTimeMillis();
    for (Fragment f : screen.getSupportFragmentManager().getFragments())
      if (f instanceof it.pelralix.core.nfc.fragments.CandyNFCTDProgramsTab) f.onActivityResult(8, Activity.RESULT_OK, chosen);
    long took = System.currentTimeMillis() - before;
    AppDriver.idle(500);
    NFCOperationResultDialog result = null;
    for (Fragment f : screen.getSupportFragmentManager().getFragments())
      if (f instanceof NFCOperationResultDialog) result = (NFCOperationResultDialog) f;
    assertNotNull("no result dialog (the screen was held " + took + " ms)", result);
    assertTrue("the screen was held " + took + " ms", took < 5000);
  }
}
