package it.pelralix.core.nautilus.ui.dialog;

import android.support.v4.app.Fragment;

import it.pelralix.core.nautilus.ui.fragments.NautilusStatsInfoFragment;

/**
 * Tablet twin of NautilusStatsInfoActivity: the washer's statistics info dialog (same layout, same
 * arguments) showing the dishwasher's page.
 */
public class AbStatsInfoDialogFragment extends it.pelralix.core.axibianca.ui.dialog.AbStatsInfoDialogFragment {

    @Override
    protected Fragment createPage() {
        return new NautilusStatsInfoFragment();
    }
}
