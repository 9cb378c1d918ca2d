package it.pelralix.core.axibianca.ui.activities;

import android.view.View;

import it.pelralix.core.models.appliances.CandyMessage;

/**
 * Click listener that keeps the activity and the CandyMessage given at creation. Each click passes
 * that same message, not a newer one, to _lambda$checkForMessages$0.
 */
final /* synthetic */ class AbWasherHomeActivity$$Lambda$1 implements View.OnClickListener {
    private final AbWasherHomeActivity arg$1;
    private final CandyMessage arg$2;

    private AbWasherHomeActivity$$Lambda$1(AbWasherHomeActivity abWasherHomeActivity, CandyMessage candyMessage) {
        this.arg$1 = abWasherHomeActivity;
        this.arg$2 = candyMessage;
    }

    public static View.OnClickListener lambdaFactory$(AbWasherHomeActivity abWasherHomeActivity, CandyMessage candyMessage) {
        return new AbWasherHomeActivity$$Lambda$1(abWasherHomeActivity, candyMessage);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        AbWasherHomeActivity._lambda$checkForMessages$0(this.arg$1, this.arg$2, view);
    }
}
