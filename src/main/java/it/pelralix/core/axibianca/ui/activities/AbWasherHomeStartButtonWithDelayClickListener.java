package it.pelralix.core.axibianca.ui.activities;

import android.view.View;

/**
 * Click listener bound to one activity. Each click calls onStartButtonWithDelayClicked with that
 * activity and the clicked view, unchanged.
 */
final class AbWasherHomeStartButtonWithDelayClickListener implements View.OnClickListener {
    private final AbWasherHomeActivity activity;

    private AbWasherHomeStartButtonWithDelayClickListener(AbWasherHomeActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(AbWasherHomeActivity activity) {
        return new AbWasherHomeStartButtonWithDelayClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        AbWasherHomeActivity.onStartButtonWithDelayClicked(this.activity, view);
    }
}
