package it.pelralix.core.axibianca.ui.activities;

import android.view.View;

/**
 * Click listener bound to one activity. Each click calls onStartButtonDuringCheckupClicked with
 * that activity and the clicked view, unchanged.
 */
final class AbWasherHomeStartButtonDuringCheckupClickListener implements View.OnClickListener {
    private final AbWasherHomeActivity activity;

    private AbWasherHomeStartButtonDuringCheckupClickListener(AbWasherHomeActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(AbWasherHomeActivity activity) {
        return new AbWasherHomeStartButtonDuringCheckupClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        AbWasherHomeActivity.onStartButtonDuringCheckupClicked(this.activity, view);
    }
}
