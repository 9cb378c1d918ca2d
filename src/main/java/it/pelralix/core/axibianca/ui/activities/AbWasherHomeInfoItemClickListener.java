package it.pelralix.core.axibianca.ui.activities;

import it.pelralix.core.axibianca.ui.dialog.AbInfoDialogFragment;

/**
 * Info dialog listener bound to one activity. The clicked item index i goes to
 * _lambda$showInfoDialog$18 as it is, with no range check here.
 */
final /* synthetic */ class AbWasherHomeActivity$$Lambda$20 implements AbInfoDialogFragment.OnButtonClickListener {
    private final AbWasherHomeActivity arg$1;

    private AbWasherHomeActivity$$Lambda$20(AbWasherHomeActivity abWasherHomeActivity) {
        this.arg$1 = abWasherHomeActivity;
    }

    public static AbInfoDialogFragment.OnButtonClickListener lambdaFactory$(AbWasherHomeActivity abWasherHomeActivity) {
        return new AbWasherHomeActivity$$Lambda$20(abWasherHomeActivity);
    }

    @Override // it.pelralix.core.axibianca.ui.dialog.AbInfoDialogFragment.OnButtonClickListener
    public void onItemClicked(int i) {
        AbWasherHomeActivity._lambda$showInfoDialog$18(this.arg$1, i);
    }
}
