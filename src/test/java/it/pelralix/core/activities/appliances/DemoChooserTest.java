/*
 * Walks through the demo-mode chooser. AppDriver.demoHome opens a home screen, the test taps the
 * washer-family tile on its shelf, and it answers two successive picker dialogs through their
 * button containers. On the second picker it checks the reading order, then checks that the dual
 * choice leads, through AppDriver.follow, to the dual-tech washer screen.
 */
package it.pelralix.core.activities.appliances;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import it.pelralix.core.AppDriver;
import it.pelralix.core.R;
import it.pelralix.core.customviews.CandyApplianceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** In demo mode the washer tile asks washer or washer-dryer, then the connectivity; "dual" opens the dual-tech washer. */
@RunWith(RobolectricTestRunner.class)
public class DemoChooserTest {
  @Before
  public void setUp() throws Exception {
    ApplianceFixture.setUp();
  }

  /**
   * Idles so the tapped tile's dialog is attached, then keeps the last added DialogFragment.
   * Called again after each choice, it returns the picker now showing.
   */
  private static ViewGroup pickerButtons(Activity home) throws Exception {
    AppDriver.idle(300);
    DialogFragment picker = null;
    for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments())
      if (f instanceof DialogFragment && f.isAdded()) picker = (DialogFragment) f;
    assertNotNull("no demo picker shown", picker);
    return (ViewGroup) picker.getDialog().findViewById(R.id.buttons_insertion_point);
  }

  @Test
  public void washerThenDualOpensDualTechWasher() throws Exception {
    Activity home = AppDriver.demoHome();
    CandyApplianceView washer = null;
    // If several tiles belong to the washer family, the last one on the shelf is used.
    for (CandyApplianceView v : AppDriver.shelf(home))
      if (v.model != null && it.pelralix.core.models.appliances.CandyWasher.isWasherFamily(v.model.productType)) washer = v;
    assertNotNull(washer);
    washer.performClick();
    pickerButtons(home).getChildAt(0).performClick();          // washer
    ViewGroup conns = pickerButtons(home);
    // Index 3 is read below, so at least four choices must be present.
    assertTrue(conns.getChildCount() >= 4);
    View root = conns.getRootView(), dual = conns.getChildAt(3); // this brand's order: wifible, nfc, wifi, dual: dual
    // the picker reads its title, the choices one under the other, then Cancel
    AppDriver.readsInOrder(root.findViewById(R.id.title), conns.getChildAt(0), dual, root.findViewById(R.id.cancel_button));
    dual.performClick();
    Activity screen = AppDriver.follow(home, 8000);
    assertTrue(screen.getClass().getName(), screen.getClass().getSimpleName().startsWith("WSHR_00_ShowSelectedWasherDualTech"));
  }
}
