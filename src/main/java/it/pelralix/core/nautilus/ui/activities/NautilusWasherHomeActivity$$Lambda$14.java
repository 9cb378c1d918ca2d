package it.pelralix.core.nautilus.ui.activities;

import android.view.View;

/**
 * Handler created in toggleCommands; it passes both the activity bound at creation and the clicked
 * view.
 */
final class NautilusWasherHomeActivity$$Lambda$14 implements View.OnClickListener {
    private final NautilusWasherHomeActivity activity;

    private NautilusWasherHomeActivity$$Lambda$14(NautilusWasherHomeActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener lambdaFactory$(NautilusWasherHomeActivity activity) {
        return new NautilusWasherHomeActivity$$Lambda$14(activity);
    }

    @Override
    public void onClick(View view) {
        NautilusWasherHomeActivity._lambda$toggleCommands$13(activity, view);
    }
}
