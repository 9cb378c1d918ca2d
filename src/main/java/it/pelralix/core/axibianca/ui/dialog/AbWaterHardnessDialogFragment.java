package it.pelralix.core.axibianca.ui.dialog;

import android.support.v4.app.Fragment;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.axi.ui.fragments.AxiCareDoseSettingsFragment;
import it.pelralix.core.axibianca.ui.fragments.AbCareDoseSettingsFragment;

/**
 * Tablet twin of the water hardness screens: the same page the phone opens as an activity
 * (AbCareDoseSettingsActivity for the Candy brand, AxiWasherHardnessActivity for the others),
 * shown in a dialog.
 */
public class AbWaterHardnessDialogFragment extends AbPageDialogFragment {

    public AbWaterHardnessDialogFragment() {
        super(R.layout.activity_bianca_chatbot_hardness, R.id.water_hardness_container, true);
    }

    @Override
    protected Fragment createPage() {
        return CandyApplication.isCandy(getActivity())
                ? new AbCareDoseSettingsFragment() : new AxiCareDoseSettingsFragment();
    }
}
