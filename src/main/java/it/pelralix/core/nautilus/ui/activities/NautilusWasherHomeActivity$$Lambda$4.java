package it.pelralix.core.nautilus.ui.activities;

import android.view.View;

/**
 * initUI click handler bound to one activity; each factory call yields a separate listener object.
 */
final class NautilusWasherHomeActivity$$Lambda$4 implements View.OnClickListener {
    private final NautilusWasherHomeActivity activity;

    private NautilusWasherHomeActivity$$Lambda$4(NautilusWasherHomeActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener lambdaFactory$(NautilusWasherHomeActivity activity) {
        return new NautilusWasherHomeActivity$$Lambda$4(activity);
    }

    @Override
    public void onClick(View view) {
        NautilusWasherHomeActivity._lambda$initUI$3(activity, view);
    }
}
