package it.pelralix.core.axibianca.ui.activities;

import android.view.View;

/**
 * Click listener bound to one activity. Each click calls onKeepTimeClicked with that activity and
 * the clicked view, unchanged.
 */
final class AbWasherHomeKeepTimeClickListener implements View.OnClickListener {
    private final AbWasherHomeActivity activity;

    private AbWasherHomeKeepTimeClickListener(AbWasherHomeActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(AbWasherHomeActivity activity) {
        return new AbWasherHomeKeepTimeClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        AbWasherHomeActivity.onKeepTimeClicked(this.activity, view);
    }
}
