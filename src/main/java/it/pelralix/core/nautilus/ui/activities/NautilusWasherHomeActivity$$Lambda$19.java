package it.pelralix.core.nautilus.ui.activities;

import it.pelralix.core.nautilus.ui.dialog.NautilusInfoDialogFragment;

/**
 * Info dialog callback: the clicked item index goes to the handler unchanged, with no range check
 * here, along with the bound activity.
 */
final class NautilusWasherHomeActivity$$Lambda$19 implements NautilusInfoDialogFragment.OnButtonClickListener {
    private final NautilusWasherHomeActivity activity;

    private NautilusWasherHomeActivity$$Lambda$19(NautilusWasherHomeActivity activity) {
        this.activity = activity;
    }

    public static NautilusInfoDialogFragment.OnButtonClickListener lambdaFactory$(NautilusWasherHomeActivity activity) {
        return new NautilusWasherHomeActivity$$Lambda$19(activity);
    }

    @Override
    public void onItemClicked(int item) {
        NautilusWasherHomeActivity._lambda$showInfoDialog$18(activity, item);
    }
}
