package it.pelralix.core.axibianca.ui.dialog;

import android.support.v4.app.Fragment;

import it.pelralix.core.R;
import it.pelralix.core.axibianca.ui.fragments.AbOptionsInfoFragment;

/**
 * Tablet twin of AbProgramOptionsInfoActivity: the options info page in a dialog.
 */
public class AbOptionsInfoDialogFragment extends AbPageDialogFragment {

    public AbOptionsInfoDialogFragment() {
        super(R.layout.activity_options_info, R.id.container, true);
    }

    @Override
    protected Fragment createPage() {
        return new AbOptionsInfoFragment();
    }
}
