package it.pelralix.core.nautilus.ui.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.hnautilus.ui.fragments.AxiCareDoseSettingsFragment;
import it.pelralix.core.nautilus.ui.fragments.NautilusCareDoseSettingsFragment;

/**
 * Tablet twin of the water hardness screens: the same fragment as AbCareDoseSettingsActivity
 * (Candy brand) or HNautilusWasherHardnessActivity (other brands), shown as a dialog over the
 * dishwasher home.
 */
public class AbWaterHardnessDialogFragment extends DialogFragment {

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
        View view = inflater.inflate(R.layout.activity_bianca_chatbot_hardness, container, false);

        view.findViewById(R.id.close).setOnClickListener(v -> dismiss());

        Fragment fragment = CandyApplication.isCandy(getActivity()) ?
                new NautilusCareDoseSettingsFragment() :
                new AxiCareDoseSettingsFragment();
        getChildFragmentManager().beginTransaction()
                .replace(R.id.water_hardness_container, fragment)
                .commit();

        return view;
    }
}
