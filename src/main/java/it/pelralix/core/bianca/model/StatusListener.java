/*
 * Handles each status reply for a washer and keeps polling alive. A success is dropped entirely
 * once a stop was requested. Otherwise it schedules the next poll when an interval is set, passes
 * the JSON to the washer, forwards remote replies to the fill-ratio listener and resets the
 * missed-read counter. A failure reports the error, reschedules and counts a missed read.
 */
package it.pelralix.core.bianca.model;

import android.util.Log;

import it.pelralix.core.bianca.services.ServiceListener;

import org.json.JSONObject;

class StatusListener implements ServiceListener<JSONObject> {

    final BiancaWasher washer;
    final Integer pollingIntervalMillis;

    StatusListener(BiancaWasher washer, Integer pollingIntervalMillis) {
        this.washer = washer;
        this.pollingIntervalMillis = pollingIntervalMillis;
    }


    @Override
    public void onSuccess(JSONObject result, boolean isLocal) {
        synchronized (this) {
            // Returning here also skips schedulePolling, so a stop request ends the polling chain
            // at the next success.
            if (BiancaWasher.isStopRequested(washer)) return;
        }

        // Scheduling comes before processing, so an exception in onStatusRequestSuccess does not
        // stop polling.
        if (pollingIntervalMillis != null)
            BiancaWasher.schedulePolling(washer, pollingIntervalMillis);

        washer.onStatusRequestSuccess(result);
        if(!isLocal) BiancaWasher.getStatusCallback(washer).getFillRatioListener().onSuccess(result, isLocal);
        Log.e(BiancaWasher.class.getSimpleName(),"readMissed -> "+ BiancaWasher.resetMissedReads(washer));
    }

    @Override
    public void onError(String message, Integer code, boolean isLocal) {
        washer.onStatusRequestFailed(new Throwable(message));
        if (pollingIntervalMillis != null)
            BiancaWasher.schedulePolling(washer, pollingIntervalMillis);
        Log.e(BiancaWasher.class.getSimpleName(),"readMissed -> "+ BiancaWasher.incrementMissedReads(washer));
        // applianceLost is called on any failure after which the count returned by
        // getMissedReadCount exceeds 3.
        if (BiancaWasher.getMissedReadCount(washer) > 3) washer.applianceLost();
    }
}
