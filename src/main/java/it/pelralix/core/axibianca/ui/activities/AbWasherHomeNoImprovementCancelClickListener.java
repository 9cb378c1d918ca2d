package it.pelralix.core.axibianca.ui.activities;

import android.view.View;

/**
 * Holds no state, so every lambdaFactory$ call returns the one shared instance and never
 * allocates.
 */
final /* synthetic */ class AbWasherHomeActivity$$Lambda$33 implements View.OnClickListener {
    private static final AbWasherHomeActivity$$Lambda$33 instance = new AbWasherHomeActivity$$Lambda$33();

    private AbWasherHomeActivity$$Lambda$33() {
    }

    public static View.OnClickListener lambdaFactory$() {
        return instance;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        AbWasherHomeActivity._lambda$openDialogWithNoImprovement$30(view);
    }
}
