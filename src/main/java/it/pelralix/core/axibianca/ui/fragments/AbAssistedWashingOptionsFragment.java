/*
 * Shows the options step of the assisted-washing wizard as a three-column grid of cards where only
 * one can be chosen, built from the host activity's output rows. onViewCreated reads the selected
 * cluster, then loadOptionsFromJson fills mOptions from the Dry column when a wash-and-dry or dry
 * cycle is selected, and from the Steam column otherwise. fillAdapter hands the cards to the
 * adapter, and card taps return through selectOption into mSelectedOption. When no option applies,
 * or the first option's program code marks a download, the step asks the activity to move on at
 * once.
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
import it.pelralix.core.axibianca.model.Program;
import it.pelralix.core.axibianca.model.assisted.Color;
import it.pelralix.core.axibianca.model.assisted.Option;
import it.pelralix.core.axibianca.ui.activities.AbAssistedWashingActivity;
import it.pelralix.core.classes.utilities.CandyUIUtility;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AbAssistedWashingOptionsFragment extends Fragment {
    /**
     * getOptionName and getOptionValueByNamePlaceHolder map these raw option values to dry labels.
     * The switch cases can use these fields because final String fields initialized with literals
     * are compile-time constants.
     */
    private final String IRONING_PLACEHOLDER = "ironing";
    private final String WARDROBE_PLACEHOLDER = "wardrobe";
    private final String EXTRA_PLACEHOLDER = "extra";
    private final String WOOL_PLACEHOLDER = "wool";

    private AbAssistedWashingCardAdapter mOptionsAdapter;
    private Option mSelectedOption;
    /**
     * Replaced with a fresh list by whichever loader runs. It is left empty if parsing fails,
     * because rows are copied in only at the end.
     */
    private List<Option> mOptions = new ArrayList<>();
    /**
     * Set in onViewCreated; the loaders fetch the cluster from the activity again rather than
     * reading this field.
     */
    private String mSelectedCluster;



    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ab_assisted_washing_options, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSelectedCluster = ((AbAssistedWashingActivity)getActivity()).getSelectedCluster();
        loadOptionsFromJson();

        RecyclerView mRecyclerViewOptions = (RecyclerView) view.findViewById(R.id.options_container);
        mRecyclerViewOptions.setHasFixedSize(true);
        final GridLayoutManager gridLayoutManagerType = new GridLayoutManager(getActivity(),3);
        mRecyclerViewOptions.setLayoutManager(gridLayoutManagerType);
        mRecyclerViewOptions.addItemDecoration(new GridSpacingItemDecoration(3, ConverterHelper.convertDpToPixel(getActivity(), 5), true));
        mRecyclerViewOptions.setItemAnimator(new DefaultItemAnimator());

        // The first call creates the adapter and loads its cards. The second call, made after
        // attaching, only re-notifies, since the adapter already exists.
        fillAdapter();
        mRecyclerViewOptions.setAdapter(mOptionsAdapter);

        fillAdapter();

        // Skips the step when there is nothing to choose, or when the first option is marked as a
        // download program. The grid is still built before the jump.
        if (mOptions == null || mOptions.isEmpty() || isProgramDownloadable(mOptions.get(0))) {
            ((AbAssistedWashingActivity) getActivity()).goToNextSection();
        }

        // mOptions is never null after loading, so Next is always enabled here, even before a card
        // is chosen.
        if (mOptions != null) {
            ((AbAssistedWashingActivity)getActivity()).enableNext(true);
        } else {
            ((AbAssistedWashingActivity)getActivity()).enableNext(false);
        }

    }

    /**
     * Applies the same single-choice rule as the colour step. Tapping an unselected card clears
     * every flag, selects pos and refreshes all cards from mOptions, while tapping the selected
     * card does nothing. Adapter positions match mOptions indexes because getAwOptionsList keeps
     * the list order.
     */
    final void selectOption(AssistedWashingOption awOption, int pos) {
        if (!mOptions.get(pos).isSelected()) {
            for (Option extra: mOptions) {
                extra.setSelected(false);
            }
            mOptions.get(pos).setSelected(true);
            mSelectedOption = mOptions.get(pos);
            mOptionsAdapter.resetOptions(getAwOptionsList());
            mOptionsAdapter.notifyDataSetChanged();
        }
        if (mOptions != null) {
            ((AbAssistedWashingActivity)getActivity()).enableNext(true);
        } else {
            ((AbAssistedWashingActivity)getActivity()).enableNext(false);
        }
    }

    /**
     * The card list is loaded only when the adapter is first created. An adapter kept from an
     * earlier view keeps that list until selectOption resets it, even though onViewCreated reloads
     * mOptions.
     */
    private void fillAdapter() {
        if (mOptionsAdapter == null) {
            mOptionsAdapter = new AbAssistedWashingCardAdapter();
            mOptionsAdapter.resetOptions(getAwOptionsList());
            mOptionsAdapter.setSelectionListener((awOption, pos) -> selectOption(awOption, pos));
        }
        mOptionsAdapter.notifyDataSetChanged();
    }

    private List<AssistedWashingOption> getAwOptionsList() {
        List<AssistedWashingOption> list = new ArrayList<>();
        AssistedWashingOption awOption;
        for (Option option : mOptions) {
            awOption = new AssistedWashingOption();
            awOption.setName(getOptionName(option.getName()));
            awOption.setImageResId(CandyUIUtility.getResourceIdWithString(option.getImageName().toLowerCase(), getContext(), ""));
            awOption.setSelected(option.isSelected());
            awOption.setDisabled(option.isDisabled());
            list.add(awOption);
        }
        return list;
    }

    /**
     * Chooses the column that names the options: Dry for wash-and-dry or dry-only cycles, and
     * Steam for washing alone.
     */
    private void loadOptionsFromJson() {
        if (((AbAssistedWashingActivity)getActivity()).isWashDrySelected() || ((AbAssistedWashingActivity)getActivity()).isDrySelected()) {
            loadWashDryOptionsFromJson();
        } else {
            loadWashOptionsFromJson();
        }
    }

    /**
     * Keeps rows of the selected cluster whose Color equals the chosen colour or is qualsiasi,
     * both compared ignoring case. It makes one Option per distinct lower-cased Steam value.
     * Example: rows STEAM, NO_STEAM and Steam give the keys steam and no_steam, and the third row
     * replaces the first Option but keeps its first position. This loader expects a colour to have
     * been chosen, since it calls getName on it directly.
     */
    private void loadWashOptionsFromJson() {
        try {
            mOptions = new ArrayList<>();
            String cluster = ((AbAssistedWashingActivity)getActivity()).getSelectedCluster();
            String color = ((AbAssistedWashingActivity)getActivity()).getSelectedColor().getName();
            JSONArray parsedResponse = ((AbAssistedWashingActivity)getActivity()).getOutput();
            Map<String, Option> optionsMap = new LinkedHashMap<String, Option>();
            for (int i = 0; i < parsedResponse.length(); i++){
                JSONObject json_data = parsedResponse.getJSONObject(i);
                String clusterRead = json_data.getString("Cluster");
                if (!cluster.equalsIgnoreCase(clusterRead.toLowerCase())) {
                    continue;
                }
                String colorRead = json_data.getString("Color");
                if (!color.equalsIgnoreCase(colorRead.toLowerCase()) && !colorRead.toLowerCase().equalsIgnoreCase("qualsiasi")) {
                    continue;
                }
                Option o = new Option();
                o.setName(json_data.getString("Steam"));
                o.setImageName("wm_wizard_" + json_data.getString("Steam").toLowerCase());
                // The match ignores case, so Steam or steam also sets the steam flag, while
                // getOptionName only translates the exact spelling STEAM.
                if (json_data.getString("Steam").equalsIgnoreCase("STEAM")) {
                    o.setSteamSelected(true);
                }
                optionsMap.put(json_data.getString("Steam").toLowerCase(), o);
            }
            for (String key: optionsMap.keySet()) {
                mOptions.add(optionsMap.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Filters by cluster and colour in the same way as the wash loader, but skips the colour
     * filter when no colour is selected. Options are keyed by the lower-cased Dry value.
     */
    private void loadWashDryOptionsFromJson() {
        try {
            mOptions = new ArrayList<>();
            String cluster = ((AbAssistedWashingActivity)getActivity()).getSelectedCluster();
            Color color = ((AbAssistedWashingActivity)getActivity()).getSelectedColor();
            JSONArray parsedResponse = ((AbAssistedWashingActivity)getActivity()).getOutput();
            Map<String, Option> optionsMap = new LinkedHashMap<String, Option>();
            for (int i = 0; i < parsedResponse.length(); i++){
                JSONObject json_data = parsedResponse.getJSONObject(i);
                String clusterRead = json_data.getString("Cluster");
                if (!cluster.equalsIgnoreCase(clusterRead.toLowerCase())) {
                    continue;
                }
                if (color != null) {
                    String colorRead = json_data.getString("Color");
                    if (!color.getName().equalsIgnoreCase(colorRead.toLowerCase()) && !colorRead.toLowerCase().equalsIgnoreCase("qualsiasi")) {
                        continue;
                    }
                }
                Option o = new Option();
                o.setName(json_data.getString("Dry"));
                // Any exception from setDryingLevel is swallowed, so the option is still listed
                // under its raw name without a drying level.
                try {
                    o.setDryingLevel(json_data.getString("Dry"));
                } catch (Exception e) {
                    //we don't care
                }
                o.setImageName("wm_wizard_" + json_data.getString("Dry").toLowerCase());
                optionsMap.put(json_data.getString("Dry").toLowerCase(), o);
            }
            for (String key: optionsMap.keySet()) {
                mOptions.add(optionsMap.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Option getSelectedOption() {
        return mSelectedOption;
    }

    /**
     * Maps a raw Steam or Dry value to its display label. The four placeholders go through
     * Program's label map by value, and STEAM and NO_STEAM go to fixed strings. Anything else is
     * returned unchanged, and matching is case-sensitive.
     */
    private String getOptionName(@NotNull String adapterPlaceHolder) {
        String returnValue;
        switch (adapterPlaceHolder) {
            case IRONING_PLACEHOLDER:
                returnValue = getOptionNameByValue(2);
                break;
            case WARDROBE_PLACEHOLDER:
                returnValue = getOptionNameByValue(3);
                break;
            case EXTRA_PLACEHOLDER:
                returnValue = getOptionNameByValue(1);
                break;
            case WOOL_PLACEHOLDER:
                returnValue = getOptionNameByValue(9);
                break;
            case "STEAM":
                returnValue = getString(R.string.WASHER_STEAM);
                break;
            case "NO_STEAM":
                returnValue = getString(R.string.CNY_NO_STEAM);
                break;
            default:
                returnValue = adapterPlaceHolder;
                break;
        }
        return returnValue;
    }

    private String getOptionNameByValue(int value) {
        // Looks the value up in Program.BIANCA_DRY_VALUE_TO_LABEL_MAP and resolves the string
        // resource id it returns.
        return getString(Program.BIANCA_DRY_VALUE_TO_LABEL_MAP.get(value));
    }

    private int getOptionImageResIdByValue(int value) {
        // Falls back to the steam_steam drawable when the value has no entry in the image map.
        int returnValue = Program.BIANCA_DRY_VALUE_TO_IMAGERESID_MAP.containsKey(value) ? Program.BIANCA_DRY_VALUE_TO_IMAGERESID_MAP.get(value) : R.drawable.steam_steam;
        return returnValue;
    }

    /**
     * Uses the same placeholder-to-value mapping as getOptionName. Any other string, including
     * STEAM, yields 0.
     */
    private int getOptionValueByNamePlaceHolder(@NotNull String namePlaceHolder) {
        int returnValue = 0;
        switch (namePlaceHolder) {
            case IRONING_PLACEHOLDER:
                returnValue = 2;
                break;
            case WARDROBE_PLACEHOLDER:
                returnValue = 3;
                break;
            case EXTRA_PLACEHOLDER:
                returnValue = 1;
                break;
            case WOOL_PLACEHOLDER:
                returnValue = 9;
                break;
        }
        return returnValue;
    }

    private boolean isProgramDownloadable(@NotNull Option option) {
        // Upper-cases the program code before searching, so any casing of PROGRAM_DOWNLOAD
        // matches. A null code counts as not downloadable.
        return (option.getProgramCode() != null ? option.getProgramCode().toUpperCase().contains("PROGRAM_DOWNLOAD") : false);
    }

}
