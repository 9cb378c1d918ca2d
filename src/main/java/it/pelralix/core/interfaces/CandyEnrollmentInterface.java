/*
 * Single callback invoked when an enrollment timer expires.
 */
package it.pelralix.core.interfaces;

public interface CandyEnrollmentInterface {

    void onTimerExpired();
}
