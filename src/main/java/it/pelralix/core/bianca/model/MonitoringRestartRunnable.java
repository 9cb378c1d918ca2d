/*
 * Clears the washer's stop-requested flag, then restarts monitoring.
 */
package it.pelralix.core.bianca.model;

class MonitoringRestartRunnable implements Runnable {

    final BiancaWasher washer;

    MonitoringRestartRunnable(BiancaWasher washer) {
        this.washer = washer;
    }

    @Override
    public void run() {
        synchronized (this) {
            // The flag is cleared before startMonitoring, so replies from the restarted monitoring
            // are not dropped by StatusListener's stop check.
            BiancaWasher.setStopRequested(washer, false);
        }
        washer.startMonitoring();
    }
}
