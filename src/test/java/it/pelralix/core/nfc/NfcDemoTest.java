package it.pelralix.core.nfc;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import it.pelralix.core.AppDriver;
import it.pelralix.core.R;
import it.pelralix.core.customviews.CandyApplianceView;
import it.pelralix.core.nfc.activities.WSHR_NFC_00_ShowSelectedWasherPhone;
import it.pelralix.core.nfc.dialogs.NFCOperationResultDialog;
import it.pelralix.core.nfc.activities.FRDG_NFC_00_ShowSelectedFridgePhone;
import it.pelralix.core.nfc.fragments.fridge.CandyNFCRFFunctionsTab;
import android.content.Intent;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import standin.nfc.ShadowResourcesAtName;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** D29: NFC screens in demo mode (login screen > demo > the family's tile > NFC model): no tag, demo data, success at once. */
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
    Activity home = AppDriver.demoHome();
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
}
