/*
 * Stand-in for com.crashlytics.android.core.CrashlyticsCore of the Crashlytics SDK (not served by
 * the Maven registry here): a crash-report service reduced to keeping what it is given, the user
 * identity and the logged lines (the last MAX_LOG_LINES), readable back by tests.
 */
package com.crashlytics.android.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CrashlyticsCore {

    public static final int MAX_LOG_LINES = 500;

    private String userEmail;
    private String userIdentifier;
    private String userName;
    private final List<String> logLines = new ArrayList<>();

    public synchronized void setUserEmail(String email) {
        this.userEmail = email;
    }

    public synchronized void setUserIdentifier(String identifier) {
        this.userIdentifier = identifier;
    }

    public synchronized void setUserName(String name) {
        this.userName = name;
    }

    public synchronized String getUserEmail() {
        return userEmail;
    }

    public synchronized String getUserIdentifier() {
        return userIdentifier;
    }

    public synchronized String getUserName() {
        return userName;
    }

    public synchronized void log(String msg) {
        logLines.add(msg);
        while (logLines.size() > MAX_LOG_LINES)
            logLines.remove(0);
    }

    public synchronized List<String> getLogLines() {
        return Collections.unmodifiableList(new ArrayList<>(logLines));
    }
}
