package it.pelralix.core.axibianca.ui.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.axi.ui.fragments.AxiCareDoseSettingsFragment;
import it.pelralix.core.axibianca.ui.fragments.AbCareDoseSettingsFragment;

/**
 * Tablet twin of the water hardness screens: the same page the phone opens as an activity
 * (AbCareDoseSettingsActivity for the Candy brand, AxiWasherHardnessActivity for the others),
 * shown in a dialog.
 */
public class AbWaterHardnessDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, DialogFragment.STYLE_NORMAL);
    }

    @Override
    public void onStart() {
        super.onStart();
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        getDialog().getWindow().setLayout((int) (0.7 * width), (int) (0.8 * height));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_bianca_chatbot_hardness, container, false);
        view.findViewById(R.id.close).setOnClickListener(v -> dismiss());
        getChildFragmentManager().beginTransaction()
                .replace(R.id.water_hardness_container, CandyApplication.isCandy(getActivity())
                        ? new AbCareDoseSettingsFragment() : new AxiCareDoseSettingsFragment())
                .commit();
        return view;
    }
}
