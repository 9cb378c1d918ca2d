package it.pelralix.core.nautilus.ui.activities;

import android.view.View;

/**
 * Stop-washing dialog click handler; it passes the activity bound at creation together with the
 * clicked view.
 */
final class NautilusWasherHomeActivity$$Lambda$16 implements View.OnClickListener {
    private final NautilusWasherHomeActivity activity;

    private NautilusWasherHomeActivity$$Lambda$16(NautilusWasherHomeActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener lambdaFactory$(NautilusWasherHomeActivity activity) {
        return new NautilusWasherHomeActivity$$Lambda$16(activity);
    }

    @Override
    public void onClick(View view) {
        NautilusWasherHomeActivity._lambda$stopWashingDialog$15(activity, view);
    }
}
