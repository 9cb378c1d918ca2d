/*
 * Exercises the chest freezer module end to end. Each test resets the app through
 * ApplianceFixture.setUp, logs in a new user with the chest freezer serial enrolled, and opens its
 * home tile. The helpers read the grocery list from the ChestFreezerHome fragment's private
 * viewModel by reflection, and fill the add form by setting text and clicking. One test resets the
 * app mid-test and launches it again, so its second half reads what the first half saved. The
 * other tests recreate the activity while the form is open, and check the help card's browser
 * intent and the removal's effect on the cloud.
 */
package it.pelralix.core.activities.appliances;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import it.pelralix.chestfreezer.model.Grocery;
import it.pelralix.chestfreezer.presenter.ChestFreezerViewModel;
import it.pelralix.chestfreezer.view.ChestFreezerHome;
import it.pelralix.core.AppDriver;
import it.pelralix.core.AppState;
import it.pelralix.core.Cloud;
import it.pelralix.core.Wait;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static it.pelralix.core.activities.appliances.ApplianceFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chest freezer from the launcher > login > home tile: groceries kept across a restart, help, removal. */
@RunWith(RobolectricTestRunner.class)
public class ChestFreezerTest {
  /**
   * Enrolled through ApplianceFixture.home like the fixture's own serials, so this test needs no
   * Wi-Fi at home.
   */
  static final String CHEST = "4001000000000026";
  /**
   * This id comes from the module's R class, not from core's R.
   */
  static final int R_ID_ADD = it.pelralix.chestfreezer.R.id.fab_add_grocery;

  @Before
  public void setUp() throws Exception {
    ApplianceFixture.setUp();
  }

  /**
   * Both the fragment tag "ChestFreezerHome" and the field name "viewModel" must match the
   * fragment exactly. Otherwise the lookup or the reflection throws and the test fails here.
   */
  static ChestFreezerViewModel model(Activity a) throws Exception {
    ChestFreezerHome home = (ChestFreezerHome) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("ChestFreezerHome");
    java.lang.reflect.Field f = ChestFreezerHome.class.getDeclaredField("viewModel");
    f.setAccessible(true);
    return (ChestFreezerViewModel) f.get(home);
  }

  /**
   * Each grocery becomes "name@bestBefore" in the model's current order, for example
   * "Corn@15/01/2030".
   */
  static List<String> names(Activity a) throws Exception {
    List<String> out = new ArrayList<>();
    for (Grocery g : model(a).getGroceries()) out.add(g.getName() + "@" + g.getBestBefore());
    return out;
  }

  static void add(Activity a, String name, String date) throws Exception {
    // Idling after the tap lets the form show before its fields are looked up. The idle after the
    // save lets the new grocery reach the model before a caller reads it.
    a.findViewById(R_ID_ADD).performClick();
    AppDriver.idle(300);
    ((EditText) a.findViewById(it.pelralix.chestfreezer.R.id.et_groceryName)).setText(name);
    ((EditText) a.findViewById(it.pelralix.chestfreezer.R.id.et_expireDate)).setText(date);
    a.findViewById(it.pelralix.chestfreezer.R.id.btn_add_hoover).performClick(); // the add button this brand shows
    AppDriver.idle(300);
  }

  /** Two groceries added through the form are listed, sorted by expiry, and found again after the app restarts. */
  @Test
  public void groceriesAreSortedAndKeptAcrossRestart() throws Exception {
    String mail = Cloud.mail("c43");
    Activity home = home(mail, false, CHEST);
    Activity freezer = open(home, CHEST);
    assertTrue(freezer.getClass().getSimpleName(), freezer.getClass().getSimpleName().startsWith("ChestFreezerActivity"));
    add(freezer, "Peas", "01/02/2030");
    add(freezer, "Corn", "15/01/2030");
    assertEquals(2, model(freezer).getGroceries().size());
    RecyclerView list = (RecyclerView) freezer.findViewById(it.pelralix.chestfreezer.R.id.groceryList);
    // The adapter reports one row more than the model's two groceries.
    assertEquals(3, list.getAdapter().getItemCount());
    // With these two groceries both sorts give the same list. Corn (15/01/2030) expires before
    // Peas (01/02/2030), and C also comes before P.
    model(freezer).orderByDate();
    assertEquals("[Corn@15/01/2030, Peas@01/02/2030]", names(freezer).toString());
    model(freezer).orderByName();
    assertEquals("[Corn@15/01/2030, Peas@01/02/2030]", names(freezer).toString());
    freezer.finish();

    // restart: a new process (fresh singletons) from the launcher, already logged in
    AppState.reset();
    Activity again = AppDriver.launch();
    // tile throws AssertionError until the chest freezer tile exists. The lambda turns that into
    // false, so Wait keeps polling for up to 20 s.
    Wait.until(() -> { try { tile(again, CHEST); return true; } catch (AssertionError e) { return false; } }, 20000);
    Activity freezer2 = open(again, CHEST);
    List<String> kept = names(freezer2);
    assertEquals(2, kept.size());
    assertTrue(kept.toString(), kept.contains("Peas@01/02/2030") && kept.contains("Corn@15/01/2030"));
  }

  /** The add form, left open while the screen turns, still saves the grocery. */
  @Test
  public void addFormSavesAfterRotation() throws Exception {
    Activity home = home(Cloud.mail("c44"), false, CHEST);
    Activity opened = open(home, CHEST);
    // The controller is built from the opened screen's intent, so the recreate call below imitates
    // a rotation. The fields are then looked up on the new instance it returns.
    org.robolectric.android.controller.ActivityController<? extends Activity> c = AppDriver.controller(opened.getIntent());
    c.get().findViewById(R_ID_ADD).performClick();
    AppDriver.idle(300);
    Activity freezer = c.recreate().get();
    AppDriver.idle(300);
    ((EditText) freezer.findViewById(it.pelralix.chestfreezer.R.id.et_groceryName)).setText("Peas");
    ((EditText) freezer.findViewById(it.pelralix.chestfreezer.R.id.et_expireDate)).setText("01/02/2030");
    freezer.findViewById(it.pelralix.chestfreezer.R.id.btn_add_hoover).performClick();
    AppDriver.idle(300);
    assertEquals("[Peas@01/02/2030]", names(freezer).toString());
  }

  /** A help card opens the manual in the browser; "remove appliance" deletes it on the cloud and leaves the module. */
  @Test
  public void helpCardAndRemoval() throws Exception {
    String mail = Cloud.mail("c45");
    Activity home = home(mail, false, CHEST);
    Activity freezer = open(home, CHEST);
    freezer.findViewById(it.pelralix.chestfreezer.R.id.help_view0).performClick();
    Intent web = shadowOf(freezer).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, web.getAction());
    assertTrue(String.valueOf(web.getData()), String.valueOf(web.getData()).startsWith("http"));

    ChestFreezerHome cf = (ChestFreezerHome) ((FragmentActivity) freezer).getSupportFragmentManager().findFragmentByTag("ChestFreezerHome");
    // Selects the menu item with id 1, which brings up the confirmation dialog read just below.
    cf.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(1));
    android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
    ((android.support.v7.app.AlertDialog) confirm).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    // Wait.until returns false when the time runs out, so the assertTrue below is what fails the
    // test.
    Wait.until(freezer::isFinishing, 15000);
    assertTrue(freezer.isFinishing());
    assertEquals(0, Cloud.appliances(mail, PASS).length());
  }
}
