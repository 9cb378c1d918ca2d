/*
 * Wizard step that offers the soil levels allowed for the cluster and colour already chosen in
 * AbAssistedWashingActivity. loadSoilsFromJson builds mSoils from the activity's output rows.
 * getOptionsList turns them into cards for AbAssistedWashingCardAdapter in a three-column grid.
 * Tapping a card goes through selectOption, which keeps one soil selected and enables the
 * activity's Next button once a soil is chosen.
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
import it.pelralix.core.axibianca.model.assisted.Soil;
import it.pelralix.core.axibianca.ui.activities.AbAssistedWashingActivity;
import it.pelralix.core.classes.utilities.CandyUIUtility;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class AbAssistedWashingSoilLevelFragment extends Fragment {

    private AbAssistedWashingCardAdapter mAdapter;
    /**
     * Order of the soil cards; the card position passed to selectOption indexes this list
     * directly.
     */
    private List<Soil> mSoils = new ArrayList<>();
    private Soil mSelectedSoil;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ab_assisted_washing_soil_level, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Soils must be loaded before fillAdapter builds the card list from mSoils.
        loadSoilsFromJson();

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.options_container);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, ConverterHelper.convertDpToPixel(getActivity(), 5.0F), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        fillAdapter();
        recyclerView.setAdapter(mAdapter);

        if (mSelectedSoil != null) {
            ((AbAssistedWashingActivity) getActivity()).enableNext(true);
        } else {
            ((AbAssistedWashingActivity) getActivity()).enableNext(false);
        }
    }

    /**
     * Single selection: every soil is cleared before the tapped one is set, and the cards are
     * rebuilt from mSoils. Tapping the card that is already selected changes nothing.
     */
    final void selectOption(AssistedWashingOption option, int position) {
        if (!mSoils.get(position).isSelected()) {
            for (Soil soil : mSoils) {
                soil.setSelected(false);
            }

            mSoils.get(position).setSelected(true);
            mSelectedSoil = mSoils.get(position);
            mAdapter.resetOptions(getOptionsList());
            mAdapter.notifyDataSetChanged();
        }

        if (mSelectedSoil != null) {
            ((AbAssistedWashingActivity) getActivity()).enableNext(true);
        } else {
            ((AbAssistedWashingActivity) getActivity()).enableNext(false);
        }
    }

    /**
     * The adapter and its selection listener are created once; later calls only ask the adapter to
     * redraw.
     */
    private void fillAdapter() {
        if (mAdapter == null) {
            mAdapter = new AbAssistedWashingCardAdapter();
            mAdapter.resetOptions(getOptionsList());
            mAdapter.setSelectionListener((assistedWashingOption, position) -> selectOption(assistedWashingOption, position));
        }

        mAdapter.notifyDataSetChanged();
    }

    private List<AssistedWashingOption> getOptionsList() {
        List<AssistedWashingOption> optionsList = new ArrayList<>();
        boolean optionSelected = false;

        for (Soil soil : mSoils) {
            AssistedWashingOption option = new AssistedWashingOption();
            option.setName(getSoilName(soil.getName()));
            // The card image is looked up by the lower-cased image name built in
            // loadSoilsFromJson.
            option.setImageResId(CandyUIUtility.getResourceIdWithString(soil.getImageName().toLowerCase(), getContext(), ""));
            option.setSelected(soil.isSelected());
            option.setDisabled(soil.isDisabled());
            optionsList.add(option);

            if (!optionSelected) {
                optionSelected = soil.isSelected();
            }
        }

        return optionsList;
    }

    /**
     * Collects one soil per distinct Soil value, ignoring case, from rows matching the cluster and
     * colour, keyed so that a repeat keeps the first position but takes the later row's index as
     * priority. A wildcard soil expands to the soils of every output row, whatever its cluster.
     * Any failure, such as no colour chosen, is caught and leaves the list empty or partly filled.
     */
    private void loadSoilsFromJson() {
        try {
            mSoils = new ArrayList<>();
            String selectedCluster = ((AbAssistedWashingActivity) getActivity()).getSelectedCluster();
            String selectedColor = ((AbAssistedWashingActivity) getActivity()).getSelectedColor().getName();
            JSONArray output = ((AbAssistedWashingActivity) getActivity()).getOutput();
            Map<String, Soil> soils = new LinkedHashMap<>();

            for (int i = 0; i < output.length(); i++) {
                JSONObject obj = output.getJSONObject(i);

                // A row matches when its cluster equals the selection and its colour equals the
                // selection or is the wildcard qualsiasi, ignoring case.
                if (selectedCluster.equalsIgnoreCase(obj.getString("Cluster").toLowerCase()) &&
                        (selectedColor.equalsIgnoreCase(obj.getString("Color").toLowerCase()) || obj.getString("Color").toLowerCase().equalsIgnoreCase("qualsiasi"))) {
                    Soil soil = new Soil();
                    soil.setName(obj.getString("Soil"));
                    soil.setPriority(i);
                    soil.setImageName("wm_wizard_sporco_" + obj.getString("Soil").toLowerCase());
                    soils.put(obj.getString("Soil").toLowerCase(), soil);
                }
            }

            // keys is a live view of the map, so soils added or removed below are seen by the
            // final loop.
            Set<String> keys = soils.keySet();

            if (keys.contains("qualsiasi")) {
                for (int i = 0; i < output.length(); i++) {
                    JSONObject obj = output.getJSONObject(i);
                    Soil soil = new Soil();
                    soil.setName(obj.getString("Soil"));
                    soil.setPriority(i);
                    soil.setImageName("wm_wizard_sporco_" + obj.getString("Soil").toLowerCase());
                    soils.put(obj.getString("Soil").toLowerCase(), soil);
                }

                // The wildcard key is dropped so that it never appears as a card of its own.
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
     * Turns the soil names poco, normale and molto into localized labels; any other name is shown
     * as it stands.
     */
    private String getSoilName(String soil) {
        switch (soil) {
            case "poco":
                return getString(R.string.WM_WIZARD_SPORCO_POCO);
            case "normale":
                return getString(R.string.WM_WIZARD_SPORCO_NORMALE);
            case "molto":
                return getString(R.string.WM_WIZARD_SPORCO_MOLTO);
            default:
                return soil;
        }
    }
}
