/*
 * Keeps one lazily created shared instance that holds at most one listener for each of three
 * maintenance reminders: full checkup, filter cleaning and limestone cleaning. Adding a listener
 * replaces the previous one, and removing it sets the field to null, which turns that reminder
 * off. Each notify method takes the current cycle count and checks whether the reminder is due
 * against resource limits and Preferences values. It then calls the listener and flips a persisted
 * permission flag. Any exception inside a notify method is logged at debug level and swallowed.
 */
package it.pelralix.core.axibianca.manager;

import android.content.Context;
import android.util.Log;

import it.pelralix.core.R;

public class NotificationManager {

    private static NotificationManager mInstance;
    private Notification mFullCheckupNotification;
    private Notification mFilterCleaningNotification;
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
     * The flag is read with a default of false, so a due cycle can notify only after some earlier
     * call has stored true. Example with a limit of 50 and the last checkup at 100: cycle 150
     * gives 50 % 50 = 0 and notifies if allowed. Cycle 175 gives 25, which is not due, and re-arms
     * the flag. A null cycleNumber fails on unboxing and is only logged.
     */
    public void notifyFullCheckup(Integer cycleNumber, Context context) {
        try {
            if (mFullCheckupNotification != null) {
                int checkupMaintenanceCycleLimit = context.getResources()
                        .getInteger(R.integer.checkup_maintenance_cycle_limit);
                int lastCheckupCycles = Preferences.getInstance(context)
                        .getLastCheckupCycles(0);

                // Due each time a whole period of cycles has passed since the last checkup. After
                // notifying, the flag is cleared. Any cycle that does not match sets it again, so
                // matching twice in a row notifies only once.
                if ((cycleNumber > lastCheckupCycles && (cycleNumber - lastCheckupCycles) % checkupMaintenanceCycleLimit == 0)
                        && Preferences.getInstance(context).getCanNotifyFullCheckup(false)) {
                    mFullCheckupNotification.onNotify(cycleNumber);
                    Preferences.getInstance(context).setCanNotifyFullCheckup(false);
                } else {
                    Preferences.getInstance(context).setCanNotifyFullCheckup(true);
                }
            }
        } catch (Exception e) {
            Log.d(this.getClass().getSimpleName(), "FullCheckup Notification failed");
        }
    }

    /**
     * Unlike the checkup, counting starts from zero rather than from a stored last cycle. With a
     * limit of 30, cycles 30, 60 and 90 are due, and cycle 0 never is.
     */
    public void notifyFilterCleaning(Integer cycleNumber, Context context) {
        try {
            if (mFilterCleaningNotification != null) {
                int filterMaintenanceCycleLimit = context.getResources()
                        .getInteger(R.integer.filter_maintenance_cycle_limit);

                if ((cycleNumber > 0 && cycleNumber % filterMaintenanceCycleLimit == 0)
                        && Preferences.getInstance(context).getCanNotifyFilterCleaning(false)) {
                    mFilterCleaningNotification.onNotify(cycleNumber);
                    Preferences.getInstance(context).setCanNotifyFilterCleaning(false);
                } else {
                    Preferences.getInstance(context).setCanNotifyFilterCleaning(true);
                }
            }
        } catch (Exception e) {
            Log.d(this.getClass().getSimpleName(), "Filter Cleaning Notification failed");
        }
    }

    public void notifyLimestoneCleaning(Integer cycleNumber, Context context) {
        try {
            if (mLimestoneCleaningNotification != null) {
                // The period is chosen by using the stored hardness as an index into this array.
                // An index outside the array, or a period of 0, throws, and the catch only logs
                // it.
                int[] limestoneCycleLimit = context.getResources()
                        .getIntArray(R.array.hardness_values);

                int currentHardness = Preferences.getInstance(context)
                        .getHardness();

                int lastLimestoneCycle = Preferences.getInstance(context)
                        .getLastLimestoneCycles(0);

                if ((cycleNumber > lastLimestoneCycle
                        && (cycleNumber - lastLimestoneCycle) % limestoneCycleLimit[currentHardness] == 0)
                        && Preferences.getInstance(context).getCanNotifyLimestone(false)) {

                    mLimestoneCleaningNotification.onNotify(cycleNumber);
                    Preferences.getInstance(context).setCanNotifyLimestone(false);
                } else {
                    Preferences.getInstance(context).setCanNotifyLimestone(true);
                }
            }
        } catch (Exception e) {
            Log.d(this.getClass().getSimpleName(), "Filter Limestone Notification failed");
        }
    }

    /**
     * Implemented by callers to react to a due reminder; it receives the cycle count that
     * triggered it.
     */
    public interface Notification {
        void onNotify(int cycleNumber);
    }
}
