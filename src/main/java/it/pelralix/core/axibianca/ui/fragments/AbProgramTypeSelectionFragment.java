/*
 * Offers three buttons that choose whether washer, washer-dryer or dryer programs are listed, and
 * hands the chosen type constant to the hosting activity; AbProgramTabbedFragment compares its
 * EXTRA_TYPE value against these same constants.
 */
package it.pelralix.core.axibianca.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.pelralix.core.R;
import it.pelralix.core.axibianca.ui.activities.AbProgramTypeSelectionActivity;
import it.pelralix.core.axibianca.ui.activities.AbWasherHomeActivity;
import it.pelralix.core.classes.utilities.Utility;

public class AbProgramTypeSelectionFragment extends Fragment {

    public static final int WASHER_TYPE = 0;
    public static final int WASHER_DRYER_TYPE = 1;
    public static final int DRYER_TYPE = 2;

    private View mView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_ab_program_type_selection, container, false);
        mView.findViewById(R.id.type_washer).setOnClickListener(v -> selectType(WASHER_TYPE));
        mView.findViewById(R.id.type_dryer).setOnClickListener(v -> selectType(DRYER_TYPE));
        mView.findViewById(R.id.type_washer_dryer).setOnClickListener(v -> selectType(WASHER_DRYER_TYPE));
        return mView;
    }

    private void selectType(int type) {
        // On a phone the host must be AbProgramTypeSelectionActivity, and otherwise
        // AbWasherHomeActivity, which shows the tabbed picker directly; the cast requires the
        // matching host.
        if (Utility.isPhone(getActivity())) {
            ((AbProgramTypeSelectionActivity) getActivity()).selectType(type);
        } else {
            ((AbWasherHomeActivity) getActivity()).showTabbedFragment(type);
        }
    }
}
