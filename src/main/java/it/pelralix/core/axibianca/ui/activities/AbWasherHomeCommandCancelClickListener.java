package it.pelralix.core.axibianca.ui.activities;

import android.view.View;

/**
 * Holds no state, so every lambdaFactory$ call returns the one shared instance and never
 * allocates.
 */
final /* synthetic */ class AbWasherHomeActivity$$Lambda$16 implements View.OnClickListener {
    private static final AbWasherHomeActivity$$Lambda$16 instance = new AbWasherHomeActivity$$Lambda$16();

    private AbWasherHomeActivity$$Lambda$16() {
    }

    public static View.OnClickListener lambdaFactory$() {
        return instance;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        AbWasherHomeActivity._lambda$toggleCommands$14(view);
    }
}
