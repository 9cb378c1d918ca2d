package it.pelralix.core.axibianca.ui.activities;

import android.view.View;

/**
 * Click listener bound to one activity. Each click calls onZoomButtonClicked with that activity and
 * the clicked view, unchanged.
 */
final class AbWasherHomeZoomButtonClickListener implements View.OnClickListener {
    private final AbWasherHomeActivity activity;

    private AbWasherHomeZoomButtonClickListener(AbWasherHomeActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(AbWasherHomeActivity activity) {
        return new AbWasherHomeZoomButtonClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        AbWasherHomeActivity.onZoomButtonClicked(this.activity, view);
    }
}
