package it.pelralix.core.nautilus.ui.activities;

import android.view.View;

/**
 * A new instance per factory call, so two listeners built for the same activity are distinct
 * objects.
 */
final class NautilusWasherHomeActivity$$Lambda$12 implements View.OnClickListener {
    private final NautilusWasherHomeActivity activity;

    private NautilusWasherHomeActivity$$Lambda$12(NautilusWasherHomeActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener lambdaFactory$(NautilusWasherHomeActivity activity) {
        return new NautilusWasherHomeActivity$$Lambda$12(activity);
    }

    @Override
    public void onClick(View view) {
        NautilusWasherHomeActivity._lambda$initUI$11(activity, view);
    }
}
