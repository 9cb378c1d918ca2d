package it.pelralix.core.axibianca.ui.activities;

import android.view.View;

/**
 * Click listener bound to one activity. Each click calls onGoodNightContinueClicked with that
 * activity and the clicked view.
 */
final class AbWasherHomeGoodNightContinueClickListener implements View.OnClickListener {
    private final AbWasherHomeActivity activity;

    private AbWasherHomeGoodNightContinueClickListener(AbWasherHomeActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(AbWasherHomeActivity activity) {
        return new AbWasherHomeGoodNightContinueClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        AbWasherHomeActivity.onGoodNightContinueClicked(this.activity, view);
    }
}
