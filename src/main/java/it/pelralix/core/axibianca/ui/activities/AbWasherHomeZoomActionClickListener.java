package it.pelralix.core.axibianca.ui.activities;

import it.pelralix.core.axibianca.ui.dialog.AbZoomDialogFragment;

/**
 * Zoom dialog listener bound to one activity. Each onActionClicked runs that activity's
 * toggleZoom, so repeated clicks flip the zoom state back and forth.
 */
final /* synthetic */ class AbWasherHomeActivity$$Lambda$23 implements AbZoomDialogFragment.OnButtonClickListener {
    private final AbWasherHomeActivity arg$1;

    private AbWasherHomeActivity$$Lambda$23(AbWasherHomeActivity abWasherHomeActivity) {
        this.arg$1 = abWasherHomeActivity;
    }

    public static AbZoomDialogFragment.OnButtonClickListener lambdaFactory$(AbWasherHomeActivity abWasherHomeActivity) {
        return new AbWasherHomeActivity$$Lambda$23(abWasherHomeActivity);
    }

    @Override // it.pelralix.core.axibianca.ui.dialog.AbZoomDialogFragment.OnButtonClickListener
    public void onActionClicked() {
        this.arg$1.toggleZoom();
    }
}
