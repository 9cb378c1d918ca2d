/*
 * Shows the colour step of the assisted-washing wizard as a three-column grid of cards where only
 * one can be chosen. When the view is created, loadColorsFromJson rebuilds mColors from the host
 * activity's output rows for the selected cluster. fillAdapter then hands them to the card adapter
 * through getOptionsList. A card tap comes back through selectOption, which updates mSelectedColor
 * and the activity's Next button. The host must be an AbAssistedWashingActivity, because every
 * lookup casts getActivity() to it, and getSelectedColor exposes the choice.
 */
package it.pelralix.core.axibianca.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.pelralix.core.R;
import it.pelralix.core.axibianca.adapter.AbAssistedWashingCardAdapter;
import it.pelralix.core.axibianca.helper.ConverterHelper;
import it.pelralix.core.axibianca.helper.GridSpacingItemDecoration;
import it.pelralix.core.axibianca.model.AssistedWashingOption;
import it.pelralix.core.axibianca.model.assisted.Color;
import it.pelralix.core.axibianca.ui.activities.AbAssistedWashingActivity;
import it.pelralix.core.classes.utilities.CandyUIUtility;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class AbAssistedWashingColorFragment extends Fragment {

    /**
     * Replaced by a new list each time the view is created, so selection flags never carry over to
     * a recreated view.
     */
    private List<Color> mColors = new ArrayList<>();
    private AbAssistedWashingCardAdapter mAdapterColor;
    /**
     * Null until a card is tapped; fillAdapter sets it back to null every time the view is built.
     */
    private Color mSelectedColor;

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ab_assisted_washing_color, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadColorsFromJson();

        RecyclerView mRecyclerViewOptions = (RecyclerView) view.findViewById(R.id.options_container);
        mRecyclerViewOptions.setHasFixedSize(true);
        final GridLayoutManager gridLayoutManagerType = new GridLayoutManager(getActivity(),3);
        mRecyclerViewOptions.setLayoutManager(gridLayoutManagerType);
        // Uses the same span count of 3 as the layout manager, with 5 dp of spacing converted to
        // pixels for the screen density.
        mRecyclerViewOptions.addItemDecoration(new GridSpacingItemDecoration(3, ConverterHelper.convertDpToPixel(getActivity(), 5), true));
        mRecyclerViewOptions.setItemAnimator(new DefaultItemAnimator());

        fillAdapter();
        mRecyclerViewOptions.setAdapter(mAdapterColor);

        // fillAdapter has just cleared mSelectedColor, so on a fresh view this branch disables
        // Next until a card is chosen.
        if (mSelectedColor != null) {
            ((AbAssistedWashingActivity)getActivity()).enableNext(true);
        } else {
            ((AbAssistedWashingActivity)getActivity()).enableNext(false);
        }
        ((AbAssistedWashingActivity)getActivity()).enableClose(false);
        ((AbAssistedWashingActivity)getActivity()).enableBack(true);

    }

    /**
     * Keeps exactly one colour selected. Tapping an unselected card clears every flag, marks
     * position pos and rebuilds the adapter's cards from mColors so the highlight moves. Tapping
     * the card that is already selected changes nothing. Next is then enabled whenever a colour is
     * held.
     */
    final void selectOption(AssistedWashingOption awOption, int pos) {
        if (!mColors.get(pos).isSelected()) {
            for (Color color: mColors) {
                color.setSelected(false);
            }
            mColors.get(pos).setSelected(true);
            mSelectedColor = mColors.get(pos);
            mAdapterColor.resetOptions(getOptionsList());
            mAdapterColor.notifyDataSetChanged();
        }
        if (mSelectedColor != null) {
            ((AbAssistedWashingActivity)getActivity()).enableNext(true);
        } else {
            ((AbAssistedWashingActivity)getActivity()).enableNext(false);
        }
    }
    /**
     * An adapter kept from an earlier view is reused, but it is always reloaded from
     * getOptionsList, because mColors is rebuilt with no selection each time the view is created.
     */
    private void fillAdapter() {
        if (mAdapterColor == null) {
            mAdapterColor = new AbAssistedWashingCardAdapter();
            mAdapterColor.setSelectionListener((awOption, pos) -> selectOption(awOption, pos));
        }
        mAdapterColor.resetOptions(getOptionsList());
        mSelectedColor = null;
        mAdapterColor.notifyDataSetChanged();
    }

    private List<AssistedWashingOption> getOptionsList() {

        List<AssistedWashingOption> list = new ArrayList<>();
        AssistedWashingOption awOption;
        boolean atLeastOneSelected = false;

        // Builds one card per colour in mColors order, so adapter positions equal mColors indexes,
        // which selectOption relies on.
        for (Color color : mColors) {
            awOption = new AssistedWashingOption();
            awOption.setName(getColorName(color.getName()));
            // The drawable is found by the lower-cased image name built in loadColorsFromJson,
            // which is wm_wizard_ followed by the colour.
            awOption.setImageResId(CandyUIUtility.getResourceIdWithString(color.getImageName().toLowerCase(), getContext(), ""));
            awOption.setSelected(color.isSelected());
            awOption.setDisabled(color.isDisabled());
            list.add(awOption);
            if (!atLeastOneSelected) {
                atLeastOneSelected = color.isSelected();
            }
        }
        return list;
    }
    /**
     * Skips rows whose Cluster does not match the selected cluster, ignoring case. The remaining
     * rows are keyed by lower-cased Color in a LinkedHashMap, so a repeated colour collapses to
     * one entry. That entry keeps its first position, while the later row's Color object and
     * priority (its row index) replace the earlier ones.
     */
    private void loadColorsFromJson() {
        try {
            mColors = new ArrayList<>();
            String cluster = ((AbAssistedWashingActivity)getActivity()).getSelectedCluster();
            JSONArray parsedResponse = ((AbAssistedWashingActivity)getActivity()).getOutput();
            Map<String, Color> colorsMap = new LinkedHashMap<String, Color>();
            for (int i = 0; i < parsedResponse.length(); i++){
                JSONObject json_data = parsedResponse.getJSONObject(i);
                String clusterRead = json_data.getString("Cluster");
                if (!cluster.equalsIgnoreCase(clusterRead.toLowerCase())) {
                    continue;
                }
                Color c = new Color();
                c.setName(json_data.getString("Color"));
                c.setPriority(i);
                c.setImageName("wm_wizard_" + json_data.getString("Color").toLowerCase());
                colorsMap.put(json_data.getString("Color").toLowerCase(), c);
            }
            Set<String> keys = colorsMap.keySet();
            // "qualsiasi" (any colour): offer every colour found in the output
            if (keys.contains("qualsiasi")) {
                // This second pass ignores the cluster filter. Example: the selected cluster has
                // BIANCHI and QUALSIASI, and another cluster has SCURI. The keys bianchi and
                // qualsiasi trigger this pass, which replaces both entries and appends scuri.
                // Removing qualsiasi then leaves bianchi and scuri.
                for (int i = 0; i < parsedResponse.length(); i++) {
                    JSONObject json_data = parsedResponse.getJSONObject(i);
                    Color c = new Color();
                    c.setName(json_data.getString("Color"));
                    c.setPriority(i);
                    c.setImageName("wm_wizard_" + json_data.getString("Color").toLowerCase());
                    colorsMap.put(json_data.getString("Color").toLowerCase(), c);
                }
                colorsMap.remove("qualsiasi");
            }

            // Copies the colours in map insertion order, which is the order in which each colour
            // was first seen.
            for (String key: colorsMap.keySet()) {
                mColors.add(colorsMap.get(key));
            }

        } catch (Exception e) {
            // Any failure, such as a null output or a missing Color or Cluster field, is only
            // logged. mColors then stays the empty list created above, because it is filled only
            // after both passes, and the grid shows no cards.
            e.printStackTrace();
        }
    }

    public Color getSelectedColor() {
        return mSelectedColor;
    }

    /**
     * Translates the three known raw colour values to localized labels. The match is
     * case-sensitive, so any other spelling is shown exactly as read from the output.
     */
    private String getColorName(String colorName) {
        String returnValue;
        switch (colorName) {
            case "BIANCHI":
                returnValue = getString(R.string.WM_WIZARD_BIANCHI);
                break;
            case "SCURI":
                returnValue = getString(R.string.WM_WIZARD_SCURI);
                break;
            case "COLORATI":
                returnValue = getString(R.string.WM_WIZARD_COLORATI);
                break;
            default:
                returnValue = colorName;
                break;
        }
        return returnValue;
    }

}
