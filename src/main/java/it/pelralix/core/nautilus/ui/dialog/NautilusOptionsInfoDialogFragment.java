package it.pelralix.core.nautilus.ui.dialog;

import android.support.v4.app.Fragment;

import it.pelralix.core.R;
import it.pelralix.core.axibianca.ui.dialog.AbPageDialogFragment;
import it.pelralix.core.nautilus.ui.fragments.NautilusOptionsInfoFragment;

/**
 * Tablet twin of NautilusProgramOptionsInfoActivity: the options info list in a dialog. The host
 * must be a NautilusActivity, which NautilusOptionsInfoFragment reads the options from.
 */
public class NautilusOptionsInfoDialogFragment extends AbPageDialogFragment {

    public NautilusOptionsInfoDialogFragment() {
        super(R.layout.nautilus_activity_options_info, R.id.container, true);
    }

    @Override
    protected Fragment createPage() {
        return new NautilusOptionsInfoFragment();
    }
}
