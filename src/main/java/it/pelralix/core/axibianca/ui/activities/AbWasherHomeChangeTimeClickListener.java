package it.pelralix.core.axibianca.ui.activities;

import android.view.View;

/**
 * Click listener that keeps the activity and the suggested hours fixed at creation. Every click
 * passes those same hours to onChangeTimeClicked along with the view.
 */
final class AbWasherHomeChangeTimeClickListener implements View.OnClickListener {
    private final AbWasherHomeActivity activity;
    private final int hours;

    private AbWasherHomeChangeTimeClickListener(AbWasherHomeActivity activity, int hours) {
        this.activity = activity;
        this.hours = hours;
    }

    public static View.OnClickListener create(AbWasherHomeActivity activity, int hours) {
        return new AbWasherHomeChangeTimeClickListener(activity, hours);
    }

    @Override
    public void onClick(View view) {
        AbWasherHomeActivity.onChangeTimeClicked(this.activity, this.hours, view);
    }
}
