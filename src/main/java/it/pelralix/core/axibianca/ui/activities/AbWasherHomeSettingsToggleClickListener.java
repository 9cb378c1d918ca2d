package it.pelralix.core.axibianca.ui.activities;

import android.view.View;

/**
 * Click listener bound to one activity. Each click calls onSettingsToggleClicked with that activity
 * and the clicked view, unchanged.
 */
final class AbWasherHomeSettingsToggleClickListener implements View.OnClickListener {
    private final AbWasherHomeActivity activity;

    private AbWasherHomeSettingsToggleClickListener(AbWasherHomeActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(AbWasherHomeActivity activity) {
        return new AbWasherHomeSettingsToggleClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        AbWasherHomeActivity.onSettingsToggleClicked(this.activity, view);
    }
}
