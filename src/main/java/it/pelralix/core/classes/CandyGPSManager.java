package it.pelralix.core.classes;

/**
 * Location update intervals: normally every 10 s, never faster than every 5 s.
 */
public class CandyGPSManager {

    // Update frequency in milliseconds
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000L;
    // A fast frequency ceiling in milliseconds
    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 5000L;

}
