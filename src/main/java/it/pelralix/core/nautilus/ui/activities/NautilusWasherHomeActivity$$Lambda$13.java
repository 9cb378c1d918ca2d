package it.pelralix.core.nautilus.ui.activities;

import it.pelralix.core.nautilus.ui.dialog.NautilusStartDelayDialogFragment;

/**
 * Delay dialog callback with no arguments: the handler receives only the activity, so no new delay
 * value passes through here.
 */
final class NautilusWasherHomeActivity$$Lambda$13 implements NautilusStartDelayDialogFragment.DelayUpdateListener {
    private final NautilusWasherHomeActivity activity;

    private NautilusWasherHomeActivity$$Lambda$13(NautilusWasherHomeActivity activity) {
        this.activity = activity;
    }

    public static NautilusStartDelayDialogFragment.DelayUpdateListener lambdaFactory$(NautilusWasherHomeActivity activity) {
        return new NautilusWasherHomeActivity$$Lambda$13(activity);
    }

    @Override
    public void onDelayUpdated() {
        NautilusWasherHomeActivity._lambda$showDelayStartDialog$12(activity);
    }
}
