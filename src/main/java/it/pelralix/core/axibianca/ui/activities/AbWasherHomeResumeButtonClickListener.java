package it.pelralix.core.axibianca.ui.activities;

import android.view.View;

/**
 * Click listener bound to one activity. Each click calls onResumeButtonClicked with that activity
 * and the clicked view, unchanged.
 */
final class AbWasherHomeResumeButtonClickListener implements View.OnClickListener {
    private final AbWasherHomeActivity activity;

    private AbWasherHomeResumeButtonClickListener(AbWasherHomeActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(AbWasherHomeActivity activity) {
        return new AbWasherHomeResumeButtonClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        AbWasherHomeActivity.onResumeButtonClicked(this.activity, view);
    }
}
