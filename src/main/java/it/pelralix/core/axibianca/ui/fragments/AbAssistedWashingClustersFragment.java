/*
 * Shows garment clusters from the activity's JSON output in a sectioned three-column grid, one
 * section per category, and greys out clusters that do not combine with the current choice.
 * onViewCreated loads the compatibility table from an asset file and then builds the grouped
 * clusters and sections. A tap goes to selectClothesOption, which toggles the Cluster, may warn
 * through a dialog that the mix is not recommended, and calls manageSelectionsCompatibility to
 * count selections per group key and update disabled flags. fillAdapter then rebuilds every
 * section from mGroupedClusters and mSelectedClusters, and getSelectedCluster reduces the
 * selection to one cluster code.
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

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import it.pelralix.core.R;
import it.pelralix.core.axibianca.adapter.AbAssistedWashingClothingSection;
import it.pelralix.core.axibianca.helper.ConverterHelper;
import it.pelralix.core.axibianca.helper.DialogHelper;
import it.pelralix.core.axibianca.helper.GridSpacingItemDecoration;
import it.pelralix.core.axibianca.model.AssistedWashingOption;
import it.pelralix.core.axibianca.model.assisted.AssistedWashingPair;
import it.pelralix.core.axibianca.model.assisted.Cluster;
import it.pelralix.core.axibianca.ui.activities.AbAssistedWashingActivity;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AbAssistedWashingClustersFragment extends Fragment {

    private SectionedRecyclerViewAdapter mSectionAdapter;
    /**
     * Category to clusters in first-seen order; these Cluster objects carry the selected and
     * disabled flags that the tap handlers change and fillAdapter copies.
     */
    private Map<String, List<Cluster>> mGroupedClusters;
    /**
     * Group key (the supercluster, or the cluster code in dry mode or when there is no
     * supercluster) to the last Cluster toggled in that group, whose value is how many of the
     * group's clusters are selected.
     */
    private Map<String, Cluster> mSelectedClusters = new HashMap<>();
    /**
     * Supercluster to its pairs: first is a cluster code, second the pair's Tessuto value, plus a
     * not-recommended flag; all strings are lowercased.
     */
    private Map<String, List<AssistedWashingPair<String, String>>> mClustersCompatibilityMap = new HashMap<>();
    /**
     * Latest tapped Cluster, kept in a field so the dialog actions can revert or confirm it.
     */
    private Cluster mCluster;

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                      @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ab_assisted_washing_clothing, container, false);
    }

    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        loadClustersCompatibilityFromJson();
        fillUi();

        // Selections survive when the view is recreated, so Next reflects them straight away.
        if(mSelectedClusters != null && mSelectedClusters.size() > 0)
            ((AbAssistedWashingActivity)getActivity()).enableNext(true);
        else
            ((AbAssistedWashingActivity)getActivity()).enableNext(false);
    }


    /**
     * Funzione invocata al tap su una card di un capo
     *
     * @param selectedOption
     * @param position
     * @param section
     */

    final void selectClothesOption(AssistedWashingOption selectedOption, int position, Section section) {

        // position counts across the whole adapter; the library turns it into an index inside the
        // tapped section.
        int positionInSection = mSectionAdapter.getPositionInSection(position);
        int sectionIndex = mSectionAdapter.getSectionPosition(section);

        mCluster = new Cluster();

        boolean showDialogBoolean = false;
        int offset = -1;

        for (Map.Entry<String, List<Cluster>> entry : mGroupedClusters.entrySet()) {

            List<Cluster> sectionList = entry.getValue();

            offset++;

            if(offset == sectionIndex)
            {
                // The Cluster in mGroupedClusters itself is toggled, so the change carries into
                // later rebuilds.
                mCluster = sectionList.get(positionInSection);
                mCluster.setSelected(!sectionList.get(positionInSection).isSelected());

                // Only a tap that adds a selection is checked; the flag comes from the tapped
                // card's option rather than from the Cluster just toggled.
                if(!selectedOption.isSelected())
                {
                    for (String supercluster : mSelectedClusters.keySet())
                    {
                        // For each group already selected, looks for a pair naming the tapped
                        // cluster's supercluster and marked not recommended; groups with no table
                        // are skipped.
                        List<AssistedWashingPair<String, String>> compatibilityList = mClustersCompatibilityMap.get(supercluster);

                        if(compatibilityList == null)
                            continue;

                        for (AssistedWashingPair<String, String> pair : compatibilityList)
                        {
                            if(pair.first.equalsIgnoreCase(mCluster.getSuperCluster()))
                            {
                                if(pair.isNotRecommended())
                                {
                                    showDialogBoolean = true;
                                }
                            }
                        }
                    }
                }

                // The selection is recorded before the dialog is answered. Cancel undoes it by
                // deselecting the tapped cluster again.
                manageSelectionsCompatibility(sectionList.get(positionInSection));

                break;
            }
            else
                sectionIndex -= sectionList.size();
        }

        // When the dialog shows, the tapped Cluster is already counted; continue marks it selected
        // again and rebuilds, while cancel also refreshes Next from the reduced count.
        if(showDialogBoolean)
            DialogHelper.showDoubleActionCustomDialog(getActivity(), getString(R.string.app_name), getString(R.string.WM_WIZARD_MULTISELECTION_NOT_RECOMMENDED), CandyStringUtility.internationalize(getActivity(), R.string.GEN_CANCEL, new String[]{""}), CandyStringUtility.internationalize(getActivity(), R.string.GEN_CONTINUE, new String[]{""}),
                view -> {
                    mCluster.setSelected(false);
                    manageSelectionsCompatibility(mCluster);
                    fillAdapter(selectedOption);
                    ((AbAssistedWashingActivity)getActivity()).enableNext(mSelectedClusters.size() > 0);
                }, view -> {
                    mCluster.setSelected(true);
                    fillAdapter(selectedOption);
                    });
        else
            fillAdapter(selectedOption);

        // Uses a count that already includes the tapped cluster.
        if(mSelectedClusters.size() > 0)
            ((AbAssistedWashingActivity)getActivity()).enableNext(true);
        else
            ((AbAssistedWashingActivity)getActivity()).enableNext(false);

    }

    /**
     * Example with clusters a1 and a2 under supercluster "a": selecting a1 stores a to a1 with
     * value 1, selecting a2 stores a to a2 with value 2, deselecting a1 gives it value 1 and
     * stores a to a1, and deselecting that gives 0 and removes the key.
     */
    private void manageSelectionsCompatibility(Cluster selectedOption) {

        int multiplicity;

        if(mSelectedClusters == null)
            mSelectedClusters = new HashMap<>();

        String superClusterKey;

        // In dry mode each cluster counts on its own, so grouping by supercluster is bypassed.
        if(((AbAssistedWashingActivity)getActivity()).isDrySelected() || selectedOption.getSuperCluster() == null)
            superClusterKey = selectedOption.getCluster();
        else
            superClusterKey = selectedOption.getSuperCluster();

        if(mSelectedClusters.containsKey(superClusterKey))
        {
            // The count is read from whichever Cluster was stored last under this key and written
            // onto the tapped one, which then takes its place.
            multiplicity = mSelectedClusters.get(superClusterKey).getValue();

            if(selectedOption.isSelected())
                selectedOption.setValue(multiplicity + 1);
            else
                selectedOption.setValue(multiplicity - 1);

            mSelectedClusters.put(superClusterKey, selectedOption);

            if(mSelectedClusters.get(superClusterKey).getValue() == 0)
            {
                mSelectedClusters.remove(superClusterKey);
            }
        }
        else
        {
            selectedOption.setValue(1);
            mSelectedClusters.put(superClusterKey, selectedOption);
        }

        // Disabled flags are recomputed only when a group gets its first selection, drops to one,
        // or disappears; the second argument tells whether the group is still selected.
        if(!mSelectedClusters.containsKey(superClusterKey) || mSelectedClusters.get(superClusterKey).getValue() <= 1)
            switchDisabledItems(superClusterKey, mSelectedClusters.containsKey(superClusterKey));
    }

    /**
     * In dry mode the key is ignored: while something is selected every unselected cluster is
     * disabled, and once nothing is selected all are enabled, so only one can be picked. Otherwise
     * only clusters of other groups are changed.
     */
    private void switchDisabledItems(String superClusterKey, boolean canBeUnchecked) {

        for(Map.Entry<String, List<Cluster>> sectionEntry : mGroupedClusters.entrySet())
        {
            for(Cluster innerCluster : sectionEntry.getValue())
            {
                String currentCluster;

                if(innerCluster.getSuperCluster() != null)
                    currentCluster = innerCluster.getSuperCluster();
                else
                    currentCluster =innerCluster.getCluster();

                if(((AbAssistedWashingActivity)getActivity()).isDrySelected())
                {
                    if (canBeUnchecked && !innerCluster.isSelected())
                    {
                        innerCluster.setDisabled(true);
                    }
                    else
                    {
                        innerCluster.setDisabled(false);
                    }
                }
                else
                {
                    if(!currentCluster.equalsIgnoreCase(superClusterKey))
                    {
                        List<AssistedWashingPair<String, String>> compatibilityList = mClustersCompatibilityMap.get(currentCluster);

                        if(compatibilityList != null && !compatibilityList.isEmpty())
                        {
                            // When adding, a cluster stays enabled only if its table has a pair
                            // whose first equals the selected key; when removing, this value is
                            // not used.
                            boolean compatible = !canBeUnchecked;

                            for(AssistedWashingPair<String, String> pair : compatibilityList)
                            {
                                if(pair.first.equalsIgnoreCase(superClusterKey))
                                    compatible = true;
                            }

                            // Adding only disables clusters that are still enabled; removing only
                            // re-enables disabled clusters that fit every remaining selection.
                            if(canBeUnchecked && !innerCluster.isDisabled())
                            {
                                innerCluster.setDisabled(!compatible);
                            }
                            else if(!canBeUnchecked && innerCluster.isDisabled())
                            {
                                innerCluster.setDisabled(!canBeEnabled(currentCluster));
                            }
                        }
                        else
                            innerCluster.setDisabled(canBeUnchecked);
                    }
                }
            }
        }
    }

    /**
     * False in dry mode; otherwise true when the group has no table or nothing is selected, and
     * else only if every selected key is the first of some pair in this group's table, stopping at
     * the first key that is not.
     */
    private boolean canBeEnabled(String superClusterKey) {

        boolean couldBeEnabled = !((AbAssistedWashingActivity)getActivity()).isDrySelected();

        Iterator<Map.Entry<String, Cluster>> iterator = mSelectedClusters.entrySet().iterator();


        List<AssistedWashingPair<String, String>> compatibilityList = mClustersCompatibilityMap.get(superClusterKey);

        if(couldBeEnabled)
        {
            if(compatibilityList != null && !mSelectedClusters.isEmpty())
                while(iterator.hasNext() && couldBeEnabled)
                {
                    String selectedKey = iterator.next().getKey();
                    couldBeEnabled = false;
                    for(AssistedWashingPair<String, String> pair : compatibilityList)
                    {
                        if(pair.first.equalsIgnoreCase(selectedKey))
                            couldBeEnabled = true;
                    }
                }
        }

        return couldBeEnabled;
    }

    private void fillUi() {

        fillOptionsLists();

        fillAdapter(null);

        // fillAdapter has already run, so mSectionAdapter is set when this lookup is queried.
        GridLayoutManager glm = new GridLayoutManager(getContext(), 3);
        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                int viewType = mSectionAdapter.getSectionItemViewType(position);

                // view type 0 is a section header, which spans the whole row
                if(viewType != 0)
                    return 1;
                else
                    return 3;
            }
        });

        RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.clothing_container_recyclerView);
        recyclerView.setLayoutManager(glm);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, ConverterHelper.convertDpToPixel(getActivity(), 5), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(mSectionAdapter);
    }

    /**
     * Funzione che si occupa di inizializzare l'adapter e i listener per la selezione delle opzioni
     *
     */
    private void fillAdapter(AssistedWashingOption selectedOption) {

        // Existing sections are removed before every rebuild, including the one made when the
        // view is recreated.
        if(mSectionAdapter == null)
            mSectionAdapter = new SectionedRecyclerViewAdapter();
        else
            mSectionAdapter.removeAllSections();

        // Sections follow mGroupedClusters' category order; each item is a new
        // AssistedWashingOption, so flags are copied from the Clusters on every rebuild.
        for (Map.Entry<String, List<Cluster>> entry : mGroupedClusters.entrySet()) {

            List<AssistedWashingOption> oList = new ArrayList<>();

            for(Cluster cluster : entry.getValue())
            {
                AssistedWashingOption optionToAdd = new AssistedWashingOption();

                optionToAdd.setName(CandyStringUtility.internationalize(getContext(), cluster.getName(), new String[] {""}));
                optionToAdd.setImageResId(CandyUIUtility.getResourceIdWithString(cluster.getImageName().toLowerCase(), getContext(), ""));

                optionToAdd.setSelected(cluster.isSelected());

                // Applies only when this cluster's code is itself a key and the Cluster stored
                // there has the same code, as in dry mode.
                if(mSelectedClusters.get(cluster.getCluster()) != null && mSelectedClusters.get(cluster.getCluster()).getCluster().equalsIgnoreCase(cluster.getCluster()))
                    optionToAdd.setSelected(mSelectedClusters.get(cluster.getCluster()).isSelected());

                // With two or more keys selected, clusters whose supercluster is not a key are
                // forced off; with only the key "non possibile" selected, every unselected card is
                // forced off; otherwise the Cluster's own flag is shown.
                if((mSelectedClusters.size() > 1 && !mSelectedClusters.containsKey(cluster.getSuperCluster())) || (mSelectedClusters.size() == 1 && mSelectedClusters.containsKey("non possibile") && !optionToAdd.isSelected()))
                    optionToAdd.setDisabled(true);
                else
                    optionToAdd.setDisabled(cluster.isDisabled());


                oList.add(optionToAdd);
            }

            AbAssistedWashingClothingSection section = new AbAssistedWashingClothingSection();

            section.setTitle(getCategoryNameKey(entry.getKey()));
            section.setItemsList(oList);
            // Each section passes its taps, with itself, to selectClothesOption so the tap can be
            // mapped back to a Cluster.
            section.setSelectionListener((AssistedWashingOption selectedOptionListener,
                                          int position, Section section1) ->
                    selectClothesOption(selectedOptionListener, position, section1));

            mSectionAdapter.addSection(section);
        }

        mSectionAdapter.notifyDataSetChanged();

    }

    /**
     * Funzione che si occupa di inizializzare le liste relative alle sezioni tessuti,
     * trattamenti speciali e homecare
     */
    private void fillOptionsLists() {

        // Replaced on each call, so clusters and their flags are rebuilt from the activity's
        // output every time the view is created.
        mGroupedClusters = new LinkedHashMap<>();

        List<Cluster> clustersList = getClustersFromJson();

        for(Cluster cluster : clustersList)
        {
            if(mGroupedClusters.containsKey(cluster.getCategory()))
                mGroupedClusters.get(cluster.getCategory()).add(cluster);
            else
            {
                List<Cluster> sectionList = new ArrayList<>();
                sectionList.add(cluster);
                mGroupedClusters.put(cluster.getCategory(), sectionList);
            }
        }
    }

    private List<Cluster> getClustersFromJson() {

        List<Cluster> clustersList = new ArrayList<>();

        try {
            JSONArray jsonarray = ((AbAssistedWashingActivity)getActivity()).getOutput();

            // Keyed by lowercased code, so a repeated code keeps its first position but holds the
            // later object.
            Map<String, Cluster> usedClusters = new LinkedHashMap<>();

            // Clusters reach the result only after the whole array is read, so any failure returns
            // an empty list.
            for(int i = 0; i < jsonarray.length(); i++)
            {
                JSONObject obj = jsonarray.getJSONObject(i);
                Cluster cluster = new Cluster();

                cluster.setCategory(obj.getString("Category"));
                cluster.setCluster(obj.getString("Cluster").toLowerCase());
                cluster.setName("WM_WIZARD_" + obj.getString("Cluster"));
                cluster.setImageName("wm_wizard_" + obj.getString("Cluster").toLowerCase());
                cluster.setSuperCluster(obj.getString("MultiSelection").toLowerCase());

                usedClusters.put(obj.getString("Cluster").toLowerCase(), cluster);

            }

            for(String key : usedClusters.keySet())
                clustersList.add(usedClusters.get(key));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return clustersList;
    }

    private void loadClustersCompatibilityFromJson()
    {
        StringBuilder buf = new StringBuilder();
        InputStream json = null;

        try {
            json = getActivity().getResources()
                    .getAssets()
                    .open(getString(R.string.multiple_selection_cluster_file_name));

            BufferedReader in = new BufferedReader(new InputStreamReader(json));

            String str;
            while ((str = in.readLine()) != null)
            {
                buf.append(str);
            }

            JSONObject jsonObject = new JSONObject(buf.toString());

            Iterator<String> keysIterator = jsonObject.keys();

            while(keysIterator.hasNext())
            {
                String supercluster = keysIterator.next();

                JSONObject innerJsonObject = jsonObject.getJSONObject(supercluster);

                Iterator<String> keysInnerIterator = innerJsonObject.keys();

                List<AssistedWashingPair<String, String>> compatibilityList = null;

                while(keysInnerIterator.hasNext())
                {
                    if(compatibilityList == null)
                        compatibilityList = new ArrayList<>();

                    String cluster = keysInnerIterator.next();

                    // Each inner entry must be an object with a boolean Sconsigliato and a string
                    // Tessuto; a missing field stops loading there, keeping only superclusters
                    // finished earlier.
                    boolean notRecommended = innerJsonObject.getJSONObject(cluster).getBoolean("Sconsigliato");

                    compatibilityList.add(new AssistedWashingPair<>(cluster.toLowerCase(), innerJsonObject.getJSONObject(cluster).getString("Tessuto").toLowerCase(), notRecommended));
                }

                // A supercluster with an empty object gets no entry, so lookups for it return
                // null.
                if(compatibilityList != null)
                    mClustersCompatibilityMap.put(supercluster.toLowerCase(), compatibilityList);

            }

        } catch (IOException | JSONException e) {
            e.printStackTrace();
        } finally {
            if(json != null)
            {
                try {
                    json.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public Map<String, List<Cluster>> getGroupedClusters() {
        return mGroupedClusters;
    }

    /**
     * With nothing selected, returns the code of a new Cluster; otherwise starts from the first
     * key in the HashMap's iteration order.
     */
    public String getSelectedCluster() {

        Cluster cluster = new Cluster();

        if(!mSelectedClusters.isEmpty())
        {
            List<String> superClusterList = new ArrayList<>(mSelectedClusters.keySet());

            cluster = mSelectedClusters.get(superClusterList.get(0));

            // Outside dry mode, and unless that Cluster's supercluster is "non possibile", each
            // selected key is matched against the firsts of its supercluster's pairs and a match
            // replaces the code with the pair's second; later matches overwrite earlier ones, and
            // the stored Cluster itself is changed.
            if(!cluster.getSuperCluster().equalsIgnoreCase("non possibile") && !((AbAssistedWashingActivity)getActivity()).isDrySelected())
                for(String clusterKey : superClusterList)
                {
                    List<AssistedWashingPair<String, String>> compatibilityList = mClustersCompatibilityMap.get(cluster.getSuperCluster());

                    for(AssistedWashingPair<String, String> pair : compatibilityList)
                    {
                        if(pair.first.equalsIgnoreCase(clusterKey))
                            cluster.setCluster(pair.second);
                    }
                }
        }

        return cluster.getCluster();
    }

    /**
     * Known category codes become localized section titles; any other code is shown as it is.
     */
    private String getCategoryNameKey(String category) {
        switch (category)
        {
            case "TESSUTI":
                return getString(R.string.WM_WIZARD_TESSUTI);
            case "SPECIAL_CARE":
                return getString(R.string.WM_WIZARD_SPECIAL_CARE);
            case "HOME_CARE":
                return getString(R.string.WM_WIZARD_HOME_CARE);
            default:
                return category;
        }
    }
}
