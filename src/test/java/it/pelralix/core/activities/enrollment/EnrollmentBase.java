package it.pelralix.core.activities.enrollment;

import it.pelralix.core.AppDriver;
import org.junit.After;
import org.junit.Before;

/** What every enrollment test class does around a test: stand-ins up, app state of an earlier test forgotten, phone off any Wi-Fi after. */
public abstract class EnrollmentBase {
  @Before
  public void setUp() throws Exception {
    EnrollmentFixture.setUp();
    AppDriver.reset();
  }

  @After
  public void tearDown() {
    standin.StandIns.phoneJoins(null);
  }
}
