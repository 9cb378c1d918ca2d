package it.pelralix.core.nautilus.ui.activities;

import android.view.View;

/**
 * Second togglePause click handler; it differs from the first only in which static handler it
 * reaches.
 */
final class NautilusWasherHomeActivity$$Lambda$24 implements View.OnClickListener {
    private final NautilusWasherHomeActivity activity;

    private NautilusWasherHomeActivity$$Lambda$24(NautilusWasherHomeActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener lambdaFactory$(NautilusWasherHomeActivity activity) {
        return new NautilusWasherHomeActivity$$Lambda$24(activity);
    }

    @Override
    public void onClick(View view) {
        NautilusWasherHomeActivity._lambda$togglePause$23(activity, view);
    }
}
