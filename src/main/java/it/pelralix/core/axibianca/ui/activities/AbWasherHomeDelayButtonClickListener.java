package it.pelralix.core.axibianca.ui.activities;

import android.view.View;

/**
 * Click listener bound to one activity. Each click calls onDelayButtonClicked with that activity
 * and the clicked view, unchanged.
 */
final class AbWasherHomeDelayButtonClickListener implements View.OnClickListener {
    private final AbWasherHomeActivity activity;

    private AbWasherHomeDelayButtonClickListener(AbWasherHomeActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(AbWasherHomeActivity activity) {
        return new AbWasherHomeDelayButtonClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        AbWasherHomeActivity.onDelayButtonClicked(this.activity, view);
    }
}
