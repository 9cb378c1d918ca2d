package it.pelralix.core.axibianca;

import android.app.Activity;
import it.pelralix.core.AppDriver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {
  @Test
  public void bianca() throws Exception {
    Activity a = WasherFixture.openWasherHome("explore-b@example.com", WasherFixture.BIANCA);
    System.out.println("SCREEN " + a.getClass().getName());
    AppDriver.dump(a.getWindow().getDecorView(), "");
  }
  @Test
  public void axi() throws Exception {
    Activity a = WasherFixture.openWasherHome("explore-a@example.com", WasherFixture.AXI);
    System.out.println("SCREEN " + a.getClass().getName());
    AppDriver.dump(a.getWindow().getDecorView(), "");
  }
}
