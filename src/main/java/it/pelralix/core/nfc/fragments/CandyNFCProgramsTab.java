/*
 * A list tab that shows washer programs in collapsible sections and turns taps into NFC commands
 * that start or store a program on the appliance. The sections are the user's own programs (row
 * type 0), the machine programs (type 1) and one section per storable-program area, which the code
 * finds by type 2 and its key. onCreateView builds the presenter and the list, and the first
 * onResume asks the presenter to load programs. onProgramsLoaded appends sections to the shared
 * model list. Row and button taps open helper activities with startActivityForResult, and
 * onActivityResult sends each result, by request code, to a handler that builds a store or start
 * message. The handler gives that message to NFCLibrary with a Runnable that shows a waiting
 * dialog and resends STDriver's current command. The NFC callbacks then swap the waiting dialog
 * for a progress dialog and finally show a result dialog.
 */
package it.pelralix.core.nfc.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import it.candy.nfclibrary.classes.NFCLibrary;
import it.candy.nfclibrary.classes.STDriver;
import it.candy.nfclibrary.classes.Utility;
import it.candy.nfclibrary.interfaces.NFCSendCommandInterface;
import it.candy.nfclibrary.models.CandyNFCCommandMessageBase;
import it.candy.nfclibrary.models.CandyNFCCommandMessage_10_STORE_PROGRAM_CYCLE;
import it.candy.nfclibrary.models.CandyNFCCommandMessage_11_START_PROGRAM_CYCLE;
import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.classes.nfc.NFCUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.managers.CandyPreferencesManager;
import it.pelralix.core.models.appliances.CandyNFCTumbleDryer;
import it.pelralix.core.models.appliances.CandyWasherDryerNFC;
import it.pelralix.core.models.appliances.CandyWasherNFC;
import it.pelralix.core.models.programs.CandyProgram;
import it.pelralix.core.models.programs.CandyWasherNFCStorableProgram;
import it.pelralix.core.models.programs.CandyWasherProgram;
import it.pelralix.core.nfc.activities.AddProgramActivity;
import it.pelralix.core.nfc.activities.AddProgramWDActivity;
import it.pelralix.core.nfc.activities.CreateProgramActivity;
import it.pelralix.core.nfc.activities.CreateProgramWDActivity;
import it.pelralix.core.nfc.activities.WSHR_NFC_00_ShowSelectedWasherPhone;
import it.pelralix.core.nfc.adapters.NFCProgramsAdapter;
import it.pelralix.core.nfc.classes.WMTDSynchInfo;
import it.pelralix.core.nfc.dialogs.NFCCareWaitNFCDialog;
import it.pelralix.core.nfc.dialogs.NFCDelayDisclaimerDialog;
import it.pelralix.core.nfc.dialogs.NFCDisabledDialog;
import it.pelralix.core.nfc.dialogs.NFCOperationResultDialog;
import it.pelralix.core.nfc.dialogs.NFCProgramStartDialog;
import it.pelralix.core.nfc.dialogs.NFCStartProgramActivity;
import it.pelralix.core.nfc.dialogs.NFCStoreStartProgramActivity;
import it.pelralix.core.nfc.dialogs.NFCWaitNFCDialog;
import it.pelralix.core.nfc.models.CandyNFCCallInfo;
import it.pelralix.core.nfc.models.NFCCustomProgram;
import it.pelralix.core.nfc.models.NFCCustomProgramExtended;
import it.pelralix.core.nfc.models.ProgramsListObject;
import it.pelralix.core.nfc.presenters.NFCProgramsPresenter;
import it.pelralix.core.persistence.Persistence;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The fragment is its own delegate for the list adapter, the start, wait and delay-disclaimer
 * dialogs and the NFC send callbacks, so most flows leave and re-enter through the overridden
 * methods below.
 */
public class CandyNFCProgramsTab extends CandyNFCTab implements AdapterView.OnItemClickListener, NFCProgramStartDialog.NFCStartProgramDialogInterface, NFCProgramsAdapter.NFCProgramsDelegate, NFCCareWaitNFCDialog.NFCCareWaitNFCDialogInterface, NFCSendCommandInterface, View.OnClickListener, NFCDelayDisclaimerDialog.DelayDisclaimerInterface {

    private static final String TAG = "ProgramsTab";

    //Delegation model
    public static String WAIT_FOR_NFC_DIALOG = "WAIT_FOR_NFC_DIALOG";

    /**
     * Request codes for startActivityForResult. CREATE_PROGRAM and EDIT_PROGRAM share
     * onActivityResult's dispatch with the protected codes further down, so all of them must stay
     * distinct.
     */
    public static final int CREATE_PROGRAM = 5;
    public static final int EDIT_PROGRAM = 6;

    /**
     * Preference key under which storeLastProgram and storeLastDownloadProgram save the name of
     * the last program started.
     */
    public static final String LAST_WM_PROGRAM = "last.wm.program";

    //UI & Adapter

    protected boolean willLoadPrograms;
    /**
     * Refreshed on every onResume. When it is true and kiosk mode is off, the start and store
     * handlers skip NFC and go straight to the result dialog.
     */
    protected boolean isDemo;

    protected FloatingActionButton addButton;
    protected ListView programList;
    protected NFCProgramsAdapter programsAdapter;
    /**
     * Section rows, each holding its child rows. The adapter wraps this same list, so changes made
     * here in place appear once the adapter is rebuilt or notified.
     */
    protected ArrayList<ProgramsListObject> model;

    /**
     * Storable programs as the presenter delivered them, kept for subclasses; the area map below
     * is the one this class reads and updates.
     */
    protected ArrayList<CandyWasherNFCStorableProgram> storablePrograms;
    /**
     * Area key to storable programs. onProgramsLoaded replaces it, and handleAddProgram and
     * removePrograms flip the selected flags on its entries so they match the persisted choice.
     */
    protected HashMap<String, List<CandyWasherNFCStorableProgram>> areas = new HashMap<>();

    //Data
    protected List<NFCCustomProgram> myPrograms;
    /**
     * Waiting dialog shown by getWaitForStart's Runnable; onNFCTagPresenceConfirmed dismisses it
     * once the tag is found.
     */
    private NFCCareWaitNFCDialog dialog;
    /**
     * Progress dialog shown after the tag is detected and hidden by the success and failure
     * callbacks.
     */
    protected ProgressDialog pd;
    /**
     * Kept as a field, though every method here fetches the host through getActivity instead.
     */
    private Activity mActivity;
    /**
     * Loads the program lists and gets notified when this fragment is destroyed.
     */
    NFCProgramsPresenter presenter;

    /**
     * Further request codes. STORE_LAUNCH_STORABLE brings back the store-or-start choice, and the
     * two LAUNCH codes bring back the start choice for machine and custom programs.
     */
    protected static final int ADD_PROGRAMS = 1;
    protected static final int LAUNCH_CANDY_PROGRAM = 2;
    protected static final int LAUNCH_CUSTOM_PROGRAM = 3;
    protected static final int STORE_LAUNCH_STORABLE = 8;
    /**
     * Request code set on the delay disclaimer dialog's target fragment. Its result comes back
     * through onDislaimerDismissed, not onActivityResult.
     */
    protected static int DELAY_DISCLAIMER = 40;


    public CandyNFCProgramsTab() {

        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_programs, container, false);
        // The presenter must exist before initUI, because initUI takes its empty model from it.
        presenter = getPresenter(this);
        initUI(view);
        // Loading is put off to onResume. The flag is set only here, so a new view loads once and
        // coming back from a child activity does not reload.
        willLoadPrograms = true;

        return view;
    }

    /**
     * Factory hook for subclasses. The argument is not used, because the presenter is always built
     * with this fragment.
     */
    protected NFCProgramsPresenter getPresenter(CandyNFCProgramsTab candyNFCProgramsTab) {
        return new NFCProgramsPresenter(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        if(willLoadPrograms) {
            // The flag is cleared before the call, so a later resume cannot start a second load.
            willLoadPrograms = false;
            presenter.loadPrograms();
        }
        isDemo = CandyApplication.isDemo(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded because the presenter is assigned only in onCreateView.
        if (presenter != null) presenter.onDestroy();
    }

    //UI

    protected void initUI(View view) {
        // The model starts as the presenter's empty list, and onProgramsLoaded later appends
        // sections to this same instance.
        model = presenter.empyModel();
        // Runs after model is assigned, because getProgramAdapter hands the current model to the
        // adapter.
        programsAdapter = getProgramAdapter();
        // Without the delegate, plus-button and row-button taps would not reach onPlusButtonTapped
        // and onButtonTapped.
        programsAdapter.delegate = this;

        programList = (ListView)view.findViewById(R.id.programs_list);
        programList.setAdapter(programsAdapter);
        programList.setOnItemClickListener(this);

        addButton = (FloatingActionButton)view.findViewById(R.id.programs_add_program);
        addButton.setOnClickListener(this);

        // Tints the add button from a colour state list so its colour follows its pressed and
        // enabled states.
        ColorStateList csl = ContextCompat.getColorStateList(getContext(), R.color.fab_tintocolor);
        addButton.setBackgroundTintList(csl);
    }

    /**
     * Overridable so subclasses can supply their own adapter over the same model.
     */
    protected NFCProgramsAdapter getProgramAdapter() {
        return new NFCProgramsAdapter(getContext(), 0, model);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ProgramsListObject item = programsAdapter.getItem(position);

        boolean shouldReload = true;
        if (item.type == 8) {
            // The host is assumed to be the washer phone activity, and its washer decides whether
            // the washer-dryer screen or the plain add screen opens.
            WSHR_NFC_00_ShowSelectedWasherPhone washerPhone = (WSHR_NFC_00_ShowSelectedWasherPhone) getActivity();
            if (washerPhone.washerNFC instanceof CandyWasherDryerNFC) {
                startActivity(new Intent(getContext(), AddProgramWDActivity.class));
            }
            else {
                startActivity(new Intent(getContext(), AddProgramActivity.class));
            }
            shouldReload = false;
        }

        else if (item.type != 7 ) {
            // The row's state is read before the loop closes every row, because otherwise the
            // toggle could never close an open row.
            boolean shouldOpen = item.isOpen;
            for(ProgramsListObject object : model) {
                object.isOpen = false;
            }
            if (!shouldOpen) {
                item.isOpen = true;
            }
        }
        else {
            shouldReload = false;
        }

        if (shouldReload) {
            // Only the open and closed flags changed, so notifying the existing adapter is enough
            // here, whereas structural changes elsewhere rebuild the adapter.
            programsAdapter.notifyDataSetChanged();
        }
    }

    //Delegate

    @Override
    public void onPlusButtonTapped(String key) {
        Intent addIntent;
        // The washer kind picks the washer-dryer screen or the plain add screen, as in
        // onItemClick.
        WSHR_NFC_00_ShowSelectedWasherPhone actvity01CW = (WSHR_NFC_00_ShowSelectedWasherPhone) getActivity();
        if(actvity01CW.washerNFC instanceof CandyWasherDryerNFC) {
            addIntent = new Intent(getContext(), AddProgramWDActivity.class);
        }
        else {
            addIntent = new Intent(getContext(), AddProgramActivity.class);
        }

        List<ProgramsListObject> addableObjects = new ArrayList<>();
        ProgramsListObject addableList = null;
        for(ProgramsListObject item : model) {
            if(item.type == 2 && item.key.equals(key)) {
                addableList = item;
                addableObjects.addAll(addableList.addableChildren());
                // The extras are written inside the loop, so if two sections shared a key the
                // later one's values would replace the earlier, while addableObjects would hold
                // the children of both.
                addIntent.putExtra("ADDABLE_PROGRAMS", (Serializable) addableObjects);
                addIntent.putExtra("SELECTED_CAT", key);
            }
        }

        String sectionTitle = CandyStringUtility.localizedPrograName(key, getContext());
        // An empty localization result falls back to the raw area key, so the title is never empty
        // for a non-empty key.
        if(sectionTitle.isEmpty()) sectionTitle = key;
        addIntent.putExtra("SECTION_TITLE", sectionTitle);
        // The chosen program comes back under ADD_PROGRAMS and goes to handleAddProgram.
        startActivityForResult(addIntent, ADD_PROGRAMS);
    }

    @Override
    public void onButtonTapped(int buttonIndex, ProgramsListObject item) {
        if(item.type == 3) {
            //Machine program
            if(buttonIndex == 0) {
                //Launch program please
                willLaunch(item.candyProgram);
            }
        }
        else if(item.type == 4) {
            //User program
            if(buttonIndex == 0) {
                //Launch program please
                willLaunch(item.customProgram);
            }
            else if(buttonIndex == 1) {
                //Edit program
                willEditProgram(item);
            }
            else if(buttonIndex == 2) {
                //Delete
                willRemoveCustom(item);
            }
        }
        else if(item.type == 7) {
            //Storable program
            if(buttonIndex == 0) {
                // The two storable models are checked in this order, and a row with neither does
                // nothing.
                if (item.storableModel!=null) {
                    willStoreOrLaunch(item.storableModel);
                }
                else if (item.storableModelDW!=null) {
                    willStoreOrLaunch(item.storableModelDW);
                }
            }
            else if(buttonIndex == 1) {

                removePrograms(item);
            }
        }
    }

    /**
     * Opens the screen where the user picks start now, start delayed or store only. Its result
     * comes back under STORE_LAUNCH_STORABLE to handleStoreStart.
     */
    private void willStoreOrLaunch(CandyWasherNFCStorableProgram pr) {
        Intent createIntent = new Intent(getContext(), NFCStoreStartProgramActivity.class);
        createIntent.putExtra("PROGRAM", pr);
        createIntent.putExtra("ICON", pr.iconName);
        startActivityForResult(createIntent, STORE_LAUNCH_STORABLE);
        // Passing 0 for both animations shows the new screen with no transition.
        getActivity().overridePendingTransition(0, 0);
    }

    /**
     * The edit screen returns under EDIT_PROGRAM, which clears the model and reloads everything
     * rather than patching the edited row.
     */
    protected void willEditProgram(ProgramsListObject item) {
        NFCCustomProgram program = item.customProgram;
        Intent createIntent = new Intent(getActivity().getApplicationContext(), CreateProgramActivity.class);
        createIntent.putExtra("PROGRAM_TO_EDIT", program);
        startActivityForResult(createIntent, EDIT_PROGRAM);
    }

    /**
     * Removes the program from storage, from myPrograms and from the children of the type 0
     * section, then rebuilds the adapter. It depends on a type 0 section being in the model, which
     * onProgramsLoaded adds when showMyCustom returns true.
     */
    protected void willRemoveCustom(ProgramsListObject item) {
        NFCCustomProgram program = item.customProgram;
        Persistence.deleteMyNFCProgram(program, getActivity());
        myPrograms.remove(program);
        ProgramsListObject mine = null;
        for(ProgramsListObject internalItem : model) {
            if(internalItem.type == 0) {
                mine = internalItem;
                break;
            }
        }
        // The list object itself is removed, so the child must be the same instance the adapter
        // showed.
        mine.children.remove(item);
        updateProgramsAdapter();
    }

    @Override
    public void onWaitNFCCanceled(DialogFragment dialog) {
        CandyNFCCommandMessageBase mes = STDriver.getCommand();
        STDriver.interruptWait();
    }

    @Override
    public void onStartDialogStartProgram(DialogFragment dialog, int initialStep) {
        // Only an initial step of 1 leads to the wait dialog, which gets an empty program argument
        // and targets this fragment so its callbacks come back here.
        if(initialStep == 1) {
            Bundle dialogInfo = new Bundle();
            dialogInfo.putString("dialog.param.program", "");

            DialogFragment waitDialog = new NFCWaitNFCDialog();
            waitDialog.setArguments(dialogInfo);
            waitDialog.setTargetFragment(this, 0);
            waitDialog.show(getFragmentManager(), WAIT_FOR_NFC_DIALOG);
        }
    }

    @Override
    public void onUpdateJob(int method, int type, CandyNFCCommandMessageBase message) {

    }

    @Override
    public void onNFCCommandFailure(Exception error, CandyNFCCommandMessageBase message) {
        // On failure the progress dialog is hidden and no result dialog is shown.
        CandyUIUtility.hideWaitProgress(getActivity(), this.pd);
        Log.e(TAG, "onNFCCommandFailure");
    }

    @Override
    public void onNFCCommandSuccess(byte[] data, CandyNFCCommandMessageBase message) {

        if (message instanceof CandyNFCCommandMessage_10_STORE_PROGRAM_CYCLE) {
            try {
                CandyNFCCallInfo nfccallInfo = (CandyNFCCallInfo)message.getTag();
                // Saves the name of the last stored program. Any exception, such as a tag that is
                // not call info, is swallowed so the flow goes on.
                Persistence.setNFCExtraInfo("nfc.last.stored",nfccallInfo.progName,this.getContext());
            }
            catch (Exception e) {}

            CandyNFCCommandMessage_10_STORE_PROGRAM_CYCLE macchinastore = (CandyNFCCommandMessage_10_STORE_PROGRAM_CYCLE) message;
            if (macchinastore.isStartNow())
            {
                try {
                    // Blocks the callback thread for 5000 ms between the store message and the
                    // start message that follows it.
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // The start message reuses the delay chosen at store time, either -1 or a number
                // of minutes.
                byte startDelay = macchinastore.startDelay();

                CandyNFCCommandMessage_11_START_PROGRAM_CYCLE launchCyle = new CandyNFCCommandMessage_11_START_PROGRAM_CYCLE();
                launchCyle.init();

                int temperature = macchinastore.getDefaultTemp();
                int soil = macchinastore.getDefaultSoil();
                int spin = macchinastore.getDefaultSpin();

                // The selector is a fixed value here and is not taken from the stored program,
                // unlike getStartCommand, which uses the program's selector position.
                int selector = 15;

                //start the stored program with its default settings
                launchCyle.setSelector(selector);
                launchCyle.setTemperature(temperature);
                launchCyle.setSoil(soil);
                launchCyle.setSpin(spin);
                launchCyle.setDry(0);
                launchCyle.setDelay(startDelay);

                launchCyle.setOpt1((byte)0);
                launchCyle.setOpt2((byte)0);
                launchCyle.setOpt3((byte)0);
                launchCyle.setXR((byte)0);

                CandyNFCCallInfo tagger = (CandyNFCCallInfo)message.getTag();
                // The same call info goes on the start message, so that message's success shows
                // the same result dialog.
                launchCyle.setTag(tagger);

                // The no-wait send is paired with getWaitForStartAfterStore, which shows no new
                // wait dialog and only resends after 500 ms.
                NFCLibrary.sendCommandOnTagNoWait(launchCyle, this.getWaitForStartAfterStore());
                // Returning here skips hiding the progress dialog, so it stays up until the start
                // message succeeds or fails.
                return;
            }


            CandyNFCCallInfo obj = (CandyNFCCallInfo)message.getTag();
            //salviamo il nome successo del programma nella memoria
            try {
                Persistence.setNFCExtraInfo("nfc.last.stored", obj.progName,this.getContext());
            }
            catch (Exception e) {}
            // Store-only outcome: shows the result dialog built from the message's call info.
            NFCOperationResultDialog.instanceWith(obj).show(getActivity().getSupportFragmentManager(), "");

        }
        else {
            if (message instanceof CandyNFCCommandMessage_11_START_PROGRAM_CYCLE) {
                // The instanceof test alone already rules out null, and tags of any other type
                // show no dialog.
                if (message.getTag()!=null&&message.getTag() instanceof CandyNFCCallInfo) {
                    CandyNFCCallInfo obj = (CandyNFCCallInfo)message.getTag();
                    NFCOperationResultDialog.instanceWith(obj).show(getActivity().getSupportFragmentManager(), "");
                }

            }
        }

        // Reached for every outcome except the chained start above.
        CandyUIUtility.hideWaitProgress(getActivity(), this.pd);
        Log.e(TAG, "onNFCCommandSuccess");
    }

    //dialog

    @Override
    public void onNFCTagPresenceConfirmed(CandyNFCCommandMessageBase message) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(dialog != null) {
                    dialog.dismissAllowingStateLoss();
                }

                if(pd == null || !pd.isShowing()) {
                    pd = CandyUIUtility.showWaitProgress(getActivity(), R.string.GEN_WAIT);
                    pd.show();
                }
            }
        });
    }

    //Data

    public void onProgramsLoaded(List<NFCCustomProgram> mine, ArrayList<CandyProgram> machine, ArrayList<CandyWasherNFCStorableProgram> storables, HashMap<String, List<CandyWasherNFCStorableProgram>> areaStorables) {
        myPrograms = mine;
        areas = areaStorables;
        storablePrograms = storables;
        ProgramsListObject listObjMine = new ProgramsListObject(0);
        for(NFCCustomProgram item : mine) {
            String title = item.name;
            String subtitle = "";
            // Custom rows get the washer's icon for their selector and an empty subtitle.
            listObjMine.addMyProgram(iconWithSelector(item.selector, getContext()), title, subtitle, true, true, false, item);
        }

        // The custom section is built even when the hook hides it, which keeps myPrograms filled
        // for subclasses.
        if (showMyCustom()) {
            model.add(listObjMine);
        }

        ProgramsListObject listObjMachine = new ProgramsListObject(1);
        for(CandyProgram program : machine) {
            String title = CandyStringUtility.localizedPrograName(program.name, getContext());
            if(title.isEmpty()) {
                title = program.name;
            }

            // The check runs on the title after the fallback, so it skips the program only when
            // the title resolves to that exact text.
            if (title.equals("NFC_CARE_AUTO_CLEAN")) {continue;}
            String subtitle = CandyStringUtility.localizedPrograName(program.description, getContext());
            if(subtitle.isEmpty()) {
                subtitle = program.description;
            }

            // The generic icon is kept only when the name is null. Otherwise the icon is looked up
            // by the lowercased program name.
            int icon = R.drawable.program_icon;
            if(program.name != null) {
                icon = CandyUIUtility.getResourceIdWithString(program.name.toLowerCase(), getContext(), "");
            }

            listObjMachine.addMachineProgram(icon, title, subtitle, true, true, false, program);
        }

        model.add(listObjMachine);

        // HashMap iteration order is not defined, so area sections may appear in any order from
        // one load to the next.
        for(String key : areas.keySet()) {
            String areaTitle = CandyStringUtility.localizedPrograName(key, getContext());

            if(areaTitle.isEmpty()) {
                areaTitle = key;
            }



            ProgramsListObject listObjMachineArea = new ProgramsListObject(areaTitle,key);
            List<CandyWasherNFCStorableProgram> programsForArea = areas.get(key);
            for(int i=0;i<programsForArea.size();i++) {
                CandyWasherNFCStorableProgram program = programsForArea.get(i);
                String title = CandyStringUtility.localizedPrograName(program.name, getContext());

                if(title.isEmpty()) {
                    title = program.name;
                }

                String subtitle = CandyStringUtility.localizedPrograName(program.description, getContext());
                if(subtitle.isEmpty()) {
                    subtitle = program.description;
                }


                // Unlike the machine loop, there is no null check on the name here, so every
                // storable program must have a name.
                int icon = CandyUIUtility.getResourceIdWithString(program.name.toLowerCase(), getContext(), "");
                // program.selected tells the adapter which storable programs the user has already
                // added to this area.
                listObjMachineArea.addProgram(icon, title, subtitle, true, program.selected, true, program);

            }
            // The trailing plus button carries the area key back to onPlusButtonTapped.
            listObjMachineArea.addPlusButton(key);

            model.add(listObjMachineArea);
        }

        updateProgramsAdapter();
    }

    /**
     * Hook that subclasses can override to hide the custom-program section.
     */
    public boolean showMyCustom() {
        return true;
    }

    /**
     * Delegates to the washer on the host activity, which owns the selector-to-icon mapping.
     */
    protected int iconWithSelector(int selector, Context context) {
        WSHR_NFC_00_ShowSelectedWasherPhone washerPhone = (WSHR_NFC_00_ShowSelectedWasherPhone) getActivity();
        return washerPhone.washerNFC.iconWithSelector(selector, context);
    }

    /**
     * A new adapter is made and attached each time rather than notifying the old one. The delegate
     * has to be set again because it belongs to the adapter instance.
     */
    protected void updateProgramsAdapter() {
        programsAdapter = new NFCProgramsAdapter(getContext(), 0, model);
        programsAdapter.delegate = this;
        programList.setAdapter(programsAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK) {
            if(requestCode == ADD_PROGRAMS) {
                handleAddProgram(data);
                return;
            }
            else if(requestCode == CREATE_PROGRAM) {
                handleCreationProgram(data);
                return;
            }
            else if(requestCode == EDIT_PROGRAM) {
                // The model is cleared before reloading because onProgramsLoaded appends and would
                // otherwise duplicate every section.
                model.clear();
                presenter.loadPrograms();
                return;
            }
            else if(requestCode == LAUNCH_CANDY_PROGRAM) {
                if(!isDemo && !NFCUtility.isNFCEnable(getActivity())) {
                    DialogFragment dialog = new NFCDisabledDialog();
                    dialog.show(getFragmentManager(), "NFCDisabledDialog");
                }
                else {
                    handleStartCandyProgram(data);
                }
                return;
            }
            else if(requestCode == LAUNCH_CUSTOM_PROGRAM) {
                if(!isDemo && !NFCUtility.isNFCEnable(getActivity())) {
                    DialogFragment dialog = new NFCDisabledDialog();
                    dialog.show(getFragmentManager(), "NFCDisabledDialog");
                }
                else {
                    handleStartCustomProgram(data);

                }
                return;
            }
            else if(requestCode == STORE_LAUNCH_STORABLE) {
                if(!isDemo && !NFCUtility.isNFCEnable(getActivity())) {
                    DialogFragment dialog = new NFCDisabledDialog();
                    dialog.show(getFragmentManager(), "NFCDisabledDialog");
                }
                else {
                    handleStoreStart(data);
                }
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * START_NOW stores and starts with no delay, START_DELAY stores and starts after DELAY_TIME
     * minutes, and STORE only stores. A missing or unknown START_TYPE does nothing.
     */
    protected void handleStoreStart(Intent data) {
        if (data.hasExtra("START_TYPE")) {
            String startType = data.getStringExtra("START_TYPE");
            if (startType.equals("START_NOW")) {
                CandyWasherNFCStorableProgram pr = (CandyWasherNFCStorableProgram) data.getSerializableExtra("PROGRAM");
                willStoreAndStart(pr,0,true,data);
            }
            else
            if (startType.equals("START_DELAY")) {
                CandyWasherNFCStorableProgram pr = (CandyWasherNFCStorableProgram) data.getSerializableExtra("PROGRAM");
                int delayMinutes = data.getIntExtra("DELAY_TIME", 0);
                willStoreAndStart(pr, delayMinutes,true,data);
            }
            else if (startType.equals("STORE")) {
                CandyWasherNFCStorableProgram pr = (CandyWasherNFCStorableProgram) data.getSerializableExtra("PROGRAM");
                willStore(pr,data);
            }
        }

    }


    /**
     * Adds the program from CREATED_PROGRAM to myPrograms and to the type 0 section, then rebuilds
     * the adapter. Like willRemoveCustom, it depends on the type 0 section being present.
     */
    protected void handleCreationProgram(Intent data) {
        WSHR_NFC_00_ShowSelectedWasherPhone activityWM = (WSHR_NFC_00_ShowSelectedWasherPhone) getActivity();
        CandyWasherNFC washer = activityWM.washerNFC;

        NFCCustomProgram extProgram = (NFCCustomProgram) data.getSerializableExtra("CREATED_PROGRAM");
        myPrograms.add(extProgram);

        ProgramsListObject mine = null;
        for(ProgramsListObject internalItem : model) {
            if(internalItem.type == 0) {
                mine = internalItem;
                break;
            }
        }
        mine.addMyProgram(washer.iconWithSelector(extProgram.selector,getActivity()),extProgram.name,"", true, true, false, extProgram);
        updateProgramsAdapter();
    }



    /**
     * Builds the start message for a custom program and picks one of three paths: the simulated
     * result in demo mode, the delay disclaimer first, or a direct send that shows the wait
     * dialog.
     */
    protected void handleStartCustomProgram(Intent data) {

        WSHR_NFC_00_ShowSelectedWasherPhone activityWM = (WSHR_NFC_00_ShowSelectedWasherPhone) getActivity();
        CandyWasherNFC washer = activityWM.washerNFC;
        // Assigned but not read afterwards in this method.
        String deleteAccess = washer.model;



        NFCCustomProgram program = (NFCCustomProgram) data.getSerializableExtra("PROGRAM");
        // The icon is resolved before START_TYPE is checked, so it is ready for the wait dialog.
        int icon = washer.iconWithSelector(program.selector, getActivity());


        if(data.hasExtra("START_TYPE")) {
            String startType = data.getStringExtra("START_TYPE");
            boolean finishAt = false;
            int delayMinutes = 0;
            // Delay encoding: START_NOW gives -1, START_DELAY gives the minutes cast to a byte (or
            // -1 when the minutes are 0), and any other start type leaves 0.
            byte delay = 0;
            if(startType.equals("START_NOW")) {
                delay = -1;
            }
            else if(startType.equals("START_DELAY")) {
                // Only the finish-at delay type can lead to the disclaimer dialog below.
                finishAt = "DELAY_TYPE_FINISHAT".equals(data.getStringExtra("DELAY_TYPE"));
                delayMinutes = data.getIntExtra("DELAY_TIME", 0);
                // The value is cast to a byte, so large delays wrap. For example, 90 minutes stays
                // 90, while 200 minutes becomes -56.
                delay = delayMinutes != 0 ? (byte) delayMinutes : -1;
            }

            CandyNFCCallInfo obj = null;

            //messaggi di feedback sull'app
            String subtitle = "";
            String statusMessage = "";
            String operationName = "";
            // delayMinutes is above zero only on the START_DELAY path. If the delay type is
            // neither known value, the status message and subtitle stay empty.
            if (delayMinutes > 0) {
                String delayHumanReadable = data.getStringExtra("DELAY_TIME_HUMANREADABLE");
                String delayTypeString = data.getStringExtra("DELAY_TYPE"); //STARTAT OR FINISHAT
                if ("DELAY_TYPE_STARTAT".equals(delayTypeString) ) {
                    String translation = CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_DELAY_START_AT_CONFIRM_MESSAGE, new String[]{delayHumanReadable});
                    statusMessage = translation;
                    subtitle = getString(R.string.NFC_GEN_START_DELAY);
                }
                else if ("DELAY_TYPE_FINISHAT".equals(delayTypeString)) {
                    String translation = CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_DELAY_FINISH_AT_CONFIRM_MESSAGE, new String[]{delayHumanReadable});
                    statusMessage = translation;
                    subtitle = getString(R.string.NFC_GEN_START_DELAY);
                }
            }
            else {
                statusMessage = CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_WASH_STARTED_ENJOY, new String[]{});
                // The interface type "1d" or "2d" replaces the generic started message with a
                // variant for that kind of display.
                if (washer!=null&&washer.interfaceType.equalsIgnoreCase("1d")) {
                    statusMessage = CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_JUST_STARTED_1D, new String[]{});
                }
                else
                if (washer!=null&&washer.interfaceType.equalsIgnoreCase("2d")) {
                    statusMessage = CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_JUST_STARTED_2D, new String[]{});
                }
                subtitle = getString(R.string.NFC_GEN_READY_TO_START);
            }

            operationName = subtitle;

            // The call info carries the title and operation text that both the wait dialog and the
            // result dialog show.
            obj = NFCUtility.tagWith(program,getContext(),statusMessage,operationName);

            int finalDelay = delay;
            int finalDelayMinutes = delayMinutes;
            boolean finalFinishAt = finishAt;
            // The Runnable is built before the demo check, even though only the direct-send path
            // uses it.
            Runnable r = getWaitForStart(obj.progName, obj.operation, CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_PLACING_INSTRUCTION, new String[]{""}), icon);


            CandyNFCCommandMessage_11_START_PROGRAM_CYCLE launchCyle = getStartCommandFromCustomProgram(program, finalDelay);
            launchCyle.setTag(obj);


            // In demo mode without kiosk, success is simulated at once with null data, which shows
            // the result dialog and sends nothing.
            if (isDemo && !CandyApplication.isKiosk) {
                onNFCCommandSuccess(null,launchCyle);
                return;
            }

            // A finish-at delay shows the disclaimer until the user turns it off for good. The
            // disclaimer then sends the message through onDislaimerDismissed.
            if (finalFinishAt && shouldShowDelayDisclaimer()) {
                NFCDelayDisclaimerDialog nfcDelay = NFCDelayDisclaimerDialog.instanceWith(launchCyle, obj, washer.interfaceType);
                nfcDelay.setTargetFragment(this, DELAY_DISCLAIMER);
                nfcDelay.show(getFragmentManager(), "NFCDelayDisclaimerDialog");
            } else {
                NFCLibrary.sendCommandOnTag(launchCyle, r);
            }
        }
    }

    /**
     * Temperature, soil and spin are stored as strings and parsed here, so a non-numeric value
     * throws NumberFormatException. Drying and all options are sent as zero.
     */
    protected CandyNFCCommandMessage_11_START_PROGRAM_CYCLE getStartCommandFromCustomProgram(NFCCustomProgram program, int delay) {
        CandyNFCCommandMessage_11_START_PROGRAM_CYCLE start = new CandyNFCCommandMessage_11_START_PROGRAM_CYCLE();
        start.init();

        int selector = program.selector;
        int temperature = Integer.parseInt(program.temp);
        int soil = Integer.parseInt(program.soil);
        int spin = Integer.parseInt(program.spin);

        start.setSelector(selector);
        start.setTemperature(temperature);
        start.setSoil(soil);
        start.setSpin(spin);
        start.setDry(0);
        start.setDelay(delay);

        start.setOpt1((byte)0);
        start.setOpt2((byte)0);
        start.setOpt3((byte)0);
        start.setXR((byte)0);
        return start;
    }

    /**
     * The disclaimer keeps appearing until some value has been saved under the "no.more" key.
     */
    protected boolean shouldShowDelayDisclaimer() {
        String content = Persistence.getNFCExtraInfo("no.more",this.getContext());
        return content==null;
    }

    /**
     * Same flow as handleStartCustomProgram, but for a machine program, with the program's
     * defaults and a row icon found by the program's name.
     */
    public void handleStartCandyProgram(Intent data) {
        WSHR_NFC_00_ShowSelectedWasherPhone activityWM = (WSHR_NFC_00_ShowSelectedWasherPhone) getActivity();
        CandyWasherNFC washer = activityWM.washerNFC;
        if(data.hasExtra("START_TYPE")) {
            String startType = data.getStringExtra("START_TYPE");
            boolean finishAt = false;
            int delayMinutes = 0;
            byte delay = 0;
            if(startType.equals("START_NOW")) {
                delay = -1;
            }
            else if(startType.equals("START_DELAY")) {
                finishAt = "DELAY_TYPE_FINISHAT".equals(data.getStringExtra("DELAY_TYPE"));
                delayMinutes = data.getIntExtra("DELAY_TIME", 0);
                // Same byte encoding as for custom programs: -1 means no delay, and minutes above
                // 127 wrap when cast.
                delay = delayMinutes != 0 ? (byte) delayMinutes : -1;
            }

            CandyProgram program = (CandyProgram) data.getSerializableExtra("PROGRAM");

            // The instanceof test also fails for a null washer, so the last program is recorded
            // only in demo mode with a washer present.
            if (CandyApplication.isDemo(getContext()) && (washer instanceof CandyWasherNFC)) {
                storeLastProgram(program,getContext());
            }

            CandyNFCCallInfo obj = null;
            String subtitle = "";
            String statusMessage = "";
            String operationName = "";
            if (delayMinutes > 0) {
                String delayHumanReadable = data.getStringExtra("DELAY_TIME_HUMANREADABLE");
                String delayTypeString = data.getStringExtra("DELAY_TYPE"); //STARTAT OR FINISHAT
                if ("DELAY_TYPE_STARTAT".equals(delayTypeString) ) {
                    String translation = CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_DELAY_START_AT_CONFIRM_MESSAGE, new String[]{delayHumanReadable});
                    statusMessage = translation;
                    subtitle = getString(R.string.NFC_GEN_START_DELAY);
                }
                else if ("DELAY_TYPE_FINISHAT".equals(delayTypeString)) {
                    String translation = CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_DELAY_FINISH_AT_CONFIRM_MESSAGE, new String[]{delayHumanReadable});
                    statusMessage = translation;
                    subtitle = getString(R.string.NFC_GEN_START_DELAY);
                }
            }
            else {
                statusMessage = CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_WASH_STARTED_ENJOY, new String[]{});
                if (washer!=null&&washer.interfaceType.equalsIgnoreCase("1d")) {
                    statusMessage = CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_JUST_STARTED_1D, new String[]{});
                }
                else
                if (washer!=null&&washer.interfaceType.equalsIgnoreCase("2d")) {
                    statusMessage = CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_JUST_STARTED_2D, new String[]{});
                }
                subtitle = getString(R.string.NFC_GEN_READY_TO_START);
            }

            operationName = subtitle;

            // The cast requires every machine program passed in to be a washer program, and the
            // name below is read from it.
            CandyWasherProgram progCW = (CandyWasherProgram) program;

            obj = NFCUtility.tagWith(program,getContext(),statusMessage,operationName);

            CandyNFCCommandMessage_11_START_PROGRAM_CYCLE launchCyle = getStartCommand(program, delay);
            launchCyle.setTag(obj);

            // In demo mode without kiosk, the start is simulated as for custom programs.
            if (isDemo && !CandyApplication.isKiosk) {
                onNFCCommandSuccess(null, launchCyle);
                return;
            }

            if (finishAt && shouldShowDelayDisclaimer()) {
                NFCDelayDisclaimerDialog nfcDelay = NFCDelayDisclaimerDialog.instanceWith(launchCyle, obj, washer.interfaceType);
                nfcDelay.setTargetFragment(this, DELAY_DISCLAIMER);
                nfcDelay.show(getFragmentManager(), "NFCDelayDisclaimerDialog");
            } else {
                // The icon shown in the wait dialog comes from a drawable whose name matches the
                // lowercased program name.
                int placeAvailTag = CandyUIUtility.getResourceIdWithString(progCW.name.toLowerCase(), getContext(), "");
                Runnable r = getWaitForStart(obj.progName, obj.operation, CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_PLACING_INSTRUCTION, new String[]{""}), placeAvailTag);
                NFCLibrary.sendCommandOnTag(launchCyle, r);
            }
        }
    }

    /**
     * The selector, temperature, soil and spin all come from the washer program's defaults. Drying
     * and options are zero, and the delay passes through unchanged.
     */
    public CandyNFCCommandMessage_11_START_PROGRAM_CYCLE getStartCommand(CandyProgram program, int delay) {
        CandyWasherProgram progCW = (CandyWasherProgram) program;
        int selector = progCW.selectorPosition;
        int temperature = progCW.defaultTemperature;
        int soil = progCW.defaultSoilLevel;
        int spin = progCW.defaultSpinSpeed;

        CandyNFCCommandMessage_11_START_PROGRAM_CYCLE launchCyle = new CandyNFCCommandMessage_11_START_PROGRAM_CYCLE();
        launchCyle.init();

        //start with the program's default settings
        launchCyle.setSelector(selector);
        launchCyle.setTemperature(temperature);
        launchCyle.setSoil(soil);
        launchCyle.setSpin(spin);
        launchCyle.setDry(0);
        launchCyle.setDelay(delay);

        launchCyle.setOpt1((byte)0);
        launchCyle.setOpt2((byte)0);
        launchCyle.setOpt3((byte)0);
        launchCyle.setXR((byte)0);

        return launchCyle;
    }

    /**
     * Saves the added flag for this storable program under its area key, using the program's name
     * as the identity.
     */
    public void markAsAdded(String type, ProgramsListObject item) {

        Persistence.setNFCProgSelected(type, item.storableModel.name, true, getContext());

    }

    /**
     * Saves the choice, marks the matching entry in the area map as selected and the matching
     * child row as added, then rebuilds the adapter. Matching is by name, and only the first match
     * in each list changes.
     */
    protected void handleAddProgram(Intent data) {
        if(data.hasExtra("ADDED_PROG")) {
            ProgramsListObject item = (ProgramsListObject) data.getSerializableExtra("ADDED_PROG");
            String type = data.getStringExtra("SELECTED_CAT");

            markAsAdded(type,item);
            // Assumes the returned category is a key in the area map, as sent out by
            // onPlusButtonTapped.
            List<CandyWasherNFCStorableProgram> programsInArea = areas.get(type);
            for (CandyWasherNFCStorableProgram srcProg:programsInArea){
                if(srcProg.name.equals(item.storableModel.name)) {
                    srcProg.selected = true;
                    break;
                }
            }



            for(ProgramsListObject mach : model) {
                if ((mach.type == 2)&&(mach.key.equals(type))) {
                    for(ProgramsListObject prog : mach.children) {
                        if (prog.storableModel.name.equals(item.storableModel.name)) {
                            prog.added = true;
                            break;
                        }
                    }
                }
            }

            updateProgramsAdapter();
        }
    }

    /**
     * Finds the area section that holds the row, clears the saved flag, and resets both selected
     * and added for that name. The row must belong to some area section, because the area key
     * found here drives every later lookup.
     */
    protected void removePrograms(ProgramsListObject mine) {

        ProgramsListObject listObjMachine = null;
        String area = null;
        for(ProgramsListObject item : model) {
            if(item.type == 2) {
                // contains uses the list's equality, so the row passed in must match one of the
                // section's own children.
                if (item.children.contains(mine)) {
                    listObjMachine = item;
                    area = listObjMachine.key;
                    break;
                }
            }
        }

        if (mine!=null) {
            removeStorableProgram(area,mine.storableModel.name,getContext());
        }


        List<CandyWasherNFCStorableProgram> programsInArea = areas.get(area);
        for (CandyWasherNFCStorableProgram srcProg:programsInArea){
            if(srcProg.name.equals(mine.storableModel.name)) {
                srcProg.selected = false;
                break;
            }
        }

        for(ProgramsListObject mach : model) {
            if ((mach.type == 2)&&(mach.key.equals(area))) {
                for(ProgramsListObject prog : mach.children) {
                    if (prog.storableModel.name.equals(mine.storableModel.name)) {
                        prog.added = false;
                        break;
                    }
                }
            }
        }

        updateProgramsAdapter();
    }

    /**
     * Clears the saved selection for this program name in the given area.
     */
    public void removeStorableProgram(String type, String program, Context context) {

        Persistence.setNFCProgSelected(type, program, false, context);
    }





    //launch
    private void willLaunch(final NFCCustomProgram program) {
        final String soilStr = program.soil;
        int duration = getDuration(program.selector,soilStr);

        Intent startIntent = new Intent(getContext(), getStartingActivity());
        startIntent.putExtra("PROGRAM", program);
        startIntent.putExtra("DURATION", duration);
        startActivityForResult(startIntent, LAUNCH_CUSTOM_PROGRAM);
        getActivity().overridePendingTransition(0, 0);
    }

    /**
     * Builds the same start screen and request code as willLaunch for a custom program.
     */
    private void willStoreOrLaunch(final NFCCustomProgram program) {
        final String soilStr = program.soil;
        int duration = getDuration(program.selector,soilStr);

        Intent startIntent = new Intent(getContext(), getStartingActivity());
        startIntent.putExtra("PROGRAM", program);
        startIntent.putExtra("DURATION", duration);
        startActivityForResult(startIntent, LAUNCH_CUSTOM_PROGRAM);
        getActivity().overridePendingTransition(0, 0);
    }

    /**
     * Maps a soil level to one of the washer program's three default durations: "4" gives the
     * maximum, "2" the medium, and anything else the minimum. For example, soil "3" gives the
     * minimum. A selector the washer does not know gives 0.
     */
    protected int getDuration(int selector,String soil)
    {
        //selector+soil->duration

        WSHR_NFC_00_ShowSelectedWasherPhone x = (WSHR_NFC_00_ShowSelectedWasherPhone) getActivity();
        CandyWasherProgram xp = x.washerNFC.getProgramWithSelector(selector);

        if (xp!=null&&xp instanceof CandyWasherProgram) {

            // i check soil and then set definitions here!
            if (soil.equals("4")) return xp.defaultDurationMax;
            else
            if (soil.equals("2")) return  xp.defaultDurationMed;
            else return xp.defaultDurationMin;
        }
        return 0;
    }

    /**
     * Machine programs always show their medium default duration, and the result comes back under
     * LAUNCH_CANDY_PROGRAM.
     */
    protected void willLaunch(CandyProgram program) {
        CandyWasherProgram program2 = (CandyWasherProgram) program;
        Intent startIntent = new Intent(getContext(), getStartingActivity());
        startIntent.putExtra("PROGRAM", program);
        startIntent.putExtra("DURATION", program2.defaultDurationMed);
        startActivityForResult(startIntent, LAUNCH_CANDY_PROGRAM);
        getActivity().overridePendingTransition(0, 0);
    }

    /**
     * Overridable so subclasses can open another start screen.
     */
    @NonNull
    protected Class getStartingActivity() {
        return NFCStartProgramActivity.class;
    }

    /**
     * A store with no delay and no start. onNFCCommandSuccess then shows the stored-program result
     * instead of sending a start message.
     */
    protected void willStore(CandyWasherNFCStorableProgram program, Intent data) {
        willStoreAndStart(program,0,false, data);
    }

    /**
     * Builds a store message from the storable program's chart page, sub-cycle, limits, options
     * and charge levels, then sends it with a wait dialog whose placing text depends on startnow.
     * The startNow flag set here is what makes onNFCCommandSuccess send a start message after the
     * store message succeeds.
     */
    protected void willStoreAndStart(CandyWasherNFCStorableProgram program, int delayMinutes, boolean startnow, Intent data) {

        WSHR_NFC_00_ShowSelectedWasherPhone activityWM = (WSHR_NFC_00_ShowSelectedWasherPhone) getActivity();
        CandyWasherNFC washer = activityWM.washerNFC;

        CandyNFCCommandMessage_10_STORE_PROGRAM_CYCLE store = new CandyNFCCommandMessage_10_STORE_PROGRAM_CYCLE();
        store.init();


        String statusMessage = "";
        String operationName = "";

        if (startnow) {
            //salviamo il programma come ultimo scaricato
            storeLastDownloadProgram(program,this.getContext());
            // A delayed start always uses the start-at confirmation text, because the
            // store-and-start path has no finish-at variant.
            if (delayMinutes>0) {
                String delayHumanReadable = data.getStringExtra("DELAY_TIME_HUMANREADABLE");
                String translation = CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_DELAY_START_AT_CONFIRM_MESSAGE, new String[]{delayHumanReadable});
                statusMessage = translation;
                operationName = getString(R.string.NFC_GEN_START_DELAY);
            }
            else {
                statusMessage = CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_WASH_STARTED_ENJOY, new String[]{});
                if (washer!=null&&washer.interfaceType.equalsIgnoreCase("1d")) {
                    statusMessage = CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_JUST_STARTED_1D, new String[]{});
                }
                else
                if (washer!=null&&washer.interfaceType.equalsIgnoreCase("2d")) {
                    statusMessage = CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_JUST_STARTED_2D, new String[]{});
                }

                operationName = getString(R.string.NFC_GEN_READY_TO_START);
            }

        } else {
            // Store-only operations use the stored-program status text and the program-transfer
            // operation name.
            statusMessage = CandyStringUtility.internationalize(getContext(), R.string.NFC_PROGRAM_IS_STORED, new String[]{});
            operationName = getString(R.string.NFC_PROGRAM_TRANSFERT_PROGRAM);
        }



        CandyNFCCallInfo obj = null;
        obj = NFCUtility.tagWith(program,getContext(),statusMessage,operationName);

        store.setChartPage(program.chart_page);
        store.setSubCycle(program.subcycle);
        store.setDefTemp(program.defaultTemperature);
        store.setMaxTemp(program.maxTemperature);
        store.setDefSoil(program.defaultSoil);
        store.setDefSpin(program.defaultSpeed);
        store.setMaxSpin(program.maxSpeed);

        // Each option mask is a hex string. The "0x" prefix is removed, a single digit is padded
        // to two, and the first decoded byte is used. For example, "0x5" becomes "05", which is 5,
        // and "0x1A" becomes 26.
        String option0 = program.availableOptions0.replace("0x", "");
        if (option0.length() == 1) option0 = "0" + option0;
        byte opt1 = Utility.hexStringToByteArray(option0)[0];

        String option1 = program.availableOptions1.replace("0x", "");
        if (option1.length() == 1) option1 = "0" + option1;
        byte opt2 = Utility.hexStringToByteArray(option1)[0];

        String option2 = program.availableOptions2.replace("0x", "");
        if (option2.length() == 1) option2 = "0" + option2;
        byte opt3 = Utility.hexStringToByteArray(option2)[0];

        store.setOpt1(opt1);
        store.setOpt2(opt2);
        store.setOpt3(opt3);

        store.setCharge1(program.chargeLevel0);
        store.setCharge2(program.chargeLevel1);
        store.setCharge3(program.chargeLevel2);

        // Zero minutes is sent as -1, and positive minutes are cast to a byte, so values over 127
        // wrap.
        if (delayMinutes>0) {
            store.setDelay((byte) delayMinutes);
        }
        else {store.setDelay((byte) -1);}

        store.startNow(startnow);

        store.setTag(obj);

        // In demo mode without kiosk, the result dialog is shown at once. Unlike the start
        // handlers, this does not go through onNFCCommandSuccess, so no start message follows.
        if (isDemo && !CandyApplication.isKiosk) {
            NFCOperationResultDialog.instanceWith(obj).show(getActivity().getSupportFragmentManager(), "");
            return;
        }

        // Store-only operations show the statistics placing instruction, and store-and-start
        // operations show the normal one.
        int placeAvailTag = getPlacingMessage(startnow);
        int placeAvailProg = CandyUIUtility.getResourceIdWithString(program.name.toLowerCase(), getContext(), "");
        NFCLibrary.sendCommandOnTag(store, getWaitForStart(obj.progName, obj.operation, CandyStringUtility.internationalize(getContext(), placeAvailTag, new String[]{""}), placeAvailProg));
    }



    /**
     * Picks the placing text for the wait dialog: the general instruction when starting, and the
     * statistics instruction otherwise.
     */
    protected int getPlacingMessage(boolean startnow) {
        int placeAvailTag = R.string.NFC_GEN_STATS_PLACING_INSTRUCTION;
        if(startnow) {
            placeAvailTag = R.string.NFC_GEN_PLACING_INSTRUCTION;
        }
        return placeAvailTag;
    }

    /**
     * Overridable appliance picture shown next to the program icon in the wait dialog.
     */
    protected int getApplianceSynchIcon() {
        return R.drawable.phone_washer_img;
    }

    /**
     * Builds the Runnable given to sendCommandOnTag. It shows the care wait dialog with the
     * supplied texts and icon, then after 500 ms on a Timer thread sends whatever command STDriver
     * holds, by the kiosk or the standard path, with this fragment as the callback.
     */
    protected Runnable getWaitForStart(final String dialogMessage1, final String dialogMessage2, final String dialogMessage3,  final int icon) {
        return new Runnable() {
            @Override
            public void run() {
                dialog = new NFCCareWaitNFCDialog();
                Bundle args = new Bundle();
                args.putString("title", dialogMessage1);
                args.putString("subtitle", dialogMessage2);
                args.putString("message", dialogMessage3);
                args.putInt("icon", icon);
                args.putInt("app_icon", getApplianceSynchIcon());

                dialog.setArguments(args);
                // Setting the responder routes the dialog's cancel to onWaitNFCCanceled, which
                // interrupts the tag wait.
                dialog.responder = CandyNFCProgramsTab.this;
                dialog.show(getFragmentManager(), "");

                // The one-shot timer cancels itself after its single run, which ends its
                // background thread.
                final Timer t = new Timer();
                t.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        CandyNFCCommandMessageBase reloadMessage = STDriver.getCommand();
                        if (CandyApplication.isKiosk) {
                            NFCLibrary.sendCommandKiosk(reloadMessage, "", CandyNFCProgramsTab.this);
                        }
                        else {
                            NFCLibrary.sendCommand(reloadMessage, CandyNFCProgramsTab.this);
                        }
                        t.cancel();

                    }
                }, 500);
            }
        };
    }



    /**
     * Same delayed resend as getWaitForStart but with no new dialog. It is used for the start
     * message sent after a store, while the progress dialog is still showing.
     */
    protected Runnable getWaitForStartAfterStore() {
        return new Runnable() {
            @Override
            public void run() {


                final Timer t = new Timer();
                t.schedule(new TimerTask() {
                    @Override
                    public void run() {

                        CandyNFCCommandMessageBase reloadMessage = STDriver.getCommand();
                        if (CandyApplication.isKiosk) {
                            NFCLibrary.sendCommandKiosk(reloadMessage, "", CandyNFCProgramsTab.this);
                        }
                        else {
                            NFCLibrary.sendCommand(reloadMessage, CandyNFCProgramsTab.this);
                        }
                        t.cancel();

                    }
                }, 500);
            }
        };
    }

    /**
     * The floating add button opens the washer-dryer or washer create screen, both under
     * CREATE_PROGRAM. Tumble dryers get no create screen, so the tap does nothing for them.
     */
    @Override
    public void onClick(View v) {

        if(v == addButton) {
            WSHR_NFC_00_ShowSelectedWasherPhone activityWM = (WSHR_NFC_00_ShowSelectedWasherPhone) getActivity();
            CandyWasherNFC washer = activityWM.washerNFC;
            Intent addIntent;
            if(washer instanceof CandyWasherDryerNFC) {
                addIntent = new Intent(getActivity().getApplicationContext(), CreateProgramWDActivity.class);
                startActivityForResult(addIntent, CREATE_PROGRAM);
            }
            else if(!(washer instanceof CandyNFCTumbleDryer)) {
                addIntent = new Intent(getActivity().getApplicationContext(), CreateProgramActivity.class);
                startActivityForResult(addIntent, CREATE_PROGRAM);
            }


        }

    }

    @Override
    public void onDislaimerDismissed(CandyNFCCommandMessageBase command, CandyNFCCallInfo obj, int placeAvailProg) {
        NFCLibrary.sendCommandOnTag(command, getWaitForStart(obj.progName, obj.operation, CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_PLACING_INSTRUCTION, new String[]{""}), placeAvailProg));
    }

    /**
     * Saves the program name as the last started only if the synch map lists it for the current
     * brand string, which is taken from the application's brand check.
     */
    protected void storeLastProgram(CandyProgram program, Context context) {
        String longName = program.name;
        boolean isCandy = ! CandyApplication.isHoover(CandyApplication.getBrand(context));
        String brand = isCandy ? "candy" : "hoover";
        boolean isFlangia = WMTDSynchInfo.flangiaProgramInMap(longName,brand);

        if (isFlangia) {
            CandyPreferencesManager.putString(LAST_WM_PROGRAM,longName);
        }
    }

    /**
     * Same as storeLastProgram, but checks the download-program map, which takes no brand.
     */
    private void storeLastDownloadProgram(CandyWasherNFCStorableProgram program, Context context) {
        String longName = program.name;

        boolean isFlangia = WMTDSynchInfo.downloadProgramInMap(longName);

        if (isFlangia) {
            CandyPreferencesManager.putString(LAST_WM_PROGRAM,longName);
        }
    }

    /**
     * Private and always true.
     */
    private boolean showDelayDiscalimer() {
        return true;
    }

    /**
     * The extended program list is ignored by this tab and left for subclasses.
     */
    public void onProgramsExtendedLoaded(List<NFCCustomProgramExtended> mineExt, ArrayList<CandyProgram> machine, ArrayList<CandyWasherNFCStorableProgram> storable,HashMap<String, List<CandyWasherNFCStorableProgram>> extraProgs) {

    }

    @Override
    public void onStartDialogUploadProgram(DialogFragment dialog) {

    }

    /**
     * Catch-all overload that does nothing. Java picks the overload at compile time from the
     * argument's static type, so only calls whose argument matches no more specific overload end
     * up here.
     */
    protected void willStoreOrLaunch(Object o) {

    }
}
