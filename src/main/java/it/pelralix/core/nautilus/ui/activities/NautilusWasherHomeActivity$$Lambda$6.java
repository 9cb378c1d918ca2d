package it.pelralix.core.nautilus.ui.activities;

import android.view.View;

/**
 * initUI click handler holding a final reference to the activity, fixed at construction and never
 * reassigned.
 */
final class NautilusWasherHomeActivity$$Lambda$6 implements View.OnClickListener {
    private final NautilusWasherHomeActivity activity;

    private NautilusWasherHomeActivity$$Lambda$6(NautilusWasherHomeActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener lambdaFactory$(NautilusWasherHomeActivity activity) {
        return new NautilusWasherHomeActivity$$Lambda$6(activity);
    }

    @Override
    public void onClick(View view) {
        NautilusWasherHomeActivity._lambda$initUI$5(activity, view);
    }
}
