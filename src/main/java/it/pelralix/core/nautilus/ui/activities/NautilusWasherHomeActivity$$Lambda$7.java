package it.pelralix.core.nautilus.ui.activities;

import android.view.View;

/**
 * initUI click handler; the private constructor means instances come only from the static factory.
 */
final class NautilusWasherHomeActivity$$Lambda$7 implements View.OnClickListener {
    private final NautilusWasherHomeActivity activity;

    private NautilusWasherHomeActivity$$Lambda$7(NautilusWasherHomeActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener lambdaFactory$(NautilusWasherHomeActivity activity) {
        return new NautilusWasherHomeActivity$$Lambda$7(activity);
    }

    @Override
    public void onClick(View view) {
        NautilusWasherHomeActivity._lambda$initUI$6(activity, view);
    }
}
