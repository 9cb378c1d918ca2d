/*
 * Stand-in for com.crashlytics.android.Crashlytics of the Crashlytics SDK (not served by the Maven
 * registry here). The kit started with Fabric.with is the instance getInstance returns; its core
 * keeps the user identity and the lines passed to log(). Nothing leaves the device.
 */
package com.crashlytics.android;

import android.util.Log;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";
    private static Crashlytics fallback;

    public final CrashlyticsCore core;

    public Crashlytics() {
        this.core = new CrashlyticsCore();
    }

    /** The kit started with Fabric, or one kept here when Fabric has not started one. */
    public static synchronized Crashlytics getInstance() {
        Crashlytics kit = Fabric.getKit(Crashlytics.class);
        if (kit != null)
            return kit;
        if (fallback == null)
            fallback = new Crashlytics();
        return fallback;
    }

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
        getInstance().core.log(msg);
    }

    @Override
    public String getIdentifier() {
        return "com.crashlytics.sdk.android:crashlytics";
    }

    @Override
    public String getVersion() {
        return "stand-in";
    }
}
