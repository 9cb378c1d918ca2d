/*
 * Shows the options for the chosen washing program as four grids: general options, dry levels
 * together with extra-dose choices, dry times, and steam levels. The host activity supplies the
 * washer, the program and a command object. The lists are built once in onViewCreated from the
 * washer's options and the program's step labels, and each tap writes its result back into the
 * command as the option bitmask or the dry, steam or extra-dose value. After a toggle,
 * checkEnabled and selectMappedOption work out which entries stay enabled by combining the rule
 * masks of the selected options. onAttach must run first because it stores the activity and the
 * column count that the view setup reads.
 */
package it.pelralix.core.axibianca.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.axi.ui.activities.AxiWasherHardnessActivity;
import it.pelralix.core.axibianca.adapter.AbOptionCardAdapter;
import it.pelralix.core.axibianca.helper.ConverterHelper;
import it.pelralix.core.axibianca.helper.DialogHelper;
import it.pelralix.core.axibianca.helper.GridSpacingItemDecoration;
import it.pelralix.core.axibianca.manager.Preferences;
import it.pelralix.core.axibianca.model.Program;
import it.pelralix.core.axibianca.model.ProgramItem;
import it.pelralix.core.axibianca.model.ProgramOption;
import it.pelralix.core.axibianca.model.VisualProgramOption;
import it.pelralix.core.axibianca.ui.activities.AbCareDoseSettingsActivity;
import it.pelralix.core.axibianca.ui.activities.AbProgramOptionsActivity;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AbProgramOptionsFragment extends Fragment {

    static final String TAG = String.valueOf(AbProgramOptionsFragment.class);

    /**
     * General program options, one per free option the washer reports for the program, in washer
     * order; positions here are the positions the main adapter reports back to selectOption.
     */
    private List<VisualProgramOption> mVisualProgramOptions;

    /**
     * Holds dry levels (values below 4) and, when addExtraDose finds support, extra-dose entries
     * as well, so one adapter and one handler serve both kinds.
     */
    private List<VisualProgramOption> mExtraDryOptions;
    /**
     * Dry entries whose value is 4 or more, kept apart from the levels in their own grid.
     */
    private List<VisualProgramOption> mTimeDryOptions;
    private List<VisualProgramOption> mSteamOptions;

    /**
     * Spacing in dp between grid cells; each grid converts it to pixels for the device density
     * before use.
     */
    private final int COLUMN_SPACING = 12;

    private AbProgramOptionsActivity mActivity;
    private AbOptionCardAdapter mAdapter;

    private AbOptionCardAdapter mDryAdapter;
    private AbOptionCardAdapter mTimeDryAdapter;
    private AbOptionCardAdapter mSteamAdapter;

    private int mColumnCount = 2;

    public AbProgramOptionsFragment() {
    }

    public AbProgramOptionsFragment getInstance() {
        return new AbProgramOptionsFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails with a ClassCastException if the fragment is hosted by any other activity, because
        // every later step reads the washer, program and command through this cast reference.
        mActivity = (AbProgramOptionsActivity) context;
        // Phones get 2 columns and other devices 3; all four grids read this value in
        // onViewCreated.
        mColumnCount = Utility.isPhone(mActivity) ? 2 : 3;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ab_program_options, container, false);
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        ((TextView) v.findViewById(R.id.settings_link_textView)).setOnClickListener(view -> showSettings());

        ((TextView) v.findViewById(R.id.detergent_status_textView)).setText(Preferences.getInstance(getActivity()).
                        isAutodoseDetergent() ? R.string.WM_ENABLED : R.string.WM_DISABLE);
        ((TextView) v.findViewById(R.id.softener_status_textView)).setText(Preferences.getInstance(getActivity()).
                isAutodoseSoftener() ? R.string.WM_ENABLED : R.string.WM_DISABLE);

        // The four grids share one setup: same column count, same spacing, nested scrolling off so
        // they move with the enclosing layout instead of scrolling on their own.
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.program_options_recyclerView);
        recyclerView.setHasFixedSize(true);

        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), mColumnCount));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(mColumnCount,
                ConverterHelper.convertDpToPixel(getActivity(), COLUMN_SPACING), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // extra dry optionlist
            RecyclerView recyclerViewDry = (RecyclerView) v.findViewById(R.id.dry_options_recyclerView);
            recyclerViewDry.setHasFixedSize(true);
            recyclerViewDry.setNestedScrollingEnabled(false);
            recyclerViewDry.setLayoutManager(new GridLayoutManager(getActivity(), mColumnCount));
            recyclerViewDry.addItemDecoration(new GridSpacingItemDecoration(mColumnCount,
                    ConverterHelper.convertDpToPixel(getActivity(), COLUMN_SPACING), true));
            recyclerViewDry.setItemAnimator(new DefaultItemAnimator());

        // dry time system
            RecyclerView recyclerViewTimeDry = (RecyclerView) v.findViewById(R.id.timeDry_options_recyclerView);
            recyclerViewTimeDry.setHasFixedSize(true);
            recyclerViewTimeDry.setNestedScrollingEnabled(false);
            recyclerViewTimeDry.setLayoutManager(new GridLayoutManager(getActivity(), mColumnCount));
            recyclerViewTimeDry.addItemDecoration(new GridSpacingItemDecoration(mColumnCount,
                    ConverterHelper.convertDpToPixel(getActivity(), COLUMN_SPACING), true));
            recyclerViewTimeDry.setItemAnimator(new DefaultItemAnimator());

            RecyclerView recyclerViewSteam = (RecyclerView) v.findViewById(R.id.steam_options_recyclerView);
            recyclerViewSteam.setHasFixedSize(true);
            recyclerViewSteam.setNestedScrollingEnabled(false);
            recyclerViewSteam.setLayoutManager(new GridLayoutManager(getActivity(), mColumnCount));
            recyclerViewSteam.addItemDecoration(new GridSpacingItemDecoration(mColumnCount,
                    ConverterHelper.convertDpToPixel(getActivity(), COLUMN_SPACING), true));
            recyclerViewSteam.setItemAnimator(new DefaultItemAnimator());

        // The lists must exist before the adapters are given them and before fillAdapter appends
        // to them.
        mVisualProgramOptions = new ArrayList<>();
        mExtraDryOptions = new ArrayList<>();
        mTimeDryOptions = new ArrayList<>();
        mSteamOptions = new ArrayList<>();

        mAdapter = new AbOptionCardAdapter();
        mAdapter.resetOptions(mVisualProgramOptions);
        // Taps on the general grid go to selectOption; each other grid has its own handler because
        // each writes a different command field.
        mAdapter.setSelectionListener(this::selectOption);
        recyclerView.setAdapter(mAdapter);

        mDryAdapter = new AbOptionCardAdapter();
        mDryAdapter.resetOptions(mExtraDryOptions);
        mDryAdapter.setSelectionListener(this::selectExtraDryOption);
        recyclerViewDry.setAdapter(mDryAdapter);

        mTimeDryAdapter = new AbOptionCardAdapter();
        mTimeDryAdapter.resetOptions(mTimeDryOptions);
        mTimeDryAdapter.setSelectionListener(this::selectTimeDryOption);
        recyclerViewTimeDry.setAdapter(mTimeDryAdapter);

        mSteamAdapter = new AbOptionCardAdapter();
        mSteamAdapter.resetOptions(mSteamOptions);
        mSteamAdapter.setSelectionListener(this::selectSteamOption);
        recyclerViewSteam.setAdapter(mSteamAdapter);

        // Runs after all four adapters exist, since the fill steps and checkEnabled read and
        // update their lists.
        fillAdapter();

        // Each section title is hidden when its list came out empty, so this must follow
        // fillAdapter; for example a program with no steam steps leaves the steam title gone.
        v.findViewById(R.id.options_title).setVisibility(mVisualProgramOptions.size() > 0 ? View.VISIBLE : View.GONE);
        v.findViewById(R.id.dry_level_title).setVisibility(mExtraDryOptions.size() > 0 ? View.VISIBLE : View.GONE);

        v.findViewById(R.id.timeDry_level_title).setVisibility(mTimeDryOptions.size() > 0 ? View.VISIBLE : View.GONE);
        v.findViewById(R.id.steam_level_title).setVisibility(mSteamOptions.size() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();

        ((TextView) getView().findViewById(R.id.detergent_status_textView)).setText(
                mActivity.getWasher().getConsumableLevel().isDetergentOn() ? R.string.WM_ENABLED : R.string.WM_DISABLE);
        ((TextView) getView().findViewById(R.id.softener_status_textView)).setText(
                mActivity.getWasher().getConsumableLevel().isSoftenerOn() ? R.string.WM_ENABLED : R.string.WM_DISABLE);
    }

    /**
     * True only when the command temperature is 60 or more. Otherwise it also clears the bit of
     * value 2 from the command's option mask, so calling it changes state even though it reads
     * like a query.
     */
    private boolean isHygieneVisible() {
        boolean res;
        if (mActivity.getCommand().temperature >= 60) {
            res = true;
        } else {
            res = false;
            mActivity.getCommand().optionMask = mActivity.getCommand().optionMask & (~2);
        }
        return res;
    }

    private void fillOptionsList(Program program) {

        // Each map from the washer gives an option's display name under "name" and a drawable name
        // under "image"; a missing key throws a NullPointerException on toString.
        ArrayList<HashMap<String, Object>> freeOptions = mActivity.getWasher().getOptionsForProgram(program);

        ProgramOption item;
        int mask = mActivity.getCommand().optionMask;

        for (HashMap<String, Object> hm : freeOptions) {

            String name = hm.get("name").toString();
            String iconName = hm.get("image").toString();

            item = new ProgramOption(name, hm);
            // Options can be changed only in a custom-area program; elsewhere they are shown but
            // disabled.
            item.setSelectable(program.isCustomArea(getActivity()));

            if (!name.equalsIgnoreCase(getString(R.string.WA_OPTION_HYGIENE))) {
                // option != hygiene, selection taken from the mask
                item.setSelected((item.getBitmaskValue() & mask) == item.getBitmaskValue());
            } else {
                if (isHygieneVisible()) {
                    item.setSelected((item.getBitmaskValue() & mask) == item.getBitmaskValue());
                } else {
                    // option == hygiene && temp_selected < 60 --> disable hygiene
                    item.setSelectable(false);
                }
            }

            // add to visual programoption list
            VisualProgramOption vpo = new VisualProgramOption(item);
            vpo.setName(name);

            vpo.setEnabled(item.isSelectable());
            vpo.setSelected(item.isSelected());

            vpo.setImageResId(getDrawableId(iconName));
            mVisualProgramOptions.add(vpo);

            // In a custom program each new entry reapplies the selection logic at its own index,
            // so the enabled states of earlier entries follow from the rule masks as they
            // accumulate.
            if (mActivity.getProgram().isCustomArea(mActivity)) {
                selectMultipleOptions(mVisualProgramOptions.size() - 1, vpo.isSelected());
            }
        }
    }

    private void fillDryList(Program program) {

        int extraDrySelection = 0;
        // Walks the program's dry step labels in order; labels missing from the value map, or
        // mapped to zero or less, add no entry.
        for (Integer dryLabelStringID : program.getDryStepsStringIDs()) {

            if (!Program.BIANCA_DRY_LABEL_TO_VALUE_MAP.containsKey(dryLabelStringID)) {
                continue;
            }

            int dryValue = Program.BIANCA_DRY_LABEL_TO_VALUE_MAP.get(dryLabelStringID);
            if (dryValue <= 0) {
                continue;
            }

            boolean selected =  dryValue == mActivity.getCommand().getDry();
            ProgramItem item = new ProgramItem(getString(dryLabelStringID));

            // Type 1 marks this entry as a dry option, so isDry picks it out in
            // selectExtraDryOption and checkEnabled.
            VisualProgramOption vpo = new VisualProgramOption(1, item);
            vpo.setName(getString(dryLabelStringID));
            vpo.setEnabled(true);
            vpo.setValue(dryValue);
            vpo.setSelected(selected);
            vpo.setImageResId(Program.BIANCA_DRY_VALUE_TO_IMAGERESID_MAP.get(dryValue));
            if (selected) {
                extraDrySelection = mExtraDryOptions.size();
            }

            // values below 4 are dry levels, the others are dry times
            if (dryValue < 4) {
                mExtraDryOptions.add(vpo);
            } else {
                mTimeDryOptions.add(vpo);
            }
        }
    }

    private void fillSteamList(Program program) {

        int steamSelection = 0;
        // Same filtering as the dry list: unmapped labels and values of zero or less are skipped,
        // and the entry matching the command's steam value starts selected.
        for (Integer steamLabelStringID : program.getSteamStepsStringIDs()) {

            if (!Program.BIANCA_STEAM_LABEL_TO_VALUE_MAP.containsKey(steamLabelStringID)) {
                continue;
            }

            int steamValue = Program.BIANCA_STEAM_LABEL_TO_VALUE_MAP.get(steamLabelStringID);
            if (steamValue <= 0) {
                continue;
            }

            boolean selected =  steamValue == mActivity.getCommand().getSteam();
            ProgramItem item = new ProgramItem(getString(steamLabelStringID));

            // Type 2 marks a steam entry, which checkEnabled later disables while a dry option is
            // selected.
            VisualProgramOption vpo = new VisualProgramOption(2, item);
            vpo.setName(getString(steamLabelStringID));
            vpo.setEnabled(true);
            vpo.setValue(steamValue);
            vpo.setSelected(selected);
            vpo.setImageResId(Program.BIANCA_STEAM_VALUE_TO_IMAGERESID_MAP.get(steamValue));

            if (selected) {
                steamSelection = mExtraDryOptions.size();
            }

            mSteamOptions.add(vpo);
        }
        // Sets the extra-dose and steam enabled flags now that the steam list exists.
        checkEnabled();
    }

    private void addExtraDose(Program program) {

        boolean supportsPreWash = false;
        ArrayList<HashMap<String, Object>> freeOptions = mActivity.getWasher().getOptionsForProgram(program);
        // Prewash support is found by comparing each free option's name with the prewash label,
        // ignoring case.
        for (HashMap<String, Object> hm : freeOptions) {
            if (hm.get("name").toString().equalsIgnoreCase(getString(R.string.WA_OPTION_PREWASH))) {
                supportsPreWash = true;
                break;
            }
        }

        // Extra-dose entries are added only when the washer supports autodose and the program
        // offers prewash; otherwise this returns before touching any list.
        if (!mActivity.getWasher().supportsAutodose() || !supportsPreWash) {
            return;
        }

        int extraDoseSelection = -1;
        for (Integer extraDoseLabelStringID : program.getExtraDoseStepsStringIDs()) {

            if (!Program.BIANCA_EXTRADOSE_LABEL_TO_VALUE_MAP.containsKey(extraDoseLabelStringID)) {
                continue;
            }

            int extraDoseValue = Program.BIANCA_EXTRADOSE_LABEL_TO_VALUE_MAP.get(extraDoseLabelStringID);
            if (extraDoseValue <= 0) {
                continue;
            }

            boolean selected =  extraDoseValue == mActivity.getCommand().getExtraDose();
            ProgramItem item = new ProgramItem(getString(extraDoseLabelStringID));

            // Type 3 marks an extra-dose entry; these share the dry level list, and because
            // fillAdapter runs this step first they come before the dry levels.
            VisualProgramOption vpo = new VisualProgramOption(3, item);
            vpo.setName(getString(extraDoseLabelStringID));
            vpo.setEnabled(true);
            vpo.setValue(extraDoseValue);
            vpo.setSelected(selected);
            vpo.setImageResId(Program.BIANCA_EXTRADOSE_VALUE_TO_IMAGERESID_MAP.get(extraDoseValue));

            if (selected) {
                extraDoseSelection = mExtraDryOptions.size();
            }

            mExtraDryOptions.add(vpo);
        }

        // In a custom program with a preselected extra dose, the general options are re-evaluated,
        // since selectMappedOption disables mapped options whenever an extra dose is set.
        if (mActivity.getProgram().isCustomArea(mActivity) && extraDoseSelection >= 0) {
            selectMappedOption();
        }
        checkEnabled();
    }

    private int getDrawableId(String iconName) {
        // Looks up a drawable by its resource name in the app package; Android returns 0 when no
        // such drawable exists.
        return getActivity().getResources().getIdentifier(iconName, "drawable", getActivity().getPackageName());
    }

    /**
     * Order matters: options first, then extra dose, then dry and steam, because checkEnabled and
     * selectMappedOption read the lists filled by earlier steps.
     */
    private void fillAdapter() {
        fillOptionsList(mActivity.getProgram());
        addExtraDose(mActivity.getProgram());
        fillDryList(mActivity.getProgram());
        fillSteamList(mActivity.getProgram());

        mAdapter.resetOptions(mVisualProgramOptions);
        mAdapter.notifyDataSetChanged();

        mDryAdapter.resetOptions(mExtraDryOptions);
        mDryAdapter.notifyDataSetChanged();

        mTimeDryAdapter.resetOptions(mTimeDryOptions);
        mTimeDryAdapter.notifyDataSetChanged();

        mSteamAdapter.resetOptions(mSteamOptions);
        mSteamAdapter.notifyDataSetChanged();
    }

    /**
     * Adds the bitmask values of selected mapped options; with options of value 1 and 4 selected
     * the result is 5. Dry, steam and extra-dose entries are ignored.
     */
    public int getSelectedOptionsBitmask(List<VisualProgramOption> options) {

        int res = 0;
        for (VisualProgramOption vpo : options) {
            if (vpo.isMappedOption() && vpo.isSelected()) {
                res = res + vpo.getProgramOption().getBitmaskValue();
            }
        }
        return res;
    }

    /**
     * Clears every dry, dry time and steam selection, refreshes their grids and zeroes the
     * command's dry, extra-dose and steam values, so at most one of these choices is active at a
     * time.
     */
    private void resetOtherOptions() {
        for (VisualProgramOption vpo : mExtraDryOptions) {
            vpo.setSelected(false);
        }
        for (VisualProgramOption vpo : mTimeDryOptions) {
            vpo.setSelected(false);
        }
        for (VisualProgramOption vpo : mSteamOptions) {
            vpo.setSelected(false);
        }

        mDryAdapter.resetOptions(mExtraDryOptions);
        mDryAdapter.notifyDataSetChanged();

        mTimeDryAdapter.resetOptions(mTimeDryOptions);
        mTimeDryAdapter.notifyDataSetChanged();

        mSteamAdapter.resetOptions(mSteamOptions);
        mSteamAdapter.notifyDataSetChanged();

        mActivity.getCommand().setDry(0);
        mActivity.getCommand().setExtraDose(0);
        mActivity.getCommand().setSteam(0);
    }

    final void selectExtraDryOption(VisualProgramOption vpo, int position) {
        // The toggled state is read before the reset because the reset clears every flag,
        // including this one.
        boolean selected = !mExtraDryOptions.get(position).isSelected();
        resetOtherOptions();

        mExtraDryOptions.get(position).setSelected(selected);
        if (!selected) {
            return;
        }

        // One list holds two kinds: dry levels set the dry value, any other entry sets the extra
        // dose.
        if (mExtraDryOptions.get(position).isDry()) {
            mActivity.getCommand().setDry(mExtraDryOptions.get(position).getValue());
        } else {
            mActivity.getCommand().setExtraDose(mExtraDryOptions.get(position).getValue());
        }
    }

    final void selectTimeDryOption(VisualProgramOption vpo, int position) {
        boolean selected = !mTimeDryOptions.get(position).isSelected();
        resetOtherOptions();

        mTimeDryOptions.get(position).setSelected(selected);
        // Deselecting leaves the dry value at 0, the same value the reset wrote.
        mActivity.getCommand().setDry(selected ? mTimeDryOptions.get(position).getValue() : 0);
    }

    final void selectSteamOption(VisualProgramOption vpo, int position) {

        boolean selected = !mSteamOptions.get(position).isSelected();
        resetOtherOptions();

        mSteamOptions.get(position).setSelected(selected);
        mActivity.getCommand().setSteam(selected ? mSteamOptions.get(position).getValue() : 0);
    }

    final void selectOption(VisualProgramOption vpo, int position) {

        // A disabled option is never toggled; the tap only builds a message explaining which
        // selected option blocks it and shows it in a dialog.
        if (!vpo.isEnabled()) {

            // get current bitmask rule of the program option selected
            int mask = (ProgramOption.OPTION_RULES[vpo.getIndex()] & 0xFF);
            String msg = "";

            // for each selected option, check bit rule (notification msg)
            for (VisualProgramOption vpoItem : mVisualProgramOptions) {
                if (vpoItem.getProgramItem() != null && vpo.getProgramOption() == null &&
                        vpoItem.getProgramItem().isSelected()) {
                    msg = CandyStringUtility.internationalize(getActivity(), R.string.WM_WARNING_MESSAGE_SELECT_OPTION_NOT_ALLOWED, new String[]{""}) + " " + vpoItem.getProgramItem().getName();

                }
            }

            for (VisualProgramOption vpoItem : mVisualProgramOptions) {
                if (vpoItem.getProgramItem() != null && vpoItem.getProgramItem().isSelected() &&
                        vpo.getProgramOption() != null &&
                        (getString(R.string.WM_OPTION_EXTRADOSE).equalsIgnoreCase(vpoItem.getProgramItem().getName()))) {

                    msg = CandyStringUtility.internationalize(getActivity(), R.string.WM_WARNING_MESSAGE_SELECT_OPTION_NOT_ALLOWED, new String[]{""})
                            + " " + vpoItem.getProgramItem().getName();
                }
            }

            // A selected mapped option whose bits fall outside the tapped option's rule blocks it;
            // when several do, the last one in the list names the message.
            for (VisualProgramOption vpoItem : mVisualProgramOptions) {
                if (vpoItem.isMappedOption()) {
                    int onState = vpoItem.getBitmaskValue() & mask;
                    if (vpoItem.getProgramOption().isSelected() && onState <= 0) {
                        msg = CandyStringUtility.internationalize(getActivity(), R.string.WM_WARNING_MESSAGE_SELECT_OPTION_NOT_ALLOWED, new String[]{""})
                                + " " + vpoItem.getName();
                    }
                }
            }

            // hygiene option requires temperature >= 60
            String displayMsg = msg;
            // For hygiene the message is replaced by the temperature rule, whatever the loops
            // above found.
            if (vpo.getProgramOption() != null && getString(R.string.WA_OPTION_HYGIENE).equalsIgnoreCase(vpo.getProgramOption().getName())) {
                displayMsg = CandyStringUtility.internationalize(getActivity(), R.string.WM_WARNING_MESSAGE_SELECT_OPTION_NOT_ALLOWED, new String[]{""})
                        + " " + CandyStringUtility.internationalize(getActivity(), R.string.NFC_STATS_PROGRAM_TEMPERATURE, new String[]{""}) + " >= 60";
            }

            // The extra-dose case gets a two-button dialog whose second button opens the settings
            // screen; every other case gets a single OK dialog.
            if (vpo.getProgramItem() != null && getString(R.string.WM_OPTION_EXTRADOSE).equalsIgnoreCase(vpo.getProgramItem().getName())) {
                String extraDoseDisplayMsg = CandyStringUtility.internationalize(getActivity(), R.string.WM_WARNING_MESSAGE_SELECT_OPTION_NOT_ALLOWED, new String[]{""})
                        + " " + CandyStringUtility.internationalize(getActivity(), R.string.NFC_STATS_PROGRAM_TEMPERATURE, new String[]{""}) + " >= 60";

                DialogHelper.showDoubleActionCustomDialog(getActivity(), getString(R.string.app_name),
                        extraDoseDisplayMsg, CandyStringUtility.internationalize(getActivity(), R.string.GEN_CANCEL, new String[]{""}),
                        CandyStringUtility.internationalize(getActivity(), R.string.GEN_SETTINGS, new String[]{""}),
                        null, v -> showSettings());
            } else {
                DialogHelper.showSingleActionCustomDialog(getActivity(), R.layout.custom_dialog, getString(R.string.app_name), displayMsg,
                        CandyStringUtility.internationalize(getActivity(), R.string.GEN_OK, new String[]{""}), null, true);
            }
        } else {

            // Enabled options change only in a custom program; in other programs a tap on an
            // enabled option does nothing.
            if (mActivity.getProgram().isCustomArea(mActivity)) {

                // custom program here, every kind of option is allowed

                selectMultipleOptions(position, !vpo.isSelected());

                checkEnabled();
                mAdapter.resetOptions(mVisualProgramOptions);
                mAdapter.notifyDataSetChanged();
                mDryAdapter.resetOptions(mExtraDryOptions);
                mDryAdapter.notifyDataSetChanged();
                mSteamAdapter.resetOptions(mSteamOptions);
                mSteamAdapter.notifyDataSetChanged();
                // The option mask is rebuilt from the selected mapped options after enabled states
                // are updated, replacing any bits set before.
                mActivity.getCommand().optionMask = getSelectedOptionsBitmask(mVisualProgramOptions);
            }
        }
    }

    private void showSettings() {
        // The settings screen depends on which application flavour is running.
        startActivity(new Intent(getActivity(), CandyApplication.isCandy(getActivity())?
                AbCareDoseSettingsActivity.class: AxiWasherHardnessActivity.class));
    }

    /*
    Select or deselect programoptions and manage enabled/disabled behaviour
     */
    private void selectMultipleOptions(int position, boolean selected) {

        // Callers pass a position in the general list; both fillOptionsList and selectOption index
        // that list.
        VisualProgramOption vpi = mVisualProgramOptions.get(position);
        vpi.setSelected(selected);

        if (vpi.isMappedOption()) {
            selectMappedOption();
        } else if (vpi.isDry() || vpi.isSteam()) {

            // selecting a dry or steam option disables the other dry/steam options, deselecting it enables them
            for (int i = 0; i < mVisualProgramOptions.size(); i++) {
                VisualProgramOption vpItem = mVisualProgramOptions.get(i);
                if (vpItem.isDry() || vpItem.isSteam()) {
                    if (position != i) {
                        vpItem.setEnabled(!selected);
                    } else {
                        // The tapped entry always stays enabled so it can be deselected; for the
                        // others, selecting disables them and deselecting enables them again.
                        vpItem.setEnabled(position == i);
                    }
                }
            }

            if (vpi.isDry()) {
                // Deselecting writes the program's no-dry value rather than 0, unlike the dry
                // grids, which write 0.
                mActivity.getCommand().setDry(selected ? mVisualProgramOptions.get(position).getValue() : Program.getNoDryValue());
            } else if (vpi.isSteam()) {
                mActivity.getCommand().setSteam(selected ? mVisualProgramOptions.get(position).getValue() : Program.getNoSteamValue());
            }
            selectMappedOption();
        } else if (vpi.isExtradose()) {
            mActivity.getCommand().setExtraDose(selected ? mVisualProgramOptions.get(position).getValue() : Program.getNoExtraDoseValue());
            selectMappedOption();
        }
    }

    // enable or disable extradose based on currently selected options state
    private void checkEnabled() {
        // Because of the else-if, an entry already counted as a selected mapped option is not
        // checked as dry.
        boolean isMappedSelected = false;
        boolean isDrySelected = false;
        for (VisualProgramOption vpi: mVisualProgramOptions) {
            if (vpi.isMappedOption() && vpi.isSelected()) {
                isMappedSelected = true;
            } else if (vpi.isDry() && vpi.isSelected()) {
                isDrySelected = true;
            }
        }

        for (VisualProgramOption vpi: mExtraDryOptions) {
            if (vpi.isExtradose()) {
                // if at least one mapped option selected or neither detergent nor softener is on --> disable extradose
                vpi.setEnabled(!isMappedSelected && (mActivity.getWasher().getConsumableLevel().isDetergentOn() ||
                        mActivity.getWasher().getConsumableLevel().isSoftenerOn()));
            }
        }

        for (VisualProgramOption vpi: mSteamOptions) {
            if (vpi.isSteam()) {
                // Steam is blocked while any dry entry in the general list is selected; dry
                // entries in the dry grids are not checked here.
                vpi.setEnabled(!isDrySelected);
            }
        }
    }

    /*
    Enable/disable manual programoptions features behaviour, based on OPTION_RULES int's
     */
    private void selectMappedOption() {

        int[] optionRules = ProgramOption.OPTION_RULES;
        // The mask starts with all 8 low bits set and is narrowed by each selected option's rule,
        // so it keeps only the bits that every selection allows.
        int mask = 0xFF;

        // for each visual selected option, check its rule's
        for (int i = 0; i < mVisualProgramOptions.size(); i++) {
            if (mVisualProgramOptions.get(i).isSelected()) {
                // For example, selected rules 0x0F and 0x3C leave a mask of 0x0C; an option whose
                // bitmask is 0x10 then becomes disabled.
                mask = mask & optionRules[mVisualProgramOptions.get(i).getIndex()];
            }
        }

        // check manual programoptions state (if option bit & mask != 0, do not disable them)
        for (VisualProgramOption vpi : mVisualProgramOptions) {
            if (vpi.isMappedOption()) {
                int onState;
                onState = (vpi.getBitmaskValue() & mask);
                if (vpi.getName().equalsIgnoreCase(getString(R.string.WA_OPTION_HYGIENE))) {
                    // Hygiene is also disabled below 60 degrees, and checking this clears the bit
                    // of value 2 from the command's option mask.
                    onState = isHygieneVisible() ? onState : 0;
                }
                // Any extra dose other than the program's no-extra-dose value disables every
                // mapped option, whatever the mask allows.
                vpi.setEnabled(onState > 0 && mActivity.getCommand().getExtraDose() == Program.getNoExtraDoseValue());
            }
        }
    }
}
