package it.pelralix.core.nautilus.ui.activities;

import android.view.View;

/**
 * Forwards to the first of two updateUI click handlers; each factory call yields a fresh listener
 * bound to the activity.
 */
final class NautilusWasherHomeActivity$$Lambda$17 implements View.OnClickListener {
    private final NautilusWasherHomeActivity activity;

    private NautilusWasherHomeActivity$$Lambda$17(NautilusWasherHomeActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener lambdaFactory$(NautilusWasherHomeActivity activity) {
        return new NautilusWasherHomeActivity$$Lambda$17(activity);
    }

    @Override
    public void onClick(View view) {
        NautilusWasherHomeActivity._lambda$updateUI$16(activity, view);
    }
}
