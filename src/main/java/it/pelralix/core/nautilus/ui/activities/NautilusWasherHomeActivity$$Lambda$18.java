package it.pelralix.core.nautilus.ui.activities;

import android.view.View;

/**
 * Forwards to the second updateUI click handler; swapping it with the other updateUI listener
 * would swap the action a view triggers.
 */
final class NautilusWasherHomeActivity$$Lambda$18 implements View.OnClickListener {
    private final NautilusWasherHomeActivity activity;

    private NautilusWasherHomeActivity$$Lambda$18(NautilusWasherHomeActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener lambdaFactory$(NautilusWasherHomeActivity activity) {
        return new NautilusWasherHomeActivity$$Lambda$18(activity);
    }

    @Override
    public void onClick(View view) {
        NautilusWasherHomeActivity._lambda$updateUI$17(activity, view);
    }
}
