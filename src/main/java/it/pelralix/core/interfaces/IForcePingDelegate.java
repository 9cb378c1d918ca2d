/*
 * Ping outcome callbacks, with no payload for either success or failure.
 */
package it.pelralix.core.interfaces;

public interface IForcePingDelegate {
    void pingSucceded();
    void pingFailed();
}
