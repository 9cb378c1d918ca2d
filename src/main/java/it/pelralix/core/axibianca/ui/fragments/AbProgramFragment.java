/*
 * Lets the user edit a washer cycle on a working copy of the washer's current command before
 * applying it. On view creation the fragment clones the washer's cycle command, fillUI wires the
 * buttons, and updateUI rebuilds each section from the program held by that copy: temperature,
 * spin, soil level, chosen options, dry, steam and extra dose. Selections only change the copy,
 * and updateState hands it to the washer from the select button or, off phones, after each pick.
 * Program, type and option choices happen in other activities whose results return through
 * onActivityResult. The options screen reads and returns the copy through the washer's editing
 * command.
 */
package it.pelralix.core.axibianca.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.axibianca.adapter.AbProgramItemAdapter;
import it.pelralix.core.axibianca.adapter.AbProgramOptionAdapter;
import it.pelralix.core.axibianca.interfaces.NextWashingCommandListener;
import it.pelralix.core.axibianca.manager.DataPersistence;
import it.pelralix.core.axibianca.manager.Preferences;
import it.pelralix.core.axibianca.model.Program;
import it.pelralix.core.axibianca.model.ProgramItem;
import it.pelralix.core.axibianca.model.ProgramOption;
import it.pelralix.core.axibianca.model.VisualProgramOption;
import it.pelralix.core.axibianca.model.Washer;
import it.pelralix.core.axibianca.model.command.Command;
import it.pelralix.core.axibianca.ui.activities.AbProgramOptionsActivity;
import it.pelralix.core.axibianca.ui.activities.AbProgramTabbedActivity;
import it.pelralix.core.axibianca.ui.activities.AbProgramTypeSelectionActivity;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.DateTimeUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.models.common.CandyFavourite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class AbProgramFragment extends Fragment implements NextWashingCommandListener {

    /**
     * Root layout inflated in onCreateView; every findViewById in the fragment goes through it, so
     * no fill or init helper may run before onCreateView.
     */
    protected View mView;
    /**
     * Set by handleHygieneVisibility: true when the selected temperature reaches
     * HYGIENE_MIN_TEMPERATURE, false otherwise.
     */
    private boolean mHygieneVisible = true;
    /**
     * Washer taken from CandyDataManager; it supplies the command that is cloned and receives the
     * copy in updateState.
     */
    private Washer mWasher;
    /**
     * Working copy edited by every selection listener; it is replaced after a program pick, an
     * options result and onCommandUpdated, so earlier references stop seeing new edits.
     */
    private Command mWashingCycleCommandClone;
    private Preferences mPreferences;

    /**
     * Below this temperature handleHygieneVisibility clears bit value 2 of optionMask; at 60 or
     * more the bit is left as it is.
     */
    public static final int HYGIENE_MIN_TEMPERATURE = 60;

    /**
     * Request code for the program list; a matching OK result rebuilds the copy from the washer
     * and refreshes the whole screen.
     */
    public static final int PROGRAM_REQUEST_CODE = 101;
    /**
     * Request code for the options screen; a matching OK result adopts the washer's editing
     * command and refreshes only the option strips.
     */
    public static final int OPTIONS_REQUEST_CODE = 105;

    /**
     * Each item adapter is created anew on every fill call; its listener reads the field, so it
     * redraws with the adapter built most recently.
     */
    private AbProgramItemAdapter mTemperatureAdapter;
    private AbProgramItemAdapter mSpinAdapter;
    private AbProgramItemAdapter mSoilLevelAdapter;
    private AbProgramItemAdapter mDryAdapter;
    /**
     * Created fresh by fillOptionsList and then appended to by fillDryList, fillSteamList and
     * addExtraDose, so fillOptionsList must run first in every refresh or the appended chips pile
     * up on the previous list.
     */
    private AbProgramOptionAdapter mOptionsAdapter;
    private AbProgramItemAdapter mSteamAdapter;

    /**
     * Hands the working copy to the washer; called from the select button and, on non-phone
     * devices, right after each temperature, spin or soil pick.
     */
    private void updateState() {
        mWasher.setWashingCycleCommand(mWashingCycleCommandClone);
    }

    /**
     * Drops every option bit; used after a new program is picked so options chosen for the
     * previous program do not carry over.
     */
    private void resetOptionsList() {
        mWashingCycleCommandClone.optionMask = 0;
    }

    /**
     * Builds the chip list from options the washer reports for the program, keeping only those
     * whose bits are all set in optionMask: bit 4 with mask 6 gives 4 and is shown, bit 1 with
     * mask 6 gives 0 and is skipped. An option whose bit value is 0 always passes this test. Only
     * chosen options appear, so the strip is a summary of current choices.
     */
    private void fillOptionsList(Program program) {
        ArrayList<HashMap<String, Object>> options = mWasher.getOptionsForProgram(program);
        List<VisualProgramOption> items = new ArrayList<>();
        int bianca_option_mask = mWashingCycleCommandClone.optionMask;
        for (HashMap<String, Object> option : options) {
            String option_name = option.get("name").toString();
            ProgramOption createdOption = new ProgramOption(option_name, option);
            VisualProgramOption createdVisualOption = new VisualProgramOption(createdOption);
            boolean option_select = ((createdVisualOption.getBitmaskValue() & bianca_option_mask) == createdVisualOption.getBitmaskValue());
            if (option_select) {
                createdVisualOption.setSelected(option_select);
                items.add(createdVisualOption);
            }
        }

        TextView no_option_text = (TextView) mView.findViewById(R.id.no_option_textView);
        HorizontalScrollView options_scrollView = (HorizontalScrollView) mView.findViewById(R.id.option_container_hScrollView);
        LinearLayout options_list_container = (LinearLayout) mView.findViewById(R.id.options_listview);
        // Visibility is decided from the mask alone, not from how many options matched; the dry,
        // steam and extra-dose steps recompute it from the adapter count when they add chips.
        no_option_text.setVisibility(mWashingCycleCommandClone.optionMask == 0 ? View.VISIBLE : View.GONE);
        options_scrollView.setVisibility(mWashingCycleCommandClone.optionMask == 0 ? View.GONE : View.VISIBLE);

        // No select listener: chips here are display-only, since options are edited in the options
        // activity.
        mOptionsAdapter = new AbProgramOptionAdapter(getActivity(), items, null);
        fillHorizontalList(mOptionsAdapter, options_list_container);

    }

    /**
     * Looks up each steam label of the program in BIANCA_STEAM_LABEL_TO_VALUE_MAP and appends a
     * chip only for the positive value equal to the command's steam setting. Labels missing from
     * the map or mapped to 0 are skipped. Chips are added to the adapter fillOptionsList created,
     * so this must run after it.
     */
    private void fillSteamList(Program program) {
        ArrayList<Integer> steam_caption_list = program.getSteamStepsStringIDs();
        List<VisualProgramOption> items = new ArrayList<>();
        for (Integer steam_caption : steam_caption_list) {
            int steamValue = 0;
            // containsKey is checked first so get never returns null into the int unboxing.
            if (Program.BIANCA_STEAM_LABEL_TO_VALUE_MAP.containsKey(steam_caption)) {
                steamValue = Program.BIANCA_STEAM_LABEL_TO_VALUE_MAP.get(steam_caption);
                if (steamValue > 0) {
                    boolean already_selected = steamValue == mWashingCycleCommandClone.getSteam();
                    if (already_selected) {

                        ProgramItem createdSteamItem = new ProgramItem(getString(steam_caption));
                        VisualProgramOption createdVisualOption = new VisualProgramOption(2, createdSteamItem);
                        createdVisualOption.setName(getString(steam_caption));
                        createdVisualOption.setValue(Program.BIANCA_STEAM_LABEL_TO_VALUE_MAP.get(steam_caption));
                        createdVisualOption.setSelected(already_selected);
                        // A chosen steam level turns zoom off and clears dry, keeping steam and
                        // dry exclusive in the copy.
                        if (createdVisualOption.getValue()!=0){
                            mWashingCycleCommandClone.setZoom(false);
                            mWashingCycleCommandClone.setDry(0);
                        }
                        items.add(createdVisualOption);
                    }
                }
            }
        }
        // Views are only touched when a chip was added; with none, the visibility set by
        // fillOptionsList stands.
        if (!(items.isEmpty())) {
            mOptionsAdapter.addItems(items);
            TextView no_option_text = (TextView) mView.findViewById(R.id.no_option_textView);
            HorizontalScrollView options_scrollView = (HorizontalScrollView) mView.findViewById(R.id.option_container_hScrollView);
            LinearLayout options_list_container = (LinearLayout) mView.findViewById(R.id.options_listview);
            //show list and hide footer

            no_option_text.setVisibility(mOptionsAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            options_scrollView.setVisibility(mOptionsAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
            // Redraws the whole strip, both option chips and the appended ones, from the shared
            // adapter.
            fillHorizontalList(mOptionsAdapter, options_list_container);

        }
    }

    /**
     * Same pattern as fillSteamList for dry levels, using BIANCA_DRY_LABEL_TO_VALUE_MAP and chip
     * type 1; only the level equal to the command's dry value is shown.
     */
    private void fillDryList(Program program) {
        ArrayList<Integer> dry_caption_list = program.getDryStepsStringIDs();
        List<VisualProgramOption> items = new ArrayList<>();
        for (Integer dry_caption : dry_caption_list) {
            int dryValue = 0;
            if (Program.BIANCA_DRY_LABEL_TO_VALUE_MAP.containsKey(dry_caption)) {
                dryValue = Program.BIANCA_DRY_LABEL_TO_VALUE_MAP.get(dry_caption);
                if (dryValue > 0) {
                    boolean already_selected = dryValue == mWashingCycleCommandClone.getDry();
                    if (already_selected) {

                        ProgramItem createdDryItem = new ProgramItem(getString(dry_caption));
                        VisualProgramOption createdVisualOption = new VisualProgramOption(1, createdDryItem);
                        createdVisualOption.setName(getString(dry_caption));
                        createdVisualOption.setValue(Program.BIANCA_DRY_LABEL_TO_VALUE_MAP.get(dry_caption));
                        createdVisualOption.setSelected(already_selected);
                        // A chosen dry level turns zoom off and clears steam. Because every
                        // refresh calls fillDryList before fillSteamList, a copy with both dry and
                        // steam set keeps dry: steam is zeroed here, so fillSteamList then finds
                        // no match.
                        if (createdVisualOption.getValue()!=0){
                            mWashingCycleCommandClone.setZoom(false);
                            mWashingCycleCommandClone.setSteam(0);
                        }
                        items.add(createdVisualOption);
                    }
                }
            }
        }
        if (!(items.isEmpty())) {
            mOptionsAdapter.addItems(items);
            TextView no_option_text = (TextView) mView.findViewById(R.id.no_option_textView);
            HorizontalScrollView options_scrollView = (HorizontalScrollView) mView.findViewById(R.id.option_container_hScrollView);
            LinearLayout options_list_container = (LinearLayout) mView.findViewById(R.id.options_listview);
            //show list and hide footer

            no_option_text.setVisibility(mOptionsAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            options_scrollView.setVisibility(mOptionsAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
            fillHorizontalList(mOptionsAdapter, options_list_container);

        }


    }

    /**
     * Same pattern for extra dose with chip type 3, but unlike dry and steam it clears no other
     * setting.
     */
    private void addExtraDose(Program currentProgram) {
        ArrayList<Integer> extradose_caption_list = currentProgram.getExtraDoseStepsStringIDs();
        List<VisualProgramOption> items = new ArrayList<>();
        for (Integer extradose_caption_list1 : extradose_caption_list) {
            int eDoseValue = 0;
            if (Program.BIANCA_EXTRADOSE_LABEL_TO_VALUE_MAP.containsKey(extradose_caption_list1)) {
                eDoseValue = Program.BIANCA_EXTRADOSE_LABEL_TO_VALUE_MAP.get(extradose_caption_list1);
                if (eDoseValue > 0) {
                    boolean already_selected = eDoseValue == mWashingCycleCommandClone.getExtraDose();
                    if (already_selected) {
                        ProgramItem createdeDoseItem = new ProgramItem(getString(extradose_caption_list1));
                        VisualProgramOption createdVisualOption = new VisualProgramOption(3, createdeDoseItem);
                        createdVisualOption.setName(getString(extradose_caption_list1));
                        createdVisualOption.setValue(Program.BIANCA_EXTRADOSE_LABEL_TO_VALUE_MAP.get(extradose_caption_list1));
                        createdVisualOption.setSelected(already_selected);
                        items.add(createdVisualOption);
                    }
                }
            }
        }
        if (!(items.isEmpty())) {
            mOptionsAdapter.addItems(items);
            TextView no_option_text = (TextView) mView.findViewById(R.id.no_option_textView);
            HorizontalScrollView options_scrollView = (HorizontalScrollView) mView.findViewById(R.id.option_container_hScrollView);
            LinearLayout options_list_container = (LinearLayout) mView.findViewById(R.id.options_listview);
            //show list and hide footer

            no_option_text.setVisibility(mOptionsAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            options_scrollView.setVisibility(mOptionsAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
            fillHorizontalList(mOptionsAdapter, options_list_container);

        }
    }

    /**
     * Offers every spin step in a custom area, unless spin is hidden, and otherwise only the
     * program's default speed. Each value is decoded and compared with the command's spinSpeed to
     * mark the current one. A lone value is forced on: in a non-custom area with default 800 the
     * copy's spinSpeed becomes 800.
     */
    private void fillSpinList(Program program) {
        ArrayList<String> values = new ArrayList<>();
        LinearLayout fillSpinSectionLayout = (LinearLayout) mView.findViewById(R.id.spin_section);
        // In a custom area with spin hidden, values stays empty, so no chips are built and
        // spinSpeed is left untouched.
        fillSpinSectionLayout.setVisibility(program.shouldHideSpin() ? View.GONE : View.VISIBLE);
        if (program.isCustomArea(getActivity())) {
            if (!program.shouldHideSpin()) {
                values = new ArrayList<>(Arrays.asList(program.spinSteps()));
            }
        } else {
            values.add(String.valueOf(program.defaultSpinSpeed));
        }

        final List<ProgramItem> items = new ArrayList<>();
        for (String value : values) {
            ProgramItem createdItem = new ProgramItem(value);
            Integer i = Integer.decode(value);
            boolean already_selected = i == mWashingCycleCommandClone.spinSpeed;
            createdItem.setSelected(already_selected);
            items.add(createdItem);
        }
        if (items.size() == 1) {
            ProgramItem singleItem = items.get(0);
            singleItem.setSelected(true);
            mWashingCycleCommandClone.spinSpeed = Integer.parseInt(singleItem.getName());
        }
        // A tap marks only the tapped position, stores its text as the new speed and redraws the
        // strip from the same list.
        mSpinAdapter = new AbProgramItemAdapter(getActivity(), items, new AbProgramItemAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(boolean isItemSelected, int itemPosition, ProgramItem item) {
                selectSingleItem(itemPosition, items);
                mWashingCycleCommandClone.spinSpeed = Integer.parseInt(item.getName());

                mSpinAdapter.setItems(items);
                LinearLayout spin_list_container = (LinearLayout) mView.findViewById(R.id.spin_listview);
                fillHorizontalList(mSpinAdapter, spin_list_container);

                // Tablets apply each pick at once; on phones the change waits for the select
                // button.
                if (!Utility.isPhone(getActivity())) {
                    updateState();
                }

            }
        });

        LinearLayout spin_list_container = (LinearLayout) mView.findViewById(R.id.spin_listview);
        fillHorizontalList(mSpinAdapter, spin_list_container);
    }

    /**
     * Offers soil levels from minimumSoilLevel to maximumSoilLevel inclusive in a custom area, for
     * example 1 to 3 giving three chips, and otherwise only the default level. Levels 1, 2 and 3
     * get localized labels; any other level yields an empty label.
     */
    private void fillSoilLevel(Program program) {
        ArrayList<Integer> values = new ArrayList<>();
        if (program.isCustomArea(getActivity())) {
            for (int i = program.minimumSoilLevel; i <= program.maximumSoilLevel; i++) {
                values.add(i);
            }
        } else {
            values.add(program.defaultSoilLevel);
        }
        final List<ProgramItem> items = new ArrayList<>();

        for (Integer soil_level : values) {
            String value = "";
            boolean already_selected = soil_level == mWashingCycleCommandClone.soilLevel;
            switch (soil_level) {
                case 1:
                    value = getString(R.string.DW_ALC_DIRTY_NOT_THAT_MUCH);
                    break;
                case 2:
                    value = getString(R.string.WA_ALC_MEDIUM);
                    break;
                case 3:
                    value = getString(R.string.DW_ALC_DIRTY_VERY);
                    break;
            }
            // Set inside the loop, so the last level listed decides: an empty label hides the
            // section. If the range is empty, visibility is not changed at all.
            mView.findViewById(R.id.soil_level).setVisibility(value.isEmpty() ? View.GONE : View.VISIBLE);

            ProgramItem createdItem = new ProgramItem(value);
            // The index keeps the numeric level because the name is a localized label; the
            // listener and the single-item path read it back.
            createdItem.setIndex(soil_level);
            createdItem.setSelected(already_selected);
            items.add(createdItem);
        }
        // A lone level is forced on and written to the copy, as with spin.
        if (items.size() == 1) {
            ProgramItem singleItem = items.get(0);
            singleItem.setSelected(true);
            mWashingCycleCommandClone.soilLevel = singleItem.getIndex();
        }
        mSoilLevelAdapter = new AbProgramItemAdapter(getActivity(), items, new AbProgramItemAdapter.OnItemSelectListener() {

            @Override
            public void onItemSelected(boolean isItemSelected, int itemPosition, ProgramItem item) {
                selectSingleItem(itemPosition, items);
                mWashingCycleCommandClone.soilLevel = item.getIndex();

                mSoilLevelAdapter.setItems(items);
                LinearLayout soil_list_container = (LinearLayout) mView.findViewById(R.id.soil_level_listview);
                fillHorizontalList(mSoilLevelAdapter, soil_list_container);

                if (!Utility.isPhone(getActivity())) {
                    updateState();
                }

            }
        });

        LinearLayout soil_list_container = (LinearLayout) mView.findViewById(R.id.soil_level_listview);
        fillHorizontalList(mSoilLevelAdapter, soil_list_container);
    }

    /**
     * Sets the star from stored favourites, then attaches the click listener; it runs from fillUI
     * and again from each updateUI, replacing the listener each time.
     */
    private void initFavoriteButton() {
        toggleFavoriteButtonStatus(null);
        mView.findViewById(R.id.favorite).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ImageView favoriteButton = (ImageView) mView.findViewById(R.id.favorite_button);
                // The state is flipped first and then read back, so each click both toggles the
                // star and saves or removes the favourite to match.
                toggleFavoriteButtonStatus(!favoriteButton.isSelected());
                //if toggle button state==ON then add favourites
                if (favoriteButton.isSelected()) {
                    DataPersistence.setFavourite(mWashingCycleCommandClone.getProgram(), getActivity());
                    //if toggle button state==OFF then remove favourites
                } else {
                    DataPersistence.removeFavourite(mWashingCycleCommandClone.getProgram(), getActivity());
                }
            }
        });

    }

    /**
     * A null argument means recompute: the star is on when a stored favourite's name equals the
     * copy's program name, ignoring case. Any other value is applied directly, and the icon
     * follows the selected state.
     */
    public void toggleFavoriteButtonStatus(Boolean value) {

        if (value == null) {
            value = false;
            List<CandyFavourite> mBiancaFavouritePrograms = DataPersistence.getFavouritePrograms(getActivity());
            for (CandyFavourite program : mBiancaFavouritePrograms) {
                if (program.name.equalsIgnoreCase(mWashingCycleCommandClone.getProgram().name)) {
                    value = true;
                    break;
                }
            }
        }
        ImageView favoriteButton = (ImageView) mView.findViewById(R.id.favorite_button);
        favoriteButton.setSelected(value);
        favoriteButton.setImageResource((favoriteButton.isSelected() ? R.drawable.ic_star : R.drawable.ic_star_border));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PROGRAM_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                data.getExtras().getString("EXTRA_PROGRAM");
                data.getExtras().getString("EXTRA_AREA");
                // The copy is rebuilt from the washer's current cycle command, so unapplied edits
                // made before opening the list are dropped.
                mWashingCycleCommandClone = new Command(mWasher.getWashingCycleCommand());
                resetOptionsList();
                updateUI();
                toggleFavoriteButtonStatus(null);
            }
        } else if (requestCode == OPTIONS_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // Takes the editing command object itself, the one initOptionsButton handed over,
                // rather than a new clone.
                mWashingCycleCommandClone = mWasher.getEditingWashingCycleCommand();
                // Same order as the other refreshes: options first, since the dry, steam and
                // extra-dose steps append to its adapter.
                fillOptionsList(mWashingCycleCommandClone.getProgram());
                fillDryList(mWashingCycleCommandClone.getProgram());
                fillSteamList(mWashingCycleCommandClone.getProgram());
                addExtraDose(mWashingCycleCommandClone.getProgram());
            }
        } else if (requestCode == 107 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                int type = data.getExtras().getInt("EXTRA_TYPE");
                showProgramsLists(type);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.washing_programme_fragment, container, false);
        mPreferences = Preferences.getInstance(getActivity());
        mWasher = CandyDataManager.getInstance(getActivity()).getAxiBiancaWasher();
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mWashingCycleCommandClone = new Command(mWasher.getWashingCycleCommand());
        fillUI();
        updateUI();
    }


    /**
     * A default temperature of -1 means the program has none: the copy gets -1, the section is
     * hidden and no adapter is built. Downloadable or fixed-temperature programs show only the
     * default, and others show every step. There is no forced single-item selection here, unlike
     * spin and soil.
     */
    private void fillTemperatureList(Program program) {
        ArrayList<String> values = new ArrayList<>();
        LinearLayout fillTemperatureSectionLayout = (LinearLayout) mView.findViewById(R.id.temperature_section);
        if (program.defaultTemperature == -1) {
            mWashingCycleCommandClone.temperature = -1;
            fillTemperatureSectionLayout.setVisibility(View.GONE);
            return;
        } else {
            fillTemperatureSectionLayout.setVisibility(View.VISIBLE);
        }
        if (mWashingCycleCommandClone.isDownloadableProgram()) {
            values.add(String.valueOf(program.defaultTemperature));
        } else {
            if (program.isFixedTemperature()) {
                values.add(String.valueOf(program.defaultTemperature));
            } else {
                values = new ArrayList<>(Arrays.asList(program.temperatureSteps()));
            }
        }

        final List<ProgramItem> temperatures = new ArrayList<>();
        for (String value : values) {
            ProgramItem createdTemp = new ProgramItem(value);
            // Integer.decode yields an Integer that is unboxed against the int field, so "60" is
            // marked when temperature is 60.
            boolean already_selected = Integer.decode(value) == mWashingCycleCommandClone.temperature;
            if (already_selected) {
                // Runs the hygiene check for the current temperature, which may clear bit value 2
                // and rebuilds the option strips.
                handleHygieneVisibility();
            }
            createdTemp.setSelected(already_selected);
            temperatures.add(createdTemp);
        }

        mTemperatureAdapter = new AbProgramItemAdapter(getActivity(), temperatures, new AbProgramItemAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(boolean isItemSelected, int itemPosition, ProgramItem item) {
                selectSingleItem(itemPosition, temperatures);
                mWashingCycleCommandClone.temperature = Integer.parseInt(item.getName());

                mTemperatureAdapter.setItems(temperatures);
                LinearLayout temp_list_container = (LinearLayout) mView.findViewById(R.id.temperature_listview);
                fillHorizontalList(mTemperatureAdapter, temp_list_container);

                // After a new temperature the option strips are rebuilt: moving from 60 to 40
                // clears bit value 2, and its chip disappears.
                handleHygieneVisibility();

                if (!Utility.isPhone(getActivity())) {
                    updateState();
                }
            }
        });
        LinearLayout temp_list_container = (LinearLayout) mView.findViewById(R.id.temperature_listview);
        fillHorizontalList(mTemperatureAdapter, temp_list_container);

    }

    /**
     * Clears the container and adds one fresh view per adapter position with no recycled view;
     * every strip redraw goes through here.
     */
    private void fillHorizontalList(Adapter adapter, LinearLayout layout) {
        layout.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(i, null, layout);
            layout.addView(view);
        }
    }

    /**
     * Selects exactly one position and clears all the others.
     */
    private void selectSingleItem(int position, List<ProgramItem> list) {
        for (int i = 0; i < list.size(); i++) {
            ProgramItem item = list.get(i);
            item.setSelected(position == i);
        }
    }

    /**
     * Sets one option, then ANDs the OPTION_RULES entries of all selected options into a mask that
     * starts at 255. Each option stays selectable only if its bit survives: with one selected rule
     * of 11, an option with bit 4 gives 0 and is disabled. Each option's index must lie within
     * OPTION_RULES.
     */
    private void selectMultipleItem(int position, boolean select, List<ProgramOption> list) {
        list.get(position).setSelected(select);
        int bitmask = 255;
        int[] rules = ProgramOption.OPTION_RULES;

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelected()) {
                bitmask &= rules[list.get(i).getIndex()];
            }
        }

        for (int i = 0; i < list.size(); i++) {
            int op = bitmask & list.get(i).getBitmaskValue();
            list.get(i).setSelectable(op > 0);
        }
    }

    /**
     * Wires the static buttons once per view: back only on phones, program list, select and
     * options. The close button exists only in some layouts, hence the null check.
     */
    private void fillUI() {
        if (Utility.isPhone(getActivity())) {
            mView.findViewById(R.id.back).setOnClickListener(view -> getActivity().onBackPressed());
        }

        mView.findViewById(R.id.program_list_button).setOnClickListener(v -> askForProgramType());

        // updateState runs before finish so the chosen settings reach the washer before the host
        // activity closes.
        mView.findViewById(R.id.bianca_programme_select).setOnClickListener(v -> {
            updateState();
            getActivity().finish();
        });

        initOptionsButton();
        View close_bttn = mView.findViewById(R.id.close_button);
        if (close_bttn != null) {
            close_bttn.setOnClickListener(v -> getActivity().onBackPressed());
        }
        initFavoriteButton();
    }

    /**
     * Washers that support dry first ask for a program type, returning through request code 107;
     * others go straight to the list with type 0.
     */
    private void askForProgramType() {
        if (mWasher.supportsDry()) {
            Intent intent = new Intent(getActivity(), AbProgramTypeSelectionActivity.class);
            startActivityForResult(intent, 107);
        } else {
            //launch  AbProgramTabbedActivity
            showProgramsLists(0);
        }

    }

    /**
     * Passes the current program name and the chosen type; the result comes back under
     * PROGRAM_REQUEST_CODE.
     */
    private void showProgramsLists(int EXTRA_TYPE) {
        Intent intent = new Intent(getActivity(), AbProgramTabbedActivity.class);
        intent.putExtra("program", mWashingCycleCommandClone.getProgramName());
        intent.putExtra("EXTRA_TYPE", EXTRA_TYPE);
        startActivityForResult(intent, PROGRAM_REQUEST_CODE);
    }

    /**
     * Before the options screen opens, the working copy is stored as the washer's editing command;
     * onActivityResult reads it back from there.
     */
    private void initOptionsButton() {

        mView.findViewById(R.id.add_options_imageView).setOnClickListener(view -> {
            Log.d("mWasher", mWasher.toString());
            Log.d("mWashingCycleCommandC", mWashingCycleCommandClone.toString());
            mWasher.setEditingWashingCycleCommand(mWashingCycleCommandClone);
            Intent intent = new Intent(getActivity(), AbProgramOptionsActivity.class);
            startActivityForResult(intent, OPTIONS_REQUEST_CODE);
        });
    }

    /**
     * Below HYGIENE_MIN_TEMPERATURE, bit value 2 is removed from the mask: temperature 40 with
     * mask 7 leaves 5. The strips are then rebuilt, options first, so the removed chip disappears.
     */
    private void handleHygieneVisibility() {
        if (mWashingCycleCommandClone.temperature >= HYGIENE_MIN_TEMPERATURE) {
            mHygieneVisible = true;
        } else {
            mHygieneVisible = false;
            mWashingCycleCommandClone.optionMask &= ~2;
        }
        fillOptionsList(mWashingCycleCommandClone.getProgram());
        fillDryList(mWashingCycleCommandClone.getProgram());
        fillSteamList(mWashingCycleCommandClone.getProgram());
        addExtraDose(mWashingCycleCommandClone.getProgram());
    }


    /**
     * Sums the bit values of selected options; with distinct single-bit values this equals OR, so
     * options 1 and 4 give 5.
     */
    public int getSelectedOptionsBitmask(List<ProgramOption> list) {
        int result = 0;
        for (ProgramOption o : list) {
            if (o.isSelected()) {
                result += o.getBitmaskValue();
            }
        }
        return result;
    }

    /**
     * Full refresh in a fixed order: labels, temperature (which may already rebuild the option
     * strips), spin, soil, then a fresh options adapter followed by dry, steam and extra dose.
     * Downloadable programs skip the forecast and hide the options section, and the duration is
     * formatted from minutes.
     */
    public void updateUI(){
        TextView areaViewer = (TextView) mView.findViewById(R.id.program_area);
        TextView programView = (TextView) mView.findViewById(R.id.current_program);
        areaViewer.setText(CandyStringUtility.localizedPrograName(mWashingCycleCommandClone.getProgramArea(), getActivity()));
        programView.setText(CandyStringUtility.localizedPrograName(mWashingCycleCommandClone.getProgramName(), getActivity()));
        fillTemperatureList(mWashingCycleCommandClone.getProgram());
        fillSpinList(mWashingCycleCommandClone.getProgram());
        fillSoilLevel(mWashingCycleCommandClone.getProgram());
        fillOptionsList(mWashingCycleCommandClone.getProgram());
        fillDryList(mWashingCycleCommandClone.getProgram());
        fillSteamList(mWashingCycleCommandClone.getProgram());
        addExtraDose(mWashingCycleCommandClone.getProgram());

        if (!mWashingCycleCommandClone.isDownloadableProgram()) {
            fillForecastViews(mWashingCycleCommandClone.getProgram());
        }
        int time = mWashingCycleCommandClone.getProgramDuration();
        ((TextView) mView.findViewById(R.id.duration)).setText(DateTimeUtility.formatProgramTimeFromMinutes(getActivity(), time));

        if (mWashingCycleCommandClone.isDownloadableProgram()) {
            mView.findViewById(R.id.options).setVisibility(View.GONE);
        }
        else {
            mView.findViewById(R.id.options).setVisibility(View.VISIBLE);
        }
        initFavoriteButton();
    }

    /**
     * Empty here; as a protected method it lets subclasses render forecast views for
     * non-downloadable programs.
     */
    protected void fillForecastViews(Program program){

    }

    @Override
    public void onCommandUpdated(Command command) {
        if (command == mWashingCycleCommandClone) {
            mWashingCycleCommandClone = new Command(command);
        } else {
            mWashingCycleCommandClone = new Command(command);
            updateUI();
        }
    }
}
