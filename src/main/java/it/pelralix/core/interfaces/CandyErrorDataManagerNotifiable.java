/*
 * Error data callbacks: an error code with an activation-error type, plus a readiness signal.
 */
package it.pelralix.core.interfaces;

public interface CandyErrorDataManagerNotifiable {
    void onParsed(int errorCode, int typeOfActivationError);
    void onErrorReady();
}
