package it.pelralix.core.axibianca.ui.activities;

import android.view.View;

/**
 * Click listener bound to one activity. Each click calls onWashAnywayClicked with that activity and
 * the clicked view, unchanged.
 */
final class AbWasherHomeWashAnywayClickListener implements View.OnClickListener {
    private final AbWasherHomeActivity activity;

    private AbWasherHomeWashAnywayClickListener(AbWasherHomeActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(AbWasherHomeActivity activity) {
        return new AbWasherHomeWashAnywayClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        AbWasherHomeActivity.onWashAnywayClicked(this.activity, view);
    }
}
