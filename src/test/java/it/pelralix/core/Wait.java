package it.pelralix.core;

import android.app.Activity;
import android.content.Intent;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Bounded waits for results that come from background threads and the app's own timers. */
public final class Wait {
  private Wait() {}

  /** Runs the app (looper + real time) until the condition holds or maxMs of real time passed; the condition's last value. */
  public static boolean until(BooleanSupplier condition, long maxMs) throws Exception {
    long end = System.currentTimeMillis() + maxMs;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) return false;
      AppDriver.idle(100);
    }
    return true;
  }

  /** Runs the app until it starts an activity whose simple class name begins with prefix; that activity, started. */
  public static Activity started(String prefix, long maxMs) throws Exception {
    long end = System.currentTimeMillis() + maxMs;
    while (System.currentTimeMillis() < end) {
      AppDriver.idle(100);
      Intent next;
      while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
        if (next.getComponent() == null) continue;
        Class<?> type = Class.forName(next.getComponent().getClassName());
        if (type.getSimpleName().startsWith(prefix))
          return AppDriver.start(type.asSubclass(Activity.class), next);
      }
    }
    throw new AssertionError("the app started no " + prefix);
  }
}
