package it.pelralix.core.axibianca.ui.activities;

import android.view.View;

/**
 * Click listener bound to one activity. Each click calls onStopConfirmClicked with that activity
 * and the clicked view, unchanged.
 */
final class AbWasherHomeStopConfirmClickListener implements View.OnClickListener {
    private final AbWasherHomeActivity activity;

    private AbWasherHomeStopConfirmClickListener(AbWasherHomeActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(AbWasherHomeActivity activity) {
        return new AbWasherHomeStopConfirmClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        AbWasherHomeActivity.onStopConfirmClicked(this.activity, view);
    }
}
