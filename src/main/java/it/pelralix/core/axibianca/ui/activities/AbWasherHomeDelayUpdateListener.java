package it.pelralix.core.axibianca.ui.activities;

import it.pelralix.core.axibianca.ui.dialog.AbStartDelayDialogFragment;

/**
 * Delay listener bound to one activity. Each onDelayUpdated call runs that activity's updateDelay
 * directly; it carries no delay value of its own.
 */
final /* synthetic */ class AbWasherHomeActivity$$Lambda$14 implements AbStartDelayDialogFragment.DelayUpdateListener {
    private final AbWasherHomeActivity arg$1;

    private AbWasherHomeActivity$$Lambda$14(AbWasherHomeActivity abWasherHomeActivity) {
        this.arg$1 = abWasherHomeActivity;
    }

    public static AbStartDelayDialogFragment.DelayUpdateListener lambdaFactory$(AbWasherHomeActivity abWasherHomeActivity) {
        return new AbWasherHomeActivity$$Lambda$14(abWasherHomeActivity);
    }

    @Override // it.pelralix.core.axibianca.ui.dialog.AbStartDelayDialogFragment.DelayUpdateListener
    public void onDelayUpdated() {
        this.arg$1.updateDelay();
    }
}
