/*
 * Drives the demo shelf on the home screen and checks where its tiles lead. demoHome opens the
 * demo home and asserts it is the home activity. tileOfType finds the shelf tile whose model has
 * the given productType. The fridge test goes through the demo picker dialog, while the oven test
 * expects its screen to open directly.
 */
package it.pelralix.core.demo;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import it.pelralix.core.AppDriver;
import it.pelralix.core.AppState;
import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.customviews.CandyApplianceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Demo mode: the demo shelf routes each tile; washer/dishwasher/fridge/dryer tiles ask which demo model first. */
@RunWith(RobolectricTestRunner.class)
public class DemoTest {

  @Before
  public void setUp() throws Exception {
    AppDriver.startStandIns();
    AppState.reset();
  }

  private static Activity demoHome() throws Exception {
    Activity home = AppDriver.demoHome();
    assertTrue(home.getClass().getName(), home.getClass().getSimpleName().startsWith("APP_01_HomeActivity"));
    return home;
  }

  private static CandyApplianceView tileOfType(Activity home, String type) {
    for (CandyApplianceView v : AppDriver.shelf(home))
      if (v.model != null && type.equals(v.model.productType)) return v;
    // Fails with the missing type named, rather than with a null dereference later.
    throw new AssertionError("no " + type + " tile on the demo shelf");
  }

  /** The demo fridge tile opens the model picker; the chosen connectivity is stored and its fridge screen opens. */
  @Test
  public void demoPickerOpensChosenFridge() throws Exception {
    Activity home = demoHome();
    tileOfType(home, "fridge").performClick();
    // Idles so the dialog opened by the click is attached before the fragment list is read.
    AppDriver.idle(300);
    DialogFragment picker = null;
    // If several DialogFragments are present, the last one in the list is kept.
    for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments())
      if (f instanceof DialogFragment) picker = (DialogFragment) f;
    assertNotNull("no demo picker shown", picker);
    ViewGroup buttons = (ViewGroup) picker.getDialog().findViewById(R.id.buttons_insertion_point);
    assertTrue(buttons.getChildCount() > 0);
    // Clicks the last button in the picker; the test then expects fridge as the stored demo type
    // and a FRDG_ screen.
    buttons.getChildAt(buttons.getChildCount() - 1).performClick();
    // Waits up to 5000 ms for the activity started from home.
    Activity screen = AppDriver.follow(home, 5000);
    assertEquals("fridge", CandyApplication.getInstance().applianceTypeDemo);
    assertTrue(screen.getClass().getName(), screen.getClass().getSimpleName().startsWith("FRDG_"));
  }

  /** A demo tile outside the picker families (the oven) opens its own screen straight away. */
  @Test
  public void demoOvenTileOpensOvenScreen() throws Exception {
    Activity home = demoHome();
    tileOfType(home, "oven").performClick();
    Activity screen = AppDriver.follow(home, 5000);
    assertTrue(screen.getClass().getName(), screen.getClass().getSimpleName().startsWith("OVEN_00"));
  }
}
