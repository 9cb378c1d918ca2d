package it.pelralix.core.nautilus.ui.activities;

import android.view.View;

/**
 * Another initUI click handler; only the target static method decides which action this click
 * performs.
 */
final class NautilusWasherHomeActivity$$Lambda$5 implements View.OnClickListener {
    private final NautilusWasherHomeActivity activity;

    private NautilusWasherHomeActivity$$Lambda$5(NautilusWasherHomeActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener lambdaFactory$(NautilusWasherHomeActivity activity) {
        return new NautilusWasherHomeActivity$$Lambda$5(activity);
    }

    @Override
    public void onClick(View view) {
        NautilusWasherHomeActivity._lambda$initUI$4(activity, view);
    }
}
