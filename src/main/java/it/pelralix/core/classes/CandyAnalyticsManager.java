package it.pelralix.core.classes;

import android.content.Context;

import it.pelralix.core.classes.utilities.Utility;

/**
 * App-wide page-view tracking. The screens report each page with logPage; pages are recorded only
 * while tracking is allowed, i.e. after startTracking for a user who accepted analytics
 * (CandyUserData.acceptedFlurry) and until stopTracking or setAllowedTracking(false).
 * Pages go to the app log under "[analytics]" with the tracked user; the last one is kept.
 */
public class CandyAnalyticsManager {

    private static CandyAnalyticsManager instance;

    private boolean allowedTracking = false;
    private boolean tracking = false;
    private String userEmail;
    private String lastPage;
    private int pagesLogged;

    public static synchronized CandyAnalyticsManager getInstance() {
        if (instance == null) {
            instance = new CandyAnalyticsManager();
        }
        return instance;
    }

    private CandyAnalyticsManager() {
    }

    /**
     * Starts a tracking session for the user; starting it means the user allowed tracking.
     */
    public synchronized void startTracking(String email, Context ctx) {
        allowedTracking = true;
        if (tracking && email != null && email.equals(userEmail)) {
            return;
        }
        tracking = true;
        userEmail = email;
        Utility.logMessage("[analytics]", "tracking started for " + email, ctx);
    }

    public synchronized void stopTracking(Context ctx) {
        if (!tracking) {
            return;
        }
        tracking = false;
        Utility.logMessage("[analytics]", "tracking stopped after " + pagesLogged + " pages", ctx);
    }

    /**
     * false also ends a running session.
     */
    public synchronized void setAllowedTracking(boolean allowed) {
        allowedTracking = allowed;
        if (!allowed) {
            tracking = false;
            userEmail = null;
        }
    }

    public synchronized void logPage(String page) {
        if (!allowedTracking || !tracking) {
            return;
        }
        lastPage = page;
        pagesLogged++;
        Utility.logMessage("[analytics]", "page " + page + " (" + userEmail + ")", null);
    }

    public synchronized boolean isTracking() {
        return allowedTracking && tracking;
    }

    public synchronized String getLastPage() {
        return lastPage;
    }
}
