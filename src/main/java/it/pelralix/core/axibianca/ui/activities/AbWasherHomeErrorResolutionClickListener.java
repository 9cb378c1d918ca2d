package it.pelralix.core.axibianca.ui.activities;

import android.view.View;

import it.pelralix.core.models.appliances.CandyWarning;

/**
 * Click listener that keeps the activity and the CandyWarning given at creation. Every click
 * passes that same warning to _lambda$showErrorIfNeeded$21, even if a newer warning exists.
 */
final /* synthetic */ class AbWasherHomeActivity$$Lambda$24 implements View.OnClickListener {
    private final AbWasherHomeActivity arg$1;
    private final CandyWarning arg$2;

    private AbWasherHomeActivity$$Lambda$24(AbWasherHomeActivity abWasherHomeActivity, CandyWarning candyWarning) {
        this.arg$1 = abWasherHomeActivity;
        this.arg$2 = candyWarning;
    }

    public static View.OnClickListener lambdaFactory$(AbWasherHomeActivity abWasherHomeActivity, CandyWarning candyWarning) {
        return new AbWasherHomeActivity$$Lambda$24(abWasherHomeActivity, candyWarning);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        AbWasherHomeActivity._lambda$showErrorIfNeeded$21(this.arg$1, this.arg$2, view);
    }
}
