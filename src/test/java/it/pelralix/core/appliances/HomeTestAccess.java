package it.pelralix.core.appliances;

import android.app.Activity;
import it.pelralix.core.customviews.CandyApplianceView;
import java.util.List;

/** Shelf lookup of HomeTest for the test classes of other packages. */
public final class HomeTestAccess {
  private HomeTestAccess() {}

  public static List<CandyApplianceView> shelf(Activity home) {
    return HomeTest.shelf(home);
  }
}
