/*
 * Second wizard step: lists the soil levels available for the chosen cluster as a three-column
 * grid of cards and enables Next once one is chosen. loadSoilsFromJson builds Soil objects from
 * the activity's output rows. getOptionsList turns each Soil into a fresh card model for the
 * adapter. Taps come back through the adapter's listener into selectOption, which keeps at most
 * one soil selected and rebuilds the cards. The activity reads the choice through getSelectedSoil.
 */
package it.pelralix.core.nautilus.ui.fragments;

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
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.nautilus.adapter.NautilusAssistedWashingCardAdapter;
import it.pelralix.core.nautilus.helper.ConverterHelper;
import it.pelralix.core.axibianca.helper.GridSpacingItemDecoration;
import it.pelralix.core.nautilus.model.AssistedWashingOption;
import it.pelralix.core.nautilus.model.assisted.Soil;
import it.pelralix.core.nautilus.ui.activities.NautilusAssistedWashingActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class NautilusAssistedWashingSoilLevelFragment extends Fragment {

    private List<Soil> mSoils = new ArrayList<>();
    private Soil mSelectedSoil;
    private NautilusAssistedWashingCardAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ab_assisted_washing_soil_level, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This must run before fillAdapter, because the card list is built from mSoils.
        loadSoilsFromJson();
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.options_container);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // Spacing is 5dp converted to pixels. The span count of 3 matches the GridLayoutManager so
        // the spacing lines up with the columns.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3,
                        ConverterHelper.convertDpToPixel(getActivity(), 5.0F), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        fillAdapter();
        recyclerView.setAdapter(mAdapter);
        // Next reflects whether this fragment instance already holds a chosen soil, for example
        // when the view is recreated.
        if (mSelectedSoil != null) {
            ((NautilusAssistedWashingActivity) getActivity()).enableNext(true);
        } else {
            ((NautilusAssistedWashingActivity) getActivity()).enableNext(false);
        }
    }

    /**
     * Tapping the card that is already selected changes nothing. Otherwise every flag is cleared
     * and only pos is set. The cards are separate objects copied from the Soil list, so the
     * adapter has to be given a rebuilt list to show the new selection.
     */
    final void selectOption(AssistedWashingOption option, int pos) {
        if (!mSoils.get(pos).isSelected()) {
            for (Soil soil : mSoils) {
                soil.setSelected(false);
            }
            mSoils.get(pos).setSelected(true);
            mSelectedSoil = mSoils.get(pos);
            mAdapter.resetOptions(getOptionsList());
            mAdapter.notifyDataSetChanged();
        }
        if (mSelectedSoil != null) {
            ((NautilusAssistedWashingActivity) getActivity()).enableNext(true);
        } else {
            ((NautilusAssistedWashingActivity) getActivity()).enableNext(false);
        }
    }

    /**
     * The adapter and its listener are created only once; later calls only notify it, and they do
     * not rebuild its options.
     */
    private void fillAdapter() {
        if (mAdapter == null) {
            mAdapter = new NautilusAssistedWashingCardAdapter();
            mAdapter.resetOptions(getOptionsList());

            mAdapter.setSelectionListener(new NautilusAssistedWashingCardAdapter.OptionSelectionListener() {
                @Override
                public void onOptionSelected(AssistedWashingOption option, int pos) {
                    selectOption(option, pos);
                }
            });
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Cards follow mSoils order, so an adapter position is also an index into mSoils. Each card
     * copies the localized name, the image resource, and the selected and disabled flags.
     */
    private List<AssistedWashingOption> getOptionsList() {
        boolean selected = false;
        List<AssistedWashingOption> options = new ArrayList<>();

        for (Soil soil : mSoils) {
            AssistedWashingOption option = new AssistedWashingOption();
            option.setName(getSoilName(soil.getName()));
            // The image name is "dw_wizard_sporco_" plus the lowercased Sporco value, lowercased
            // again here before the resource is looked up.
            option.setImageResId(CandyUIUtility.getResourceIdWithString(soil.getImageName().toLowerCase(), getContext(), ""));
            option.setSelected(soil.isSelected());
            option.setDisabled(soil.isDisabled());
            options.add(option);
            if (!selected) {
                selected = soil.isSelected();
            }
        }
        return options;
    }

    /**
     * Rows whose Stoviglia matches the cluster (ignoring case) are keyed by lowercased Sporco in a
     * LinkedHashMap. Duplicates collapse: if rows 0 and 2 both say POCO, one entry stays in first
     * position, but its Soil comes from row 2, with priority 2. If any exception occurs before the
     * final copy, mSoils stays empty.
     */
    private void loadSoilsFromJson() {
        try {
            mSoils = new ArrayList<>();
            String cluster = ((NautilusAssistedWashingActivity) getActivity()).getSelectedCluster();
            JSONArray outputArray = ((NautilusAssistedWashingActivity) getActivity()).getOutput();

            Map<String, Soil> soils = new LinkedHashMap<>();
            for (int i = 0; i < outputArray.length(); i++) {
                JSONObject outputObject = outputArray.getJSONObject(i);

                if (cluster.equalsIgnoreCase(outputObject.getString("Stoviglia").toLowerCase())) {
                    Soil clusterSoil = new Soil();
                    clusterSoil.setName(outputObject.getString("Sporco"));
                    clusterSoil.setPriority(i);
                    clusterSoil.setImageName("dw_wizard_sporco_" + outputObject.getString("Sporco").toLowerCase());
                    soils.put(outputObject.getString("Sporco").toLowerCase(), clusterSoil);
                }
            }

            // keySet is a live view of the map, so keys added or removed below are also seen by
            // the copy loop.
            Set<String> keys = soils.keySet();
            // When the cluster offers qualsiasi, every output row of every cluster adds its Sporco
            // value, and the qualsiasi entry itself is then dropped.
            if (keys.contains("qualsiasi")) {
                for (int i = 0; i < outputArray.length(); i++) {
                    JSONObject programsObject = outputArray.getJSONObject(i);
                    Soil clusterSoil = new Soil();
                    clusterSoil.setName(programsObject.getString("Sporco"));
                    clusterSoil.setPriority(i);
                    clusterSoil.setImageName("dw_wizard_sporco_" + programsObject.getString("Sporco").toLowerCase());
                    soils.put(programsObject.getString("Sporco").toLowerCase(), clusterSoil);
                }
                soils.remove("qualsiasi");
            }
            for (String key : keys) {
                mSoils.add(soils.get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Soil getSelectedSoil() {
        return mSelectedSoil;
    }

    /**
     * Only POCO, NORMALE and MOLTO are localized, matched case-sensitively; any other name is
     * shown exactly as stored.
     */
    private String getSoilName(String name) {
        String soil = name;
        switch (name) {
            case "POCO":
                soil = getString(R.string.WM_WIZARD_SPORCO_POCO);
                break;
            case "NORMALE":
                soil = getString(R.string.WM_WIZARD_SPORCO_NORMALE);
                break;
            case "MOLTO":
                soil = getString(R.string.WM_WIZARD_SPORCO_MOLTO);
                break;
        }
        return soil;
    }
}
