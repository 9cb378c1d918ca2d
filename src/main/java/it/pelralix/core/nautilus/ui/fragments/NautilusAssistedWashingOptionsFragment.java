/*
 * Builds the load-size step of the wizard as a three-column card grid with a single choice.
 * Options come from the activity's output array: a "MetaCarico" of "0" gives the full-load option
 * and any other value gives the half-load option, deduplicated so there are at most two cards.
 * Tapping an unselected card clears the other cards and selects it, and the activity's Next button
 * is enabled once an option is chosen.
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
import it.pelralix.core.nautilus.model.assisted.Option;
import it.pelralix.core.nautilus.ui.activities.NautilusAssistedWashingActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NautilusAssistedWashingOptionsFragment extends Fragment {

    /**
     * These models hold the selection flags. getAwOptionsList copies them into new card view
     * models on every call.
     */
    private List<Option> mOptions = new ArrayList<>();

    private Option mSelectedOption;
    private NautilusAssistedWashingCardAdapter mOptionsAdapter;

    private String mSelectedCluster;

    public NautilusAssistedWashingOptionsFragment() {
        super();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ab_assisted_washing_options, container, false);
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);


        mSelectedCluster = ((NautilusAssistedWashingActivity) getActivity()).getSelectedCluster();
        loadWashOptionsFromJson();

        RecyclerView recyclerView = rootView.findViewById(R.id.options_container);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, ConverterHelper.convertDpToPixel(getActivity(), 5), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        fillAdapter();
        recyclerView.setAdapter(mOptionsAdapter);

        fillAdapter();

        // Next is enabled only when an option has been picked.
        if (mSelectedOption != null) {
            ((NautilusAssistedWashingActivity)getActivity()).enableNext(true);
        } else {
            ((NautilusAssistedWashingActivity)getActivity()).enableNext(false);
        }
    }

    // callback from the card adapter selection listener to select an option
    final void selectOption(AssistedWashingOption item, int position) {

        // Keeps the choice single: only an unselected card changes state, so tapping the chosen
        // card does nothing and a choice can't be cleared.
        if(!mOptions.get(position).isSelected()) {

            for (Option option : mOptions) {
                option.setSelected(false);
            }
            mOptions.get(position).setSelected(true);
            mSelectedOption = mOptions.get(position);
            // The adapter gets a freshly built list, because its view models are copies and don't
            // follow changes to mOptions.
            mOptionsAdapter.resetOptions(getAwOptionsList());
            mOptionsAdapter.notifyDataSetChanged();
        }

        if (mSelectedOption != null) {
            ((NautilusAssistedWashingActivity)getActivity()).enableNext(true);
        } else {
            ((NautilusAssistedWashingActivity)getActivity()).enableNext(false);
        }
    }

    private void fillAdapter() {

        // The adapter is created once per fragment instance, and later calls only notify it.
        if (mOptionsAdapter == null) {
            mOptionsAdapter = new NautilusAssistedWashingCardAdapter();
            mOptionsAdapter.resetOptions(getAwOptionsList());
            mOptionsAdapter.setSelectionListener((item, position) -> selectOption(item, position));
        }
        mOptionsAdapter.notifyDataSetChanged();
    }

    private List<AssistedWashingOption> getAwOptionsList() {

        List<AssistedWashingOption> res = new ArrayList<>();
        // Keeps the order of mOptions, so the adapter position passed to selectOption indexes the
        // matching Option.
        for(Option option: mOptions) {
            AssistedWashingOption opt = new AssistedWashingOption();
            opt.setName(option.getName());
            opt.setImageResId(CandyUIUtility.getResourceIdWithString(option.getImageName().toLowerCase(), getContext(), ""));
            opt.setSelected(option.isSelected());
            opt.setDisabled(option.isDisabled());
            res.add(opt);
        }

        return res;
    }


    private void loadWashOptionsFromJson() {

        try {

            // Reset on every view creation so options don't pile up across recreations.
            mOptions = new ArrayList();

            JSONArray jsonArray = ((NautilusAssistedWashingActivity)getActivity()).getOutput();

            // to remove duplicates
            Map<String, Option> optionsMap = new LinkedHashMap<>();

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);

                Option option = new Option();
                String key = "";
                // "0" maps to a full load, and every other value, whether a number or not, maps to
                // a half load.
                if(jsonObject.getString("MetaCarico").equals("0")) {
                    key = "CARICO_PIENO";
                } else {
                    key = "CARICO_MEZZO";
                }
                option.setName(getOptionNameByValue(key));
                option.setImageName("dw_wizard_" + key.toLowerCase());

                // Deduplicates by key in order of first appearance, so rows "0","1","0" yield a
                // full card and then a half card.
                optionsMap.put(key, option);

            }

            for (String key: optionsMap.keySet()) {
                mOptions.add(optionsMap.get(key));
            }

        } catch (JSONException e) {
            // mOptions is filled only after the loop, so a parse failure leaves no options.
            e.printStackTrace();
        }
    }

    public Option getSelectedOption() { return mSelectedOption; }

    /**
     * Returns the localized label for a known key, or the key itself unchanged for any other
     * value.
     */
    private String getOptionNameByValue(String value){

        String res = value;

        switch (value) {
            case "CARICO_PIENO": res = getString(R.string.DW_WIZARD_CARICO_PIENO);
                break;
            case "CARICO_MEZZO": res = getString(R.string.DW_WIZARD_CARICO_MEZZO);
                break;
            default: break;
        }

        return res;
    }
}
