/*
 * Keeps one process-wide Android Context, stored by init and read back by any caller through a
 * singleton created on first access.
 */
package it.pelralix.chestfreezer.config;

import android.content.Context;

/**
 * Holder for getting the Application Shared Context
 */
public class SharedContextHolder {

    private static SharedContextHolder instance;

    private Context context;

    public static SharedContextHolder getInstance() {
        if (instance == null) {
            instance = new SharedContextHolder();
        }
        return instance;
    }

    /**
     * Null until init has run.
     */
    public Context getContext() {
        return context;
    }

    public void init(Context context) {
        this.context = context;
    }

}
