package it.pelralix.core.axibianca.ui.activities;

import android.view.View;

/**
 * Click listener bound to one activity. Each click calls _lambda$toggleCommands$13 with that
 * activity and the clicked view.
 */
final /* synthetic */ class AbWasherHomeActivity$$Lambda$15 implements View.OnClickListener {
    private final AbWasherHomeActivity arg$1;

    private AbWasherHomeActivity$$Lambda$15(AbWasherHomeActivity abWasherHomeActivity) {
        this.arg$1 = abWasherHomeActivity;
    }

    public static View.OnClickListener lambdaFactory$(AbWasherHomeActivity abWasherHomeActivity) {
        return new AbWasherHomeActivity$$Lambda$15(abWasherHomeActivity);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        AbWasherHomeActivity._lambda$toggleCommands$13(this.arg$1, view);
    }
}
