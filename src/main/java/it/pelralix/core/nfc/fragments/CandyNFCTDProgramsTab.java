/*
 * Lists a tumble dryer's programs in a sectioned, expandable list and turns the user's choices
 * into NFC commands for it. onProgramsExtendedLoaded fills the inherited model with a custom
 * section, a machine section and one section per category. Taps open activities by request code,
 * and their results return to the handleStart methods and willStoreAndStart. These build a TD_05
 * start or TD_04 store command carrying a CandyNFCCallInfo tag with the confirmation texts. The
 * command is then sent through NFCLibrary or, in demo mode outside kiosk, passed straight to
 * onNFCCommandSuccess, which chains a store into a start and shows result or warning dialogs.
 */
package it.pelralix.core.nfc.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import it.candy.nfclibrary.classes.NFCLibrary;
import it.candy.nfclibrary.models.CandyNFCCommandMessageBase;
import it.candy.nfclibrary.models.CandyNFCCommandMessage_11_START_PROGRAM_CYCLE;
import it.candy.nfclibrary.models.tumbledryer.CandyNFCCommandMessage_TD_04_STORE_PROGRAM_CYCLE_DRY;
import it.candy.nfclibrary.models.tumbledryer.CandyNFCCommandMessage_TD_05_START_PROGRAM_CYCLE_DRY;
import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.classes.nfc.NFCUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.managers.CandyPreferencesManager;
import it.pelralix.core.models.appliances.CandyNFCTumbleDryer;
import it.pelralix.core.models.appliances.CandyWasherNFC;
import it.pelralix.core.models.programs.CandyProgram;
import it.pelralix.core.models.programs.CandyTumbleDryerNFCProgram;
import it.pelralix.core.models.programs.CandyTumbleDryerNFCStorableProgram;
import it.pelralix.core.models.programs.CandyWasherNFCStorableProgram;
import it.pelralix.core.models.programs.CandyWasherProgram;
import it.pelralix.core.nfc.activities.AddProgramTDActivity;
import it.pelralix.core.nfc.activities.CreateProgramTDActivity;
import it.pelralix.core.nfc.activities.TMBD_NFC_00_ShowSelectedTumbleDryerPhone;
import it.pelralix.core.nfc.classes.WMTDSynchInfo;
import it.pelralix.core.nfc.dialogs.NFCDelayDisclaimerDialog;
import it.pelralix.core.nfc.dialogs.NFCOperationResultDialog;
import it.pelralix.core.nfc.dialogs.NFCStartProgramTDActivity;
import it.pelralix.core.nfc.dialogs.NFCTDSynchDialog;
import it.pelralix.core.nfc.dialogs.NFCWarningOperationResultDialog;
import it.pelralix.core.nfc.models.CandyNFCCallInfo;
import it.pelralix.core.nfc.models.NFCCustomProgramExtended;
import it.pelralix.core.nfc.models.NFCTDCustomProgram;
import it.pelralix.core.nfc.models.ProgramsListObject;
import it.pelralix.core.nfc.presenters.NFCProgramsPresenter;
import it.pelralix.core.nfc.presenters.NFCTDProgramsPresenter;
import it.pelralix.core.persistence.Persistence;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment tab for tumble dryers. It narrows the inherited programs tab to TD commands, TD
 * activities and the custom-program section, and adds a button that syncs with the washer.
 */
public class CandyNFCTDProgramsTab extends CandyNFCProgramsTab {

    /**
     * Custom programs from the last load. It is null until onProgramsExtendedLoaded runs, and
     * handleCreationProgram and willRemoveCustom keep it in step with the type 0 section.
     */
    private List<NFCCustomProgramExtended> myProgramsExtended;
    /**
     * True after a TD_05 result reported the door open and no clean result has come since.
     * onNFCCommandSuccess uses it to tell a first door-open result from a repeated one.
     */
    private boolean door_open_warning;
    /**
     * Fragment manager tag under which showSynchDialogWith shows the sync dialog.
     */
    public static String SYNCH_DIALOG = "WAIT_FOR_NFC_DIALOG";
    /**
     * onClick matches this by reference, so it must be the same view object that initUI found.
     */
    private View buttonSynchWithWasher;


    public CandyNFCTDProgramsTab() {
        // Required empty public constructor
    }

    /**
     * Inflates the TD layout, creates the TD presenter through getPresenter and binds the views,
     * then raises the inherited willLoadPrograms flag.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_td_programs, container, false);
        presenter = getPresenter(this);
        initUI(view);

        willLoadPrograms = true;
        return view;
    }

    /**
     * Runs the base binding first, then makes this fragment the sync button's click listener and
     * applies the NFC font to the button's label.
     */
    protected void initUI(View v) {
        super.initUI(v);
        buttonSynchWithWasher = v.findViewById(R.id.progrmas_synch_washer);
        buttonSynchWithWasher.setOnClickListener(this);
        TextView synchWasherTextView = (TextView) v.findViewById(R.id.programs_synch_washer_text);
        CandyUIUtility.setFontNFC(synchWasherTextView, getContext());

    }

    /**
     * Supplies the TD presenter, which receives this tab as its view.
     */
    @Override
    protected NFCProgramsPresenter getPresenter(CandyNFCProgramsTab view) {

        return new NFCTDProgramsPresenter(view);
    }

    /**
     * Icons come from the appliance held by the host activity, so a program's icon depends on that
     * dryer's selector table.
     */
    @Override
    protected int iconWithSelector(int programSelector, Context c) {
        TMBD_NFC_00_ShowSelectedTumbleDryerPhone act = (TMBD_NFC_00_ShowSelectedTumbleDryerPhone) getActivity();
        return act.washerNFC.iconWithSelector(programSelector, c);
    }

    /**
     * Views are told apart by reference. The sync button starts the washer sync, the add button
     * opens program creation under request code 5, and any other view goes to the base tab.
     */
    @Override
    public void onClick(View view) {
        if (view == buttonSynchWithWasher) {
            startSynch();
        } else if (view == addButton) {
            Intent createProgram = new Intent(getActivity().getApplicationContext(), CreateProgramTDActivity.class);
            startActivityForResult(createProgram, 5);
        } else {
            super.onClick(view);
        }
    }

    /**
     * A tap on button 0 of a type 4 row starts that row's custom program; any other button or row
     * type is left to the base tab.
     */
    public void onButtonTapped(int index, ProgramsListObject obj) {
        if (obj.type == 4 && index == 0) {
            willLaunch(obj.getCustomProgramExtended());
        } else
            super.onButtonTapped(index, obj);

    }

    /**
     * Opens the start screen for a custom program, passing the program and the duration for its
     * selector, under request code 3. The zero arguments to overridePendingTransition turn off the
     * window animation.
     */
    private void willLaunch(NFCCustomProgramExtended program) {
        int duration = getDuration(((NFCTDCustomProgram) program).getSelectorPosition());
        Intent startProgram = new Intent(this.getContext(), getStartingActivity());
        startProgram.putExtra("PROGRAM", program);
        startProgram.putExtra("DURATION", duration);
        this.startActivityForResult(startProgram, 3);
        getActivity().overridePendingTransition(0, 0);
    }

    /**
     * Looks the selector up among the dryer's programs and returns that program's getDuration(),
     * or 0 when no program has that selector. The cast assumes every program of a
     * CandyNFCTumbleDryer is a CandyTumbleDryerNFCProgram.
     */
    protected int getDuration(int programSelector) {

        CandyNFCTumbleDryer act = getTumbleDryer();
        CandyWasherProgram prog = act.getProgramWithSelector(programSelector);
        if (prog != null) {
            return ((CandyTumbleDryerNFCProgram) prog).getDuration();
        } else {
            return 0;
        }

    }

    /**
     * Handles row taps as an accordion, so at most one row stays open after a tap. Type 8 rows
     * open the add-program screen and type 7 rows are ignored; neither of these redraws the list.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        ProgramsListObject hit0 = this.programsAdapter.getItem(position);
        boolean notify = true;

        if (hit0.type == 8) {
            Intent createProgram = new Intent(getContext(), AddProgramTDActivity.class);
            startActivity(createProgram);
            notify = false;
        } else if (hit0.type != 7) {
            // toOpen records the tapped row's state before the loop closes every row. Tapping an
            // open row therefore leaves all rows closed, while tapping a closed row opens only
            // that row.
            boolean toOpen = (hit0.isOpen ? false : true);
            for (ProgramsListObject o : model) {
                o.isOpen = false;
            }
            if (toOpen)
                hit0.isOpen = true;

        } else {
            notify = false;
        }

        // Only the accordion case changed any row, so only it asks the adapter to redraw.
        if (notify)
            this.programsAdapter.notifyDataSetChanged();


    }

    /**
     * Opens the add-program screen for the category whose key the plus button carries. It passes
     * the addable programs of the matching type 2 section, the key and a display title, and the
     * result returns under request code 1.
     */
    public void onPlusButtonTapped(String key) {

        Intent userProfile = new Intent(getContext(), AddProgramTDActivity.class);
        List addables = new ArrayList<>();
        for (ProgramsListObject section : model) {

            // If no type 2 section has this key, only the section title is put on the intent.
            if (section.type == 2 && section.key.equals(key)) {
                addables.addAll(section.addableChildren());
                userProfile.putExtra("ADDABLE_PROGRAMS", (Serializable) addables);
                userProfile.putExtra("SELECTED_CAT", key);
            }
        }


        // A key with no localized name is shown as the key itself.
        String translated = CandyStringUtility.localizedPrograName(key, this.getContext());
        if (translated.isEmpty())
            translated = key;
        userProfile.putExtra("SECTION_TITLE", translated);
        startActivityForResult(userProfile, 1);

    }

    /**
     * Looks up a dryer program that matches the program last stored under the last.wm.program
     * preference. When one is found the user is asked through the sync dialog; otherwise a plain
     * popup says there is nothing to sync.
     */
    private void startSynch() {

        String lastWMProgram = CandyPreferencesManager.getString("last.wm.program");
        // The first lookup also takes a brand string chosen by CandyApplication.isHoover on the
        // app's brand. A null result falls back to searchDownloadProgram with the same input.
        String translated = WMTDSynchInfo.searchFlangiaProgram(lastWMProgram, CandyApplication.isHoover(CandyApplication.getBrand(getContext())) ? "hoover" : "candy");
        if (translated == null)
            translated = WMTDSynchInfo.searchDownloadProgram(lastWMProgram);
        // TextUtils.isEmpty treats null and "" alike, so when the fallback also finds nothing, the
        // popup is shown.
        if (!TextUtils.isEmpty(translated)) {
            showSynchDialogWith(translated);
        } else {
            CandyUIUtility.showNaivePopup(R.string.app_name, R.string.NFC_TD_SYNCH_NO_PROG, R.string.GEN_OK, getActivity());
        }

    }

    /**
     * Passes the program name in the arguments bundle; setting this fragment as the target lets
     * the dialog report back to this tab.
     */
    private void showSynchDialogWith(String program) {
        Bundle args = new Bundle();
        args.putString("program", program);
        DialogFragment dlg = new NFCTDSynchDialog();
        dlg.setArguments(args);
        dlg.setTargetFragment(this, 0);
        dlg.show(getFragmentManager(), SYNCH_DIALOG);

    }

    /**
     * Handles a creation result. The new custom program joins myProgramsExtended and the first
     * type 0 section, with its icon taken from the dryer's selector table and an empty
     * description, and the list is redrawn. The CREATED_PROGRAM extra must be an
     * NFCTDCustomProgram.
     */
    protected void handleCreationProgram(Intent data) {
        TMBD_NFC_00_ShowSelectedTumbleDryerPhone act = (TMBD_NFC_00_ShowSelectedTumbleDryerPhone) getActivity();
        CandyWasherNFC w = act.washerNFC;
        NFCTDCustomProgram created = (NFCTDCustomProgram) data.getSerializableExtra("CREATED_PROGRAM");
        myProgramsExtended.add(created);

        ProgramsListObject myProgramSection = null;
        // The first type 0 section found is taken as the custom programs section, the one
        // onProgramsExtendedLoaded builds.
        for (ProgramsListObject p : model) {
            if (p.type == 0) {
                myProgramSection = p;
                break;
            }
        }

        String name = created.getName();
        String description = "";

        myProgramSection.addMyProgramExtended(w.iconWithSelector(created.getSelectorPosition(), getActivity()), name, description, true, true, false, created);
        updateProgramsAdapter();
    }

    /**
     * Opens the create screen in edit mode with the row's custom program under PROGRAM_TO_EDIT;
     * the result returns under request code 6.
     */
    protected void willEditProgram(ProgramsListObject obj) {
        NFCCustomProgramExtended program = obj.getCustomProgramExtended();
        Intent userProfile = new Intent(getActivity().getApplicationContext(), CreateProgramTDActivity.class);
        userProfile.putExtra("PROGRAM_TO_EDIT", program);
        startActivityForResult(userProfile, 6);
    }

    /**
     * Starts a machine program from the start screen's result. START_TYPE decides between starting
     * now and a delayed start, and OPTIONS, when present, is the options value sent with the
     * command (0 otherwise). The command then goes out on the tag, through the delay disclaimer,
     * or in demo mode straight to onNFCCommandSuccess.
     */
    public void handleStartCandyProgram(Intent data) {
        CandyNFCTumbleDryer washer = getTumbleDryer();


        int options = 0;
        if (data.hasExtra("OPTIONS")) {
            options = data.getIntExtra("OPTIONS", 0);
        }

        String startType = "";
        boolean carezza = false;
        int delay = 0;
        byte programDelay = 0;
        // A result without START_TYPE starts nothing. START_NOW, like any other unrecognised type,
        // leaves the delay at 0, so the program starts at once.
        if (!data.hasExtra("START_TYPE"))
            return;
        startType = data.getStringExtra("START_TYPE");
        if (startType.equals("START_NOW")) {

        } else if (startType.equals("START_DELAY")) {
            String delayType = data.getStringExtra("DELAY_TYPE");
            // carezza is true only for a finish-at delay, and it later decides whether the
            // disclaimer dialog is shown.
            carezza = "DELAY_TYPE_FINISHAT".equals(delayType);
            delay = data.getIntExtra("DELAY_TIME", 0);
            // The byte cast keeps the low 8 bits of DELAY_TIME, so 12 stays 12 while 300 becomes
            // 44.
            if (delay != 0)
                programDelay = (byte) delay;

        }

        CandyProgram program = (CandyProgram) data.getSerializableExtra("PROGRAM");
        String openString = "";
        String openStringTitle = "";
        // The confirmation text follows the delay. Start-at and finish-at each get their own
        // message with the human-readable time, and a delay with any other DELAY_TYPE leaves both
        // texts empty. With no delay, the generic started message is replaced for interface types
        // 1d and 2d, matched without regard to case.
        if (delay > 0) {
            String startTimeHumanReadable = data.getStringExtra("DELAY_TIME_HUMANREADABLE");
            String mode = data.getStringExtra("DELAY_TYPE");
            if ("DELAY_TYPE_STARTAT".equals(mode)) {
                openString = CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_DELAY_START_AT_CONFIRM_MESSAGE, new String[]{startTimeHumanReadable});
                openStringTitle = getString(R.string.NFC_GEN_START_DELAY);
            } else if ("DELAY_TYPE_FINISHAT".equals(mode)) {
                openString = CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_DELAY_FINISH_AT_CONFIRM_MESSAGE, new String[]{startTimeHumanReadable});
                openStringTitle = getString(R.string.NFC_GEN_START_DELAY);
            }
        } else {
            openString = CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_WASH_STARTED_ENJOY, new String[0]);
            if (washer != null && washer.interfaceType.equalsIgnoreCase("1d")) {
                openString = CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_JUST_STARTED_1D, new String[0]);
            } else if (washer != null && washer.interfaceType.equalsIgnoreCase("2d")) {
                openString = CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_JUST_STARTED_2D, new String[0]);
            }
            openStringTitle = getString(R.string.NFC_GEN_READY_TO_START);
        }


        // The tag carries the program name, the texts and the operation, which the wait screen and
        // the result dialogs in onNFCCommandSuccess read later.
        CandyNFCCallInfo tag = NFCUtility.tagWith(program, getContext(), openString, openStringTitle);
        // The levels come from the program's defaults, chosen as described on
        // getBezelStartCommandTD.
        CandyNFCCommandMessage_TD_05_START_PROGRAM_CYCLE_DRY command = this.getBezelStartCommandTD((CandyTumbleDryerNFCProgram) program, programDelay, options);
        command.setTag(tag);


        // Demo mode outside kiosk skips NFC and treats the command as already delivered, with a
        // null tag id.
        if (isDemo && !CandyApplication.isKiosk) {
            onNFCCommandSuccess(null, command);
        } else {
            // A finish-at delay shows the disclaimer when shouldShowDelayDisclaimer allows it; the
            // dialog holds the command and reports back under request code DELAY_DISCLAIMER.
            // Otherwise the command is sent with a wait screen showing the program image, found by
            // the lowercased program name.
            if (carezza && shouldShowDelayDisclaimer()) {
                NFCDelayDisclaimerDialog dlg = NFCDelayDisclaimerDialog.instanceWith(command, tag, washer.interfaceType);
                dlg.setTargetFragment(this, DELAY_DISCLAIMER);
                dlg.show(getFragmentManager(), "NFCDelayDisclaimerDialog");
            } else {
                int imageResID = CandyUIUtility.getResourceIdWithString(program.name.toLowerCase(), getContext(), "");
                NFCLibrary.sendCommandOnTag(command, getWaitForStart(tag.progName, tag.operation, CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_PLACING_INSTRUCTION, new String[]{""}), imageResID));
            }
        }


    }

    /**
     * Activity that willLaunch opens to start a custom program.
     */
    @NonNull
    protected Class getStartingActivity() {
        return NFCStartProgramTDActivity.class;
    }

    /**
     * Builds a TD_05 start from a machine program's defaults, keeping exactly one of drying level
     * and time level. An automatic program sends its default drying level with time level 0, and
     * any other program sends its default time level with drying level 0. Rapido is always 0, and
     * the delay is passed through unchanged; startDelay supplies it in half hours.
     */
    public CandyNFCCommandMessage_TD_05_START_PROGRAM_CYCLE_DRY getBezelStartCommandTD(CandyTumbleDryerNFCProgram program, int delay, int selectedOptions) {
        CandyNFCCommandMessage_TD_05_START_PROGRAM_CYCLE_DRY command = new CandyNFCCommandMessage_TD_05_START_PROGRAM_CYCLE_DRY();
        command.init();


        int selectorPosition = program.selectorPosition;
        int dryLevel = program.getDefaultDryingLevel();
        int timeLevel = program.getDefaultTimeLevel();

        if (CandyNFCTumbleDryer.isAutomaticProgram(program)) {
            timeLevel = 0;
        } else
            dryLevel = 0;


        command.setSelectorPosition(selectorPosition);
        command.setSelectedOptions(selectedOptions);
        command.setDryingLevel(dryLevel);
        command.setTimeLevel(timeLevel);
        command.setRapido(0);
        command.setDelay(delay);

        command.debugLog();

        return command;


    }


    /**
     * Stores a catalog program on the dryer with TD_04 and, when startNow is set, lets
     * onNFCCommandSuccess follow the store with a start. A program that is not a
     * CandyTumbleDryerNFCStorableProgram is ignored.
     */
    protected void willStoreAndStart(CandyWasherNFCStorableProgram selectedProgram, int delay, boolean startNow, Intent data) {

        if (selectedProgram instanceof CandyTumbleDryerNFCStorableProgram) {
            CandyTumbleDryerNFCStorableProgram td_program = (CandyTumbleDryerNFCStorableProgram) selectedProgram;
            CandyWasherNFC washer = getTumbleDryer();
            CandyNFCCommandMessage_TD_04_STORE_PROGRAM_CYCLE_DRY command = getStoreCommand(td_program);
            command.startNow(startNow);
            String openString = "";
            String openStringTitle = "";
            // Starting now with a delay gets the start-at message, starting now without a delay
            // gets the generic or 1d/2d message, and a store on its own gets the stored message.
            if (startNow) {
                if (delay > 0) {
                    String startTimeHumanReadable = data.getStringExtra("DELAY_TIME_HUMANREADABLE");
                    openString = CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_DELAY_START_AT_CONFIRM_MESSAGE, new String[]{startTimeHumanReadable});
                    openStringTitle = getString(R.string.NFC_GEN_START_DELAY);
                } else {
                    openString = CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_WASH_STARTED_ENJOY, new String[0]);
                    if (washer != null && washer.interfaceType.equalsIgnoreCase("1d")) {
                        openString = CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_JUST_STARTED_1D, new String[0]);
                    } else if (washer != null && washer.interfaceType.equalsIgnoreCase("2d")) {
                        openString = CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_JUST_STARTED_2D, new String[0]);
                    }
                    openStringTitle = getString(R.string.NFC_GEN_READY_TO_START);
                }
            } else {
                openString = CandyStringUtility.internationalize(getContext(), R.string.NFC_PROGRAM_IS_STORED, new String[0]);
                openStringTitle = getString(R.string.NFC_PROGRAM_TRANSFERT_PROGRAM);

            }
            CandyNFCCallInfo tag = NFCUtility.tagWith(selectedProgram, getContext(), openString, openStringTitle);
            // A zero or negative delay is sent as 0, and a positive one is cast to a byte.
            if (delay > 0)
                command.setDelay((byte) delay);
            else
                command.setDelay((byte) 0);
            command.startNow(startNow);
            command.setTag(tag);

            // In demo mode outside kiosk the store goes straight to onNFCCommandSuccess, which
            // then runs the chained start without waiting.
            if (isDemo && !CandyApplication.isKiosk) {
                onNFCCommandSuccess(null, command);
            } else {

                // A store on its own uses a different placing instruction from a store that also
                // starts the program.
                int textID = R.string.NFC_GEN_PLACING_INSTRUCTION;
                if (!startNow)
                    textID = R.string.NFC_GEN_STATS_PLACING_INSTRUCTION;

                int imageResID = CandyUIUtility.getResourceIdWithString(selectedProgram.name.toLowerCase(), getContext(), "");
                NFCLibrary.sendCommandOnTag(command, getWaitForStart(tag.progName, tag.operation, CandyStringUtility.internationalize(getContext(), textID, new String[]{""}), imageResID));
            }
        }
    }

    /**
     * Copies each stored field of the catalog program into a fresh TD_04 command, one setter per
     * field, with the program's rapido level as the rapido launch. The caller sets the start flag
     * and the delay.
     */
    private CandyNFCCommandMessage_TD_04_STORE_PROGRAM_CYCLE_DRY getStoreCommand(CandyTumbleDryerNFCStorableProgram td_program) {
        CandyNFCCommandMessage_TD_04_STORE_PROGRAM_CYCLE_DRY store = new CandyNFCCommandMessage_TD_04_STORE_PROGRAM_CYCLE_DRY();
        store.init();
        store.setFabricType(td_program.getFabricType());
        store.setProgramType(td_program.getProgramType());
        store.setProgramSelection(td_program.getProgramSelection());
        store.setProgramOptions(td_program.getProgramOptions());
        store.setProgramDryingLevel(td_program.getProgramDryingLevel());
        store.setProgramTimeDefault(td_program.getProgramTimeDefault());
        store.setProgramTimeMax(td_program.getProgramTimeMax());
        store.setRapidoLaunch(td_program.getRapidoLevel());
        store.debugLog();
        return store;
    }

    /**
     * Returns the host activity's dryer. It throws ClassCastException if the host is not
     * TMBD_NFC_00_ShowSelectedTumbleDryerPhone or if its washerNFC is not a CandyNFCTumbleDryer.
     */
    private CandyNFCTumbleDryer getTumbleDryer() {
        TMBD_NFC_00_ShowSelectedTumbleDryerPhone act = (TMBD_NFC_00_ShowSelectedTumbleDryerPhone) getActivity();
        return (CandyNFCTumbleDryer) act.washerNFC;
    }

    /**
     * Returns the program's defaultDurationMin when the selector matches a
     * CandyTumbleDryerNFCProgram, and 0 otherwise; group_name has no effect on the result.
     */
    protected int getDuration(int programSelector, String group_name) {
        TMBD_NFC_00_ShowSelectedTumbleDryerPhone act = (TMBD_NFC_00_ShowSelectedTumbleDryerPhone) getActivity();
        CandyWasherProgram prog = act.washerNFC.getProgramWithSelector(programSelector);
        if (prog != null && prog instanceof CandyTumbleDryerNFCProgram)
            return prog.defaultDurationMin;
        else
            return 0;
    }

    /**
     * Starts a custom program from the start screen's result. It follows the same START_TYPE, text
     * and demo, disclaimer or send steps as handleStartCandyProgram, but uses the custom program's
     * own levels and reads no OPTIONS extra.
     */
    @Override
    protected void handleStartCustomProgram(Intent data) {
        CandyNFCTumbleDryer tumbleDryer = getTumbleDryer();
        NFCTDCustomProgram cProg = (NFCTDCustomProgram) data.getSerializableExtra("PROGRAM");
        // The wait screen's image is the dryer's icon for the custom program's selector, not an
        // image found by name.
        int resID = tumbleDryer.iconWithSelector(cProg.getSelectorPosition(), getActivity());

        String startType = "";
        boolean carezza = false;
        int delay = 0;
        byte programDelay = 0;

        // Without START_TYPE nothing starts. The delay parsing below matches
        // handleStartCandyProgram, including the byte cast.
        if (!data.hasExtra("START_TYPE"))
            return;
        startType = data.getStringExtra("START_TYPE");
        if (startType.equals("START_NOW")) {

        } else if (startType.equals("START_DELAY")) {
            String delayType = data.getStringExtra("DELAY_TYPE");
            carezza = "DELAY_TYPE_FINISHAT".equals(delayType);
            delay = data.getIntExtra("DELAY_TIME", 0);
            if (delay != 0)
                programDelay = (byte) delay;
        }


        String openString = "";
        String openStringTitle = "";
        if (delay > 0) {
            String startTimeHumanReadable = data.getStringExtra("DELAY_TIME_HUMANREADABLE");
            String mode = data.getStringExtra("DELAY_TYPE");
            if ("DELAY_TYPE_STARTAT".equals(mode)) {
                openString = CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_DELAY_START_AT_CONFIRM_MESSAGE, new String[]{startTimeHumanReadable});
                openStringTitle = getString(R.string.NFC_GEN_START_DELAY);
            } else if ("DELAY_TYPE_FINISHAT".equals(mode)) {
                openString = CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_DELAY_FINISH_AT_CONFIRM_MESSAGE, new String[]{startTimeHumanReadable});
                openStringTitle = getString(R.string.NFC_GEN_START_DELAY);
            }
        } else {
            openString = CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_WASH_STARTED_ENJOY, new String[0]);
            if (tumbleDryer != null && tumbleDryer.interfaceType.equalsIgnoreCase("1d")) {
                openString = CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_JUST_STARTED_1D, new String[0]);
            } else if (tumbleDryer != null && tumbleDryer.interfaceType.equalsIgnoreCase("2d")) {
                openString = CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_JUST_STARTED_2D, new String[0]);
            }
            openStringTitle = getString(R.string.NFC_GEN_READY_TO_START);
        }

        // tagWithExtended builds the tag from the custom program, as tagWith does for machine
        // programs.
        CandyNFCCallInfo tag = NFCUtility.tagWithExtended(cProg, getContext(), openString, openStringTitle);

		/*
         * INIT COMMAND
		 */
        CandyNFCCommandMessage_TD_05_START_PROGRAM_CYCLE_DRY command = getStartCommandFromExtendedCustomProgram(cProg, programDelay);
        command.setTag(tag);


        // Makes the same demo, disclaimer or send choice as handleStartCandyProgram, with the
        // custom program's selector icon on the wait screen.
        if (isDemo && !CandyApplication.isKiosk) {
            onNFCCommandSuccess(null, command);
        } else {
            if (carezza && shouldShowDelayDisclaimer()) {
                NFCDelayDisclaimerDialog dlg = NFCDelayDisclaimerDialog.instanceWith(command, tag, tumbleDryer.interfaceType);
                dlg.setTargetFragment(this, DELAY_DISCLAIMER);
                dlg.show(getFragmentManager(), "NFCDelayDisclaimerDialog");
            } else {
                NFCLibrary.sendCommandOnTag(command, getWaitForStart(tag.progName, tag.operation, CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_PLACING_INSTRUCTION, new String[]{""}), resID));
            }
        }


    }

    /**
     * Marks a category program as added, both on the model and in Persistence; programs of any
     * other type are left unchanged.
     */
    public void markAsAdded(String cid, ProgramsListObject obj) {
        if (obj.storableModel instanceof CandyTumbleDryerNFCStorableProgram) {
            CandyTumbleDryerNFCStorableProgram td_program = (CandyTumbleDryerNFCStorableProgram) obj.storableModel;
            td_program.selected = true;
            Persistence.setExtendedStorableProgramSelected(td_program.getStorable(), true, getContext());
        }
    }

    /**
     * Undoes an added category program. It finds the type 2 section holding the row, clears the
     * persisted selection, and clears selected on the first same-named program in that category's
     * area list. It also clears the added flag on the first same-named child row, then redraws.
     */
    protected void removePrograms(ProgramsListObject obj) {

        String catName = null;
        // catName stays null if no type 2 section contains the row.
        for (ProgramsListObject section : model) {
            if (section.type == 2 && section.children.contains(obj)) {
                catName = section.key;
                break;
            }
        }
        if (obj != null)
            removeStorableProgram(obj, this.getContext());

        List<CandyWasherNFCStorableProgram> changedAreaChildren = areas.get(catName);
        for (CandyWasherNFCStorableProgram child : changedAreaChildren) {
            // Area entries and rows are matched by program name, so when a category holds the same
            // name twice, only the first entry changes.
            if (child.name.equals(obj.storableModel.name)) {
                child.selected = false;
                break;
            }
        }

        for (ProgramsListObject section : model) {

            if (section.type == 2 && section.key.equals(catName)) {
                for (ProgramsListObject workedObj : section.children) {

                    if (workedObj.storableModel.name.equals(obj.storableModel.name)) {
                        workedObj.added = false;
                        break;
                    }
                }
            }
        }

        // The redraw shows both the cleared area flag and the cleared row flag.
        updateProgramsAdapter();
    }

    /**
     * Clears a TD storable program's selection both in memory and in Persistence; a program of any
     * other type is left unchanged.
     */
    private void removeStorableProgram(ProgramsListObject obj, Context context) {


        if (obj.storableModel instanceof CandyTumbleDryerNFCStorableProgram) {
            CandyTumbleDryerNFCStorableProgram td_program = (CandyTumbleDryerNFCStorableProgram) obj.storableModel;
            td_program.selected = false;
            Persistence.setExtendedStorableProgramSelected(td_program.getStorable(), false, getContext());
        }
    }

    /**
     * Builds a TD_05 start from a custom program's saved settings, including its rapido value. A
     * program that is not an NFCTDCustomProgram gets only the values that init sets, plus the
     * delay.
     */
    protected CandyNFCCommandMessage_TD_05_START_PROGRAM_CYCLE_DRY getStartCommandFromExtendedCustomProgram(NFCCustomProgramExtended extendedProgram, int delay) {
        CandyNFCCommandMessage_TD_05_START_PROGRAM_CYCLE_DRY command = new CandyNFCCommandMessage_TD_05_START_PROGRAM_CYCLE_DRY();
        command.init();
        if (extendedProgram instanceof NFCTDCustomProgram) {
            NFCTDCustomProgram tdProgram = (NFCTDCustomProgram) extendedProgram;
            int selectorPosition = tdProgram.getSelectorPosition();
            int programOptions = tdProgram.getProgramOptions();
            int programDryingLevel = tdProgram.getProgramDryingLevel();
            int programTimeLevel = tdProgram.getProgramTimeLevel();
            int programRapido = tdProgram.getRapido();

            command.setSelectorPosition(selectorPosition);
            command.setSelectedOptions(programOptions);
            command.setDryingLevel(programDryingLevel);
            command.setTimeLevel(programTimeLevel);
            command.setRapido(programRapido);


        }

        command.setDelay(delay);
        return command;
    }

    /**
     * Deletes a custom program from Persistence, from myProgramsExtended and from the children of
     * the first type 0 section, then redraws the list.
     */
    protected void willRemoveCustom(ProgramsListObject obj) {

        NFCCustomProgramExtended program = obj.getCustomProgramExtended();
        Persistence.deleteNFCCustomExtendedProgram(program, getActivity());
        myProgramsExtended.remove(program);

        ProgramsListObject myProgramSection = null;
        for (ProgramsListObject p : model) {
            if (p.type == 0) {
                myProgramSection = p;
                break;
            }
        }

        myProgramSection.children.remove(obj);
        updateProgramsAdapter();


    }

    /**
     * Starts a program by name through the dryer's TD_05 start command with the program's default
     * levels; a null name, or one that matches no program of this dryer, does nothing.
     */
    public void start(String name) {

        if (name == null)
            return;

        // The name is looked up among this dryer's programs (CandyNFCTumbleDryer.progWithName reads
        // a new, empty instance and finds nothing).
        CandyProgram program = programWithName(name);
        if (program == null)
            return;
        handleStartCandyProgramNow(program);

    }

    /**
     * The program of this dryer with that name, ignoring case, or null.
     */
    private CandyProgram programWithName(String name) {
        // When two names differ only by case, the first match in the sorted order wins.
        for (CandyProgram prog : getTumbleDryer().getSortedPrograms()) {
            if (prog.name.equalsIgnoreCase(name))
                return prog;
        }
        return null;
    }

    /**
     * Starts at once with no delay and no options. The text is always the generic started message,
     * with no 1d or 2d variant.
     */
    private void handleStartCandyProgramNow(CandyProgram program) {
        String openString = CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_WASH_STARTED_ENJOY, new String[0]);
        String openStringTitle = getString(R.string.NFC_GEN_READY_TO_START);

        CandyNFCCallInfo tag = NFCUtility.tagWith((CandyTumbleDryerNFCProgram) program, getContext(), openString, openStringTitle);
        // The cast assumes the program came from this dryer's program list, as programWithName
        // provides.
        CandyNFCCommandMessage_TD_05_START_PROGRAM_CYCLE_DRY command = getBezelStartCommandTD((CandyTumbleDryerNFCProgram) program, 0, 0);
        command.setTag(tag);

        if (isDemo && !CandyApplication.isKiosk) {
            onNFCCommandSuccess(null, command);
        } else {
            int imageResID = CandyUIUtility.getResourceIdWithString(program.name.toLowerCase(), getContext(), "");
            NFCLibrary.sendCommandOnTag(command, getWaitForStart(tag.progName, tag.operation, CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_PLACING_INSTRUCTION, new String[]{""}), imageResID));
        }
    }

    /**
     * Delayed TD_05 start: time is the chosen "HH:MM" start (start-at) or end (finish-at) clock
     * time, sent as a delay in half hours from now (finish-at also takes off the program's
     * duration). An unknown mode leaves both texts empty and starts at once. A null name, or one
     * that matches no program of this dryer, does nothing.
     */
    public void startDelay(String name, String mode, String time) {

        if (name == null)
            return;

        CandyProgram program = programWithName(name);
        if (program == null)
            return;

        String openString = "";
        String openStringTitle = "";

        if ("DELAY_TYPE_STARTAT".equals(mode)) {
            openString = CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_DELAY_START_AT_CONFIRM_MESSAGE, new String[]{time});
            openStringTitle = getString(R.string.NFC_GEN_START_DELAY);
        } else if ("DELAY_TYPE_FINISHAT".equals(mode)) {
            openString = CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_DELAY_FINISH_AT_CONFIRM_MESSAGE, new String[]{time});
            openStringTitle = getString(R.string.NFC_GEN_START_DELAY);

        }


        int delay = 0;
        // time must be in "HH:MM" form here. For example, at 14:10 a start-at of "18:40" gives
        // 1120 minus 850, which is 270 minutes, so the delay is 270 / 30 = 9.
        if ("DELAY_TYPE_STARTAT".equals(mode) || "DELAY_TYPE_FINISHAT".equals(mode)) {
            String[] hhmm = time.split(":");
            Calendar now = Calendar.getInstance();
            int minutes = (Integer.parseInt(hhmm[0]) * 60 + Integer.parseInt(hhmm[1])) - (now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE));
            // An earlier clock time means the next day. At 23:00 a start-at of "01:00" gives 60 -
            // 1380 = -1320; adding 1440 makes 120 minutes, so the delay is 4.
            if (minutes < 0) minutes += 24 * 60;
            // Finish-at subtracts the program's default duration and never goes below 0. For
            // example, 270 minutes with a 120-minute program leaves 150, so the delay is 5, while
            // a 300-minute program gives 0.
            if ("DELAY_TYPE_FINISHAT".equals(mode)) minutes = Math.max(0, minutes - ((CandyTumbleDryerNFCProgram) program).defaultDurationMin);
            // Integer division rounds down, so 45 minutes gives a delay of 1 and anything under 30
            // minutes gives 0.
            delay = minutes / 30;
        }
        CandyNFCCallInfo tag = NFCUtility.tagWith(program, getContext(), openString, openStringTitle);
        CandyNFCCommandMessage_TD_05_START_PROGRAM_CYCLE_DRY command = getBezelStartCommandTD((CandyTumbleDryerNFCProgram) program, delay, 0);
        command.setTag(tag);
        if (isDemo && !CandyApplication.isKiosk) {
            onNFCCommandSuccess(null, command);
        } else {
            int imageResID = CandyUIUtility.getResourceIdWithString(program.name.toLowerCase(), getContext(), "");
            NFCLibrary.sendCommandOnTag(command, getWaitForStart(tag.progName, tag.operation, CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_PLACING_INSTRUCTION, new String[]{""}), imageResID));

        }

    }

    /**
     * Runs after a command reaches the dryer, or at once in demo mode. A TD_04 store either chains
     * into a TD_05 start or shows the stored result, and a TD_05 start shows its warnings or the
     * success result. The wait progress pd is hidden at the end.
     */
    public void onNFCCommandSuccess(byte[] tagID, final CandyNFCCommandMessageBase command) {
        if (command instanceof CandyNFCCommandMessage_TD_04_STORE_PROGRAM_CYCLE_DRY) {
            try {
                // The last stored program name is recorded under its own key. Any failure here,
                // such as a tag of another type, is swallowed so the rest of the flow still runs.
                CandyNFCCallInfo extraInfo = (CandyNFCCallInfo) command.getTag();
                String title = extraInfo.progName;
                Persistence.setNFCExtraInfo("nfc.td.last.stored", title, getContext());

            } catch (Exception e) {

            }
            CandyNFCCommandMessage_TD_04_STORE_PROGRAM_CYCLE_DRY command_TD_04 = (CandyNFCCommandMessage_TD_04_STORE_PROGRAM_CYCLE_DRY) command;
            if (command_TD_04.isStartNow()) {
                // A store sent to the tag waits 5 seconds on the send's timer thread before the
                // start command is sent. A demo store comes here on the UI thread with no tag, so
                // it does not wait and its start command goes straight to the success handling.
                if (!isDemo || CandyApplication.isKiosk) {
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // The start reuses the store's delay and tag. fromStore takes the store's
                // settings, with the automatic flag worked out from the store's program type.
                byte delay = command_TD_04.startDelay();
                CandyNFCCommandMessage_TD_05_START_PROGRAM_CYCLE_DRY cmd = CandyNFCCommandMessage_TD_05_START_PROGRAM_CYCLE_DRY.fromStore(command_TD_04, CandyNFCTumbleDryer.isAutomaticProgram(command_TD_04.getProgramType()));
                cmd.setDelay(delay);
                cmd.setTag((CandyNFCCallInfo) command.getTag());
                if (isDemo && !CandyApplication.isKiosk) {
                    onNFCCommandSuccess(null, cmd);
                    return;
                }
                // The NoWait send delivers the start with the after-store wait screen; this branch
                // returns before pd is hidden.
                NFCLibrary.sendCommandOnTagNoWait(cmd, getWaitForStartAfterStore());
                return;
            } else {
                //Show Dialog
                CandyNFCCallInfo r = (CandyNFCCallInfo) command.getTag();
                try {
                    // A store on its own records the name under nfc.last.stored, a different key
                    // from the one used above, then shows the plain result dialog.
                    Persistence.setNFCExtraInfo("nfc.last.stored", r.progName, getContext());
                } catch (Exception e) {

                }
                DialogFragment dialog = NFCOperationResultDialog.instanceWith(r);
                dialog.show(getActivity().getSupportFragmentManager(), "");
            }
        } else if (command instanceof CandyNFCCommandMessage_TD_05_START_PROGRAM_CYCLE_DRY) {

            // A start whose tag is not a CandyNFCCallInfo shows no dialog but still hides the
            // progress.
            if (command.getTag() != null && command.getTag() instanceof CandyNFCCallInfo) {
                CandyNFCCommandMessage_TD_05_START_PROGRAM_CYCLE_DRY td_cmd = (CandyNFCCommandMessage_TD_05_START_PROGRAM_CYCLE_DRY) command;
                // getWarnings turns the command's warning code into a list; a null or empty list
                // means the start was clean.
                int ward_code = td_cmd.getWarning();
                ArrayList<Integer> warnings = CandyNFCTumbleDryer.getWarnings(ward_code);
                if (warnings != null && warnings.size() > 0) {
                    // A door-open result shows the warnings the first time. A second one in a row
                    // shows the assistance message with no warning list, hides the wait progress
                    // and returns.
                    if (CandyNFCTumbleDryer.isDoorOpen(warnings)) {
                        if (!door_open_warning) {
                            door_open_warning = true;
                            NFCWarningOperationResultDialog dialog = NFCWarningOperationResultDialog.instanceWith((CandyNFCCallInfo) command.getTag(), warnings);
                            dialog.show(getActivity().getSupportFragmentManager(), "");
                        } else {
                            CandyNFCCallInfo tag = (CandyNFCCallInfo) command.getTag();
                            tag.message = "CALL TECH ASSISTANT";
                            NFCWarningOperationResultDialog dialog = NFCWarningOperationResultDialog.instanceWith(tag, new ArrayList<Integer>());
                            dialog.show(getActivity().getSupportFragmentManager(), "");
                            CandyUIUtility.hideWaitProgress(getActivity(), pd);
                            return;
                        }

                    } else {
                        // Warnings other than an open door show their dialog and leave
                        // door_open_warning as it was.
                        NFCWarningOperationResultDialog dialog = NFCWarningOperationResultDialog.instanceWith((CandyNFCCallInfo) command.getTag(), warnings);
                        dialog.show(getActivity().getSupportFragmentManager(), "");
                    }
                } else {
                    //Show Dialog with Result
                    door_open_warning = false;
                    DialogFragment dialog = NFCOperationResultDialog.instanceWith((CandyNFCCallInfo) command.getTag());
                    dialog.show(getActivity().getSupportFragmentManager(), "");
                }
            }
        }

        // Reached for every command type except the start-now store and the repeated door-open
        // case, which hides the progress itself.
        CandyUIUtility.hideWaitProgress(getActivity(), pd);
    }


    /**
     * Receives the presenter's load and builds the list model. It stores the custom programs,
     * areas and storable programs in fields, then appends a custom section (type 0) when
     * showMyCustom allows, a machine section (type 1), and one category section with a plus button
     * per areas key, before a single redraw.
     */
    public void onProgramsExtendedLoaded(List<NFCCustomProgramExtended> programs, ArrayList<CandyProgram> teleprogr, ArrayList<CandyWasherNFCStorableProgram> storableProgs, HashMap<String, List<CandyWasherNFCStorableProgram>> areas) {

        myProgramsExtended = programs;
        this.areas = areas;
        this.storablePrograms = storableProgs;
        // Custom rows are added with icon 0.
        ProgramsListObject customsSection = new ProgramsListObject(0);
        for (NFCCustomProgramExtended program : programs) {
            String name = program.getName();
            String description = "";
            customsSection.addMyProgramExtended(0, name, description, true, true, false, program);
        }

        if (showMyCustom())
            model.add(customsSection);
        ProgramsListObject machineSection = new ProgramsListObject(1);

        for (CandyProgram pProg : teleprogr) {

            // Names and descriptions fall back to their raw keys when no localized string is
            // found.
            String translated = CandyStringUtility.localizedPrograName(pProg.name, this.getContext());
            if (translated.isEmpty())
                translated = pProg.name;
            String currName = translated;

            // The skip test runs on the name after localization, so it matches only when the
            // displayed name is NFC_CARE_AUTO_CLEAN.
            if (currName.equals("NFC_CARE_AUTO_CLEAN"))
                continue;

            translated = CandyStringUtility.localizedPrograName(pProg.description, this.getContext());
            if (translated.isEmpty())
                translated = pProg.description;

            // program_icon is kept only for a program whose name is null; otherwise the lookup by
            // lowercased name decides the icon.
            int resID = R.drawable.program_icon;
            if (pProg.name != null) {

                resID = CandyUIUtility.getResourceIdWithString(pProg.name.toLowerCase(), getContext(), "");


            }
            machineSection.addMachineProgram(resID, currName, translated, true, true, false, pProg);

        }

        model.add(machineSection);


        // areas is a HashMap, so categories appear in its iteration order rather than sorted.
        for (String catName : areas.keySet()) {

            String translated = CandyStringUtility.localizedPrograName(catName, this.getContext());
            if (translated.isEmpty())
                translated = catName;
            String name = translated;
            ProgramsListObject section = new ProgramsListObject(name, catName);


            List<CandyWasherNFCStorableProgram> programs_section = areas.get(catName);
            for (int i = 0; i < programs_section.size(); ++i) {
                CandyWasherNFCStorableProgram program = programs_section.get(i);
                translated = CandyStringUtility.localizedPrograName(program.name, this.getContext());
                if (translated.isEmpty())
                    translated = program.name;
                name = translated;
                translated = CandyStringUtility.localizedPrograName(program.description, this.getContext());
                if (translated.isEmpty())
                    translated = program.description;

                int resID = CandyUIUtility.getResourceIdWithString(program.name.toLowerCase(), getContext(), "");
                // A program's persisted selected flag becomes the row's added state.
                section.addProgram(resID, name, translated, true, program.selected, true, program);

            }

            // The plus button closes each category, and its key lets onPlusButtonTapped find the
            // section again.
            section.addPlusButton(catName);

            model.add(section);


        }

        updateProgramsAdapter();


    }

}
