package it.pelralix.core.axibianca.ui.dialog;

import it.pelralix.core.R;
import it.pelralix.core.axibianca.ui.fragments.AbDelayStartFragment;
import it.pelralix.core.nautilus.ui.dialog.NautilusStartDelayDialogFragment;

/**
 * The washer's delayed start dialog (tablets): the dishwasher's one, hosting the washer's
 * AbDelayStartFragment.
 */
public class AbStartDelayDialogFragment extends NautilusStartDelayDialogFragment {

    @Override
    protected void addFragment() {
        getChildFragmentManager().beginTransaction()
                .add(R.id.start_delay_container, new AbDelayStartFragment())
                .commit();
    }
}
