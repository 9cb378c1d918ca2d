package it.pelralix.core.axibianca.ui.activities;

import android.view.View;

import it.pelralix.core.models.appliances.CandyMessage;

/**
 * Click listener that keeps the activity and the CandyMessage given at creation. Each click passes
 * that same message, not a newer one, to onMessageOkClicked.
 */
final class AbWasherHomeMessageOkClickListener implements View.OnClickListener {
    private final AbWasherHomeActivity activity;
    private final CandyMessage message;

    private AbWasherHomeMessageOkClickListener(AbWasherHomeActivity activity, CandyMessage message) {
        this.activity = activity;
        this.message = message;
    }

    public static View.OnClickListener create(AbWasherHomeActivity activity, CandyMessage message) {
        return new AbWasherHomeMessageOkClickListener(activity, message);
    }

    @Override
    public void onClick(View view) {
        AbWasherHomeActivity.onMessageOkClicked(this.activity, this.message, view);
    }
}
