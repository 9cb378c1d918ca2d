package it.pelralix.core.connectionmanager;

/**
 * Told by CandyReachability when the internet reachability, the connection type or the location
 * (at home or outside) changes. Calls may come from a background thread.
 */
public interface CandyReachabilityStatusChangeInterface {
    void onConnectionStatusChangedTo(boolean reachable);
    void onConnectionTypeChangedTo(String type);
    void onLocationChanged(String location);
}
