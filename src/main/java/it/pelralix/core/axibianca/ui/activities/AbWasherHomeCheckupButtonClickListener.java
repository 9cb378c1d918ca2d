package it.pelralix.core.axibianca.ui.activities;

import android.view.View;

/**
 * Click listener bound to one activity. Each click calls onCheckupButtonClicked with that activity
 * and the clicked view, unchanged.
 */
final class AbWasherHomeCheckupButtonClickListener implements View.OnClickListener {
    private final AbWasherHomeActivity activity;

    private AbWasherHomeCheckupButtonClickListener(AbWasherHomeActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(AbWasherHomeActivity activity) {
        return new AbWasherHomeCheckupButtonClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        AbWasherHomeActivity.onCheckupButtonClicked(this.activity, view);
    }
}
