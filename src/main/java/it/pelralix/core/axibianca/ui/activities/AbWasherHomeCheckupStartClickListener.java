package it.pelralix.core.axibianca.ui.activities;

import android.view.View;

/**
 * Click listener bound to one activity. Each click calls onCheckupStartClicked with that activity
 * and the clicked view, unchanged.
 */
final class AbWasherHomeCheckupStartClickListener implements View.OnClickListener {
    private final AbWasherHomeActivity activity;

    private AbWasherHomeCheckupStartClickListener(AbWasherHomeActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(AbWasherHomeActivity activity) {
        return new AbWasherHomeCheckupStartClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        AbWasherHomeActivity.onCheckupStartClicked(this.activity, view);
    }
}
