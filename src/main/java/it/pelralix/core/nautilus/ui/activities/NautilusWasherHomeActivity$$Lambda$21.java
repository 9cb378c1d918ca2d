package it.pelralix.core.nautilus.ui.activities;

import android.view.View;

/**
 * Click handler from removeBianca; it keeps the activity bound at creation and forwards it with
 * the clicked view.
 */
final class NautilusWasherHomeActivity$$Lambda$21 implements View.OnClickListener {
    private final NautilusWasherHomeActivity activity;

    private NautilusWasherHomeActivity$$Lambda$21(NautilusWasherHomeActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener lambdaFactory$(NautilusWasherHomeActivity activity) {
        return new NautilusWasherHomeActivity$$Lambda$21(activity);
    }

    @Override
    public void onClick(View view) {
        NautilusWasherHomeActivity._lambda$removeBianca$20(activity, view);
    }
}
