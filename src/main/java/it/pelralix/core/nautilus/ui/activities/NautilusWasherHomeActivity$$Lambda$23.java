package it.pelralix.core.nautilus.ui.activities;

import android.view.View;

/**
 * First of two togglePause click handlers; each factory call makes a new listener bound to the
 * given activity.
 */
final class NautilusWasherHomeActivity$$Lambda$23 implements View.OnClickListener {
    private final NautilusWasherHomeActivity activity;

    private NautilusWasherHomeActivity$$Lambda$23(NautilusWasherHomeActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener lambdaFactory$(NautilusWasherHomeActivity activity) {
        return new NautilusWasherHomeActivity$$Lambda$23(activity);
    }

    @Override
    public void onClick(View view) {
        NautilusWasherHomeActivity._lambda$togglePause$22(activity, view);
    }
}
