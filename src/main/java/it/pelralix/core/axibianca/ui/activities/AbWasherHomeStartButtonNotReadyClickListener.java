package it.pelralix.core.axibianca.ui.activities;

import android.view.View;

/**
 * Click listener bound to one activity. Each click calls onStartButtonNotReadyClicked with that
 * activity and the clicked view, unchanged.
 */
final class AbWasherHomeStartButtonNotReadyClickListener implements View.OnClickListener {
    private final AbWasherHomeActivity activity;

    private AbWasherHomeStartButtonNotReadyClickListener(AbWasherHomeActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(AbWasherHomeActivity activity) {
        return new AbWasherHomeStartButtonNotReadyClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        AbWasherHomeActivity.onStartButtonNotReadyClicked(this.activity, view);
    }
}
