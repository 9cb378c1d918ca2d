package it.pelralix.core.nautilus.ui.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import it.pelralix.core.R;
import it.pelralix.core.nautilus.ui.fragments.NautilusOptionsInfoFragment;

/**
 * Tablet twin of NautilusProgramOptionsInfoActivity: the options info list in a dialog. The host
 * must be a NautilusActivity, which NautilusOptionsInfoFragment reads the options from.
 */
public class NautilusOptionsInfoDialogFragment extends DialogFragment {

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
            int height = getResources().getDisplayMetrics().heightPixels;
            getDialog().getWindow().setLayout((int) (0.7 * width), (int) (0.8 * height));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.nautilus_activity_options_info, container, false);

        view.findViewById(R.id.close).setOnClickListener(v -> dismiss());

        getChildFragmentManager().beginTransaction()
                .replace(R.id.container, new NautilusOptionsInfoFragment())
                .commit();

        return view;
    }
}
