/*
 * Bridges the zoom dialog's action button to one activity: create() builds a new listener holding
 * the given activity, and each onActionClicked() calls that activity's toggleZoom().
 */
package it.pelralix.core.axibianca.ui.activities;

import it.pelralix.core.axibianca.ui.dialog.AbZoomDialogFragment;

final class AbWasherHomeZoomActionClickListener implements AbZoomDialogFragment.OnButtonClickListener {
    private final AbWasherHomeActivity activity;

    private AbWasherHomeZoomActionClickListener(AbWasherHomeActivity activity) {
        this.activity = activity;
    }

    public static AbZoomDialogFragment.OnButtonClickListener create(AbWasherHomeActivity activity) {
        return new AbWasherHomeZoomActionClickListener(activity);
    }

    @Override
    public void onActionClicked() {
        // Every click calls it again, and this listener keeps no click state of its own.
        this.activity.toggleZoom();
    }
}
