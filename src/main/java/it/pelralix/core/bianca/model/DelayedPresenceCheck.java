/*
 * When run, schedules a PresenceCheck for the same washer 5000 ms later.
 */
package it.pelralix.core.bianca.model;

import android.os.Handler;

class DelayedPresenceCheck implements Runnable {

    final BiancaWasher washer;

    DelayedPresenceCheck(BiancaWasher o) {
        washer = o;
    }

    @Override
    public void run() {
        // The no-argument Handler binds to the calling thread's Looper, so run must execute on a
        // thread that has one.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new PresenceCheck(this), 5000);
    }
}
