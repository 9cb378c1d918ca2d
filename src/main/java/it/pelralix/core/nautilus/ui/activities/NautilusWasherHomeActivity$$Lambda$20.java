package it.pelralix.core.nautilus.ui.activities;

import android.content.DialogInterface;

/**
 * Dialog button handler shared as one instance; it forwards the dialog and button code untouched
 * and holds no activity.
 */
final class NautilusWasherHomeActivity$$Lambda$20 implements DialogInterface.OnClickListener {
    private static final NautilusWasherHomeActivity$$Lambda$20 instance = new NautilusWasherHomeActivity$$Lambda$20();

    private NautilusWasherHomeActivity$$Lambda$20() {
    }

    public static DialogInterface.OnClickListener lambdaFactory$() {
        return instance;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        NautilusWasherHomeActivity._lambda$infoBianca$19(dialog, which);
    }
}
