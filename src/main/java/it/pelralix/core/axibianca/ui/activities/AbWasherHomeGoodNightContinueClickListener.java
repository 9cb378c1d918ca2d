package it.pelralix.core.axibianca.ui.activities;

import android.view.View;

/**
 * Click listener bound to one activity. Each click calls _lambda$showGoodNightDialog$16 with that
 * activity and the clicked view.
 */
final /* synthetic */ class AbWasherHomeActivity$$Lambda$18 implements View.OnClickListener {
    private final AbWasherHomeActivity arg$1;

    private AbWasherHomeActivity$$Lambda$18(AbWasherHomeActivity abWasherHomeActivity) {
        this.arg$1 = abWasherHomeActivity;
    }

    public static View.OnClickListener lambdaFactory$(AbWasherHomeActivity abWasherHomeActivity) {
        return new AbWasherHomeActivity$$Lambda$18(abWasherHomeActivity);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        AbWasherHomeActivity._lambda$showGoodNightDialog$16(this.arg$1, view);
    }
}
