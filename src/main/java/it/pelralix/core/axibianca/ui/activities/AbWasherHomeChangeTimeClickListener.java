package it.pelralix.core.axibianca.ui.activities;

import android.view.View;

/**
 * Click listener that keeps the activity and an int fixed at creation. Every click passes that
 * same int to _lambda$openDialogWithImprovement$32 along with the view.
 */
final /* synthetic */ class AbWasherHomeActivity$$Lambda$35 implements View.OnClickListener {
    private final AbWasherHomeActivity arg$1;
    private final int arg$2;

    private AbWasherHomeActivity$$Lambda$35(AbWasherHomeActivity abWasherHomeActivity, int i) {
        this.arg$1 = abWasherHomeActivity;
        this.arg$2 = i;
    }

    public static View.OnClickListener lambdaFactory$(AbWasherHomeActivity abWasherHomeActivity, int i) {
        return new AbWasherHomeActivity$$Lambda$35(abWasherHomeActivity, i);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        AbWasherHomeActivity._lambda$openDialogWithImprovement$32(this.arg$1, this.arg$2, view);
    }
}
