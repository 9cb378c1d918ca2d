package it.pelralix.core;

/**
 * Robolectric gives each test a fresh application and data dirs, but the app's static singletons live on in the
 * test class's sandbox: they would hold the previous test's Context, open database and timers. Called from @Before.
 */
public final class AppState {
  private AppState() {}

  /** The previous test's app stopped and its singletons forgotten (AppDriver.reset). */
  public static void reset() throws Exception {
    AppDriver.reset();
  }
}
