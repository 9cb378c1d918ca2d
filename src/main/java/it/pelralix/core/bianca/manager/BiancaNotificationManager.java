/*
 * Holds at most one callback per maintenance reminder (full checkup, filter cleaning, limestone
 * cleaning) and decides from a total program count whether each one fires. Each check reads a
 * cycle limit from app resources and state from Preferences. A reminder fires when the relevant
 * count is a positive multiple of its limit and its stored flag allows it. Checks with no
 * registered callback do nothing.
 */
package it.pelralix.core.bianca.manager;

import android.content.Context;
import android.util.Log;

import it.pelralix.core.R;
import it.pelralix.core.bianca.Preferences;

public class BiancaNotificationManager {

    /**
     * Null means the reminder is off; add replaces any earlier callback and remove clears it.
     */
    private Notification mFullCheckupNotification;
    private Notification mFilterCleaningNotification;
    private Notification mLimestoneCleaningNotification;

    private static BiancaNotificationManager mInstance;

    private BiancaNotificationManager() {
    }

    public static BiancaNotificationManager get() {
        if (mInstance == null) {
            mInstance = new BiancaNotificationManager();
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

    public void notifyFullCheckup(Integer programCountTotal, Context context) {
        try {
            if (mFullCheckupNotification != null) {
                int fullCheckupFrequency = context.getResources().getInteger(R.integer.checkup_maintenance_cycle_limit);
                int lastFullCheckup = Preferences.getInstance(context).getLastCheckupCycles(0);
                // Counts programs since the last recorded checkup. With limit 50, last checkup 100
                // and total 150, delta is 50 and 50 % 50 == 0, so it fires if the flag allows.
                // Totals of 149 or 100 do not fire.
                int deltaProgram = programCountTotal - lastFullCheckup;
                if (deltaProgram > 0 && deltaProgram % fullCheckupFrequency == 0 && Preferences.getInstance(context).getCanNotifyFullCheckup(false)) {
                    mFullCheckupNotification.onNotify(programCountTotal);
                    // Clearing the flag blocks an immediate repeat. Any call that does not fire
                    // sets the flag back to true, so firing needs an earlier non-firing call to
                    // have re-armed it.
                    Preferences.getInstance(context).setCanNotifyFullCheckup(false);
                } else {
                    Preferences.getInstance(context).setCanNotifyFullCheckup(true);
                }
            }
        } catch (Exception e) {
            // Any exception is swallowed and only logged, such as division by a zero limit or a
            // null count failing to unbox.
            Log.d(BiancaNotificationManager.class.getSimpleName(), "FullCheckup Notification failed");
        }
    }

    public void notifyFilterCleaning(Integer programCountTotal, Context context) {
        try {
            if (mFilterCleaningNotification != null) {
                int filterCleaningFrequency = context.getResources().getInteger(R.integer.filter_maintenance_cycle_limit);
                // Unlike the other two checks, this uses the absolute total without subtracting a
                // stored last-cycle count, so with limit 20 it fires at 20, 40, 60.
                if (programCountTotal > 0 && programCountTotal % filterCleaningFrequency == 0 && Preferences.getInstance(context).getCanNotifyFilterCleaning(false)) {
                    mFilterCleaningNotification.onNotify(programCountTotal);
                    Preferences.getInstance(context).setCanNotifyFilterCleaning(false);
                } else {
                    Preferences.getInstance(context).setCanNotifyFilterCleaning(true);
                }
            }
        } catch (Exception e) {
            Log.d(BiancaNotificationManager.class.getSimpleName(), "Filter Cleaning Notification failed");
        }
    }

    public void notifyLimestoneCleaning(Integer programCountTotal, Context context) {
        try {
            if (mLimestoneCleaningNotification != null) {
                int[] hardnessValues = context.getResources().getIntArray(R.array.hardness_values);
                int hardness = Preferences.getInstance(context).getHardness();
                int lastLimestoneCleaning = Preferences.getInstance(context).getLastLimestoneCycles(0);

                // The limit is picked by using the stored hardness as an index into the resource
                // array; an out-of-range index throws into the catch below.
                int limestoneCleaningFrequency = hardnessValues[hardness];
                int deltaProgram = programCountTotal - lastLimestoneCleaning;
                if (deltaProgram > 0 && deltaProgram % limestoneCleaningFrequency == 0 && Preferences.getInstance(context).getCanNotifyLimestone(false)) {
                    mLimestoneCleaningNotification.onNotify(programCountTotal);
                    Preferences.getInstance(context).setCanNotifyLimestone(false);
                } else {
                    Preferences.getInstance(context).setCanNotifyLimestone(true);
                }
            }
        } catch (Exception e) {
            Log.d(BiancaNotificationManager.class.getSimpleName(), "Filter Limestone Notification failed");
        }
    }

    /**
     * Implemented by callers to show a reminder; receives the total program count that triggered
     * it.
     */
    public interface Notification {
        void onNotify(int totalProgramCount);
    }
}
