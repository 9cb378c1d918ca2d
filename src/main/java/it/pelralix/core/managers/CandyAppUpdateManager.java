/*
 * Runs one-time maintenance when the installed app version differs from the version last stored in
 * preferences. isUpdatedVersion compares the current version string with the stored one.
 * performUpdateActions clears some cached favourites timestamps for two fixed brand and version
 * pairs and switches demo mode off. It then records the current version, so the check returns
 * false until the version changes again.
 */
package it.pelralix.core.managers;

import android.content.Context;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.persistence.Persistence;

public class CandyAppUpdateManager {
    private static final String APP_VERSION = "app.version";
    private static CandyAppUpdateManager instance;

    private Context ctx;

    public CandyAppUpdateManager(Context context) {
        this.ctx = context.getApplicationContext();
    }

    /**
     * Lazily creates one shared instance. A context passed on later calls is ignored, and the
     * constructor keeps only the application context.
     */
    public static CandyAppUpdateManager with(Context context) {
        if (instance == null) {
            instance = new CandyAppUpdateManager(context);
        }
        return instance;
    }

    /**
     * Returns true when no version was ever stored, as on a first run, or when the stored string
     * differs from Utility._getVersion. For example, stored "1.3.1(9)" against a current
     * "1.3.2(10)" gives true.
     */
    public static boolean isUpdatedVersion(Context context) {
        String version = CandyPreferencesManager.getString(CandyPreferencesManager.APP_VERSION);

        if (version == null) {
            return true;
        } else {
            return !(Utility._getVersion(context)).equals(version);
        }
    }

    public void performUpdateActions() {
        String brand = CandyApplication.getBrand(ctx);
        boolean isCandy = CandyApplication.isCandy(brand);
        boolean isHoover = CandyApplication.isHoover(brand);
        String version = Utility._getVersion(ctx);

        try {

            // Each brand is matched against one exact version string, so any other version,
            // earlier or later, skips the timestamp clearing.
            if ((isCandy && version.equals("1.6.2(16)")) || (isHoover && version.equals("1.3.1(9)"))) {
                CandyDataManager.clearDishwasherCacheTimestamp(ctx);
                CandyDataManager.clearWasherFavsTimestamp(ctx);
                CandyDataManager.clearOvenFavsTimestamp(ctx);
            }

            // The demo reset uses this manager's own application context.
            if (CandyApplication.isDemo(ctx)) {
                // Desativar demo
                Persistence.clearForLogout(ctx);
                CandyDataManager.resetDatabaseForDemo(ctx);
                CandyStringUtility.deleteFileWithName("demo.version", ctx);

                Utility.markAsDemo(false, ctx);
            }

        } catch (Exception e) {
            return;
        }
        // Reached only when every update action succeeded, so a failed step leaves the version
        // unrecorded and the actions are retried on a later call.
        CandyPreferencesManager.putString(CandyPreferencesManager.APP_VERSION, version);
    }
}
