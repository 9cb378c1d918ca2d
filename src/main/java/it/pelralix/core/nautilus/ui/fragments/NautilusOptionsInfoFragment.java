/*
 * Lists the washer's options, each with an icon, a name and a description. When the view is
 * created, every option map from the washer becomes an OptionInfo, and its image name is turned
 * into a drawable resource id. Then one options_info_item row per option is inflated and added to
 * a LinearLayout. The list is cleared before it is rebuilt, so recreating the view does not
 * duplicate rows.
 */
package it.pelralix.core.nautilus.ui.fragments;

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
import it.pelralix.core.nautilus.ui.activities.NautilusActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NautilusOptionsInfoFragment extends Fragment {

    private View mView;

    private List<OptionInfo> mOptionInfos = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.nautilus_fragment_options_info, container, false);

        // Must run before the loop, which reads only mOptionInfos.
        populateInfo();

        LinearLayout parent = (LinearLayout) mView.findViewById(R.id.info_list_container_linearLayout);
        Drawable img = null;
        OptionInfo info;
        for (int i = 0; i < mOptionInfos.size(); i++) {
            info = mOptionInfos.get(i);
            // An icon id of 0, meaning no matching drawable name, makes getDrawable throw
            // Resources.NotFoundException.
            img = getResources().getDrawable(info.getIconRes());
            LinearLayout child = (LinearLayout) inflater.inflate(R.layout.options_info_item, parent, false);
            TextView title = (TextView) child.findViewById(R.id.info_title_textView);
            ImageView iconView = (ImageView) child.findViewById(R.id.info_title_img);
            TextView description = (TextView) child.findViewById(R.id.info_description_textView);
            title.setText(info.getName());
            iconView.setImageDrawable(img);
            description.setText(info.getDescription());
            parent.addView(child);
        }

        return (mView);
    }

    private void populateInfo() {
        // Clearing first keeps a second onCreateView from doubling the entries.
        mOptionInfos.clear();
        // Each map must hold "name", "description" and "image" keys; a missing key returns null,
        // and toString then throws NullPointerException.
        for (HashMap option : ((NautilusActivity) getActivity()).getWasher().getOptions()) {
            String name = option.get("name").toString();
            String desc = option.get("description").toString();
            String imageName = option.get("image").toString();
            OptionInfo info = new OptionInfo();
            info.setName(name);
            info.setDescription(desc);
            info.setIconRes(getDrawableId(imageName));

            mOptionInfos.add(info);
        }

    }

    /**
     * Resolves the id of a drawable resource from its name.
     */
    private int getDrawableId(String key) {

        // getIdentifier searches only the drawables of the app's own package and returns 0 when no
        // drawable has that name.
        return getActivity().getResources().getIdentifier(key, "drawable",
                getActivity().getPackageName());

    }

}
