/*
 * Stand-in for io.fabric.sdk.android.Fabric of the Fabric SDK (not served by the Maven registry
 * here). with() keeps the kits it is given, so they can be found again; nothing is sent anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Fabric {

    private static Fabric singleton;

    private final Context context;
    private final List<Kit> kits = new ArrayList<>();

    private Fabric(Context context) {
        this.context = context;
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (singleton == null)
            singleton = new Fabric(appContext);
        if (kits != null) {
            for (Kit kit : kits) {
                if (kit != null && !singleton.kits.contains(kit)) {
                    kit.onInitialize(appContext);
                    singleton.kits.add(kit);
                }
            }
        }
        return singleton;
    }

    public static synchronized boolean isInitialized() {
        return singleton != null;
    }

    /** The started kit of the given class, or null. */
    public static synchronized <T extends Kit> T getKit(Class<T> type) {
        if (singleton == null)
            return null;
        for (Kit kit : singleton.kits) {
            if (type.isInstance(kit))
                return type.cast(kit);
        }
        return null;
    }

    public List<Kit> getKits() {
        return Collections.unmodifiableList(kits);
    }

    public Context getContext() {
        return context;
    }
}
