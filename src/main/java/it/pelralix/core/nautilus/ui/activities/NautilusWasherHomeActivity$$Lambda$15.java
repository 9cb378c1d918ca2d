package it.pelralix.core.nautilus.ui.activities;

import android.view.View;

/**
 * Captures nothing, so every factory call returns one shared instance that holds no activity.
 */
final class NautilusWasherHomeActivity$$Lambda$15 implements View.OnClickListener {
    private static final NautilusWasherHomeActivity$$Lambda$15 instance = new NautilusWasherHomeActivity$$Lambda$15();

    private NautilusWasherHomeActivity$$Lambda$15() {
    }

    public static View.OnClickListener lambdaFactory$() {
        return instance;
    }

    @Override
    public void onClick(View view) {
        NautilusWasherHomeActivity._lambda$toggleCommands$14(view);
    }
}
