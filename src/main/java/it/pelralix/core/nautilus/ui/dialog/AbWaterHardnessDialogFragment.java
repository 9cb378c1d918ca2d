package it.pelralix.core.nautilus.ui.dialog;

import android.support.v4.app.Fragment;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.hnautilus.ui.fragments.AxiCareDoseSettingsFragment;
import it.pelralix.core.nautilus.ui.fragments.NautilusCareDoseSettingsFragment;

/**
 * Tablet twin of the dishwasher water hardness screens: the washer's dialog showing the same
 * fragment as AbCareDoseSettingsActivity (Candy brand) or HNautilusWasherHardnessActivity (other
 * brands).
 */
public class AbWaterHardnessDialogFragment extends it.pelralix.core.axibianca.ui.dialog.AbWaterHardnessDialogFragment {

    @Override
    protected Fragment createPage() {
        return CandyApplication.isCandy(getActivity())
                ? new NautilusCareDoseSettingsFragment() : new AxiCareDoseSettingsFragment();
    }
}
