/*
 * Measures how long the user has been idle, counting from a start timestamp held by one shared
 * instance. getInstance must run before the static startCheck and userNotIdle, because both
 * dereference that instance. startCheck starts the clock, and userNotIdle restarts it, but only
 * once it has been started. userIdleEnought compares the elapsed time with IDLE_SECS, and
 * CheckingTimerTask polls it every five seconds, calling timesUp once the threshold has passed.
 */
package it.pelralix.core.classes;

import android.content.Context;

import it.pelralix.core.classes.utilities.Utility;

import java.util.Timer;
import java.util.TimerTask;

public class CandyIdleChecker {

    private String TAG = "[idlechecker]";

    private Context ctx;

    private Timer checkingTimer;

    private CheckingTimerTask checkingTask;

    /**
     * Milliseconds since the epoch, or -1 before startCheck; while it is -1 the user never counts
     * as idle and resets are ignored.
     */
    private long startedIdlingTs;

    /**
     * Read on every check, so a change takes effect at the next poll.
     */
    public static int IDLE_SECS = 15;

    public static CandyIdleChecker instance;

    protected CandyIdleChecker(Context ctx) {
        this.ctx = ctx;
        startedIdlingTs = -1;
    }

    /**
     * The instance is created on the first call; a context passed on later calls is ignored.
     */
    public static CandyIdleChecker getInstance(Context ctx) {
        if (instance == null)
            instance = new CandyIdleChecker(ctx);

        return instance;
    }

    public static void startCheck() {
        instance.initTs();
    }

    public static void userNotIdle() {
        instance.resetTimestamp();
    }

    private void initTimer() {
        checkingTask = new CheckingTimerTask();
        checkingTimer = new Timer("CandyIdleChecke", false);

        // The first check runs after 5 seconds and then every 5 seconds, on a thread that is not a
        // daemon.
        checkingTimer.scheduleAtFixedRate(checkingTask, 5 * 1000, 5 * 1000);
    }

    public boolean userIdleEnought() {
        if (startedIdlingTs == -1)
            return false;

        long currSecs = System.currentTimeMillis();
        long delta = currSecs - startedIdlingTs;

        Utility.logMessage(TAG, "delta " + (delta / 1000), ctx);

        // The comparison is strict: with IDLE_SECS at 15, 15000 ms elapsed is not idle enough and
        // 15001 ms is.
        if (delta > IDLE_SECS * 1000)
            return true;

        return false;
    }

    private void initTs() {
        Utility.logMessage(TAG, "initTs()", ctx);

        startedIdlingTs = System.currentTimeMillis();
    }

    private void resetTimestamp() {
        if (startedIdlingTs == -1)
            return;

        Utility.logMessage(TAG, "resetTimestamp()", ctx);

        startedIdlingTs = System.currentTimeMillis();
    }

    private void timesUp() {
        // no action is taken when the idle time expires
    }

    private class CheckingTimerTask extends TimerTask {
        @Override
        public void run() {
            Utility.logMessage(TAG, "checking... (ts=" + startedIdlingTs + ")", ctx);

            if (userIdleEnought()) {
                Utility.logMessage(TAG, "timesup!...", ctx);

                timesUp();
            } else {
                Utility.logMessage(TAG, "not idle enough...", ctx);
            }
        }

    }


}
