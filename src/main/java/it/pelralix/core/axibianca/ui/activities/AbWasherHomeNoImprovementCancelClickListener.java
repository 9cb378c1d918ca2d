package it.pelralix.core.axibianca.ui.activities;

import android.view.View;

/**
 * Holds no state, so every create() call returns the one shared instance and never
 * allocates.
 */
final class AbWasherHomeNoImprovementCancelClickListener implements View.OnClickListener {
    private static final AbWasherHomeNoImprovementCancelClickListener instance = new AbWasherHomeNoImprovementCancelClickListener();

    private AbWasherHomeNoImprovementCancelClickListener() {
    }

    public static View.OnClickListener create() {
        return instance;
    }

    @Override
    public void onClick(View view) {
        AbWasherHomeActivity.onNoImprovementCancelClicked(view);
    }
}
