package it.pelralix.core.nautilus.ui.activities;

import android.view.View;

/**
 * initUI click handler; while a view holds this listener, the captured activity cannot be
 * collected.
 */
final class NautilusWasherHomeActivity$$Lambda$9 implements View.OnClickListener {
    private final NautilusWasherHomeActivity activity;

    private NautilusWasherHomeActivity$$Lambda$9(NautilusWasherHomeActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener lambdaFactory$(NautilusWasherHomeActivity activity) {
        return new NautilusWasherHomeActivity$$Lambda$9(activity);
    }

    @Override
    public void onClick(View view) {
        NautilusWasherHomeActivity._lambda$initUI$8(activity, view);
    }
}
