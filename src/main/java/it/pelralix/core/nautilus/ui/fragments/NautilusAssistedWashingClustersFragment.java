/*
 * Builds the dish-type step of a dishwasher assisted-washing wizard as a sectioned three-column
 * grid, and lets the user choose several dish types. Choices come from the host activity's output
 * array: rows are deduplicated by their "Stoviglia" code and grouped by category. A compatibility
 * table read from an asset maps each combination of codes, encoded as a summed bitmask, to an
 * output string and a flag that triggers a warning dialog. Each tap updates mSelectedClusters,
 * rebuilds the adapter from that map and re-enables or disables the activity's Next button.
 * getSelectedCluster turns the final selection into the table's output string.
 */
package it.pelralix.core.nautilus.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.nautilus.adapter.AbAssistedWashingClothingSection;
import it.pelralix.core.nautilus.helper.ConverterHelper;
import it.pelralix.core.nautilus.helper.DialogHelper;
import it.pelralix.core.axibianca.helper.GridSpacingItemDecoration;
import it.pelralix.core.nautilus.model.AssistedWashingOption;
import it.pelralix.core.nautilus.model.assisted.Cluster;
import it.pelralix.core.nautilus.ui.activities.NautilusAssistedWashingActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NautilusAssistedWashingClustersFragment extends Fragment {

    /**
     * Holds the cluster last touched by selectClothesOption; it is replaced on every tap.
     */
    private Cluster mCluster;

    private SectionedRecyclerViewAdapter mSectionAdapter;
    /**
     * Maps each category to its clusters, in the order the categories first appear;
     * fillOptionsLists replaces it on each view creation.
     */
    private Map<String, List<Cluster>> mGroupedClusters;
    /**
     * Holds the current selection, keyed by the localized display name. fillAdapter reads it to
     * mark cards as selected, and taps and the dialog buttons change it.
     */
    private Map<String, Cluster> mSelectedClusters = new HashMap<>();
    /**
     * Keys are the decimal string of a summed bitmask; each value pairs the table's Output string
     * with the flag that triggers the warning dialog.
     */
    private Map<String, Pair<String,Boolean>> mClustersCompatibilityMap = new HashMap<>();

    public NautilusAssistedWashingClustersFragment() {
        super();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_nautilus_assisted_washing_dishes, container, false);
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // load compatibility table
        loadClustersCompatibilityFromJson();

        // load selectable clusters from json
        fillUi();

        // The selection map is a field that survives view recreation in the same instance, so Next
        // is restored from any choices already kept.
        if (mSelectedClusters != null && mSelectedClusters.size() > 0) {
            ((NautilusAssistedWashingActivity)getActivity()).enableNext(true);
        } else {
            ((NautilusAssistedWashingActivity)getActivity()).enableNext(false);
        }
    }

    // callback from the section selection listener to select a cluster
    final void selectClothesOption(AssistedWashingOption dishItem, int position, Section s) {

        // Converts the adapter position, which counts headers, into an index within the tapped
        // section. All clusters share one category, so there is one section and this index also
        // indexes its cluster list.
        int pos = mSectionAdapter.getPositionInSection(position);

        Iterator<Map.Entry<String, List<Cluster>>> entries = mGroupedClusters.entrySet().iterator();

        mCluster = new Cluster();
        Integer mask = 0;
        // Branches on the card's state before the tap: an unselected card is added here, and a
        // selected one is removed in the else branch.
        if(!dishItem.isSelected()) {

            while (entries.hasNext()) {
                // The mask is reset for each group and then summed over every current selection.
                // For example, with piatti already chosen, tapping biberon gives 2 + 16 = 18,
                // which is looked up as "18".
                mask = 0;

                Map.Entry<String, List<Cluster>> entry = entries.next();

                List<Cluster> clusters = entry.getValue();

                mCluster = clusters.get(pos);

                // Only the model's flag is toggled here. fillAdapter ignores it and takes
                // selection from mSelectedClusters.
                mCluster.setSelected(!clusters.get(pos).isSelected());

                // cache selected clusters, user could select more choices from different sections then we need a map
                mSelectedClusters.put(dishItem.getName(), mCluster);

                if(!dishItem.isSelected()) {

                    for (String key : mSelectedClusters.keySet()) {
                        mask += getBitMaskValue(mSelectedClusters.get(key).getCluster().toLowerCase());
                    }
                }
            }

            // When the table flags the combination, the dialog decides: cancel removes just this
            // addition and continue keeps it, and both rebuild the grid. Otherwise the grid is
            // rebuilt directly.
            if(mClustersCompatibilityMap.get(String.valueOf(mask)).second) {

                DialogHelper.showDoubleActionCustomDialog(getActivity(),
                        getString(R.string.GEN_WARNING),
                        getString(R.string.WM_WIZARD_MULTISELECTION_NOT_RECOMMENDED),
                        CandyStringUtility.internationalize(getActivity(), R.string.GEN_CANCEL, new String[]{""}),
                        CandyStringUtility.internationalize(getActivity(), R.string.GEN_CONTINUE, new String[]{""}),
                        view -> {
                            mSelectedClusters.remove(dishItem.getName());
                            fillAdapter(dishItem);
                        },
                        view -> {
                            fillAdapter(dishItem);
                        }
                        );
            } else {
                fillAdapter(dishItem);
            }
        } else {
            // Removing the entry by display name also drops its bit from later mask sums in
            // getSelectedCluster.
            mSelectedClusters.remove(dishItem.getName());

            fillAdapter(dishItem);
        }
        if (mSelectedClusters.size() > 0) {
            ((NautilusAssistedWashingActivity)getActivity()).enableNext(true);
        } else {
            ((NautilusAssistedWashingActivity)getActivity()).enableNext(false);
        }
    }

    /*##############################  HELPER  ####################################*/

    private void fillUi() {

        fillOptionsLists();

        fillAdapter(null);

        // setting layout manager
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        // Headers take all three columns and cards take one, so each header spans a full row above
        // rows of three cards.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mSectionAdapter.getSectionItemViewType(position) == SectionedRecyclerViewAdapter.VIEW_TYPE_HEADER ? 3 : 1;
            }
        });

        // set recyclerview
        RecyclerView recyclerView = getView().findViewById(R.id.clothing_container_recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, ConverterHelper.convertDpToPixel(getActivity(), 5), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(mSectionAdapter);
    }

    private void fillAdapter(AssistedWashingOption selected) {

        // The same adapter instance is kept for the RecyclerView. Its sections are discarded and
        // rebuilt on every call, each with a fresh selection listener.
        if (mSectionAdapter == null) {
            mSectionAdapter = new SectionedRecyclerViewAdapter();
        } else {
            mSectionAdapter.removeAllSections();
        }

        for(Map.Entry<String, List<Cluster>> clusters : mGroupedClusters.entrySet()) {
            List<AssistedWashingOption> optionsList = new ArrayList<>();
            for (Cluster cluster : clusters.getValue()) {

                AssistedWashingOption opt = new AssistedWashingOption();
                // This localized name is also the key into mSelectedClusters, so matching a card
                // to its selection depends on it.
                opt.setName(CandyStringUtility.internationalize(getContext(), cluster.getName(),new String[]{""}));
                opt.setImageResId(CandyUIUtility.getResourceIdWithString(cluster.getImageName().toLowerCase(), getContext(), ""));
                // Selection comes from the map rather than from Cluster.isSelected, so rebuilt
                // cards keep their state.
                if (mSelectedClusters.get(opt.getName()) != null)
                    opt.setSelected(true);
                else
                    opt.setSelected(false);
                optionsList.add(opt);
            }
            AbAssistedWashingClothingSection section = new AbAssistedWashingClothingSection();
            section.setItemsList(optionsList);
            section.setSelectionListener((option, position, itemSection) -> selectClothesOption(option, position, itemSection));
            mSectionAdapter.addSection(section);
        }

        mSectionAdapter.notifyDataSetChanged();
    }

    private void fillOptionsLists() {

        // A LinkedHashMap keeps the categories in the order they are first seen, so sections
        // appear in that order.
        mGroupedClusters = new LinkedHashMap<>();
        for (Cluster cluster: getClustersFromJson()) {
            if (mGroupedClusters.containsKey(cluster.getCategory())) {
                mGroupedClusters.get(cluster.getCategory()).add(cluster);
            } else{
                List<Cluster> tmpClusters = new ArrayList<>();
                tmpClusters.add(cluster);
                mGroupedClusters.put(cluster.getCategory(), tmpClusters);
            }
        }

    }

    private List<Cluster> getClustersFromJson() {

        // The list is filled only after the parse loop completes, so any exception returns it
        // empty.
        List res = new ArrayList();

        try {

            JSONArray jsonArray = ((NautilusAssistedWashingActivity)getActivity()).getOutput();

            // to remove duplicates
            Map<String, Cluster> clustersMap = new LinkedHashMap<>();

            for (int i = 0; i < jsonArray.length(); i++) {


                JSONObject jsonObject = jsonArray.getJSONObject(i);



                Cluster cluster = new Cluster();
                // Every cluster gets this same category, so grouping always produces at most one
                // group and one section.
                cluster.setCategory(getString(R.string.NFC_DW_VOICE_MATERIAL));
                cluster.setCluster(jsonObject.getString("Stoviglia"));
                // The prefixed name is later passed to CandyStringUtility.internationalize as a
                // resource key, and the lowercased image name is resolved to a resource id.
                cluster.setName("DW_WIZARD_" + jsonObject.getString("Stoviglia"));
                cluster.setImageName("dw_wizard_" + jsonObject.getString("Stoviglia").toLowerCase());
                cluster.setSuperCluster(jsonObject.getString("Stoviglia"));

                // Deduplicates by lowercased code. A repeated row replaces the earlier cluster but
                // keeps the position of its first appearance.
                clustersMap.put(jsonObject.getString("Stoviglia").toLowerCase(), cluster);
            }

            for (String key: clustersMap.keySet()) {
                res.add(clustersMap.get(key));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    private void loadClustersCompatibilityFromJson() {

        // The asset's file name comes from a string resource, and try-with-resources closes both
        // the reader and the stream.
        try (InputStream is = getActivity().getResources().getAssets().open(getString(R.string.dishwasher_multiple_selection_cluster_file_name));
             BufferedReader rd = new BufferedReader(new InputStreamReader(is))) {

            StringBuilder sb = new StringBuilder();
            String line;
            // Lines are joined without separators, which leaves the JSON parse unaffected.
            while ( (line = rd.readLine()) != null) {
                sb.append(line);
            }

            JSONArray json = new JSONArray(sb.toString());

            for(int i = 0; i < json.length(); i++) {
                JSONArray subJson = json.getJSONObject(i).getJSONArray("Stoviglie");

                // Each entry's mask is the sum of the bit values of its listed codes, so
                // ["pentole","piatti"] gives 3 and is stored under "3". Unknown codes add 0, and a
                // later entry with an equal mask replaces an earlier one.
                Integer mask = 0;
                List<Pair> maps = new ArrayList<>();
                for (int j = 0; j < subJson.length(); j++) {

                    mask += getBitMaskValue(subJson.getString(j).toLowerCase());
                }

                Log.d(getClass().getSimpleName(), mask + "+" + json.getJSONObject(i).getString("Output") + "=" + json.getJSONObject(i).getString("Output"));
                boolean sconsigliato = json.getJSONObject(i).getBoolean("Sconsigliato");
                Pair output = new Pair(json.getJSONObject(i).getString("Output"), sconsigliato);
                maps.add(output);
                mClustersCompatibilityMap.put(String.valueOf(mask), output);
            }
        } catch (Exception e) {
            // Entries parsed before a failure stay in the map.
            e.printStackTrace();
        }
    }

    public Map<String, List<Cluster>> getGroupedClusters() { return mGroupedClusters; }

    /**
     * Sums the bits of the current selection to find its Output string in the compatibility table,
     * and returns null when nothing is selected.
     */
    public String getSelectedCluster() {

        if(!mSelectedClusters.isEmpty()) {

            Integer mask = 0;

            for (String key : mSelectedClusters.keySet()) {
                mask += getBitMaskValue(mSelectedClusters.get(key).getCluster().toLowerCase());
            }

            return mClustersCompatibilityMap.get(String.valueOf(mask)).first;
        } else {
            return null;
        }

    }

    /**
     * Each name maps to its own power of two (pentole 1, piatti 2, calici 4, biberon 16), so any
     * set of distinct names sums to a unique mask, e.g. pentole + calici = 5. Any other name adds
     * 0. Callers pass the cluster code (Stoviglia), not the localized name shown.
     */
    private int getBitMaskValue(String key){

        int val = 0;
        switch (key) {
            case "pentole":
                val = 1;
                break;
            case "piatti":
                val = 2;
                break;
            case "calici":
                val = 4;
                break;
            case "biberon":
                val = 16;
                break;
            default: val = 0;
                break;
        }

        return val;

    }
}
