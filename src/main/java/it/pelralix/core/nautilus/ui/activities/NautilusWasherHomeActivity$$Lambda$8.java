package it.pelralix.core.nautilus.ui.activities;

import android.view.View;

/**
 * initUI click handler forwarding the activity captured at creation together with the view that
 * was clicked.
 */
final class NautilusWasherHomeActivity$$Lambda$8 implements View.OnClickListener {
    private final NautilusWasherHomeActivity activity;

    private NautilusWasherHomeActivity$$Lambda$8(NautilusWasherHomeActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener lambdaFactory$(NautilusWasherHomeActivity activity) {
        return new NautilusWasherHomeActivity$$Lambda$8(activity);
    }

    @Override
    public void onClick(View view) {
        NautilusWasherHomeActivity._lambda$initUI$7(activity, view);
    }
}
