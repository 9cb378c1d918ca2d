/*
 * Stand-in for io.fabric.sdk.android.Kit of the Fabric SDK (not served by the Maven registry here):
 * the base of the kits Fabric.with starts.
 */
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {

    private Context context;

    void onInitialize(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract String getIdentifier();

    public abstract String getVersion();
}
