/*
 * Drives the fridge inventory wizard end to end under Robolectric. ApplianceFixture opens the
 * fridge's appliance screen, and its inventory button leads to the wizard. The test then clicks
 * grid cells and the next button in the order the wizard asks for them, and answers the speech
 * recognizer and the date picker itself. Finally it checks Persistence and the grid's adapter,
 * first for the stored item and then for its removal in edit mode. Every grid tap goes through
 * tap, which idles first so the grid has children to click.
 */
package it.pelralix.core.presenters;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import it.pelralix.core.AppDriver;
import it.pelralix.core.Cloud;
import it.pelralix.core.R;
import it.pelralix.core.activities.appliances.ApplianceFixture;
import it.pelralix.core.activities.enrollment.nfc.DGDatePicker;
import it.pelralix.core.models.RFInventoryItem;
import it.pelralix.core.persistence.Persistence;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The dual-tech fridge's inventory wizard, from the launcher > login > fridge tile > inventory. */
@RunWith(RobolectricTestRunner.class)
public class InventoryRFTest {
  /**
   * One serial is passed both to ApplianceFixture.home and to open, so the account and the opened
   * screen name the same appliance.
   */
  static final String FRIDGE_DT = "3501000000000022";

  @Before
  public void setUp() throws Exception {
    // Runs before the test, so the wizard starts from the fixture's prepared state.
    ApplianceFixture.setUp();
  }

  /**
   * Freezer, the product as the speech recognizer heard it, a best-before date from the picker, confirm: the item is
   * stored for the freezer and listed there; in edit mode a tap removes it.
   */
  @Test
  public void wizardStoresTheSpokenItemInTheFreezer() throws Exception {
    Activity screen = ApplianceFixture.open(ApplianceFixture.home(Cloud.mail("a42"), false, FRIDGE_DT), FRIDGE_DT);
    screen.findViewById(R.id.activity_show_selected_appliance_imagebutton_inventory).performClick();
    Activity inventory = ApplianceFixture.next(screen);
    GridView grid = (GridView) inventory.findViewById(R.id.rf_inventory_step_grid);

    inventory.findViewById(R.id.additembutton).performClick();
    tap(grid, 1); // freezer
    inventory.findViewById(R.id.next_imagebutton).performClick();
    tap(grid, 0); // the product cell asks the speech recognizer (another app)
    // The recognizer is another app, so the test takes the intent the wizard started for a result
    // and answers it through receiveResult. It supplies two candidates, and the first one, "green
    // peas", is the label expected in storage.
    Intent speech = shadowOf(inventory).getNextStartedActivityForResult().intent;
    assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
    shadowOf(inventory).receiveResult(speech, Activity.RESULT_OK, new Intent()
        .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("green peas", "green keys"))));
    inventory.findViewById(R.id.next_imagebutton).performClick();
    tap(grid, 0); // the date cell opens the picker
    // The picker is a DGDatePicker fragment. The test idles so the fragment is added, then scans
    // the support fragments for it and takes its dialog. If none is found, picker stays null.
    AppDriver.idle(300);
    DatePickerDialog picker = null;
    for (Fragment f : ((FragmentActivity) inventory).getSupportFragmentManager().getFragments())
      if (f instanceof DGDatePicker) picker = (DatePickerDialog) ((DGDatePicker) f).getDialog();
    // DatePickerDialog months are zero-based, so 0 is January: 2027, 0, 31 must come back stored
    // as "20270131".
    picker.updateDate(2027, 0, 31);
    picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    AppDriver.idle(300);
    inventory.findViewById(R.id.next_imagebutton).performClick(); // recap
    inventory.findViewById(R.id.next_imagebutton).performClick(); // confirm

    // Items are kept per compartment, so the freezer list must hold the one item while the fridge
    // list stays empty.
    ArrayList<RFInventoryItem> stored = Persistence.getInventory(InventoryRFPresenter.FREEZER, inventory);
    assertEquals(1, stored.size());
    assertEquals("green peas", stored.get(0).label);
    assertEquals("20270131", stored.get(0).date);
    assertEquals(0, Persistence.getInventory(InventoryRFPresenter.FRIDGE, inventory).size());
    // Switching the list to the freezer makes the grid's adapter show that compartment's single
    // item.
    inventory.findViewById(R.id.button_select_freezer).performClick();
    assertEquals(1, grid.getAdapter().getCount());

    // In edit mode a tap deletes the item from both storage and the grid, leaving both counts at
    // 0.
    inventory.findViewById(R.id.edit_item).performClick();
    tap(grid, 0);
    assertEquals(0, Persistence.getInventory(InventoryRFPresenter.FREEZER, inventory).size());
    assertEquals(0, grid.getAdapter().getCount());
  }

  /**
   * Idles 200 through AppDriver.idle so the grid has laid out its children, then clicks the child
   * at position with id 0. Position 1 is the freezer in the first step.
   */
  private static void tap(GridView grid, int position) throws Exception {
    AppDriver.idle(200);
    grid.performItemClick(grid.getChildAt(position), position, 0);
  }
}
