/*
 * Status update callbacks; the failure case carries the Throwable that caused it.
 */
package it.pelralix.core.interfaces;

public interface CandyApplianceStatusUpdateInterface {
    void onStatusUpdated();
    void onStatusUpdateFailed(Throwable t);
}
