package it.pelralix.core.nautilus.ui.activities;

import android.view.View;

import it.pelralix.core.models.appliances.CandyWarning;

/**
 * Captures the warning at creation, so a click acts on that warning even if the activity later
 * shows a different one.
 */
final class NautilusWasherHomeActivity$$Lambda$22 implements View.OnClickListener {
    private final NautilusWasherHomeActivity activity;
    private final CandyWarning warning;

    private NautilusWasherHomeActivity$$Lambda$22(NautilusWasherHomeActivity activity, CandyWarning warning) {
        this.activity = activity;
        this.warning = warning;
    }

    public static View.OnClickListener lambdaFactory$(NautilusWasherHomeActivity activity, CandyWarning warning) {
        return new NautilusWasherHomeActivity$$Lambda$22(activity, warning);
    }

    @Override
    public void onClick(View view) {
        NautilusWasherHomeActivity._lambda$showErrorIfNeeded$21(activity, warning, view);
    }
}
