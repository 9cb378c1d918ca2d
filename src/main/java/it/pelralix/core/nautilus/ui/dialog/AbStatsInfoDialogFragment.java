package it.pelralix.core.nautilus.ui.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.nautilus.ui.fragments.NautilusStatsInfoFragment;

/**
 * Tablet twin of NautilusStatsInfoActivity: the same layout and the same arguments (title_extra,
 * image_res_id_extra, content_extra resource ids), shown as a dialog.
 */
public class AbStatsInfoDialogFragment extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, DialogFragment.STYLE_NORMAL);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            int width = getResources().getDisplayMetrics().widthPixels;
            getDialog().getWindow().setLayout((int) (0.7 * width), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.activity_ab_stats_info, container, false);

        Bundle extras = getArguments();
        if (extras != null && extras.containsKey(NautilusStatsInfoFragment.TITLE_RES_ID_EXTRA)) {
            ((TextView) view.findViewById(R.id.toolbar_title_textView)).setText(extras.getInt(NautilusStatsInfoFragment.TITLE_RES_ID_EXTRA));
        }

        view.findViewById(R.id.close).setOnClickListener(v -> dismiss());

        NautilusStatsInfoFragment fragment = new NautilusStatsInfoFragment();
        if (extras != null) {
            fragment.setArguments(extras);
        }
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();

        return view;
    }
}
