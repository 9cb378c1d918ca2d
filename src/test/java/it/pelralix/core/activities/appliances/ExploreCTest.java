package it.pelralix.core.activities.appliances;

import android.app.Activity;
import it.pelralix.core.AppDriver;
import it.pelralix.core.Cloud;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import static it.pelralix.core.activities.appliances.CFixture.*;

@RunWith(RobolectricTestRunner.class)
public class ExploreCTest {
  @Test
  public void explore() throws Exception {
    CFixture.setUp();
    String[] all = {WASHER, DRYER_DT, OVEN, FRIDGE, HOOD, HOB, VACUUM};
    Activity home = CFixture.home(Cloud.mail("explore"), true, all);
    System.out.println("EXPL home " + home.getClass().getName());
    for (String s : all) {
      try {
        Activity a = CFixture.open(home, s);
        System.out.println("EXPL " + s + " status=" + CFixture.tile(home, s).model.getApplianceStatus() + " -> " + a.getClass().getName());
        System.out.println("EXPL texts " + CFixture.texts(a.getWindow().getDecorView()));
        if (a != home) a.finish();
      } catch (Throwable t) { System.out.println("EXPL " + s + " FAIL " + t); t.printStackTrace(System.out); }
    }
  }
}
