/*
 * Single callback signalling that the pinger has completed.
 */
package it.pelralix.core.interfaces;

public interface IPingerInferface {
    void onPingerComplete();
}
