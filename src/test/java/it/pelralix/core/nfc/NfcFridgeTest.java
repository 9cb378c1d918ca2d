/*
 * Robolectric tests of the NFC fridge, each opened from the home tile through NfcFixture except
 * the status test, which builds the fridge model directly. The sync test checks which command keys
 * the tag's appliance model answered. The functions test simulates returning to the functions tab
 * to set eco, then walks the iced-drink dialog. The inventory test feeds a speech result back and
 * reads the saved list. oneConfirm, collect and collectTexts search view trees depth-first for
 * shown views.
 */
package it.pelralix.core.nfc;

import it.pelralix.core.AppDriver;
import it.pelralix.core.R;
import it.pelralix.core.nfc.activities.FRDG_NFC_00_ShowSelectedFridgePhone;
import it.pelralix.core.datamanager.CandyDrinkAssistantManager;
import it.pelralix.core.nfc.activities.FRDG_NFC_InventoryAssistantActivity;
import it.pelralix.core.nfc.fragments.fridge.CandyNFCRFFunctionsTab;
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

/** NFC fridge (display, inverter), reached from home: home and statistics. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowStandInIsoDep.class, ShadowResourcesAtName.class})
public class NfcFridgeTest {
  // Serial of the fridge enrolled for each test's user.
  static final String FRIDGE = "3502000000000022";

  @Test
  public void homeSyncReadsDoorOpeningsAndCompressorDuty() throws Exception {
    NfcFixture f = NfcFixture.open(FRIDGE, NfcAppliance.Kind.FRIDGE);
    // The failure message carries the class that actually opened.
    assertTrue(f.screen().getClass().getName(), f.screen() instanceof FRDG_NFC_00_ShowSelectedFridgePhone);
    // Two answered commands are awaited; the next check names them.
    NfcWasherTest.synced(f, 2);
    // an inverter fridge (interface *_INV) also gives its compressor duty
    assertEquals(java.util.Arrays.asList(0x32, 0x34), f.appliance.servedKeys);
  }

  /** A status reply of the fridge is read as a fridge status: its refrigerator data. */
  @Test
  public void statusReplyReadsTheRefrigeratorData() throws Exception {
    // Built on the application context with no screen or tag, to test parsing alone.
    it.pelralix.core.models.appliances.CandyFridgeNFC fridge = new it.pelralix.core.models.appliances.CandyFridgeNFC(org.robolectric.RuntimeEnvironment.getApplication());
    // Only the statusRefrigerator object is given; FrSet is read back from it as the string "4".
    org.json.JSONObject reply = new org.json.JSONObject("{\"statusRefrigerator\":{\"Eco\":\"1\",\"FrSet\":\"4\"}}");
    assertEquals("4", fridge.applianceStatusWithJSON(reply).statusData.getString("FrSet"));
  }

  /** Eco function set on the fridge, then the iced-drink dialog's steps: the fridge gets the minutes, the app counts down. */
  @Test
  public void ecoAndIcedDrinkReachTheFridge() throws Exception {
    NfcFixture f = NfcFixture.open(FRIDGE, NfcAppliance.Kind.FRIDGE);
    ((android.support.v4.view.ViewPager) f.screen().findViewById(R.id.container)).setCurrentItem(1);
    // Paging to the second page needs the main looper to run before the functions tab is looked
    // up.
    AppDriver.idle(300);
    // The tag is present before the eco result arrives, so the command can be sent.
    f.touch();
    CandyNFCRFFunctionsTab tab = f.tab(CandyNFCRFFunctionsTab.class);
    // Request code 4 with RESULT_OK is the result that sends eco (0x38) and sets the appliance's
    // eco flag.
    tab.onActivityResult(4, android.app.Activity.RESULT_OK, new android.content.Intent());
    f.served(1);
    assertEquals(0x38, (int) f.appliance.servedKeys.get(0));
    assertTrue(f.appliance.eco);
    // the smart drink row's select opens the drink dialog; each step shows one Confirm, the dialog's, which leads on
    android.widget.ListView functions = (android.widget.ListView) tab.getView().findViewById(R.id.functions_list);
    android.view.View row = null;
    // Each row is built fresh with getView, since a ListView here need not have laid out its
    // children; the row titled with the smart-drink name is kept.
    for (int i = 0; i < functions.getAdapter().getCount(); i++) {
      android.view.View r = functions.getAdapter().getView(i, null, functions);
      if (f.screen().getString(R.string.NFC_RF_FUNCTIONS_SMART_DRINK_NAME).contentEquals(((android.widget.TextView) r.findViewById(R.id.cell_nfc_program_title)).getText())) row = r;
    }
    NfcFixture.tap(row.findViewById(R.id.cell_nfc_program_button_0));
    android.app.Activity drink = NfcFixture.opened(f.screen()).get();
    NfcFixture.tap(oneConfirm(drink)); // disclaimer
    // Index 1 of each spinner gives the choices named on this line, which lead to the 16 minutes
    // checked below.
    for (int id : new int[] {R.id.icedrink_selectdrink_spinner, R.id.icedrink_selectcontainer_spinner, R.id.icedrink_selecttemperature_spinner})
      ((android.widget.Spinner) drink.findViewById(id)).setSelection(1); // wine, 33 cl tin can, ambient
    NfcFixture.tap(oneConfirm(drink)); // selection
    NfcFixture.tap(oneConfirm(drink)); // suggested time: start the timer
    NfcWasherProgramsTest.answered(f.screen(), drink);
    // Running total: eco (0x38) plus the iced-drink minutes (0x3D).
    f.served(2);
    assertEquals(0x3D, (int) f.appliance.servedKeys.get(1));
    assertEquals(16, f.appliance.icedDrinkMinutes);
    // Besides sending the minutes, the app keeps its own countdown running.
    assertTrue(CandyDrinkAssistantManager.iceDrinkRunning(f.screen()));
  }

  /** The drink dialog's one shown Confirm, readable and on the screen. */
  static android.view.View oneConfirm(android.app.Activity dialog) throws Exception {
    // Lets the step just tapped lay out before counting its buttons.
    AppDriver.idle(300);
    java.util.List<android.view.View> confirms = new java.util.ArrayList<>();
    collect(dialog.getWindow().getDecorView(), R.id.dialog_start_button_confirm, confirms);
    // Exactly one shown Confirm, so a hidden button from an earlier step cannot be tapped by
    // mistake.
    assertEquals(1, confirms.size());
    AppDriver.shown(((it.pelralix.core.nfc.customviews.CandyButtonWithIcon) confirms.get(0)).getTextView());
    return confirms.get(0);
  }

  // Unlike NfcFixture.find, which stops at the first match, this collects every shown view with
  // the id.
  static void collect(android.view.View v, int id, java.util.List<android.view.View> out) {
    if (v.getId() == id && v.isShown()) out.add(v);
    if (v instanceof android.view.ViewGroup)
      for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), id, out);
  }

  /** Inventory assistant from the menu: a product named by voice is saved in the freezer list. */
  @Test
  public void inventoryByVoice() throws Exception {
    NfcFixture f = NfcFixture.open(FRIDGE, NfcAppliance.Kind.FRIDGE);
    shadowOf(f.screen()).clickMenuItem(R.id.action_voicecontrol);
    android.app.Activity a = NfcFixture.opened(f.screen()).get();
    assertTrue(a instanceof FRDG_NFC_InventoryAssistantActivity);
    a.findViewById(R.id.inventory_add).performClick();
    a.findViewById(R.id.inventory_select_freezer).performClick();
    a.findViewById(R.id.inventory_mic).performClick();
    // The mic must start speech recognition for a result; the recognizer is not run, and its
    // result is delivered back directly.
    org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
    assertEquals(android.speech.RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
    shadowOf(a).receiveResult(asked.intent, android.app.Activity.RESULT_OK, new android.content.Intent().putStringArrayListExtra(
        android.speech.RecognizerIntent.EXTRA_RESULTS, new java.util.ArrayList<>(java.util.Arrays.asList("frozen peas"))));
    // Two confirms move past the spoken name before the product is saved.
    a.findViewById(R.id.inventory_confirm).performClick();
    a.findViewById(R.id.inventory_confirm).performClick();
    a.findViewById(R.id.inventory_save).performClick();
    AppDriver.idle(300);
    a.findViewById(R.id.inventory_show_freezer).performClick();
    AppDriver.idle(300);
    // All shown texts, joined with '|', so the failure message shows what the freezer list holds.
    StringBuilder shown = new StringBuilder();
    collectTexts(a.getWindow().getDecorView(), shown);
    assertTrue(shown.toString(), shown.toString().contains("frozen peas"));
  }

  // Pre-order walk: a shown TextView's text is added before that of its children.
  static void collectTexts(android.view.View v, StringBuilder out) {
    if (v instanceof android.widget.TextView && v.isShown()) out.append(((android.widget.TextView) v).getText()).append('|');
    if (v instanceof android.view.ViewGroup)
      for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collectTexts(((android.view.ViewGroup) v).getChildAt(i), out);
  }
}
