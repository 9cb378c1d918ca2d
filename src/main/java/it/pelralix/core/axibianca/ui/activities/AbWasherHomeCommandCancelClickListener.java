package it.pelralix.core.axibianca.ui.activities;

import android.view.View;

/**
 * Holds no state, so every create() call returns the one shared instance and never
 * allocates.
 */
final class AbWasherHomeCommandCancelClickListener implements View.OnClickListener {
    private static final AbWasherHomeCommandCancelClickListener instance = new AbWasherHomeCommandCancelClickListener();

    private AbWasherHomeCommandCancelClickListener() {
    }

    public static View.OnClickListener create() {
        return instance;
    }

    @Override
    public void onClick(View view) {
        AbWasherHomeActivity.onCommandCancelClicked(view);
    }
}
