package it.pelralix.core.nautilus.ui.activities;

import android.view.View;

/**
 * Bound to the activity given at creation; a later click still calls into that same activity
 * instance.
 */
final class NautilusWasherHomeActivity$$Lambda$10 implements View.OnClickListener {
    private final NautilusWasherHomeActivity activity;

    private NautilusWasherHomeActivity$$Lambda$10(NautilusWasherHomeActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener lambdaFactory$(NautilusWasherHomeActivity activity) {
        return new NautilusWasherHomeActivity$$Lambda$10(activity);
    }

    @Override
    public void onClick(View view) {
        NautilusWasherHomeActivity._lambda$initUI$9(activity, view);
    }
}
