package it.pelralix.core.axibianca.ui.activities;

import android.content.DialogInterface;

/**
 * Holds no state, so one shared instance serves every caller. The dialog and button index pass
 * through unchanged.
 */
final /* synthetic */ class AbWasherHomeActivity$$Lambda$21 implements DialogInterface.OnClickListener {
    private static final AbWasherHomeActivity$$Lambda$21 instance = new AbWasherHomeActivity$$Lambda$21();

    private AbWasherHomeActivity$$Lambda$21() {
    }

    public static DialogInterface.OnClickListener lambdaFactory$() {
        return instance;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        AbWasherHomeActivity._lambda$infoBianca$19(dialogInterface, i);
    }
}
