/*
 * Edits a working copy of the washer's washing-cycle command through rows of selectable items:
 * temperature, spin, soil level, options, steam and dry, each built from the current program.
 * Every tap writes into the copy, redraws that row and, on non-phone devices, hands the copy to
 * the washer at once; on phones that happens when the select button is pressed. The copy is taken
 * in onViewCreated and is taken again after a program is picked in BiancaProgramTabbedActivity or
 * when onCommandUpdated arrives. Steam and dry exclude each other, and temperature decides whether
 * the hygiene option is offered. updateUI needs mView, mWasher and the copy set first.
 */
package it.pelralix.core.bianca.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.bianca.Preferences;
import it.pelralix.core.bianca.adapter.BiancaProgramItemAdapter;
import it.pelralix.core.bianca.adapter.BiancaProgramOptionAdapter;
import it.pelralix.core.bianca.interfaces.CandyBiancaNextWashingCommandListener;
import it.pelralix.core.bianca.model.BiancaProgram;
import it.pelralix.core.axibianca.model.ProgramItem;
import it.pelralix.core.bianca.model.BiancaProgramOption;
import it.pelralix.core.bianca.model.BiancaWasher;
import it.pelralix.core.bianca.model.command.CandyWasherBiancaCommand;
import it.pelralix.core.bianca.ui.activities.BiancaProgramTabbedActivity;
import it.pelralix.core.bianca.ui.widget.BiancaProgressBar;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.DateTimeUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.persistence.Persistence;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Gets command updates as a CandyBiancaNextWashingCommandListener; every row builder reads and
 * writes mWashingCycleCommandClone, never the washer's own command.
 */
public class BiancaProgramFragment extends Fragment implements CandyBiancaNextWashingCommandListener {

    /**
     * Passed to startActivityForResult in fillUI and checked in onActivityResult, so both must use
     * this same value.
     */
    public static final int PROGRAM_REQUEST_CODE = 101;
    /**
     * At or above this temperature the hygiene option is listed; below it handleHygieneVisibility
     * hides the option and clears bit value 2 of the option mask.
     */
    public static final int HYGIENE_MIN_TEMPERATURE= 60;

    /**
     * Set in onCreateView from CandyDataManager; supplies the starting command, the program
     * options and dry support, and receives the edited copy in updateState.
     */
    private BiancaWasher mWasher;
    private View mView;
    private Preferences mPreferences;

    private BiancaProgramItemAdapter mTemperatureAdapter;
    private BiancaProgramItemAdapter mSpinAdapter;
    private BiancaProgramOptionAdapter mOptionsAdapter;
    private BiancaProgramItemAdapter mSteamAdapter;
    private BiancaProgramItemAdapter mSoilLevelAdapter;
    private BiancaProgramItemAdapter mDryAdapter;

    /**
     * Read by fillOptionsList to decide whether the hygiene entry is built; starts true, so
     * hygiene is offered until a temperature at or below the threshold is handled.
     */
    private boolean mHygieneVisible = true;
    /**
     * Working copy that holds all edits until updateState passes it to the washer.
     */
    CandyWasherBiancaCommand mWashingCycleCommandClone;

    /**
     * Runs after each change on non-phone devices, and on any device when the select button is
     * pressed.
     */
    private void updateState(){
        mWasher.setWashingCycleCommand(mWashingCycleCommandClone);
    }

    /**
     * Used when a new program is chosen, so option bits from the previous program are not carried
     * over.
     */
    private void resetOptionsList() {
        mWashingCycleCommandClone.optionMask = 0;
    }

    /**
     * An option counts as selected when all of its bits are set in the current mask, e.g. mask 6
     * and option value 2 give 6 & 2 = 2, so it is selected. Options are selectable only in a
     * custom area. At the end the mask is rebuilt from the listed selected options alone, so a bit
     * with no listed option, such as hygiene while hidden, is dropped.
     */
    private void fillOptionsList(final BiancaProgram program) {
        ArrayList<HashMap<String, Object>> programOptions = mWasher.getOptionsForProgram(program);
        final List<BiancaProgramOption> optionsList = new ArrayList<>();
        final int currentProgramOptionsKey = mWashingCycleCommandClone.optionMask;
        for(HashMap<String, Object> map : programOptions) {
            // Each option map must hold a "name" entry; without it toString is called on null and
            // throws.
            String optionName = map.get("name").toString();
            // The localized hygiene label is matched case-insensitively to find the hygiene entry,
            // which is then built only while mHygieneVisible is true.
            if(!optionName.equalsIgnoreCase(getString(R.string.WA_OPTION_HYGIENE))) {
                BiancaProgramOption option = new BiancaProgramOption(optionName, map);
                option.setSelectable(program.isCustomArea(getActivity()));
                option.setSelected((currentProgramOptionsKey & option.getBitmaskValue()) == option.getBitmaskValue());
                optionsList.add(option);
            } else {
                if(mHygieneVisible) {
                    BiancaProgramOption option = new BiancaProgramOption(optionName, map);
                    option.setSelectable(program.isCustomArea(getActivity()));
                    option.setSelected((currentProgramOptionsKey & option.getBitmaskValue()) == option.getBitmaskValue());
                    optionsList.add(option);
                }
            }
        }
        // With no options the section is hidden and the method returns before the adapter and mask
        // are touched, so mOptionsAdapter keeps its previous list and the mask keeps its bits.
        if(!optionsList.isEmpty()){
            mView.findViewById(R.id.options).setVisibility(View.VISIBLE);
        } else {
            mView.findViewById(R.id.options).setVisibility(View.GONE);
            return;
        }
        // In a custom area, the exclusion rules in selectMultipleItem are applied before
        // redrawing. Every tap then recomputes the mask from the adapter's items.
        BiancaProgramOptionAdapter.OnOptionSelectListener optionListener = new BiancaProgramOptionAdapter.OnOptionSelectListener() {
            @Override
            public void onOptionSelected(boolean selected, int position, BiancaProgramOption option) {
                if(program.isCustomArea(getActivity())) {
                    selectMultipleItem(position, selected, optionsList);
                }
                // fillHorizontalList builds fresh views from the adapter, so the row has to be
                // redrawn for changed selected and selectable flags to show.
                mOptionsAdapter.setItems(optionsList);
                LinearLayout l = (LinearLayout)mView.findViewById(R.id.options_listview);
                fillHorizontalList(mOptionsAdapter, l);

                //check the current selected options
                mWashingCycleCommandClone.optionMask = getSelectedOptionsBitmask(mOptionsAdapter.getItems());

                if(!Utility.isPhone(getActivity())) {
                    updateState();
                }

                ((BiancaProgramOption) mOptionsAdapter.getItems().get(position)).getName();
            }
        };

        mOptionsAdapter = new BiancaProgramOptionAdapter(getActivity(), optionsList, optionListener);

        // Syncs the mask with what the row shows at once, before any tap, so a bit that has no
        // listed option is removed from the command.
        mWashingCycleCommandClone.optionMask = getSelectedOptionsBitmask(mOptionsAdapter.getItems());

        LinearLayout l = (LinearLayout)mView.findViewById(R.id.options_listview);
        fillHorizontalList(mOptionsAdapter, l);
    }

    /**
     * Each steam label ID is mapped to its value through BIANCA_STEAM_LABEL_TO_VALUE_MAP, and the
     * item whose value equals the command's steam is marked selected.
     */
    private void fillSteamList(final BiancaProgram program) {
        List<Integer> steamSteps = program.getSteamStepsStringIDs();
        final List<ProgramItem> steamList = new ArrayList<>();
        boolean selectedItemFound = false;
        for(Integer steamStep : steamSteps) {
            ProgramItem biancaProgramItem = new ProgramItem(getString(steamStep.intValue()));
            biancaProgramItem.setValue(BiancaProgram.BIANCA_STEAM_LABEL_TO_VALUE_MAP.get(steamStep));
            boolean isSelected = biancaProgramItem.getValue() == mWashingCycleCommandClone.getSteam();
            if(isSelected) {
                selectedItemFound = true;
            }
            biancaProgramItem.setSelected(isSelected);
            steamList.add(biancaProgramItem);
        }
        // An index of -1 matches no position, so every item is shown unselected while the
        // command's steam value stays as it was.
        if (!selectedItemFound) {
            selectSingleItem(-1, steamList);
        }

        // this is going to be executed when an item in the list will be selected
        BiancaProgramItemAdapter.OnItemSelectListener listener = new BiancaProgramItemAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(boolean selected, int position, ProgramItem biancaProgramItem) {
                // With one step the row works as a toggle: when the callback reports selected
                // false, that step is selected and its value is stored; when it reports true, the
                // row is cleared and steam is set to 0. With several steps the tapped step is
                // always selected.
                if(steamList.size() == 1) {
                    if(biancaProgramItem.getValue() > 0) { // user clicked on "steam 1" in single selection mode
                        if(!selected) {
                            selectSingleItem(position, steamList);
                            mWashingCycleCommandClone.setSteam(biancaProgramItem.getValue());
                        } else {
                            selectSingleItem(-1, steamList);
                            mWashingCycleCommandClone.setSteam(0);
                        }
                    } else if(biancaProgramItem.getValue() == 0) { // user clicked on "steam 0" in single selection mode
                              selectSingleItem(position, steamList);
                              mWashingCycleCommandClone.setSteam(0);
                    }
                } else { // more than one step: select the clicked one
                    selectSingleItem(position, steamList);
                    mWashingCycleCommandClone.setSteam(biancaProgramItem.getValue());
                }
                // Building the dry row again with dry 0 selects a zero-valued dry item if one
                // exists. Otherwise its first item is taken, and if that item is non-zero,
                // fillDryList sets steam back to 0 and rebuilds this row.
                if(mWashingCycleCommandClone.getSteam() > 0) { // reset the dry section when steam is active
                    mWashingCycleCommandClone.setDry(0);
                    mWashingCycleCommandClone.setZoom(false);
                    fillDryList(program);
                }

                mSteamAdapter.setItems(steamList);
                LinearLayout l = (LinearLayout)mView.findViewById(R.id.steam_listview);
                fillHorizontalList(mSteamAdapter, l);
                if(!Utility.isPhone(getActivity())) {
                    updateState();
                }
            }
        };

        mSteamAdapter = new BiancaProgramItemAdapter(getActivity(), steamList, listener);
        LinearLayout l = (LinearLayout)mView.findViewById(R.id.steam_listview);
        fillHorizontalList(mSteamAdapter, l);
    }

    /**
     * The row is hidden when the washer has no dry support. A non-zero dry value, whether matched
     * or taken by default, clears zoom and steam and rebuilds the steam row. If nothing matches
     * the command's dry value, the first listed item is selected and stored, so at least one step
     * must have a mapped value, or dryList.get(0) throws.
     */
    private void fillDryList(final BiancaProgram program) {
        if(!mWasher.supportsDry()) {
            mView.findViewById(R.id.dry_section).setVisibility(View.GONE);
            return;
        } else {
            mView.findViewById(R.id.dry_section).setVisibility(View.VISIBLE);
        }
        List<Integer> drySteps = program.getDryStepsStringIDs();
        final List<ProgramItem> dryList = new ArrayList<>();
        boolean selectedItemFound = false;
        for(Integer dryStep : drySteps) {
            if(BiancaProgram.BIANCA_DRY_LABEL_TO_VALUE_MAP.containsKey(dryStep)) { // skip steps that have no dry value
                ProgramItem biancaProgramItem = new ProgramItem(getString(dryStep.intValue()));
                biancaProgramItem.setValue(BiancaProgram.BIANCA_DRY_LABEL_TO_VALUE_MAP.get(dryStep));
                boolean isSelected = biancaProgramItem.getValue() == mWashingCycleCommandClone.getDry();
                biancaProgramItem.setSelected(isSelected);
                if(isSelected) {
                    if(biancaProgramItem.getValue() != 0) { // if a non-zero dry value is selected
                        mWashingCycleCommandClone.setZoom(false); // auto-reset the zoom section
                        mWashingCycleCommandClone.setSteam(0); // auto-reset the steam section
                        fillSteamList(program);
                    }
                    selectedItemFound = true;
                }
                dryList.add(biancaProgramItem);
            }
        }
        if (!selectedItemFound) {
            ProgramItem biancaProgramItem = dryList.get(0);
            biancaProgramItem.setSelected(true);
            mWashingCycleCommandClone.setDry(biancaProgramItem.getValue());
            if(biancaProgramItem.getValue() != 0) { // if a non-zero dry value is selected
                mWashingCycleCommandClone.setZoom(false); // auto-reset the zoom section
                mWashingCycleCommandClone.setSteam(0); // auto-reset the steam section
                fillSteamList(program);
            }
        }

        // this is going to be executed when an item in the list will be selected
        BiancaProgramItemAdapter.OnItemSelectListener listener = new BiancaProgramItemAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(boolean selected, int position, ProgramItem biancaProgramItem) {
                // A tap always selects the tapped item and never toggles it off, unlike
                // single-step steam.
                selectSingleItem(position, dryList);
                mWashingCycleCommandClone.setDry(biancaProgramItem.getValue());
                if(biancaProgramItem.getValue() != 0) { // if a non-zero dry value is selected
                    mWashingCycleCommandClone.setZoom(false); // auto-reset the zoom section
                    mWashingCycleCommandClone.setSteam(0); // auto-reset the steam section
                    fillSteamList(program);
                }

                mDryAdapter.setItems(dryList);
                LinearLayout l = (LinearLayout)mView.findViewById(R.id.dry_listview);
                fillHorizontalList(mDryAdapter, l);
                if(!Utility.isPhone(getActivity())) {
                    updateState();
                }
            }
        };

        mDryAdapter = new BiancaProgramItemAdapter(getActivity(), dryList, listener);
        LinearLayout l = (LinearLayout)mView.findViewById(R.id.dry_listview);
        fillHorizontalList(mDryAdapter, l);
    }

    /**
     * The spin row is hidden when the program asks for it. A custom area offers every spin step,
     * or none while hidden; other areas offer only the default speed. An item is marked when its
     * decoded label equals the command's spinSpeed.
     */
    private void fillSpinList(final BiancaProgram program) {
        List<String> spinSteps = new ArrayList<>();
        LinearLayout spinSection = ((LinearLayout)mView.findViewById(R.id.spin_section));
        int spinVisibility = program.shouldHideSpin() ? View.GONE : View.VISIBLE;
        spinSection.setVisibility(spinVisibility);
        if(program.isCustomArea(getActivity())) {
            spinSteps = program.shouldHideSpin() ? spinSteps : new ArrayList<String>(Arrays.asList(program.spinSteps()));
        } else {
            spinSteps.add(String.valueOf(program.defaultSpinSpeed));
        }
        final List<ProgramItem> spinList = new ArrayList<>();
        for(String spinStep : spinSteps) {
            ProgramItem biancaProgramItem = new ProgramItem(spinStep);
            if(Integer.decode(spinStep) == mWashingCycleCommandClone.spinSpeed) {
                biancaProgramItem.setSelected(true);
            } else {
                biancaProgramItem.setSelected(false);
            }
            spinList.add(biancaProgramItem);
        }

        // A single choice is forced on and written to the command, so a fixed program always sends
        // its default speed even if the copy held another value.
        if(spinList.size() == 1) {
            ProgramItem biancaProgramItem = spinList.get(0);
            biancaProgramItem.setSelected(true);
            mWashingCycleCommandClone.spinSpeed = Integer.parseInt(biancaProgramItem.getName());
        }

        // this is going to be executed when an item in the list will be selected
        BiancaProgramItemAdapter.OnItemSelectListener listener = new BiancaProgramItemAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(boolean selected, int position, ProgramItem biancaProgramItem) {
                selectSingleItem(position, spinList);
                mWashingCycleCommandClone.spinSpeed = Integer.parseInt(biancaProgramItem.getName());

                mSpinAdapter.setItems(spinList);
                LinearLayout l = (LinearLayout)mView.findViewById(R.id.spin_listview);
                fillHorizontalList(mSpinAdapter, l);
                if(!Utility.isPhone(getActivity())) {
                    updateState();
                }
            }
        };

        mSpinAdapter = new BiancaProgramItemAdapter(getActivity(), spinList, listener);
        LinearLayout l = (LinearLayout)mView.findViewById(R.id.spin_listview);
        fillHorizontalList(mSpinAdapter, l);
    }

    /**
     * A custom area offers every level from minimum to maximum inclusive, e.g. 1..3 gives three
     * items; other areas offer only the default. Each item's index holds its level, and that index
     * is what gets written to soilLevel.
     */
    private void fillSoilLevel(final BiancaProgram program) {
        List<Integer> levelItems = new ArrayList<>();

        if(program.isCustomArea(getActivity())) {
            for(int i = program.minimumSoilLevel; i <= program.maximumSoilLevel; i++) {
                levelItems.add(Integer.valueOf(i));
            }
        } else {
            levelItems.add(Integer.valueOf(program.defaultSoilLevel));
        }
        final List<ProgramItem> soilLevelList = new ArrayList<>();
        for(Integer levelItem : levelItems) {
            // Only levels 1, 2 and 3 get a label; any other level keeps an empty label.
            String levelItemTranslation = "";
            boolean isSelected = levelItem.intValue() == mWashingCycleCommandClone.soilLevel;
            switch(levelItem) {
                case 1 :
                    levelItemTranslation = getString(R.string.DW_ALC_DIRTY_NOT_THAT_MUCH);
                break;
                case 2 :
                    levelItemTranslation = getString(R.string.WA_ALC_MEDIUM);
                    break;
                case 3 :
                    levelItemTranslation = getString(R.string.DW_ALC_DIRTY_VERY);
                break;
            }
            // This is set on every pass, so the last level's label decides: the section shows only
            // if that label is non-empty. An empty level list leaves the visibility as it was.
            mView.findViewById(R.id.soil_level).setVisibility(levelItemTranslation.isEmpty() == true ? View.GONE : View.VISIBLE);
            ProgramItem biancaProgramItem = new ProgramItem(levelItemTranslation);
            biancaProgramItem.setIndex(levelItem);
            biancaProgramItem.setSelected(isSelected);
            soilLevelList.add(biancaProgramItem);
        }
        // As with spin, a lone level is forced on and written to the command.
        if(soilLevelList.size() == 1) {
            ProgramItem biancaProgramItem = soilLevelList.get(0);
            biancaProgramItem.setSelected(true);
            mWashingCycleCommandClone.soilLevel = biancaProgramItem.getIndex();
        }

        // this is going to be executed when an item in the list will be selected
        BiancaProgramItemAdapter.OnItemSelectListener listener = new BiancaProgramItemAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(boolean selected, int position, ProgramItem biancaProgramItem) {
                selectSingleItem(position, soilLevelList);
                mWashingCycleCommandClone.soilLevel = biancaProgramItem.getIndex();

                mSoilLevelAdapter.setItems(soilLevelList);
                LinearLayout l = (LinearLayout)mView.findViewById(R.id.soil_level_listview);
                fillHorizontalList(mSoilLevelAdapter, l);
                if(!Utility.isPhone(getActivity())) {
                    updateState();
                }
            }
        };

        mSoilLevelAdapter = new BiancaProgramItemAdapter(getActivity(), soilLevelList, listener);
        LinearLayout l = (LinearLayout)mView.findViewById(R.id.soil_level_listview);
        fillHorizontalList(mSoilLevelAdapter, l);
    }

    /**
     * Called from both fillUI and updateUI; each call syncs the star with the stored favourite and
     * sets the click listener again.
     */
    private void initFavoriteButton() {
        toggleFavoriteButtonStatus(null);
        mView.findViewById(R.id.favorite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView v1 = (ImageView) mView.findViewById(R.id.favorite_button);
                // The new state is applied first, so the isSelected read just after already
                // returns the toggled value and decides whether to store or remove the favourite.
                toggleFavoriteButtonStatus(!v1.isSelected());
                if(v1.isSelected()){
                    Persistence.setBiancaFavourite(mWashingCycleCommandClone.getProgram(), getActivity());
                }
                else {
                    Persistence.removeBiancaFavourite(mWashingCycleCommandClone.getProgram(), getActivity());
                }
            }
        });
    }

    /**
     * Null means the state comes from storage: the star is on only when a stored favourite exists
     * and its name equals the current program's name, ignoring case. Any other value is used as
     * given.
     */
    public void toggleFavoriteButtonStatus(Boolean newSelectionStatus){
        boolean selected = true;
        BiancaProgram customFavourite;
        if(newSelectionStatus != null){
            selected = newSelectionStatus;
        }
        else {
            customFavourite = Persistence.getBiancaFavouriteProgram(getActivity());
            selected = customFavourite != null && customFavourite.name.equalsIgnoreCase(mWashingCycleCommandClone.getProgram().name);
        }
        ImageView button = (ImageView) mView.findViewById(R.id.favorite_button);
        button.setSelected(selected);
        button.setImageResource(button.isSelected() == true ? R.drawable.ic_star : R.drawable.ic_star_border);
    }

    @Override
    // called when returning from BiancaProgramTabbedActivity in case a new program has been selected
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == PROGRAM_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if(data != null) {
                data.getExtras().getString("EXTRA_PROGRAM");
                data.getExtras().getString("EXTRA_AREA");
                mWashingCycleCommandClone = new CandyWasherBiancaCommand(mWasher.getWashingCycleCommand());
                resetOptionsList();
                updateUI();
                // change star button availability
                toggleFavoriteButtonStatus(null);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mView and mWasher must be set here, before onViewCreated copies the command and builds
        // the rows.
        mView = inflater.inflate(R.layout.washing_programme_fragment, container, false);
        mPreferences = Preferences.getInstance(getActivity());
        mWasher = CandyDataManager.getInstance().getBiancaWasher();
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The copy must exist before fillUI and updateUI, because every row reads it.
        mWashingCycleCommandClone = new CandyWasherBiancaCommand(mWasher.getWashingCycleCommand());
        fillUI();
        updateUI();
    }

    /**
     * A default temperature of -1 means the program has none: -1 is written to the command and the
     * row is hidden. Downloadable programs and fixed-temperature programs offer only the default.
     * Unlike spin, a single choice is not forced on when it does not match.
     */
    private void fillTemperatureList(final BiancaProgram program) {
        List<String> temperatureSteps = new ArrayList<>();
        LinearLayout temperatureSection =((LinearLayout)mView.findViewById(R.id.temperature_section));
        if(program.defaultTemperature == -1) {
            mWashingCycleCommandClone.temperature = -1;
            temperatureSection.setVisibility( View.GONE);
            return;
        } else {
            temperatureSection.setVisibility(View.VISIBLE);
        }
        if(!(mWashingCycleCommandClone.isDownloadableProgram())) {
            if (program.isFixedTemperature()) {
                temperatureSteps.add(String.valueOf(program.defaultTemperature));
            } else {
                temperatureSteps = new ArrayList<String>(Arrays.asList(program.temperatureSteps()));
            }
        } else {
            temperatureSteps.add(String.valueOf(program.defaultTemperature));
        }
        final List<ProgramItem> temperatureList = new ArrayList<>();
        for(String temperatureStep : temperatureSteps) {
            ProgramItem biancaProgramItem = new ProgramItem(temperatureStep);
            // A matching temperature runs handleHygieneVisibility, which sets the hygiene flag and
            // already rebuilds the options row.
            boolean isSelected = Integer.decode(temperatureStep) == mWashingCycleCommandClone.temperature;
            if(isSelected) {
                handleHygieneVisibility();
            }
            biancaProgramItem.setSelected(isSelected);
            temperatureList.add(biancaProgramItem);
        }

        // this is going to be executed when an item in the list will be selected
        BiancaProgramItemAdapter.OnItemSelectListener listener = new BiancaProgramItemAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(boolean selected, int position, ProgramItem biancaProgramItem) {
                selectSingleItem(position, temperatureList);
                // The label text is the temperature, so parsing it gives the value to store, e.g.
                // "40" gives 40.
                mWashingCycleCommandClone.temperature  = Integer.parseInt(biancaProgramItem.getName());
                mTemperatureAdapter.setItems(temperatureList);
                LinearLayout l = (LinearLayout)mView.findViewById(R.id.temperature_listview);
                fillHorizontalList(mTemperatureAdapter, l);
                // set the hygiene status inside mWashingCycleCommand
                handleHygieneVisibility();
                if(!Utility.isPhone(getActivity())) {
                    updateState();
                }
            }
        };


        mTemperatureAdapter = new BiancaProgramItemAdapter(getActivity(), temperatureList, listener);
        LinearLayout l = (LinearLayout)mView.findViewById(R.id.temperature_listview);
        fillHorizontalList(mTemperatureAdapter, l);
    }

    /**
     * Clears the layout and adds one new view per adapter item, passing no view to reuse, so each
     * redraw builds every item's view again.
     */
    private void fillHorizontalList(Adapter adapter, LinearLayout l) {
        l.removeAllViews();
        for(int i = 0; i < adapter.getCount(); i++) {
            l.addView(adapter.getView(i, null, l));
        }
    }

    /**
     * Exactly the item at position is marked selected; a position outside the list, such as -1,
     * clears them all.
     */
    private void selectSingleItem(int position, List<ProgramItem> biancaProgramItems) {
        for(int i = 0; i < biancaProgramItems.size(); i++) {
            biancaProgramItems.get(i).setSelected(position == i);
        }
    }

    /**
     * Each selected option's rule, looked up in OPTION_RULES by the option's index, is ANDed into
     * 255. An option stays selectable when its bits share any bit with the result. Example: A has
     * bit 1, B has bit 2, and A is selected with rule 253: 255 & 253 = 253, and B gives 2 & 253 =
     * 0, so B becomes unselectable. Selected flags of options made unselectable are left as they
     * are.
     */
    private void selectMultipleItem(int position, boolean value, List<BiancaProgramOption> biancaProgramOptions) {
        // set the selected status
        biancaProgramOptions.get(position).setSelected(value);

        // get the option rules (pick an option and see if another is available to be checked)
        int[] rules = BiancaProgramOption.OPTION_RULES;

        // calculate the selectable options
        final int ALL_AVAILABLE = 255;
        int availableItems = ALL_AVAILABLE;
        for(int i=0; i<biancaProgramOptions.size(); i++) {
            if(biancaProgramOptions.get(i).isSelected()){
                availableItems &= rules[biancaProgramOptions.get(i).getIndex()];
            }
        }

        // apply the filter to the available options
        for(int i=0; i<biancaProgramOptions.size(); i++) {
            int optionAvailable = ((biancaProgramOptions.get(i).getBitmaskValue() & availableItems));
            biancaProgramOptions.get(i).setSelectable(optionAvailable>0);
        }
    }

    /**
     * A default duration of 255 hides the duration and the bar. Otherwise the bar shows duration
     * over maximum as a percentage capped at 100, e.g. 120 minutes with no maximum gives 120 / 240
     * = 50, and 300 against 240 gives 125, capped to 100.
     */
    private void fillProgressBars(final BiancaProgram program) {
        if(program.defaultDuration == 255) {
            // hide progressbar
            mView.findViewById(R.id.duration_container).setVisibility(View.GONE);
            mView.findViewById(R.id.progress_bar_container).setVisibility(View.GONE);
        } else {
            mView.findViewById(R.id.duration_container).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.progress_bar_container).setVisibility(View.VISIBLE);
            BiancaProgressBar pBar = (BiancaProgressBar) mView.findViewById(R.id.duration_progressBar);
            // let's assume 4 hours as max duration
            int maxDuration = program.defaultDurationMax <= 0 ? 240 : program.defaultDurationMax;
            double percentage = (double) program.defaultDuration / (double) maxDuration;
            percentage = percentage > 1.0f ? 1.0f : percentage;
            pBar.setProgress((int) (percentage * 100));
        }
    }

    /**
     * Wires the buttons once per view. The program list opens the picker for a result; select
     * passes the copy to the washer and finishes the host activity. The close button is optional
     * in the layout, hence the null check.
     */
    private void fillUI() {
        mView.findViewById(R.id.program_list_button).setOnClickListener(view
                -> {
            Intent intent = new Intent(getActivity(), BiancaProgramTabbedActivity.class);
            startActivityForResult(intent, PROGRAM_REQUEST_CODE);
        });

        mView.findViewById(R.id.bianca_programme_select).setOnClickListener(view -> {
            updateState();
            getActivity().finish();
        });

        View v = mView.findViewById(R.id.close_button);
        if(v!=null) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        }
        initFavoriteButton();
    }

    /**
     * Example: 40 hides hygiene and clears its bit, while 60 shows it. The options row is rebuilt
     * either way, so the change takes effect at once.
     */
    private void handleHygieneVisibility() {
        if(mWashingCycleCommandClone.temperature >= HYGIENE_MIN_TEMPERATURE) {
            mHygieneVisible = true;
        } else {
            mHygieneVisible = false;
            // clear the hygiene option bit
            mWashingCycleCommandClone.optionMask &= ~2;
        }
        fillOptionsList(mWashingCycleCommandClone.getProgram());
    }

    /**
     * Adds the values of the selected options; this equals a bitwise OR only while no two selected
     * options share a bit, e.g. 1 and 4 give 5.
     */
    public int getSelectedOptionsBitmask(List<BiancaProgramOption> options) {
        int resultingOptionsBitmask = 0;
        for(BiancaProgramOption option : options) {
            if(option.isSelected()) {
                resultingOptionsBitmask += option.getBitmaskValue();
            }
        }

        return resultingOptionsBitmask;
    }

    /**
     * Temperature is built before options so the hygiene flag is current when the options are
     * listed, and steam before dry so a default non-zero dry can still reset steam.
     */
    public void updateUI() {
        TextView areaTextView = (TextView)mView.findViewById(R.id.program_area);
        TextView programTextView = (TextView) mView.findViewById(R.id.current_program);
        String selectedArea = mWashingCycleCommandClone.getProgramArea();
        String localizedProgramArea = CandyStringUtility.localizedPrograName(selectedArea, getActivity());
        areaTextView.setText(localizedProgramArea);
        String selectedProgramName = mWashingCycleCommandClone.getProgramName();
        programTextView.setText(CandyStringUtility.localizedPrograName(selectedProgramName, getActivity()));

        fillTemperatureList(mWashingCycleCommandClone.getProgram());
        fillSpinList(mWashingCycleCommandClone.getProgram());
        fillSoilLevel(mWashingCycleCommandClone.getProgram());
        fillOptionsList(mWashingCycleCommandClone.getProgram());
        fillSteamList(mWashingCycleCommandClone.getProgram());
        fillDryList(mWashingCycleCommandClone.getProgram());

        // progress bars
        if(!mWashingCycleCommandClone.isDownloadableProgram()) {
            fillProgressBars(mWashingCycleCommandClone.getProgram());
        }

        int programDuration = mWashingCycleCommandClone.getProgramDuration();
        String formattedDuration = DateTimeUtility.formatProgramTimeFromMinutes(getActivity(), programDuration);
        TextView duration = (TextView) mView.findViewById(R.id.duration);
        duration.setText(formattedDuration);

        // INVISIBLE keeps the star's space in the layout, so the layout does not shift between
        // program types.
        if(mWashingCycleCommandClone.isDownloadableProgram()){
            mView.findViewById(R.id.favorite).setVisibility(android.view.View.INVISIBLE);
        }
        else {
            mView.findViewById(R.id.favorite).setVisibility(android.view.View.VISIBLE);
        }

        //update star situation
        initFavoriteButton();
    }

    @Override
    public void onCommandUpdated(CandyWasherBiancaCommand command) {
        // Either way the fragment keeps its own new copy instead of the object passed in; a redraw
        // happens only when that object is not the current working copy.
        if (command == mWashingCycleCommandClone){
            mWashingCycleCommandClone = new CandyWasherBiancaCommand(command);
        }
        else {
            mWashingCycleCommandClone = new CandyWasherBiancaCommand(command);
            updateUI();
        }
    }
}
