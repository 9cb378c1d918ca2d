package it.pelralix.core.axibianca.ui.activities;

import android.view.View;

/**
 * Holds no state, so every create() call returns the one shared instance and never
 * allocates.
 */
final class AbWasherHomePauseDialogOkClickListener implements View.OnClickListener {
    private static final AbWasherHomePauseDialogOkClickListener instance = new AbWasherHomePauseDialogOkClickListener();

    private AbWasherHomePauseDialogOkClickListener() {
    }

    public static View.OnClickListener create() {
        return instance;
    }

    @Override
    public void onClick(View view) {
        AbWasherHomeActivity.onPauseDialogOkClicked(view);
    }
}
