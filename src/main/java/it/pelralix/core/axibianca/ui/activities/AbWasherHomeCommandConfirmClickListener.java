package it.pelralix.core.axibianca.ui.activities;

import android.view.View;

/**
 * Click listener bound to one activity. Each click calls onCommandConfirmClicked with that activity
 * and the clicked view.
 */
final class AbWasherHomeCommandConfirmClickListener implements View.OnClickListener {
    private final AbWasherHomeActivity activity;

    private AbWasherHomeCommandConfirmClickListener(AbWasherHomeActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(AbWasherHomeActivity activity) {
        return new AbWasherHomeCommandConfirmClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        AbWasherHomeActivity.onCommandConfirmClicked(this.activity, view);
    }
}
