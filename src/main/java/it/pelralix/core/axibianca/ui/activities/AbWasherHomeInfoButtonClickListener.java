package it.pelralix.core.axibianca.ui.activities;

import android.view.View;

/**
 * Click listener bound to one activity. Each click calls _lambda$initUI$11 with that activity and
 * the clicked view, unchanged.
 */
final /* synthetic */ class AbWasherHomeActivity$$Lambda$12 implements View.OnClickListener {
    private final AbWasherHomeActivity arg$1;

    private AbWasherHomeActivity$$Lambda$12(AbWasherHomeActivity abWasherHomeActivity) {
        this.arg$1 = abWasherHomeActivity;
    }

    public static View.OnClickListener lambdaFactory$(AbWasherHomeActivity abWasherHomeActivity) {
        return new AbWasherHomeActivity$$Lambda$12(abWasherHomeActivity);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        AbWasherHomeActivity._lambda$initUI$11(this.arg$1, view);
    }
}
