package it.pelralix.core.axibianca.ui.activities;

import android.view.View;

/**
 * Click listener bound to one activity. Each click calls onTumblingYesClicked with that activity
 * and the clicked view, unchanged.
 */
final class AbWasherHomeTumblingYesClickListener implements View.OnClickListener {
    private final AbWasherHomeActivity activity;

    private AbWasherHomeTumblingYesClickListener(AbWasherHomeActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(AbWasherHomeActivity activity) {
        return new AbWasherHomeTumblingYesClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        AbWasherHomeActivity.onTumblingYesClicked(this.activity, view);
    }
}
