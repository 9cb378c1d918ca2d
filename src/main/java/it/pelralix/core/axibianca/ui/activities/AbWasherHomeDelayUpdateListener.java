/*
 * Bridges the start-delay dialog's update callback to one activity: create() wraps the given
 * activity in a new listener, and each onDelayUpdated() triggers that activity's updateDelay().
 */
package it.pelralix.core.axibianca.ui.activities;

import it.pelralix.core.axibianca.ui.dialog.AbStartDelayDialogFragment;

final class AbWasherHomeDelayUpdateListener implements AbStartDelayDialogFragment.DelayUpdateListener {
    private final AbWasherHomeActivity activity;

    private AbWasherHomeDelayUpdateListener(AbWasherHomeActivity activity) {
        this.activity = activity;
    }

    public static AbStartDelayDialogFragment.DelayUpdateListener create(AbWasherHomeActivity activity) {
        return new AbWasherHomeDelayUpdateListener(activity);
    }

    @Override
    public void onDelayUpdated() {
        // No delay value is passed, because updateDelay takes no arguments.
        this.activity.updateDelay();
    }
}
