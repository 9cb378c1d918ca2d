package it.pelralix.core;

import android.app.Activity;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its host does: the stand-in servers, then the manifest's LAUNCHER activity under Robolectric,
 * following the screens the app opens by itself until one waits for the user; prints that screen's views and texts
 * and writes target/launch.png. Outside surefire's default includes, so `mvn test` skips it:
 *   mvn -B test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
  public static void main(String[] args) {
    Result result = JUnitCore.runClasses(Launcher.class);
    result.getFailures().forEach(f -> System.err.println(f.getTrace()));
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  @Test
  public void launch() throws Exception {
    AppDriver.startStandIns();
    Activity screen = AppDriver.launch();
    System.out.println("screen waiting for the user: " + screen.getClass().getName());
    AppDriver.dump(screen.getWindow().getDecorView(), "");
    AppDriver.screenshot(screen, "target/launch.png");
    System.out.println("wrote target/launch.png");
  }
}
