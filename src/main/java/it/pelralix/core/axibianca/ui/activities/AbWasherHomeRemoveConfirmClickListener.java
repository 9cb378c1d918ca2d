package it.pelralix.core.axibianca.ui.activities;

import android.view.View;

/**
 * Click listener bound to one activity. Each click calls onRemoveConfirmClicked with that activity
 * and the clicked view, unchanged.
 */
final class AbWasherHomeRemoveConfirmClickListener implements View.OnClickListener {
    private final AbWasherHomeActivity activity;

    private AbWasherHomeRemoveConfirmClickListener(AbWasherHomeActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(AbWasherHomeActivity activity) {
        return new AbWasherHomeRemoveConfirmClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        AbWasherHomeActivity.onRemoveConfirmClicked(this.activity, view);
    }
}
