package it.pelralix.core.axibianca.ui.activities;

import android.view.View;

import it.pelralix.core.models.appliances.CandyWarning;

/**
 * Click listener that keeps the activity and the CandyWarning given at creation. Every click passes
 * that same warning to onErrorResolutionClicked, even if a newer warning exists.
 */
final class AbWasherHomeErrorResolutionClickListener implements View.OnClickListener {
    private final AbWasherHomeActivity activity;
    private final CandyWarning warning;

    private AbWasherHomeErrorResolutionClickListener(AbWasherHomeActivity activity, CandyWarning warning) {
        this.activity = activity;
        this.warning = warning;
    }

    public static View.OnClickListener create(AbWasherHomeActivity activity, CandyWarning warning) {
        return new AbWasherHomeErrorResolutionClickListener(activity, warning);
    }

    @Override
    public void onClick(View view) {
        AbWasherHomeActivity.onErrorResolutionClicked(this.activity, this.warning, view);
    }
}
