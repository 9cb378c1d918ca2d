package it.pelralix.core.axibianca.ui.activities;

import android.view.View;

/**
 * Click listener bound to one activity. Each click calls onCheckupWarningContinueClicked with that
 * activity and the clicked view, unchanged.
 */
final class AbWasherHomeCheckupWarningContinueClickListener implements View.OnClickListener {
    private final AbWasherHomeActivity activity;

    private AbWasherHomeCheckupWarningContinueClickListener(AbWasherHomeActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(AbWasherHomeActivity activity) {
        return new AbWasherHomeCheckupWarningContinueClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        AbWasherHomeActivity.onCheckupWarningContinueClicked(this.activity, view);
    }
}
