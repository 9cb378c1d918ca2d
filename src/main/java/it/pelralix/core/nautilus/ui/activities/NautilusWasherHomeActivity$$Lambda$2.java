package it.pelralix.core.nautilus.ui.activities;

import android.view.View;

/**
 * Stateless pause-dialog handler; the single shared instance never references an activity, so it
 * cannot keep one alive.
 */
final class NautilusWasherHomeActivity$$Lambda$2 implements View.OnClickListener {
    private static final NautilusWasherHomeActivity$$Lambda$2 instance = new NautilusWasherHomeActivity$$Lambda$2();

    private NautilusWasherHomeActivity$$Lambda$2() {
    }

    public static View.OnClickListener lambdaFactory$() {
        return instance;
    }

    @Override
    public void onClick(View view) {
        NautilusWasherHomeActivity._lambda$showPauseDialog$1(view);
    }
}
