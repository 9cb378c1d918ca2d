/*
 * Shows a static list of descriptions for the washer's options. populateInfo turns each option map
 * from the host activity's washer into an OptionInfo with name, description and drawable id.
 * onCreateView then inflates one row per entry into a linear container. The host must be an
 * AbActivity, and the list is rebuilt on every onCreateView.
 */
package it.pelralix.core.axibianca.ui.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.axibianca.model.OptionInfo;
import it.pelralix.core.axibianca.ui.activities.AbActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AbOptionsInfoFragment extends Fragment {

    // local variables
    private View mView;
    private List<OptionInfo> mOptionInfos;

    // constructors
    public AbOptionsInfoFragment() {
        // Created up front so populateInfo can clear and refill it on each view creation.
        mOptionInfos = new ArrayList<>();
    }

    // life cycle
    @Nullable
    @Override
    public View onCreateView(LayoutInflater pInflater, @Nullable ViewGroup pContainer, @Nullable Bundle pSavedInstanceState) {
        mView = pInflater.inflate(R.layout.fragment_options_info, pContainer, false);
        populateInfo();

        LinearLayout lContainer = (LinearLayout)mView.findViewById(R.id.info_list_container_linearLayout);
        for (OptionInfo lInfo : mOptionInfos) {
            // An icon name with no matching drawable yields id 0, and getDrawable(0) throws
            // Resources.NotFoundException.
            Drawable lDrawable = getResources().getDrawable(lInfo.getIconRes());

            // Inflated without attaching so the container's layout params apply, then added
            // explicitly.
            LinearLayout lView = (LinearLayout)pInflater.inflate(R.layout.options_info_item, lContainer, false);
            ((TextView)lView.findViewById(R.id.info_title_textView)).setText(lInfo.getName());
            ((ImageView)lView.findViewById(R.id.info_title_img)).setImageDrawable(lDrawable);
            ((TextView)lView.findViewById(R.id.info_description_textView)).setText(lInfo.getDescription());

            lContainer.addView(lView);
        }

        return mView;
    }

    // implementation
    private void populateInfo() {
        // Clearing prevents duplicate rows when the view is recreated.
        mOptionInfos.clear();
        for (HashMap lOption : ((AbActivity)getActivity()).getWasher().getAllOptions()) {
            // Each map needs "name", "description" and "image" entries; a missing key gives null
            // and toString throws NullPointerException.
            String lName = lOption.get("name").toString();
            String lDescription = lOption.get("description").toString();
            String lImage = lOption.get("image").toString();

            OptionInfo lInfo = new OptionInfo();
            lInfo.setName(lName);
            lInfo.setDescription(lDescription);
            lInfo.setIconRes(getDrawableId(lImage));

            mOptionInfos.add(lInfo);
        }
    }

    /**
     * getIdentifier looks up a drawable by name in the app's own package and returns 0 when none
     * exists.
     */
    private int getDrawableId(String pIdentifier) {
        return getActivity().getResources().getIdentifier(pIdentifier, "drawable", getActivity().getPackageName());
    }

}
