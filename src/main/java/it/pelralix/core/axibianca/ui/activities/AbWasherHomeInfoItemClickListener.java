package it.pelralix.core.axibianca.ui.activities;

import it.pelralix.core.axibianca.ui.dialog.AbInfoDialogFragment;

/**
 * Info dialog listener bound to one activity. The clicked item index goes to onInfoItemClicked as
 * it is, with no range check here.
 */
final class AbWasherHomeInfoItemClickListener implements AbInfoDialogFragment.OnButtonClickListener {
    private final AbWasherHomeActivity activity;

    private AbWasherHomeInfoItemClickListener(AbWasherHomeActivity activity) {
        this.activity = activity;
    }

    public static AbInfoDialogFragment.OnButtonClickListener create(AbWasherHomeActivity activity) {
        return new AbWasherHomeInfoItemClickListener(activity);
    }

    @Override
    public void onItemClicked(int item) {
        AbWasherHomeActivity.onInfoItemClicked(this.activity, item);
    }
}
