package it.pelralix.core;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Robolectric gives each test a fresh application and data dirs, but the app's static singletons live on in the
 * test class's sandbox: they would hold the previous test's Context, open database and timers. Called from @Before.
 */
public final class AppState {
  private AppState() {}

  private static final String[] SINGLETONS = {
    "it.pelralix.core.datamanager.CandyDataManager",
    "it.pelralix.core.datamanager.CandyCacheDataManager",
    "it.pelralix.core.datamanager.CandyUserSynchManager",
    "it.pelralix.core.datamanager.CandyUpdateManager",
    "it.pelralix.core.datamanager.CandyPropertiesManager",
    "it.pelralix.core.datamanager.CandyErrorDataManager",
    "it.pelralix.core.datamanager.CandyDTDownloadProgramManager",
    "it.pelralix.core.datamanager.CandyAlacarteManager",
    "it.pelralix.core.managers.CandyAppUpdateManager",
    "it.pelralix.core.managers.CandyDownloadableProgramsManager",
    "it.pelralix.core.connectionmanager.CandyReachability",
    "it.pelralix.core.classes.CandyAnalyticsManager",
    "it.pelralix.core.energy.datamanager.CandyEnergyDataManager",
  };

  public static void reset() throws Exception {
    try {
      it.pelralix.core.connectionmanager.CandyReachability r = staticOf(
          "it.pelralix.core.connectionmanager.CandyReachability", "instance");
      if (r != null) r.stop();
      if (CandyApplication.reachability != null) CandyApplication.reachability.stop();
      it.pelralix.core.datamanager.CandyUpdateManager.instance = stopTimers(it.pelralix.core.datamanager.CandyUpdateManager.instance);
      it.pelralix.core.datamanager.CandyUserSynchManager.instance = stopTimers(it.pelralix.core.datamanager.CandyUserSynchManager.instance);
    } catch (Throwable ignored) { }
    for (String name : SINGLETONS) {
      Class<?> c = Class.forName(name);
      for (Field f : c.getDeclaredFields()) {
        if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && f.getType() == c) {
          f.setAccessible(true);
          f.set(null, null);
        }
      }
    }
    it.pelralix.core.persistence.Persistence.dbInstance = null;
    CandyApplication.reachability = null;
    CandyApplication.dataManager = null;
    CandyApplication.energyDataManager = null;
    // open the shared connection on this test's database now: a one-shot timer left by the previous test (user sync,
    // login chain) would otherwise reopen it on the previous test's files, and the splash would read that user's status
    it.pelralix.core.persistence.Persistence.getExtraInfo("app.status", org.robolectric.RuntimeEnvironment.getApplication());
    it.pelralix.core.datamanager.CandyDataManager.configuredAppliances.clear();
    it.pelralix.core.datamanager.CandyDataManager.appliances.clear();
  }

  /** Cancels every java.util.Timer field of a manager (their tasks would keep running against the old app). */
  private static <T> T stopTimers(T o) throws Exception {
    if (o == null) return null;
    for (Field f : o.getClass().getDeclaredFields()) {
      if (java.util.Timer.class.isAssignableFrom(f.getType()) && !Modifier.isStatic(f.getModifiers())) {
        f.setAccessible(true);
        java.util.Timer t = (java.util.Timer) f.get(o);
        if (t != null) t.cancel();
      }
    }
    return null;
  }

  @SuppressWarnings("unchecked")
  private static <T> T staticOf(String cls, String field) throws Exception {
    Field f = Class.forName(cls).getDeclaredField(field);
    f.setAccessible(true);
    return (T) f.get(null);
  }
}
