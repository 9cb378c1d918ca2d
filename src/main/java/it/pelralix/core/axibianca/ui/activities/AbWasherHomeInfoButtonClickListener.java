package it.pelralix.core.axibianca.ui.activities;

import android.view.View;

/**
 * Click listener bound to one activity. Each click calls onInfoButtonClicked with that activity and
 * the clicked view, unchanged.
 */
final class AbWasherHomeInfoButtonClickListener implements View.OnClickListener {
    private final AbWasherHomeActivity activity;

    private AbWasherHomeInfoButtonClickListener(AbWasherHomeActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(AbWasherHomeActivity activity) {
        return new AbWasherHomeInfoButtonClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        AbWasherHomeActivity.onInfoButtonClicked(this.activity, view);
    }
}
