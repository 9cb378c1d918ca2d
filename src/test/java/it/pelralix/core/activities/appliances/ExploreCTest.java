package it.pelralix.core.activities.appliances;

import android.app.Activity;
import it.pelralix.core.AppDriver;
import it.pelralix.core.Cloud;
import it.pelralix.core.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import static it.pelralix.core.activities.appliances.CFixture.*;

@RunWith(RobolectricTestRunner.class)
public class ExploreCTest {
  @Test
  public void explore() throws Exception {
    CFixture.setUp();
    String DW = "3201000000000012";
    Activity home = CFixture.home(Cloud.mail("explore"), false, DW);
    System.out.println("EXPL logging " + home.findViewById(R.id.logging));
    Activity a = CFixture.open(home, DW);
    System.out.println("EXPL dw -> " + a.getClass().getName());
    AppDriver.idle(5000);
    AppDriver.dump(a.getWindow().getDecorView(), "EXPL ");
    for (int id : new int[] {R.id.activity_show_selected_appliance_imagebutton_quickstart, R.id.activity_show_selected_appliance_imagebutton_alacarte, R.id.activity_show_selected_appliance_imagebutton_myfavourites}) {
      try {
        a.findViewById(id).performClick();
        Activity b = next(a);
        System.out.println("EXPL opened " + b.getClass().getName());
        AppDriver.dump(b.getWindow().getDecorView(), "EXPL2 ");
        b.finish();
      } catch (Throwable t) { t.printStackTrace(System.out); }
    }
  }
}
