/*
 * Decides, each time a wash-cycle count is reported, whether to fire one of three maintenance
 * callbacks: full checkup, filter cleaning or limestone cleaning. A listener set through an add
 * method lives in a field of the single shared instance, and while that field is null the matching
 * notify method does nothing. Thresholds come from app resources, and last-serviced counts and
 * re-arm flags come from Preferences. Firing clears the flag, and only a later non-firing call
 * sets it again. Exceptions inside a notify method are logged and swallowed.
 */
package it.pelralix.core.nautilus.manager;

import android.content.Context;
import android.util.Log;

import it.pelralix.core.R;

public class NotificationManager {

    private static NotificationManager mInstance;
    /**
     * Each slot holds at most one callback: adding replaces it, and removing nulls it.
     */
    private Notification mFilterCleaningNotification;
    private Notification mFullCheckupNotification;
    private Notification mLimestoneCleaningNotification;

    private NotificationManager() {

    }

    public static NotificationManager get() {
        if (mInstance == null) {
            mInstance = new NotificationManager();
        }
        return mInstance;
    }

    public void addFullCheckupNotification(Notification notification) {
        mFullCheckupNotification = notification;
    }

    public void addFilterCleaningNotification(Notification notification) {
        mFilterCleaningNotification = notification;
    }

    public void addLimestoneCleaningNotification(Notification notification) {
        mLimestoneCleaningNotification = notification;
    }

    public void removeFullCheckupNotification() {
        mFullCheckupNotification = null;
    }

    public void removeFilterCleaningNotification() {
        mFilterCleaningNotification = null;
    }

    public void removeLimestoneCleaningNotification() {
        mLimestoneCleaningNotification = null;
    }

    /**
     * Fires when the count has moved a whole multiple of the checkup limit past the last recorded
     * checkup and the flag is set. With a limit of 50 and the last checkup at 100, a call with 149
     * sets the flag and 150 then fires and clears it. The flag defaults to false, so a first
     * matching call only arms it. A zero limit throws on the modulo and ends in the catch.
     */
    public void notifyFullCheckup(Integer cycles, Context context) {
        try {
            if (mFullCheckupNotification != null) {
                int nCycles = context.getResources().getInteger(R.integer.checkup_maintenance_cycle_limit);
                int lastCheckupCycles = Preferences.getInstance(context).getLastCheckupCycles(0);
                if (cycles > lastCheckupCycles && (cycles - lastCheckupCycles) % nCycles == 0 && Preferences.getInstance(context).getCanNotifyFullCheckup(false)) {
                    // If the callback throws, the flag-clearing line below is skipped and the flag
                    // stays set.
                    mFullCheckupNotification.onNotify(cycles);
                    Preferences.getInstance(context).setCanNotifyFullCheckup(false);
                } else {
                    Preferences.getInstance(context).setCanNotifyFullCheckup(true);
                }
            }
        } catch (Exception e) {
            Log.d(NotificationManager.class.getSimpleName(), "FullCheckup Notification failed");
        }
    }

    /**
     * Counts from zero, not from a stored last-cleaning count, so with a limit of 40 it matches at
     * 40, 80 and 120.
     */
    public void notifyFilterCleaning(Integer cycles, Context context) {
        try {
            if (mFilterCleaningNotification != null) {
                int nCycles = context.getResources().getInteger(R.integer.filter_maintenance_cycle_limit);
                if (cycles > 0 && cycles % nCycles == 0 && Preferences.getInstance(context).getCanNotifyFilterCleaning(false)) {
                    mFilterCleaningNotification.onNotify(cycles);
                    Preferences.getInstance(context).setCanNotifyFilterCleaning(false);
                } else {
                    Preferences.getInstance(context).setCanNotifyFilterCleaning(true);
                }
            }
        } catch (Exception e) {
            Log.d(NotificationManager.class.getSimpleName(), "Filter Cleaning Notification failed");
        }
    }


    /**
     * The stored hardness (default 2) indexes the hardness_values array, and an out-of-range index
     * throws and is logged. With an entry of 30 and the last cleaning at 10, counts 40, 70 and 100
     * qualify.
     */
    public void notifyLimestoneCleaning(Integer cycles, Context context) {
        try {
            if (mLimestoneCleaningNotification != null) {
                int[] nCycles = context.getResources().getIntArray(R.array.hardness_values);
                int mes = Preferences.getInstance(context).getHardness();
                int lastLimestoneCycles = Preferences.getInstance(context).getLastLimestoneCycles(0);
                int cycleHardness = nCycles[mes];
                if (cycles > lastLimestoneCycles && (cycles - lastLimestoneCycles) % cycleHardness == 0 && Preferences.getInstance(context).getCanNotifyLimestone(false)) {
                    mLimestoneCleaningNotification.onNotify(cycles);
                    Preferences.getInstance(context).setCanNotifyLimestone(false);
                } else {
                    Preferences.getInstance(context).setCanNotifyLimestone(true);
                }
            }
        } catch (Exception e) {
            Log.d(NotificationManager.class.getSimpleName(), "Filter Limestone Notification failed");
        }
    }

    /**
     * Receives the cycle count that triggered it and runs inside the caller's try block.
     */
    public interface Notification {

        void onNotify(int cycles);
    }
}
