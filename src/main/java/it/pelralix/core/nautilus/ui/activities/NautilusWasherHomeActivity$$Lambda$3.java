package it.pelralix.core.nautilus.ui.activities;

import android.view.View;

/**
 * Checkup warning dialog click handler; the bound activity and the clicked view reach the static
 * handler unchanged.
 */
final class NautilusWasherHomeActivity$$Lambda$3 implements View.OnClickListener {
    private final NautilusWasherHomeActivity activity;

    private NautilusWasherHomeActivity$$Lambda$3(NautilusWasherHomeActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener lambdaFactory$(NautilusWasherHomeActivity activity) {
        return new NautilusWasherHomeActivity$$Lambda$3(activity);
    }

    @Override
    public void onClick(View view) {
        NautilusWasherHomeActivity._lambda$showCheckupWarningDialog$2(activity, view);
    }
}
