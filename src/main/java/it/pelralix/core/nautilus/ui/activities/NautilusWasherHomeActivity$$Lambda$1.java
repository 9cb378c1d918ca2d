package it.pelralix.core.nautilus.ui.activities;

import android.view.View;

/**
 * Each factory call makes a new listener bound to one activity; any view holding it keeps that
 * activity reachable.
 */
final class NautilusWasherHomeActivity$$Lambda$1 implements View.OnClickListener {
    private final NautilusWasherHomeActivity activity;

    private NautilusWasherHomeActivity$$Lambda$1(NautilusWasherHomeActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener lambdaFactory$(NautilusWasherHomeActivity activity) {
        return new NautilusWasherHomeActivity$$Lambda$1(activity);
    }

    @Override
    public void onClick(View view) {
        NautilusWasherHomeActivity._lambda$showCheckupConfirmationDialog$0(activity, view);
    }
}
