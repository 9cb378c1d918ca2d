package it.pelralix.core.connectionmanager;

/**
 * Told once the reachability has run its first check after start(), or at once when it was
 * already running.
 */
public interface CandyReachabilityDelegateInterface {
    void reachabilityStarted();
}
