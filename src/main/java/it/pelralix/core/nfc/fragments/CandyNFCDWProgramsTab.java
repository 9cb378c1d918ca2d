/*
 * Shows and drives the dishwasher's NFC program list: it turns loaded programs into list sections,
 * keeps each area's program selection in step between persistence, the areas map and the list
 * model, and opens the activities that pick, start or store a program. When those activities
 * return, it builds a start-cycle or store-cycle command, tags it with a CandyNFCCallInfo holding
 * the message and title to show, and sends it through NFCLibrary. The success callback records
 * what was stored or launched and shows the result dialog. A store command with startNow set is
 * followed by a start command built from it. willStoreName carries the stored program's name from
 * willStoreAndStart to onNFCCommandSuccess.
 */
package it.pelralix.core.nfc.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import it.candy.nfclibrary.classes.NFCLibrary;
import it.candy.nfclibrary.models.CandyNFCCommandMessageBase;
import it.candy.nfclibrary.models.CandyNFCCommandMessage_11_START_PROGRAM_CYCLE;
import it.candy.nfclibrary.models.dishwasher.CandyNFCCommandMessage_DW_10_STORE_PROGRAM_CYCLE;
import it.candy.nfclibrary.models.dishwasher.CandyNFCCommandMessage_DW_11_START_PROGRAM_CYCLE;
import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.classes.nfc.NFCUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.models.appliances.CandyNFCDishWasher;
import it.pelralix.core.models.programs.CandyDishWasherNFCStorableProgram;
import it.pelralix.core.models.programs.CandyDishwasherNFCProgram;
import it.pelralix.core.models.programs.CandyProgram;
import it.pelralix.core.nfc.activities.AddProgramDWActivity;
import it.pelralix.core.nfc.activities.CreateProgramWDActivity;
import it.pelralix.core.nfc.activities.DSHW_NFC_00_ShowSelectedDishWasherPhone;
import it.pelralix.core.nfc.adapters.NFCDWProgramsAdapter;
import it.pelralix.core.nfc.adapters.NFCProgramsAdapter;
import it.pelralix.core.nfc.dialogs.NFCDelayDisclaimerDialog;
import it.pelralix.core.nfc.dialogs.NFCOperationResultDialog;
import it.pelralix.core.nfc.dialogs.NFCStartProgramDWActivity;
import it.pelralix.core.nfc.dialogs.NFCStoreStartDWProgramActivity;
import it.pelralix.core.nfc.models.CandyNFCCallInfo;
import it.pelralix.core.nfc.models.DWStatisticsResponse;
import it.pelralix.core.nfc.models.NFCCustomProgram;
import it.pelralix.core.nfc.models.ProgramsListObject;
import it.pelralix.core.nfc.presenters.NFCDWProgramsPresenter;
import it.pelralix.core.persistence.Persistence;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CandyNFCDWProgramsTab extends CandyNFCProgramsTab {

    /**
     * Log tag, used only by the success callback.
     */
    private String TAG = "ProgramsDWTab";
    /**
     * Custom programs from the last load; willRemoveCustom removes entries from this list as well
     * as from persistence.
     */
    protected List<NFCCustomProgram> myPrograms;
    /**
     * Maps each area key to its storable programs; each program's selected flag is kept equal to
     * the added flag of its list row and to the persisted selection.
     */
    protected HashMap<String, List<CandyDishWasherNFCStorableProgram>> areas;
    protected ArrayList<CandyDishWasherNFCStorableProgram> storablePrograms;

    /**
     * Read in onCreateView and used by getPlacingMessage, so placing messages need the view to
     * have been created first.
     */
    private CandyNFCDishWasher dishwasher;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before the base view is built, so the dishwasher is available to anything that asks
        // for the placing instruction.
        dishwasher = Utility.getSharedDataManager(getActivity()).getDishWasherNFC();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected NFCDWProgramsPresenter getPresenter(CandyNFCProgramsTab programsTab) {
        // The argument is ignored; the presenter is always bound to this tab.
        return new NFCDWProgramsPresenter(this);
    }

    @Override
    protected NFCProgramsAdapter getProgramAdapter() {
        // Resource id 0 is passed; rows come from the shared model list.
        return new NFCDWProgramsAdapter(getContext(), 0, model);
    }

    @Override
    protected void updateProgramsAdapter() {
        // A new adapter is built over the current model on each refresh instead of notifying the
        // old one. The delegate is set again so row callbacks reach this tab.
        programsAdapter = new NFCDWProgramsAdapter(getContext(), 0, model);
        programsAdapter.delegate = this;
        programList.setAdapter(programsAdapter);
    }

    /**
     * Removes a custom program from persistence, from myPrograms and from the first section of
     * type 0, then rebuilds the adapter.
     */
    @Override
    protected void willRemoveCustom(ProgramsListObject item) {
        //1 Find the corresponding custom model
        NFCCustomProgram myProgram = item.customProgram;

        //2 Delete it from persistance
        Persistence.deleteMyNFCWDProgram(myProgram, getActivity());

        //3 Delete it from myPrograms
        myPrograms.remove(myProgram);

        //4 Delete item from model
        ProgramsListObject myProgramsItem = null;
        // The section of type 0 is the one onProgramsDWLoaded builds for custom programs.
        for (ProgramsListObject programsListObject : model) {
            if (programsListObject.type == 0) {
                myProgramsItem = programsListObject;
                break;
            }
        }
        myProgramsItem.children.remove(item);

        //5 Refresh the list
        updateProgramsAdapter();
    }

    @Override
    public void onClick(View v) {
        // The add button opens the create-program activity with request code 5; any other view is
        // handled by the base tab.
        if (v == addButton) {
            Intent createNFCProgramIntent = new Intent(getActivity().getApplicationContext(), CreateProgramWDActivity.class);
            startActivityForResult(createNFCProgramIntent, 5);
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void initUI(View v) {
        super.initUI(v);
        // Hidden after the base setup runs, so this tab shows no add button whatever the base did.
        addButton.setVisibility(View.GONE);
    }

    @Override
    public void markAsAdded(String areaKey, ProgramsListObject item) {
        // Persists the selection flag under the area key and program name; removeStorableProgram
        // clears the same flag.
        Persistence.setNFCDWProgSelected(areaKey, item.storableModelDW.name, true, getContext());
    }

    @Override
    public void removeStorableProgram(String key, String name, Context context) {
        Persistence.setNFCDWProgSelected(key, name, false, context);
    }

    /**
     * Builds and sends a start-cycle command from the start activity's result; nothing happens
     * without a START_TYPE extra. START_NOW keeps delay 0. START_DELAY takes DELAY_TIME, and
     * startLater is true only for the finish-at type. The cast to byte keeps the low 8 bits: 5
     * stays 5, 260 becomes 4.
     */
    @Override
    public void handleStartCandyProgram(Intent intent) {
        if (intent.hasExtra("START_TYPE")) {
            String startType = intent.getStringExtra("START_TYPE");

            boolean startLater = false;
            int delay = 0;
            byte delayByte = 0x00;

            if (startType.equals("START_NOW")) { //Start immediately

            } else if (startType.equals("START_DELAY")) { //Start later

                startLater = "DELAY_TYPE_FINISHAT".equals(intent.getStringExtra("DELAY_TYPE"));

                int delayTime = intent.getIntExtra("DELAY_TIME", 0);
                delay = delayTime;
                if (delayTime == 0) {
                    delayByte = 0;
                } else {
                    delayByte = (byte) delayTime;
                }
            }

            CandyProgram sentProgram = (CandyProgram)intent.getSerializableExtra("PROGRAM");

            String infoMessage = "";
            String infoTitle = "";
            // A positive delay picks the start-at or finish-at confirmation text. Any other delay
            // type leaves message and title empty. No delay gives the "started" text.
            if (delay > 0) {

                String delayTimeHumanReadable = intent.getStringExtra("DELAY_TIME_HUMANREADABLE");
                String delayType = intent.getStringExtra("DELAY_TYPE");

                if("DELAY_TYPE_STARTAT".equals(delayType)){
                    infoMessage = CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_DELAY_START_AT_CONFIRM_MESSAGE, new String[] {delayTimeHumanReadable});
                    infoTitle = getString(R.string.NFC_GEN_START_DELAY);
                } else if("DELAY_TYPE_FINISHAT".equals(delayType)){
                    infoMessage = CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_DELAY_FINISH_AT_CONFIRM_MESSAGE, new String[] {delayTimeHumanReadable});
                    infoTitle = getString(R.string.NFC_GEN_START_DELAY);
                }

            } else {
                infoMessage = CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_WASH_STARTED_ENJOY, new String[] {});
                infoTitle = getString(R.string.NFC_GEN_READY_TO_START);
            }

            // The PROGRAM extra must be a dishwasher NFC program, or this cast throws.
            CandyDishwasherNFCProgram prog = (CandyDishwasherNFCProgram)sentProgram;
            CandyNFCCallInfo info = NFCUtility.tagWith(sentProgram, getContext(), infoMessage, infoTitle);
            // OPTIONS defaults to 0 when absent. The byte delay widens back to int, and
            // getStartCommand writes it only when it is above zero.
            CandyNFCCommandMessage_DW_11_START_PROGRAM_CYCLE start = getStartCommand(prog, intent.hasExtra("OPTIONS")? intent.getIntExtra("OPTIONS", 0): 0, delayByte);
            start.debugLog();
            start.setTag(info);

            // Demo mode outside kiosk skips the tag and calls the success handler directly with a
            // null result, so the result dialog still appears.
            if (isDemo && !CandyApplication.isKiosk) {
                onNFCCommandSuccess(null, start);
                return;
            }

            // A finish-at start first shows the disclaimer when shouldShowDelayDisclaimer allows
            // it. The dialog receives the built command and info, and the command is not sent from
            // here. Its answer returns to this fragment under the DELAY_DISCLAIMER request code.
            if (startLater && shouldShowDelayDisclaimer()) {
                NFCDelayDisclaimerDialog disclaimerDialog = NFCDelayDisclaimerDialog.instanceWith(start, info, "1d");
                disclaimerDialog.setTargetFragment(this, DELAY_DISCLAIMER);
                disclaimerDialog.show(getFragmentManager(), "NFCDelayDisclaimerDialog");
                return;
            }

            String programName = prog.name;
            int message = getPlacingMessage();
            // The program icon is looked up by the lower-cased program name.
            Integer programImgResId = CandyUIUtility.getResourceIdWithString(programName.toLowerCase(), getContext(), "");
            // The wait screen gets the program name, the operation and the dishwasher's placing
            // instruction, formatted with one empty argument.
            NFCLibrary.sendCommandOnTag(start, getWaitForStart(info.progName, info.operation, CandyStringUtility.internationalize(getContext(), message, new String[] {""}), programImgResId));
        }
    }

    @Override
    protected int getApplianceSynchIcon() {
        return R.drawable.phone_dishwasher_img;
    }

    /**
     * Calls init before any setter. The cycle name comes from the program and the options are
     * written as given. A delay of zero or less leaves the command's default delay.
     */
    public CandyNFCCommandMessage_DW_11_START_PROGRAM_CYCLE getStartCommand(CandyDishwasherNFCProgram prog, int options, int delay) {
        CandyNFCCommandMessage_DW_11_START_PROGRAM_CYCLE start = new CandyNFCCommandMessage_DW_11_START_PROGRAM_CYCLE();
        start.init();
        start.setCycleName(prog.cycleName);
        start.setOption(options);
        if (delay > 0)
            start.setDelay((byte) delay);
        return start;
    }

    @Override
    protected void handleStoreStart(Intent intent) {
        // Dispatches the store or start screen's result: START_NOW stores and starts with no
        // delay, START_DELAY stores and starts with DELAY_TIME (0 if missing), and STORE only
        // stores. Other types do nothing.
        if (intent.hasExtra("START_TYPE")) {
            CandyDishWasherNFCStorableProgram program = (CandyDishWasherNFCStorableProgram)intent.getSerializableExtra("PROGRAM");

            String startType = intent.getStringExtra("START_TYPE");
            if (startType.equals("START_NOW")) {
                willStoreAndStart(program, 0, true, intent); //immediately
            } else if (startType.equals("START_DELAY")) {
                willStoreAndStart(program, intent.getIntExtra("DELAY_TIME", 0), true, intent);
            } else if (startType.equals("STORE")) {
                willStore(program, intent);
            }
        }
    }

    /**
     * Builds one store-cycle command whose startNow flag decides whether a start follows after a
     * successful store. willStoreName is cleared, then set to this program's name, so the success
     * handler records the program just prepared.
     */
    protected void willStoreAndStart(CandyDishWasherNFCStorableProgram program, int delay, boolean startNow, Intent intent) {
        String message = "";
        String title = "";
        willStoreName = null;

        // The host activity must be the selected-dishwasher activity, or this cast throws. dh may
        // be null and is checked before use.
        CandyNFCDishWasher dh =
                ((DSHW_NFC_00_ShowSelectedDishWasherPhone)getActivity()).dishwasherNFC;

        CandyNFCCommandMessage_DW_10_STORE_PROGRAM_CYCLE store = new CandyNFCCommandMessage_DW_10_STORE_PROGRAM_CYCLE();
        store.init();

        if (startNow) {
            // A delayed start always uses the start-at text here.
            if (delay > 0) {
                String delayTimeHumanReadable = intent.getStringExtra("DELAY_TIME_HUMANREADABLE");
                message = CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_DELAY_START_AT_CONFIRM_MESSAGE, new String[] {delayTimeHumanReadable});
                title = getString(R.string.NFC_GEN_START_DELAY);
            } else {
                message = CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_WASH_STARTED_ENJOY, new String[] {});
                // The interface type is compared ignoring case. Types "1d" and "2d" get their own
                // just-started text, and any other type keeps the generic one.
                if(dh != null && dh.interfaceType.equalsIgnoreCase("1d")){
                    message = CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_JUST_STARTED_1D, new String[] {});
                } else {
                    if(dh != null && dh.interfaceType.equalsIgnoreCase("2d")) {
                        message = CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_JUST_STARTED_2D, new String[] {});
                    }
                }

                title = getString(R.string.NFC_GEN_READY_TO_START);
            }
        } else {
            message = CandyStringUtility.internationalize(getContext(), R.string.NFC_PROGRAM_IS_STORED, new String[] {});
            title = getString(R.string.NFC_PROGRAM_TRANSFERT_PROGRAM);
        }

        CandyNFCCallInfo storeInfo = NFCUtility.tagWith(program, getContext(), message, title);

        store.setCycleName(program.cycleName);
        willStoreName = program.name;
        // The option value is derived from the program by CandyNFCDishWasher.calculateOptions.
        store.setOption(CandyNFCDishWasher.calculateOptions(program));

        // A delay of zero or less is written explicitly as 0, unlike getStartCommand, which leaves
        // it unset.
        if (delay > 0) {
            store.setDelay((byte) delay);
        } else {
            store.setDelay((byte) 0);
        }
        store.startNow(startNow);
        store.setTag(storeInfo);

        // Demo mode outside kiosk shows the result dialog at once. The success handler is not
        // called, so no last-stored record is written.
        if (isDemo && !CandyApplication.isKiosk) {
            NFCOperationResultDialog nfcOperationResultDialog = NFCOperationResultDialog.instanceWith(storeInfo);
            nfcOperationResultDialog.show(getActivity().getSupportFragmentManager(), "");
            return;
        }

        int placingMessage = getPlacingMessage();

        String programName = program.name;
        Integer programImgResId = CandyUIUtility.getResourceIdWithString(programName.toLowerCase(), getContext(), "");
        NFCLibrary.sendCommandOnTag(store, getWaitForStart(storeInfo.progName, storeInfo.operation, CandyStringUtility.internationalize(getContext(), placingMessage, new String[] {""}), programImgResId));
    }
    /**
     * Returns a string resource id taken from the dishwasher read in onCreateView.
     */
    protected int getPlacingMessage() {
        return dishwasher.getPlacingInstruction();
    }

    /**
     * Store only: no delay and startNow false, which selects the "program is stored" message.
     */
    protected void willStore(CandyDishWasherNFCStorableProgram program, Intent intent) {
        willStoreAndStart(program, 0, false, intent);
    }

    @Override
    protected void willLaunch(CandyProgram prog) {
        // Opens the start screen with the program and its duration under request code 2. prog must
        // be a dishwasher NFC program for the duration cast. The window transition is set to none.
        Intent startProgramWasherNFCIntent = new Intent(getContext(), getStartingActivity());
        startProgramWasherNFCIntent.putExtra("PROGRAM", prog);
        startProgramWasherNFCIntent.putExtra("DURATION", ((CandyDishwasherNFCProgram)prog).duration);
        startActivityForResult(startProgramWasherNFCIntent, 2);
        getActivity().overridePendingTransition(0, 0);
    }

    @NonNull
    @Override
    protected Class getStartingActivity() {
        return NFCStartProgramDWActivity.class;
    }

    /**
     * Appends sections to model: the custom-programs section (type 0) only when showMyCustom
     * allows it, the machine-programs section (type 1), then one section per area ending with a
     * plus button. The passed lists are kept in fields for later add and remove handling. The
     * adapter is rebuilt once at the end.
     */
    public void onProgramsDWLoaded(List<NFCCustomProgram> myPrograms, ArrayList<CandyProgram> machinePrograms, ArrayList<CandyDishWasherNFCStorableProgram> storablePrograms, HashMap<String, List<CandyDishWasherNFCStorableProgram>> areas) {
        this.myPrograms = myPrograms;
        this.areas = areas;
        this.storablePrograms = storablePrograms;
        ProgramsListObject myProgramsListObject = new ProgramsListObject(0);

        for (NFCCustomProgram customProg : myPrograms) {
            // The custom program's icon is chosen from its selector.
            int imageResID = iconWithSelector(customProg.selector, getContext());
            String progName = customProg.name;
            myProgramsListObject.addMyProgram(imageResID, progName, "", true, true, false, customProg);
        }

        if (showMyCustom())
            model.add(myProgramsListObject);

        ProgramsListObject machineProgramsListObject = new ProgramsListObject(1);
        for (CandyProgram program : machinePrograms) {
            // Localized names fall back to the raw name when the lookup returns an empty string.
            String title = CandyStringUtility.localizedPrograName(program.name, getContext());
            if (title.isEmpty())
                title = program.name;
            // care auto-clean is not listed
            if (title.equals("NFC_CARE_AUTO_CLEAN"))
                continue;

            String descr = CandyStringUtility.localizedPrograName(program.description, getContext());
            if (descr.isEmpty())
                descr = program.description;
            int imageResId = R.drawable.program_icon;
            // The generic icon is used only when the program has no name.
            if (program.name != null) {
                imageResId = CandyUIUtility.getResourceIdWithString(program.name.toLowerCase(), getContext(), "");
            }
            machineProgramsListObject.addMachineProgram(imageResId, title, descr, true, true, false, program);

        }
        model.add(machineProgramsListObject);

        // Areas come from a HashMap, so the order of area sections follows its iteration order,
        // not insertion order.
        for (String key : areas.keySet()) {
            String title = CandyStringUtility.localizedPrograName(key, getContext());
            if (title.isEmpty())
                title = key;
            ProgramsListObject areaProgramList = new ProgramsListObject(title, key);

            for (int i = 0; i < areas.get(key).size(); i++) {
                CandyDishWasherNFCStorableProgram currentProgram = areas.get(key).get(i);
                String currentProgramName = CandyStringUtility.localizedPrograName(currentProgram.name, getContext());
                if (currentProgramName.isEmpty())
                    currentProgramName = currentProgram.name;

                String currentProgramDescription = CandyStringUtility.localizedPrograName(currentProgram.description, getContext());
                if (currentProgramDescription.isEmpty())
                    currentProgramDescription = currentProgram.description;

                int currentProgramImageSrcId = CandyUIUtility.getResourceIdWithString(currentProgram.name.toLowerCase(), getContext(), "");

                // Each row carries the program's persisted selected flag and the program object
                // itself.
                areaProgramList.addProgram(currentProgramImageSrcId, currentProgramName, currentProgramDescription, true, currentProgram.selected, true, currentProgram);
            }

            // Every area section ends with a plus button keyed by the area, which leads to
            // onPlusButtonTapped.
            areaProgramList.addPlusButton(key);
            model.add(areaProgramList);
        }

        updateProgramsAdapter();
    }

    /**
     * Unselects a storable program. The owning area is the section of type 2 whose children
     * contain the item. The persisted flag, the selected flag in areas and the row's added flag
     * are all cleared, mirroring handleAddProgram, and the adapter is rebuilt.
     */
    @Override
    protected void removePrograms(ProgramsListObject item) {
        String areaKey = null;
        for (ProgramsListObject obj: model) {
            if ((obj.type == 2) && obj.children.contains(item)) {
                areaKey = obj.key;
                break;
            }
        }
        if (item != null) {
            removeStorableProgram(areaKey, item.storableModelDW.name, getContext());
        }
        List<CandyDishWasherNFCStorableProgram> program = areas.get(areaKey);
        // Only the first program with a matching name in the area is unselected.
        for (CandyDishWasherNFCStorableProgram current : program){
            if(current.name.equals(item.storableModelDW.name)){
                current.selected = false;
                break;
            }
        }
        for (ProgramsListObject section : model) {
            if (section.type == 2 && section.key.equals(areaKey)) {
                List<ProgramsListObject> children = section.children;
                // Rows are matched by name, not by identity; the first match is updated.
                for (ProgramsListObject l:children) {
                    if (l.storableModelDW.name.equals(item.storableModelDW.name)) {
                        l.added = false;
                        break;
                    }
                }
            }
        }

        updateProgramsAdapter();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Rows of types 8 and 7 leave the open state unchanged and cause no redraw.
        ProgramsListObject clickedItem = programsAdapter.getItem(i);
        boolean shouldUpdate = true;

        if (clickedItem.type == 8) {
            CandyNFCDishWasher dh =
                    ((DSHW_NFC_00_ShowSelectedDishWasherPhone)getActivity()).dishwasherNFC;
            shouldUpdate = false;
        } else if (clickedItem.type == 7) {
            shouldUpdate = false;
        } else {
            // Accordion toggle: every row is closed, then the clicked row opens unless it was
            // already open. Clicking an open section closes it, and clicking another section
            // closes the first and opens the second.
            boolean wasOpen = clickedItem.isOpen;
            for (ProgramsListObject type : model) {
                type.isOpen = false;
            }

            if (!wasOpen)
                clickedItem.isOpen = true;
        }

        if (shouldUpdate)
            programsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPlusButtonTapped(String sectionName) {
        // Collects the addable rows of the area section whose key matches and opens the
        // add-program screen under request code 1. SELECTED_CAT carries the area key back to
        // handleAddProgram.
        CandyNFCDishWasher dh =
                ((DSHW_NFC_00_ShowSelectedDishWasherPhone)getActivity()).dishwasherNFC;

        Intent showAddProgramIntent = new Intent(getContext(), AddProgramDWActivity.class);
        List<ProgramsListObject> addableProgramList = new ArrayList<>();
        for (ProgramsListObject obj: model) {
            if ((obj.type == 2) && obj.key.equals(sectionName)) {
                addableProgramList.addAll(obj.addableChildren());
                // The list is an ArrayList, which is Serializable, so it can go in the intent as
                // one extra.
                showAddProgramIntent.putExtra("ADDABLE_PROGRAMS", (Serializable) addableProgramList);
                showAddProgramIntent.putExtra("SELECTED_CAT", sectionName);
            }
        }
        String title = CandyStringUtility.localizedPrograName(sectionName, getContext());
        // The screen title is the localized area name, or the raw key if none exists.
        if (title.isEmpty())
            title = sectionName;
        showAddProgramIntent.putExtra("SECTION_TITLE", title);
        startActivityForResult(showAddProgramIntent, 1);
    }

    @Override
    protected void handleAddProgram(Intent intent) {
        // Applies a program chosen on the add screen. The selection is persisted, the matching
        // program in that area is marked selected, and the matching row in the area section is
        // marked added. The adapter is then rebuilt.
        if (intent.hasExtra("ADDED_PROG")) {
            ProgramsListObject addedProgram = (ProgramsListObject) intent.getSerializableExtra("ADDED_PROG");
            String categoryKey = intent.getStringExtra("SELECTED_CAT");
            markAsAdded(categoryKey, addedProgram);
            List<CandyDishWasherNFCStorableProgram> program = areas.get(categoryKey);
            for (CandyDishWasherNFCStorableProgram current : program){
                if(current.name.equals(addedProgram.storableModelDW.name)){
                    current.selected = true;
                    break;
                }
            }
            for (ProgramsListObject obj : model) {
                if (obj.type == 2 && obj.key.equals(categoryKey)) {
                    List<ProgramsListObject> children = obj.children;
                    for (ProgramsListObject l:children) {
                        if (l.storableModelDW.name.equals(addedProgram.storableModelDW.name)) {
                            l.added = true;
                            break;
                        }
                    }
                }
            }

            updateProgramsAdapter();
        }
    }

    @Override
    protected void willStoreOrLaunch(Object data) {
        // Only storable programs open the store-or-start screen, under request code 8, passing the
        // program and its icon name. Other data is ignored here.
        if (data instanceof CandyDishWasherNFCStorableProgram) {
            CandyDishWasherNFCStorableProgram program = (CandyDishWasherNFCStorableProgram) data;
            Intent editProgramIntent = new Intent(getContext(), NFCStoreStartDWProgramActivity.class);
            editProgramIntent.putExtra("PROGRAM", program);
            editProgramIntent.putExtra("ICON", program.iconName);
            startActivityForResult(editProgramIntent, 8);
            getActivity().overridePendingTransition(0, 0);
        }
    }

    /**
     * Name of the program in the store command last prepared; the success handler records it as
     * last transferred, then clears it.
     */
    private String willStoreName;

    @Override
    public void onNFCCommandSuccess(byte[] result, CandyNFCCommandMessageBase command) {
        if(command instanceof CandyNFCCommandMessage_DW_10_STORE_PROGRAM_CYCLE) {
            // Exceptions from this record keeping are caught, so a failure here does not stop the
            // start or the dialog below.
            try{
                CandyNFCCallInfo info = (CandyNFCCallInfo) command.getTag();
                Persistence.setNFCExtraInfo(DWStatisticsResponse.LAST_STORED_PROG, info.progName, getContext());

                CandyNFCDishWasher.setLastTransferedProg(willStoreName, getContext());
                willStoreName = null;
            }catch (Exception e){
            }
            CandyNFCCommandMessage_DW_10_STORE_PROGRAM_CYCLE storeCommand = (CandyNFCCommandMessage_DW_10_STORE_PROGRAM_CYCLE) command;
            // A store with startNow set waits 5 seconds on the calling thread, then builds a start
            // command from the store command. The store's call info goes with it, and isDownload
            // marks it as following a store. It returns before the progress indicator is hidden.
            if (storeCommand.isStartNow()) {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                CandyNFCCommandMessage_DW_11_START_PROGRAM_CYCLE start = CandyNFCCommandMessage_DW_11_START_PROGRAM_CYCLE.fromStore(storeCommand);
                start.setTag((CandyNFCCallInfo) command.getTag());
                start.isDownload = true;
                NFCLibrary.sendCommandOnTagNoWait(start, getWaitForStartAfterStore());
                return;
            } else {
                CandyNFCCallInfo info = (CandyNFCCallInfo) command.getTag();

                try {
                    // Store-only results are also recorded under this key; any failure here is
                    // caught so the dialog still shows.
                    Persistence.setNFCExtraInfo("nfc.last.stored", info.progName, getContext());
                }catch(Exception e) {}

                NFCOperationResultDialog nfcOperationResultDialog = NFCOperationResultDialog.instanceWith(info);
                nfcOperationResultDialog.show(getActivity().getSupportFragmentManager(), "");
            }
        } else if (command instanceof CandyNFCCommandMessage_DW_11_START_PROGRAM_CYCLE){
            CandyNFCCommandMessage_DW_11_START_PROGRAM_CYCLE candyStartNfcCommand = (CandyNFCCommandMessage_DW_11_START_PROGRAM_CYCLE) command;
            // Starts sent straight from the start screen record their cycle name as a string;
            // starts that follow a store skip this.
            if(!candyStartNfcCommand.isDownload) {
                CandyNFCDishWasher.setLastLaunchedFlangiaProgram(candyStartNfcCommand.getCycleName() + "", getContext());
            }
            // The dialog is shown only when the tag holds call info, as it does for both start
            // paths in this class.
            if (command.getTag() != null && command.getTag() instanceof CandyNFCCallInfo) {
                NFCOperationResultDialog nfcOperationResultDialog =
                        NFCOperationResultDialog.instanceWith((CandyNFCCallInfo) command.getTag());
                nfcOperationResultDialog.show(getActivity().getSupportFragmentManager(), "");
            }
        }
        // pd is the progress indicator used by the base tab.
        CandyUIUtility.hideWaitProgress(getActivity(), pd);
        Log.e(TAG, "onNFCCommandSuccess");
    }

    @Override
    public boolean showMyCustom() {
        return false;
    }
}
