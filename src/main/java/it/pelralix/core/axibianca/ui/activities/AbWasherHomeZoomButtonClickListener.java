package it.pelralix.core.axibianca.ui.activities;

import android.view.View;

/**
 * Click listener bound to one activity. Each click calls _lambda$initZoom$17 with that activity
 * and the clicked view, unchanged.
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
        AbWasherHomeActivity._lambda$initZoom$17(this.activity, view);
    }
}
