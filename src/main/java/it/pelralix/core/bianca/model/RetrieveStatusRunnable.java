/*
 * Deferred call to the washer's retrieveStatus, using the interval captured at construction, which
 * may be null.
 */
package it.pelralix.core.bianca.model;

class RetrieveStatusRunnable implements Runnable {

    final BiancaWasher washer;
    final Integer interval;

    RetrieveStatusRunnable(BiancaWasher washer, Integer interval) {
        this.washer = washer;
        this.interval = interval;
    }

    @Override
    public void run() {
        washer.retrieveStatus(interval);
    }
}
