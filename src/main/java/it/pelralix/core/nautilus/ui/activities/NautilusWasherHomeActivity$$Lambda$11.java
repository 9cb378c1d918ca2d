package it.pelralix.core.nautilus.ui.activities;

import android.view.View;

/**
 * One of several initUI click handlers; the clicked view is passed through unchanged to the static
 * handler.
 */
final class NautilusWasherHomeActivity$$Lambda$11 implements View.OnClickListener {
    private final NautilusWasherHomeActivity activity;

    private NautilusWasherHomeActivity$$Lambda$11(NautilusWasherHomeActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener lambdaFactory$(NautilusWasherHomeActivity activity) {
        return new NautilusWasherHomeActivity$$Lambda$11(activity);
    }

    @Override
    public void onClick(View view) {
        NautilusWasherHomeActivity._lambda$initUI$10(activity, view);
    }
}
