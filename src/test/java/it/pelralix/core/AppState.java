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
    // work the previous test left must not run on: run later, it would reopen Persistence's shared connection on the
    // previous test's files, and a splash finding that connection open takes its "demo left over" branch
    // (Splash.deleteDatabase -> quitDemo) or reads the previous user's status.
    // the previous test's appliances keep polling on their own timers (sanity, status, updates enabler): stop them
    java.util.List<it.pelralix.core.models.appliances.CandyAppliance> old = new java.util.ArrayList<>(
        it.pelralix.core.datamanager.CandyDataManager.configuredAppliances.values());
    old.addAll(it.pelralix.core.datamanager.CandyDataManager.appliances);
    for (it.pelralix.core.models.appliances.CandyAppliance a : old) {
      try {
        a.terminate();
        a.stopUpdatesEnabler();
      } catch (Throwable ignored) { }
    }
    try {
      it.pelralix.core.connectionmanager.CandyReachability r = staticOf(
          "it.pelralix.core.connectionmanager.CandyReachability", "instance");
      if (r != null) r.stop();
      if (CandyApplication.reachability != null) CandyApplication.reachability.stop();
      it.pelralix.core.datamanager.CandyUpdateManager.instance = stopTimers(it.pelralix.core.datamanager.CandyUpdateManager.instance);
      it.pelralix.core.datamanager.CandyUserSynchManager.instance = stopTimers(it.pelralix.core.datamanager.CandyUserSynchManager.instance);
    } catch (Throwable ignored) { }
    // callbacks the old app's threads posted to the (shared) main looper meanwhile run now, before the statics are cleared
    try {
      org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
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
