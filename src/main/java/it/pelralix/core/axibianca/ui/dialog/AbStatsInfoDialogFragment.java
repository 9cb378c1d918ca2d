package it.pelralix.core.axibianca.ui.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.axibianca.ui.fragments.AbStatsInfoFragment;

/**
 * Tablet twin of AbStatsInfoActivity: the statistics info page in a dialog. Its arguments are the
 * same resource ids (title_extra, image_res_id_extra, content_extra) and go on to the page.
 */
public class AbStatsInfoDialogFragment extends AbPageDialogFragment {

    public AbStatsInfoDialogFragment() {
        super(R.layout.activity_ab_stats_info, R.id.fragment_container, false);
    }

    @Override
    protected Fragment createPage() {
        return new AbStatsInfoFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey(AbStatsInfoFragment.TITLE_RES_ID_EXTRA)) {
            ((TextView) view.findViewById(R.id.toolbar_title_textView)).setText(arguments.getInt(AbStatsInfoFragment.TITLE_RES_ID_EXTRA));
        }
        return view;
    }
}
