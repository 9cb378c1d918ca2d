/*
 * Shows the washer programs that can be sent over NFC and turns the user's picks into NFC commands
 * written to the appliance's tag. It overrides hooks of the base programs tab. List taps expand
 * one group at a time, and intents launch helper screens whose results come back into the handle
 * methods here. The store and start paths build command objects that NFCLibrary sends. A store
 * command can carry a start request: onNFCCommandSuccess receives the store acknowledgement and,
 * when startNow was set, sends a follow-up start command with the same delay and tag. State shared
 * with the base class includes model, programsAdapter, areas, myPrograms, pd and isDemo. In demo
 * mode no command is sent, and the result dialog is shown directly.
 */
package it.pelralix.core.nfc.fragments;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;

import it.candy.nfclibrary.classes.NFCLibrary;
import it.candy.nfclibrary.models.CandyNFCCommandMessageBase;
import it.candy.nfclibrary.models.CandyNFCCommandMessage_25_FAT_STORE_PROGRAM_CYCLE;
import it.candy.nfclibrary.models.CandyNFCCommandMessage_26_FAT_START_PROGRAM_CYCLE;
import it.candy.nfclibrary.models.CandyNFCCommandMessage_27_FAT_START_BEZEL_PROGRAM_CYCLE;
import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.classes.nfc.NFCUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.models.appliances.CandyWasherDryerNFC;
import it.pelralix.core.models.appliances.CandyWasherNFC;
import it.pelralix.core.models.programs.CandyDishWasherNFCStorableProgram;
import it.pelralix.core.models.programs.CandyProgram;
import it.pelralix.core.models.programs.CandyWasherFATProgram;
import it.pelralix.core.models.programs.CandyWasherNFCStorableProgram;
import it.pelralix.core.models.programs.CandyWasherProgram;
import it.pelralix.core.nfc.activities.AddProgramActivity;
import it.pelralix.core.nfc.activities.AddProgramWDActivity;
import it.pelralix.core.nfc.activities.CreateProgramActivity;
import it.pelralix.core.nfc.activities.CreateProgramJLActivity;
import it.pelralix.core.nfc.activities.WSHR_NFC_00_ShowSelectedWasherPhone;
import it.pelralix.core.nfc.customviews.CandyWasherFatNFCStorableProgram;
import it.pelralix.core.nfc.dialogs.NFCDelayDisclaimerDialog;
import it.pelralix.core.nfc.dialogs.NFCOperationResultDialog;
import it.pelralix.core.nfc.dialogs.NFCStartProgramFATActivity;
import it.pelralix.core.nfc.dialogs.NFCStoreStartDWProgramActivity;
import it.pelralix.core.nfc.models.CandyNFCCallInfo;
import it.pelralix.core.nfc.models.NFCCustomProgram;
import it.pelralix.core.nfc.models.ProgramsListObject;
import it.pelralix.core.nfc.presenters.NFCProgramsJLPresenter;
import it.pelralix.core.nfc.presenters.NFCProgramsPresenter;
import it.pelralix.core.persistence.Persistence;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * FAT variant of the programs tab. It keeps the base list and adapter machinery and replaces the
 * store, start, add and edit behaviour with FAT command messages.
 */
public class CandyNFCFATProgramsTab extends CandyNFCProgramsTab {

    @Override
    protected void initUI(View rootView) {
        super.initUI(rootView);
        // The inherited add button is hidden here, though onClick still handles it if it is shown.
        addButton.setVisibility(View.GONE);
    }

    @Override
    protected NFCProgramsPresenter getPresenter(CandyNFCProgramsTab tab) {
        // The tab argument is ignored, and the presenter is always built around this fragment.
        return new NFCProgramsJLPresenter(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Set only when an accordion header toggles, so type 7 taps cause no redraw.
        boolean updateList = false;
        // check if the selected one is a open/close item or an actual program
        ProgramsListObject po = programsAdapter.getItem(position);
        // Type 8 rows open the add-program screen, picking the washer-dryer variant when the
        // hosting activity's washer is a CandyWasherDryerNFC. The method returns at once because
        // the list itself does not change.
        if (po.type == 8)
        {
            if (((WSHR_NFC_00_ShowSelectedWasherPhone)getActivity()).washerNFC instanceof CandyWasherDryerNFC)
            {
                Intent intent = new Intent(getContext(), AddProgramWDActivity.class);
                startActivity(intent);
            }
            else {
                Intent intent = new Intent(getContext(), AddProgramActivity.class);
                startActivity(intent);
            }
            return;
        }
        else if (po.type != 7)
        {
            // Any other type except 7 acts as a header. Every item in model is closed, then the
            // tapped one reopens only if it was closed before. Tapping an open header therefore
            // collapses it, and at most one stays open.
            boolean wasSelected = po.isOpen;
            Iterator iter = model.iterator();
            while (iter.hasNext()) {
                ProgramsListObject rootObject = (ProgramsListObject)iter.next();
                rootObject.isOpen = false;
            }
            if (!wasSelected)
                po.isOpen = true;
            updateList = true;
        }

        // The adapter is told to redraw only after a header toggles.
        if (updateList)
            programsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPlusButtonTapped(String category)
    {
        Intent intent;
        // The add screen is chosen by washer type, as in onItemClick, but here the addable
        // programs are also passed along.
        if (((WSHR_NFC_00_ShowSelectedWasherPhone)getActivity()).washerNFC instanceof CandyWasherDryerNFC)
            intent = new Intent(getContext(), AddProgramWDActivity.class);
        else
            intent = new Intent(getContext(), AddProgramActivity.class);

        List<ProgramsListObject> addableList = new ArrayList<ProgramsListObject>();

        // Searches model for type 2 groups whose key equals category and collects their addable
        // children. With no match, ADDABLE_PROGRAMS and SELECTED_CAT are never set. With several
        // matches, the list keeps growing and the extras are rewritten each time.
        Iterator iter = model.iterator();
        while (iter.hasNext())
        {
            ProgramsListObject ol = (ProgramsListObject)iter.next();
            if (ol.type == 2 && ol.key.equals(category))
            {
                addableList.addAll(ol.addableChildren());
                intent.putExtra("ADDABLE_PROGRAMS", (Serializable)addableList);
                intent.putExtra("SELECTED_CAT", category);
            }
        }
        // If the localized name comes back empty, the raw category key is shown as the section
        // title.
        String title = CandyStringUtility.localizedPrograName(category, getContext());
        intent.putExtra("SECTION_TITLE", !title.isEmpty() ? title : category);
        // Request code 1 lets the result handler recognise replies from the add screen.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void willStoreOrLaunch(Object storableModelProg) {
        // The cast assumes a dishwasher storable program; any other type throws ClassCastException
        // here.
        CandyDishWasherNFCStorableProgram dwp = (CandyDishWasherNFCStorableProgram) storableModelProg;

        Intent intent = new Intent(getContext(), NFCStoreStartDWProgramActivity.class);
        intent.putExtra("PROGRAM", dwp);
        intent.putExtra("ICON", dwp.iconName);
        startActivityForResult(intent, 8);
        // A zero transition makes the store/start screen appear without animation.
        getActivity().overridePendingTransition(0, 0);
    }

    @Override
    protected void willEditProgram(ProgramsListObject po)
    {
        // The editor is picked by the application flag. Request codes 5 and 6 tell the two
        // editors' results apart, and code 5 is shared with the add button in onClick.
        NFCCustomProgram ncp = po.customProgram;
        if (CandyApplication.isJinling(getContext())) {
            Intent intent = new Intent(getActivity().getApplicationContext(), CreateProgramJLActivity.class);
            intent.putExtra("PROGRAM_TO_EDIT", ncp);
            startActivityForResult(intent, 5);
        }
        else {
            Intent intent = new Intent(getActivity().getApplicationContext(), CreateProgramActivity.class);
            intent.putExtra("PROGRAM_TO_EDIT", ncp);
            startActivityForResult(intent, 6);
        }
    }

    @Override
    protected void willRemoveCustom(ProgramsListObject po)
    {
        // A custom program is removed in three places: persistent storage, the in-memory
        // myPrograms list, and the children of the first type 0 group in model. The adapter is
        // then rebuilt so the row disappears.
        NFCCustomProgram ncp = po.customProgram;
        Persistence.deleteMyNFCProgram(ncp, getActivity());
        myPrograms.remove(ncp);

        ProgramsListObject targetObj = null;
        Iterator iter = model.iterator();
        while (iter.hasNext()) {
            ProgramsListObject ol = (ProgramsListObject)iter.next();
            // Only the first type 0 group is used; the loop stops there.
            if (ol.type == 0)
            {
                targetObj = ol;
                break;
            }
        }
        targetObj.children.remove(po);
        updateProgramsAdapter();
    }

    @Override
    protected void handleStoreStart(Intent intent)
    {
        // Without START_TYPE nothing happens. START_NOW starts with delay 0, START_DELAY uses
        // DELAY_TIME (0 if absent), and STORE only stores. Any other value is ignored.
        if (intent.hasExtra("START_TYPE"))
        {
            CandyWasherNFCStorableProgram p = (CandyWasherNFCStorableProgram)intent.getSerializableExtra("PROGRAM");

            String startType = intent.getStringExtra("START_TYPE");
            if (startType.equals("START_NOW"))
            {
                willStoreAndStart(p, 0, true, intent);
            }
            else if (startType.equals("START_DELAY"))
            {
                int delay = intent.getIntExtra("DELAY_TIME", 0);
                willStoreAndStart(p, delay, true, intent);
            }
            else if (startType.equals("STORE"))
            {
                willStore(p, intent);
            }
        }
    }

    @Override
    protected void handleCreationProgram(Intent intent) {
        // The created program is appended to myPrograms and shown under the first type 0 group.
        // Its icon comes from the washer's selector mapping.
        CandyWasherNFC w = ((WSHR_NFC_00_ShowSelectedWasherPhone)getActivity()).washerNFC;

        NFCCustomProgram createdProgram = (NFCCustomProgram)intent.getSerializableExtra("CREATED_PROGRAM");
        myPrograms.add(createdProgram);

        ProgramsListObject targetObj = null;
        Iterator iter = model.iterator();
        while (iter.hasNext()) {
            ProgramsListObject ol = (ProgramsListObject)iter.next();
            if (ol.type == 0)
            {
                targetObj = ol;
                break;
            }
        }
        String name = createdProgram.name;
        // The icon is resolved from the program's selector, and the program object is kept on the
        // row so edit and remove can reach it later.
        targetObj.addMyProgram(w.iconWithSelector(createdProgram.selector, getActivity()), name, "", true, true, false, createdProgram);
        updateProgramsAdapter();
    }

    @Override
    protected void handleStartCustomProgram(Intent intent)
    {
        CandyWasherNFC w = ((WSHR_NFC_00_ShowSelectedWasherPhone)getActivity()).washerNFC;
        String warningMessage = w.model;
        // Both texts are reset before the START_TYPE branches choose them.
        warningMessage = "";
        String warningTitle = "";

        NFCCustomProgram targetCandyProgram = (NFCCustomProgram)intent.getSerializableExtra("PROGRAM");

        w.iconWithSelector(targetCandyProgram.selector, getActivity());

        if (intent.hasExtra("START_TYPE"))
        {
            String startType = intent.getStringExtra("START_TYPE");
            // Delay stays 0 for START_NOW or an unknown type, so those fall into the
            // immediate-start texts below.
            int delay = 0;
            boolean finishAt = false;
            if (startType.equals("START_NOW"))
            {
                finishAt = false;
            }
            else
            {
                if (startType.equals("START_DELAY"))
                {
                    String delayType = intent.getStringExtra("DELAY_TYPE");
                    finishAt = "DELAY_TYPE_FINISHAT".equals(delayType);

                    delay = intent.getIntExtra("DELAY_TIME", 0);
                }
            }

            // For a delayed start the confirmation text depends on DELAY_TYPE. If it is neither
            // STARTAT nor FINISHAT, message and title stay empty.
            if (delay > 0)
            {
                String formattedTime = intent.getStringExtra("DELAY_TIME_HUMANREADABLE");
                String delayType = intent.getStringExtra("DELAY_TYPE");
                if ("DELAY_TYPE_STARTAT".equals(delayType)) {
                    warningMessage = CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_DELAY_START_AT_CONFIRM_MESSAGE, new String[]{formattedTime});
                    warningTitle = getString(R.string.NFC_GEN_START_DELAY);
                } else if ("DELAY_TYPE_FINISHAT".equals(delayType)) {
                    warningMessage = CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_DELAY_FINISH_AT_CONFIRM_MESSAGE, new String[]{formattedTime});
                    warningTitle = getString(R.string.NFC_GEN_START_DELAY);
                }
            }
            else
            {
                // The default immediate-start text is replaced by a 1d or 2d specific one when the
                // washer's interfaceType matches, ignoring case.
                warningMessage = CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_WASH_STARTED_ENJOY, new String[]{});
                if (w != null)
                {
                    if (w.interfaceType.equalsIgnoreCase("1d"))
                    {
                        warningMessage = CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_JUST_STARTED_1D, new String[]{});
                    }
                    else if (w.interfaceType.equalsIgnoreCase("2d"))
                    {
                        warningMessage = CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_JUST_STARTED_2D, new String[]{});
                    }
                }
                warningTitle = getString(R.string.NFC_GEN_READY_TO_START);
            }

            // The program and the chosen texts are packed into the call info that travels with the
            // command.
            CandyNFCCallInfo dwci = NFCUtility.tagWith(targetCandyProgram, getContext(), warningMessage, warningTitle);
            handleStartJLCustomProgram(targetCandyProgram, dwci, warningMessage, warningTitle, false);

        }
    }

    private void handleStartJLCustomProgram(NFCCustomProgram targetCandyProgram, CandyNFCCallInfo info, String message, String title, boolean displayDelayDisclaimer)
    {

    }


    @Override
    public void handleStartCandyProgram(Intent intent)
    {
        // The washer is read from the hosting activity, which must be a
        // WSHR_NFC_00_ShowSelectedWasherPhone or the cast fails.
        CandyWasherNFC w = ((WSHR_NFC_00_ShowSelectedWasherPhone)getActivity()).washerNFC;
        String warningMessage = "";
        String warningTitle = "";

        if (intent.hasExtra("START_TYPE"))
        {
            String startType = intent.getStringExtra("START_TYPE");
            int delay = 0;
            // This byte is what the command actually carries; the int delay only drives the text
            // choice below.
            byte delayByte = 0;
            boolean finishAt = false;
            if (startType.equals("START_NOW"))
            {
                delayByte = (byte) 0xFF;    // 255 means "immediate"
                finishAt = false;
            }
            else
            {
                if (startType.equals("START_DELAY"))
                {
                    String delayType = intent.getStringExtra("DELAY_TYPE");
                    finishAt = "DELAY_TYPE_FINISHAT".equals(delayType);

                    delay = intent.getIntExtra("DELAY_TIME", 0);

                    // The delay is narrowed to a byte, keeping its low 8 bits. For example, 30
                    // stays 30, 200 becomes -56 and 300 becomes 44.
                    delayByte = (byte)delay;
                    if (delay == 0)
                        delayByte = (byte) 0xFF;    // If we got 0, force start NOW
                }
            }

            CandyProgram prog = (CandyProgram)intent.getSerializableExtra("PROGRAM");

            // In demo mode the program is remembered as the last one. The instanceof test also
            // skips a null washer.
            if (CandyApplication.isDemo(getContext()) && w instanceof CandyWasherNFC) {
                storeLastProgram(prog, getContext());
            }

            // Picks the same text as in handleStartCustomProgram. With delay 0 forced to 0xFF, the
            // immediate texts are used.
            if (delay > 0)
            {
                String formattedTime = intent.getStringExtra("DELAY_TIME_HUMANREADABLE");
                String delayType = intent.getStringExtra("DELAY_TYPE");
                if ("DELAY_TYPE_STARTAT".equals(delayType)) {
                    warningMessage = CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_DELAY_START_AT_CONFIRM_MESSAGE, new String[]{formattedTime});
                    warningTitle = getString(R.string.NFC_GEN_START_DELAY);
                } else if ("DELAY_TYPE_FINISHAT".equals(delayType)) {
                    warningMessage = CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_DELAY_FINISH_AT_CONFIRM_MESSAGE, new String[]{formattedTime});
                    warningTitle = getString(R.string.NFC_GEN_START_DELAY);
                }
            }
            else
            {
                warningMessage = CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_WASH_STARTED_ENJOY, new String[]{});
                if (w != null)
                {
                    if (w.interfaceType.equalsIgnoreCase("1d"))
                    {
                        warningMessage = CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_JUST_STARTED_1D, new String[]{});
                    }
                    else if (w.interfaceType.equalsIgnoreCase("2d"))
                    {
                        warningMessage = CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_JUST_STARTED_2D, new String[]{});
                    }
                }
                warningTitle = getString(R.string.NFC_GEN_READY_TO_START);
            }

            CandyWasherProgram dw = (CandyWasherProgram)prog;
            CandyNFCCallInfo dwci = NFCUtility.tagWith(prog, getContext(), warningMessage, warningTitle);
            // finishAt is passed as the disclaimer flag, so the delay disclaimer is offered only
            // for finish-at starts.
            handleStartCandyJLProgram(prog, dwci, warningMessage, warningTitle, finishAt, delayByte);
        }
    }

    private void handleStartCandyJLProgram(CandyProgram targetCandyProgram, CandyNFCCallInfo info, String message, String title, boolean displayDelayDisclaimer, byte delay)
    {
        // Only CandyWasherFATProgram instances can be sent. Any other program returns without
        // feedback.
        if (!(targetCandyProgram instanceof CandyWasherFATProgram))
        {
            return;
        }
        // The bezel start command needs only the selector position and the delay byte. The tag
        // carries the call info so onNFCCommandSuccess can show the result.
        CandyWasherFATProgram dw = (CandyWasherFATProgram)targetCandyProgram;

        // start the selected program through the tag
        CandyNFCCommandMessage_27_FAT_START_BEZEL_PROGRAM_CYCLE nfccommand = new CandyNFCCommandMessage_27_FAT_START_BEZEL_PROGRAM_CYCLE();
        nfccommand.init();
        nfccommand.setSelectorPosition(dw.selectorPosition);
        nfccommand.setDelat(delay);
        nfccommand.setTag(info);

        // In demo mode the success handler is called directly with a null result, which shows the
        // result dialog without any NFC exchange.
        if (isDemo) {
            onNFCCommandSuccess(null, nfccommand);
        } else {

            // When a disclaimer is due, the command goes to NFCDelayDisclaimerDialog. The dialog
            // targets this fragment under request code DELAY_DISCLAIMER and is not sent from here.
            if (displayDelayDisclaimer && shouldShowDelayDisclaimer())
            {
                NFCDelayDisclaimerDialog d = NFCDelayDisclaimerDialog.instanceWith(nfccommand,info, "1d");
                d.setTargetFragment(this, DELAY_DISCLAIMER);
                d.show(getFragmentManager(), "NFCDelayDisclaimerDialog");
            }
            else
            {
                // A resource id is looked up from the lower-cased program name and passed to the
                // waiting UI along with the placement instruction.
                int vID = CandyUIUtility.getResourceIdWithString(targetCandyProgram.name.toLowerCase(), getContext(), "");

                NFCLibrary.sendCommandOnTag(nfccommand, getWaitForStart(info.progName, info.operation, CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_PLACING_INSTRUCTION, new String[]{}), vID));
            }
        }
    }


    @Override
    protected void handleAddProgram(Intent intent) {

        // Without ADDED_PROG the result is ignored.
        if (intent.hasExtra("ADDED_PROG"))
        {
            ProgramsListObject addedProgram = (ProgramsListObject)intent.getSerializableExtra("ADDED_PROG");
            String targetCat = intent.getStringExtra("SELECTED_CAT");

            // The selection is saved under category and program name before the in-memory copies
            // are updated.
            Persistence.setNFCFATProgSelected(targetCat, addedProgram.storableModel.name, true, getContext());
            markAsAdded(targetCat, addedProgram);

            // The matching entry in areas for this category is flagged selected; only the first
            // name match is changed.
            List<CandyWasherNFCStorableProgram> modelList = areas.get(targetCat);
            Iterator iter = modelList.iterator();
            while (iter.hasNext()) {
                CandyWasherNFCStorableProgram prog = (CandyWasherNFCStorableProgram) iter.next();
                if (prog.name.equals(addedProgram.storableModel.name)) {
                    prog.selected = true;
                    break;
                }
            }

            iter = model.iterator();
            while (iter.hasNext()) {
                ProgramsListObject ol = (ProgramsListObject)iter.next();
                // In every type 2 group for the category, the first child with the same program
                // name is flagged added. The adapter is then rebuilt so the row shows its new
                // state.
                if (ol.type == 2 && ol.key.equals(targetCat))
                {
                    Iterator chIter = ol.children.iterator();
                    while (chIter.hasNext()) {
                        ProgramsListObject poTarget = (ProgramsListObject)chIter.next();
                        if (poTarget.storableModel.name.equals(addedProgram.storableModel.name))
                        {
                            poTarget.added = true;
                            break;
                        }
                    }
                }
            }

            updateProgramsAdapter();
        }
    }

    @Override
    protected void willStoreAndStart(CandyWasherNFCStorableProgram selectedCandyProgram, int storedDelay, boolean alsoStart, Intent intent)
    {
        // These default texts only seed the first call info; willStoreAndStartJL rebuilds it with
        // the final texts. The disclaimer is offered only for a positive delay.
        String warningMessage = CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_WASH_STARTED_ENJOY, new String[]{});
        String warningTitle = getString(R.string.NFC_GEN_READY_TO_START);
        willStoreAndStartJL(selectedCandyProgram, storedDelay, alsoStart, intent, NFCUtility.tagWith(selectedCandyProgram, getContext(), warningMessage, warningTitle), storedDelay>0);
    }

    @Override
    protected void willStore(CandyWasherNFCStorableProgram selectedCandyProgram, Intent intent)
    {
        // Store-only calls pass no delay, no start and no disclaimer.
        String warningMessage = CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_WASH_STARTED_ENJOY, new String[]{});
        String warningTitle = getString(R.string.NFC_GEN_READY_TO_START);
        willStoreAndStartJL(selectedCandyProgram, 0, false, intent, NFCUtility.tagWith(selectedCandyProgram, getContext(), warningMessage, warningTitle), false);
    }

    private void willStoreAndStartJL(CandyWasherNFCStorableProgram selectedCandyProgram, int storedDelay, boolean alsoStart, Intent intent, CandyNFCCallInfo info, final boolean displayDelayDisclaimer)
    {
        String warningMessage = "";
        String warningTitle = "";

        // The storable program must be a CandyWasherFatNFCStorableProgram. It converts itself into
        // the store command, and startNow records whether a start should follow.
        CandyNFCCommandMessage_25_FAT_STORE_PROGRAM_CYCLE cmd =
                ((CandyWasherFatNFCStorableProgram)selectedCandyProgram).toFatStorableCommand();
        cmd.startNow(alsoStart);
        cmd.setTag(info);

        cmd.debugLog();

        // A delayed start always uses the start-at text, whatever DELAY_TYPE was chosen. An
        // immediate start shows the in-progress title, and a store-only call shows the stored
        // text.
        if (alsoStart)
        {
            if (storedDelay > 0)
            {
                String formattedTime = intent.getStringExtra("DELAY_TIME_HUMANREADABLE");
                warningMessage = CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_DELAY_START_AT_CONFIRM_MESSAGE, new String[]{formattedTime});
                warningTitle = getString(R.string.NFC_GEN_START_DELAY);
            }
            else
            {
                warningMessage = CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_WASH_STARTED_ENJOY, new String[]{});
                warningTitle = getString(R.string.NFC_CARE_INPROGRESS);
            }
        }
        else
        {
            warningMessage = CandyStringUtility.internationalize(getContext(), R.string.NFC_PROGRAM_IS_STORED, new String[]{});
            warningTitle = getString(R.string.NFC_PROGRAM_TRANSFERT_PROGRAM);
        }
        // The call info is rebuilt with the final texts and retagged, replacing the one passed in,
        // so the success handler and dialogs show them.
        info = NFCUtility.tagWith(selectedCandyProgram, getContext(), warningMessage, warningTitle);
        cmd.setTag(info);

        // In demo mode the result dialog is shown at once, and the delay is never set on the
        // command.
        if (isDemo) {
            NFCOperationResultDialog c = NFCOperationResultDialog.instanceWith(info);
            c.show(getActivity().getSupportFragmentManager(), "");
        } else {
            // The delay is written as one byte: a positive stored delay is used as is, for example
            // 4 stays 4, and 0 becomes 0xFF for an immediate start.
            if (storedDelay > 0)
            {
                byte[] delay = new byte[1];
                delay[0] = (byte) storedDelay;
                cmd.setDelay(delay[0]);
            }
            else
            {
                byte[] delay = new byte[1];
                delay[0] = (byte) 0xFF;
                cmd.setDelay(delay[0]);
            }

            if (displayDelayDisclaimer && shouldShowDelayDisclaimer())
            {
                NFCDelayDisclaimerDialog d = NFCDelayDisclaimerDialog.instanceWith(cmd, info, "1d");
                d.setTargetFragment(this, DELAY_DISCLAIMER);
                d.show(getFragmentManager(), "NFCDelayDisclaimerDialog");
            }
            else
            {
                // Same waiting UI as the bezel start: the image is looked up from the program
                // name, and the command is sent with the placement instruction.
                int vID = CandyUIUtility.getResourceIdWithString(selectedCandyProgram.name.toLowerCase(), getContext(), "");
                NFCLibrary.sendCommandOnTag(cmd, getWaitForStart(info.progName, info.operation, CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_PLACING_INSTRUCTION, new String[]{}), vID));
            }
        }
    }

    @Override
    public void onNFCCommandSuccess(byte[] result, CandyNFCCommandMessageBase sentCommand) {
        // Dispatches on the kind of command that was acknowledged. Each kind can show its own
        // result dialog, taken from the CandyNFCCallInfo tag.
        if (sentCommand instanceof CandyNFCCommandMessage_27_FAT_START_BEZEL_PROGRAM_CYCLE)
        {
            if (sentCommand.getTag() != null && sentCommand.getTag() instanceof CandyNFCCallInfo)
            {
                CandyNFCCallInfo info = (CandyNFCCallInfo)sentCommand.getTag();
                NFCOperationResultDialog c = NFCOperationResultDialog.instanceWith(info);
                c.show(getActivity().getSupportFragmentManager(), "");
            }
        }
        else if (sentCommand instanceof CandyNFCCommandMessage_25_FAT_STORE_PROGRAM_CYCLE)
        {
            try {
                // The stored program name is kept as fat.last.stored; any failure, such as a tag
                // of another type, is ignored.
                CandyNFCCallInfo info = (CandyNFCCallInfo) sentCommand.getTag();
                Persistence.setNFCExtraInfo("fat.last.stored", info.progName, getContext());
            }
            catch (Exception e) {
                // eat it.
            }

            CandyNFCCommandMessage_25_FAT_STORE_PROGRAM_CYCLE scmd = (CandyNFCCommandMessage_25_FAT_STORE_PROGRAM_CYCLE)sentCommand;
            // When the store asked for a start, the calling thread pauses five seconds before the
            // follow-up start command is built. That command copies the store's delay and tag and
            // is sent without waiting. Returning here skips hideWaitProgress.
            if (scmd.isStartNow())
            {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                byte delay = scmd.startDelay();
                CandyNFCCommandMessage_26_FAT_START_PROGRAM_CYCLE startCommand = scmd.toStartCommand();
                startCommand.setDelay(delay);
                startCommand.setTag((CandyNFCCallInfo)sentCommand.getTag());

                NFCLibrary.sendCommandOnTagNoWait(startCommand, getWaitForStartAfterStore());
                return;
            }
            else
            {
                // After a store-only write, the name is also recorded as nfc.last.stored before
                // the result dialog appears.
                CandyNFCCallInfo info = (CandyNFCCallInfo)sentCommand.getTag();
                try {
                    Persistence.setNFCExtraInfo("nfc.last.stored", info.progName, getContext());
                }
                catch (Exception e)
                {
                    // eat it.
                }
                NFCOperationResultDialog c = NFCOperationResultDialog.instanceWith(info);
                c.show(getActivity().getSupportFragmentManager(), "");
            }
        }
        else if (sentCommand instanceof CandyNFCCommandMessage_26_FAT_START_PROGRAM_CYCLE)
        {
            // The acknowledgement of the follow-up start command shows the result dialog, using
            // texts set during the store step.
            if (sentCommand.getTag() != null && sentCommand.getTag() instanceof CandyNFCCallInfo)
            {
                CandyNFCCallInfo info = (CandyNFCCallInfo)sentCommand.getTag();
                NFCOperationResultDialog c = NFCOperationResultDialog.instanceWith(info);
                c.show(getActivity().getSupportFragmentManager(), "");
            }
        }

        // Reached on every path except the store-then-start one, which returns early.
        CandyUIUtility.hideWaitProgress(getActivity(), pd);
    }

    @Override
    public void onClick(View v) {
        if (v == addButton) {
            // Opens the creator with request code 5, the same code willEditProgram uses for that
            // editor.
            Intent intent = new Intent(getActivity().getApplicationContext(), CreateProgramJLActivity.class);
            startActivityForResult(intent, 5);
        }
    }

    @NonNull
    @Override
    protected Class getStartingActivity() {
        // Screen launched to pick how a program is started on this appliance type.
        return NFCStartProgramFATActivity.class;
    }

    @Override
    public boolean showMyCustom() {
        return false;
    }
}
