package it.pelralix.core.axibianca.ui.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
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
public class AbStatsInfoDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, DialogFragment.STYLE_NORMAL);
    }

    @Override
    public void onStart() {
        super.onStart();
        int width = getResources().getDisplayMetrics().widthPixels;
        getDialog().getWindow().setLayout((int) (0.7 * width), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_ab_stats_info, container, false);
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey(AbStatsInfoFragment.TITLE_RES_ID_EXTRA)) {
            ((TextView) view.findViewById(R.id.toolbar_title_textView)).setText(arguments.getInt(AbStatsInfoFragment.TITLE_RES_ID_EXTRA));
        }
        view.findViewById(R.id.close).setOnClickListener(v -> dismiss());

        AbStatsInfoFragment statsInfoFragment = new AbStatsInfoFragment();
        statsInfoFragment.setArguments(arguments);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, statsInfoFragment)
                .commit();
        return view;
    }
}
