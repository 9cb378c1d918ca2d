/*
 * Presents a dual-tech washer's favourite programs screen. It fills one list from three sources:
 * the washer's own sorted programs, custom programs stored by PersistenceDT, and downloadable
 * programs grouped by area. It also walks the user through a four-step wizard that builds and
 * saves a custom program, and turns a chosen program into a command queued on the washer. The int
 * field mode decides what the navigation methods show and whether the stepper and steam callbacks
 * write to the flangia edit fields or the user-created fields. Slow loads and saves run on a Timer
 * thread after 200 ms and return their results through runOnMainThread, and the command outcome
 * comes back through onCommandSendSuccessful or onCommandSendFailure.
 */
package it.pelralix.core.activities.appliances.dualtech.washer.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.activities.appliances.dualtech.classes.UICommonControls;
import it.pelralix.core.activities.appliances.dualtech.washer.adapter.DryGridProgramAdapter;
import it.pelralix.core.activities.appliances.dualtech.washer.adapter.FavouritesGridProgramAdapter;
import it.pelralix.core.activities.appliances.dualtech.washer.adapter.WasherDTFavouriteAdapter;
import it.pelralix.core.activities.appliances.dualtech.washer.models.CustomWasherDTProgram;
import it.pelralix.core.activities.appliances.dualtech.washer.models.WasherDTDownloadableProgram;
import it.pelralix.core.activities.appliances.dualtech.washer.presenter.base.WasherDTAbstractPresenter;
import it.pelralix.core.classes.WasherRemotelyStoppedException;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.customviews.CandyStepperInterface;
import it.pelralix.core.customviews.CandyStepperView;
import it.pelralix.core.customviews.CellWasherOption;
import it.pelralix.core.dualtech.programs.CandyDTStorableProgram;
import it.pelralix.core.models.appliances.CandyAppliance;
import it.pelralix.core.models.appliances.CandyWasher;
import it.pelralix.core.models.appliances.CandyWasherDryerDualTech;
import it.pelralix.core.models.appliances.CandyWasherDualTech;
import it.pelralix.core.models.commands.CandyCommand;
import it.pelralix.core.models.commands.CandyWasherDTCommand;
import it.pelralix.core.models.programs.CandyProgram;
import it.pelralix.core.models.programs.CandyWasherProgram;
import it.pelralix.core.nfc.models.NFCCustomProgramExtended;
import it.pelralix.core.persistence.PersistenceDT;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class FavouritesWasherDTPresenter
        extends WasherDTAbstractPresenter
        implements TextWatcher, CandyStepperInterface, WasherDTFavouriteAdapter.WasherDTFavouriteAdapterInterface {

    /**
     * The wizard steps, held in createProgramStep, run NAME 0, SELECT_PROGRAM 1, SELECT_PARAMS 2
     * and RECAP 3; RECAP is the last step createViewForProgramCreation handles.
     */
    private static final int CREATE_PROGRAM_SELECT_PARAMS_RECAP = 3;
    protected static final int CREATE_PROGRAM_SELECT_PROGRAM=1,
                               CREATE_PROGRAM_SELECT_PARAMS=2,
                               CREATE_PROGRAM_NAME=0;

    /**
     * Mode values: 0 is the program list, 1 the read-only parameters of a custom or downloadable
     * program, 2 the creation wizard, and 3 the editable parameters of a program from the washer's
     * own list.
     */
    protected static final int MODE_SHOW_PARAMETERS_FOR_EDIT = 3;

    /**
     * Grid id passed to onGridModelChanged when the selection in the wizard's program grid
     * changes.
     */
    private static final int GRID_PROG = 0;
    public static final int MODE_CREATE_PROGRAM=2;
    protected static final int MODE_SHOW_PARAMETERS=1,
                               MODE_SHOW_PROGRAMS = 0;

    /**
     * Sources for loadRequestedProgram: the one-argument overload dispatches only FLANGIA and
     * CUSTOM, while downloadable areas go through the overload that also takes a category index.
     */
    private static final int SHOW_PROGRAM_FLANGIA = 0,
                             SHOW_PROGRAM_DOWNLOAD = 1,
                             SHOW_PROGRAM_CUSTOM = 2;

    /**
     * Current screen mode, one of the MODE_ constants; it starts at 0, the program list.
     */
    public int mode;
    protected int createProgramStep;
    protected FavouritesWasherDTPresenterInterface view;
    protected WasherDTFavouriteAdapter favAdapter;
    /**
     * Wrappers behind the current list adapter; each loader clears and refills it, saveCustom
     * reads it to derive a new recipe id, and onDeleteProgram removes from it.
     */
    protected ArrayList<ProgramWrapper> favouriteList = new ArrayList<>();

    protected ArrayList<HashMap<String, Object>> options;
    /**
     * Command built in onSelectedProgram or prepareToLaunchFlangiaProgram and queued by
     * startProgram.
     */
    protected CandyWasherDTCommand selectedProgramToLaunch;
    /**
     * Options bitmask from updateOptionsMask plus the steam and dry levels for the program being
     * built; prepareToLaunchFlangiaProgram also sends this bitmask with an edited program.
     */
    protected int userCreatedSelectedOptions, userCreatedSelectedSteam, userCreatedSelectedDry;
    private CandyStepperView userCreatedStepperSoil, userCreatedStepperTemp,userCreatedStepperSpin;

    /**
     * Grid items for the wizard's program selector, built once and reused on later visits.
     */
    private ArrayList<GridProgramWrapper> dataForGrid;
    private int userCreatedSelectedSoil;
    protected CustomWasherDTProgram customProgram;
    protected String userCreatedProgramName;
    /**
     * Toggled by editPrograms; while true, createViewForProgramRecap reuses customProgram instead
     * of creating a new one.
     */
    private boolean editingCustomProgram;

    //usati per visualizzare la selezione download
    private ArrayList<String> spinnerVoices = null;
    private HashMap<String,ArrayList<WasherDTDownloadableProgram>> downloadProgramsData;
    protected HashMap<String,ArrayList<CandyDTStorableProgram>> downloadExtendedProgramsData;
    protected ArrayList<String> localizedAreaKeys, areaKeys;
    /**
     * Maps each localized area name back to its raw key, so loadRequestedProgram can turn a
     * spinner label into a key for downloadProgramsData.
     */
    protected HashMap<String,String> keyTransaltedKeyMap= new HashMap<>();
    private String userCreatedSelectedTemp;
    private String userCreatedSelectedSpin;
    protected String[] availableDry;

    private View steamCheck,userCreatedSteamButton;
    protected CandyWasherProgram userCreatedSelectedProgram;
    /**
     * Program from the washer's list whose parameters are edited in MODE_SHOW_PARAMETERS_FOR_EDIT.
     */
    protected CandyWasherProgram pendinFlangiaProgram;
    private int selectedFlangiaSteam;
    /**
     * Values edited for that program: soil -1 and null strings mean nothing is set yet, and
     * onSelectedProgram resets them to these on every selection.
     */
    private int flangiaEditedSoil=-1;
    private String flangiaEditedTemp, flangiaEditedSpin;
    private CandyStepperView flangiaEditSoilStepper, flangiaEditTempStepper, flangiaEditSpinStepper;
    private FavouritesGridProgramAdapter adapter;

    public FavouritesWasherDTPresenter() {
        super();
    }

    /**
     * Reads the dual-tech washer from the shared data manager through an Activity cast, so the
     * view must be an Activity; the presenter starts in list mode.
     */
    public FavouritesWasherDTPresenter(FavouritesWasherDTPresenterInterface view){
        super();
        washerdt= Utility.getSharedDataManager((Activity)view).getWasherDualTech();
        this.view = view;
        mode = 0;

    }


    /**
     * Drops the view reference, so runOnMainThread skips any result that a Timer thread delivers
     * afterwards.
     */
    public void destroy() {
        view = null;
    }
    /**
     * Loads the area categories only while spinnerVoices is null or empty. The load runs on a
     * Timer thread after 200 ms, and initDownloadProgramData clears the progress state shown here.
     */
    public void loadProgramsAndCategory() {
        if(spinnerVoices ==null || spinnerVoices.size()==0) {
            view.onBGOperationStarted();
            final Timer t = new Timer();
            t.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Cancels the one-shot timer so its thread can end once this task returns.
                    t.cancel();
                    initDownloadProgramData();

                }
            },200);
        }
    }

    /**
     * Runs off the main thread and loads the downloadable programs for the washer's product type;
     * result[0] holds the area keys and result[1] the programs for each key.
     */
    protected void initDownloadProgramData() {

        Object[] result= PersistenceDT.loadDTDownloadPrograms(getWasher().productType,(Context)view);
        downloadProgramsData = (HashMap<String,ArrayList<WasherDTDownloadableProgram>>)result[1];
        areaKeys=(ArrayList<String>)result[0];
        localizedAreaKeys =new ArrayList<>();
        // Each localized name is recorded against its raw key before sorting, so the later
        // reordering does not break the lookup.
        for (String k:areaKeys) {
            String localizedKey=CandyStringUtility.localizedPrograName(k,((Context)view));
            keyTransaltedKeyMap.put(localizedKey,k);
            localizedAreaKeys.add(localizedKey);
        }
        // The names are sorted first and two fixed entries are then inserted, which keeps the
        // programs entry at index 0, my programs at 1 and the areas from index 2 on; loadCategory
        // relies on this layout. Example: areas B and A give [programs, my programs, A, B].
        Collections.sort(localizedAreaKeys);
        localizedAreaKeys.add(0,((Context)view).getString(R.string.MENU_PROGRAMS));
        localizedAreaKeys.add(1,((Context)view).getString(R.string.NFC_PROGRAMS_MENU_MY_PROGRAMS));

        // The spinner is filled on the UI thread because views must be touched there.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                view.onBGOperationCompleted();
                view.onSpinnerLoaded(localizedAreaKeys);
            }
        });
    }



    /**
     * Maps a spinner position to a source: 0 is the washer's programs, 1 the custom programs, and
     * 2 or more the downloadable area at that position in localizedAreaKeys.
     */
    public void loadCategory(int type) {

        switch (type) {
            case 0:loadRequestedProgram(SHOW_PROGRAM_FLANGIA);break;
            case 1:loadRequestedProgram(SHOW_PROGRAM_CUSTOM);break;
            default:loadRequestedProgram(SHOW_PROGRAM_DOWNLOAD,type);break;
        }

    }

    /**
     * Finds the area key for the localized label at position category and lists that area's
     * programs. If the label has no key, the method returns with favouriteList already emptied and
     * the adapter left unchanged.
     */
    protected void loadRequestedProgram(int type, int category) {
        favouriteList.clear();
        String localizedKey= localizedAreaKeys.get(category);
        String keyForRequest=this.keyTransaltedKeyMap.get(localizedKey);
        if(keyForRequest==null) return;
        ArrayList<WasherDTDownloadableProgram> programsKey = downloadProgramsData.get(keyForRequest);
        for (WasherDTDownloadableProgram p : programsKey) {
            ProgramWrapper wrapper = new ProgramWrapper();
            wrapper.init(p, ((Context)view));
            // Marks each entry when the washer is a washer-dryer dual-tech model, for the
            // adapter's use.
            wrapper.isWD=getWasher() instanceof CandyWasherDryerDualTech;
            favouriteList.add(wrapper);
        }

        // A fresh adapter is made on each load, with the presenter as its delegate, so selection
        // and delete callbacks come back here.
        favAdapter = new WasherDTFavouriteAdapter(favouriteList, ((Context) view));
        favAdapter.delegate = this;
        view.onProgramModel(favAdapter);
        // The add button is shown only for the custom program source.
        view.showAddButton(false);
    }

    protected void loadRequestedProgram(int type) {
        switch (type) {
            case SHOW_PROGRAM_FLANGIA:loadflangiaPrograms();break;
            case SHOW_PROGRAM_CUSTOM:loadCustomPrograms();break;

            default: break;
        }
    }

    /**
     * Lists the washer's sorted programs, skipping null entries and those that shouldHideProgram
     * filters out.
     */
    private void loadflangiaPrograms() {
        favouriteList.clear();
        CandyWasherProgram p;
        for (final CandyProgram cp : getWasher().getSortedProgram()) {
            p = (CandyWasherProgram) cp;
            if(p==null || CandyWasherDualTech.shouldHideProgram(p)) continue;
            ProgramWrapper wrapper = new ProgramWrapper();
            wrapper.init((CandyWasherProgram) cp);
            favouriteList.add(wrapper);
        }
        favAdapter = new WasherDTFavouriteAdapter(favouriteList, ((Context) view));
        favAdapter.delegate = this;
        view.onProgramModel(favAdapter);
        view.showAddButton(false);

    }



    /**
     * Shows an empty list and the add button at once, then reads the stored custom programs on a
     * Timer thread after 200 ms; the uid and product type are read here, on the calling thread.
     */
    private void loadCustomPrograms() {
        view.onBGOperationStarted();
        final String applianceUID = getWasher().uid;
        final String productType = getWasher().productType;
        final Timer t = new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                t.cancel();
                loadCustomProgramsFromDB(applianceUID, productType, ((Context)view));
            }
        },200);
        view.onProgramModel(emptyProgramModel());
        view.showAddButton(true);
    }

    /**
     * Runs on the Timer thread; favouriteList is refilled here, but the adapter is built on the UI
     * thread.
     */
    protected void loadCustomProgramsFromDB(String applianceUID, String productType, Context context) {
        List<CustomWasherDTProgram> list =PersistenceDT.loadWMDTCustomPrograms(applianceUID,productType,context);
        ProgramWrapper wrapper;
        favouriteList.clear();

        for (CustomWasherDTProgram p : list) {
            wrapper = new ProgramWrapper();
            wrapper.init(p);
            favouriteList.add(wrapper);
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                favAdapter = new WasherDTFavouriteAdapter(favouriteList, ((Context) view));
                favAdapter.delegate = FavouritesWasherDTPresenter.this;
                view.onProgramModel(favAdapter);
                view.onBGOperationCompleted();
            }
        });
    }

    /**
     * Also replaces favAdapter, so an editPrograms call acts on this empty adapter until the
     * loaded one arrives.
     */
    public WasherDTFavouriteAdapter emptyProgramModel() {
        favAdapter = new WasherDTFavouriteAdapter(new ArrayList<ProgramWrapper>(), ((Context) view));
        return favAdapter;
    }

    /**
     * Back navigation: from the list it quits, in the wizard it steps back, and from a parameter
     * view it returns to the list.
     */
    public void prevStep() {

        switch (mode){

            case MODE_SHOW_PROGRAMS:view.onQuit();break;
            case MODE_CREATE_PROGRAM:prevStepCreation();break;
            case MODE_SHOW_PARAMETERS:prevStepParameters();break;
            // Leaving the edit view returns straight to list mode and hides the edit parameters.
            case MODE_SHOW_PARAMETERS_FOR_EDIT:mode=0;
                view.onHideEditParam(true);
                view.onShowProgramsList(true);
                break;

        }
    }

    private void prevStepParameters() {
        mode=MODE_SHOW_PROGRAMS;
        view.onShowProgramsParam(false);
        view.onShowProgramsList(true);
    }

    public void nextStep() {
        if(mode==MODE_CREATE_PROGRAM) {
            nextStepCreation();
        }
    }

    /**
     * Stepping back from the name step leaves createProgramStep at -1 and sets list mode, so
     * createViewForStep shows the list again; startCreateProgram resets the step to 0 before the
     * wizard is reused. Example: step 0, then back, gives -1 and the list.
     */
    protected void prevStepCreation() {
        createProgramStep--;
        if (createProgramStep < 0) {
            mode = MODE_SHOW_PROGRAMS;
            createViewForStep();
        } else {
            createViewForStep();
        }
    }

    /**
     * Stores the value of the step being left before advancing. Only the name step is stored here;
     * the other steps write their values through the grid, stepper and steam callbacks.
     */
    protected void nextStepCreation() {
        if (mode == MODE_CREATE_PROGRAM) {
            saveCreatingValue();
        }
        createProgramStep++;
        createViewForStep();
    }

    private void saveCreatingValue() {
        switch (createProgramStep) {
            case CREATE_PROGRAM_NAME:
                view.onHideKeyboard();
                userCreatedProgramName = view.getCustomName();
                break;

        }
    }


    /**
     * Enters the wizard at the name step with no name and hides the list.
     */
    public void startCreateProgram() {
        mode = MODE_CREATE_PROGRAM;
        createProgramStep = 0;
        userCreatedProgramName = null;
        view.onShowProgramsList(false);
        createViewForStep();
    }

    /**
     * Redraws the screen for the current mode; any other mode is left as it is.
     */
    protected void createViewForStep() {
        switch (mode) {
            case MODE_SHOW_PROGRAMS:
                view.onShowProgramsList(true);
                view.removeCreationContent();
                view.onNextButtonEnabled(false);
                break;
            case MODE_CREATE_PROGRAM:
                createViewForProgramCreation();
                break;
        }
    }


    /**
     * On entering program selection, next stays disabled until a grid item is picked. It is
     * enabled for the parameters step and disabled again on the recap, while on the name step
     * afterTextChanged controls it.
     */
    protected void createViewForProgramCreation() {
        switch (createProgramStep) {
            case CREATE_PROGRAM_NAME:
                view.showEditNameView(userCreatedProgramName);
                break;
            case CREATE_PROGRAM_SELECT_PROGRAM:
                createViewForProgramSelector();
                view.onNextButtonEnabled(false);
                break;
            case CREATE_PROGRAM_SELECT_PARAMS:
                view.showSelectParameterView(userCreatedProgramName);
                view.onNextButtonEnabled(true);
                break;
            case CREATE_PROGRAM_SELECT_PARAMS_RECAP:
                createViewForProgramRecap();
                view.onNextButtonEnabled(false);
                break;
        }
    }

    /**
     * Builds the program to save from the wizard fields and shows its summary; a new object is
     * created unless editing is on and one already exists.
     */
    protected void createViewForProgramRecap() {
        if(!editingCustomProgram || customProgram==null) {
            customProgram = new CustomWasherDTProgram();
        }
        customProgram.name = userCreatedProgramName;
        customProgram.programSelector=userCreatedSelectedProgram.selectorPosition;
        customProgram.temperature=userCreatedSelectedTemp;
        customProgram.spin=userCreatedSelectedSpin;
        customProgram.soil=userCreatedSelectedSoil;

        // A soil of 0, the value set when the selector is shown, takes the program's default soil,
        // and a default of 9 is replaced by the program's maximum soil level. Example: a default
        // of 3 gives soil 3.
        if(customProgram.soil==0) {//pescare i valori di default dal programma...
            customProgram.soil=userCreatedSelectedProgram.defaultSoilLevel;
            if(customProgram.soil==9) {
                customProgram.soil=userCreatedSelectedProgram.maximumSoilLevel;
            }
        }
        // Options, steam and dry are stored as decimal strings of their int values; for example,
        // steam 2 becomes "2".
        customProgram.options=""+userCreatedSelectedOptions;
        customProgram.steam=""+userCreatedSelectedSteam;
        customProgram.dry=""+userCreatedSelectedDry;
        // The options text is built from the bits set in the chosen mask.
        String optionString = CandyWasherDualTech.optionsToString(getWasher().optionsSelected(userCreatedSelectedOptions));
        String localizedProgramName = CandyStringUtility.localizedPrograName(userCreatedSelectedProgram.name,((Context)view));

        view.showProgramRecapView(customProgram.name,
                localizedProgramName,
                customProgram.temperature((Context) view),
                !userCreatedSelectedProgram.shouldHideTempControl(),
                customProgram.soil((Context)view),
                userCreatedSelectedProgram.canSetSoilLevel() && userCreatedSelectedProgram.defaultSoilLevel > 0,
                customProgram.spin((Context)view),
                !userCreatedSelectedProgram.shouldHideSpin(),
                optionString, getSteamLabel(),
                userCreatedSelectedSteam>0,
                customProgram.dry((Context)view),
                userCreatedSelectedDry>0);

    }

    /**
     * Steam label for the recap, taken from the custom program's steam value.
     */
    protected String getSteamLabel() {
        return customProgram.steam((Context)view);
    }

    /**
     * Grid index i is the program's position in the full sorted list, not in the grid, because
     * hidden programs are skipped; selectedFavProgramItemGrid uses it to fetch the program back.
     * Example: if sorted item 1 is hidden, grid item 1 carries index 2.
     */
    protected void createViewForProgramSelector() {
        if(dataForGrid==null) {
            dataForGrid =new ArrayList<>();
            ArrayList<CandyProgram> list=getWasher().getSortedProgram();
            CandyWasherProgram p;
            for (int i =0; i < list.size(); i++) {
                p=(CandyWasherProgram)list.get(i);
                if(CandyWasherDualTech.shouldHideProgram(p)) continue;
                GridProgramWrapper w = new GridProgramWrapper(p,i);
                dataForGrid.add(w);
            }
            
        }
        // Soil, spin and temperature are reset on each visit, so values from a previously chosen
        // program do not carry over.
        userCreatedSelectedSoil=0;
        userCreatedSelectedSpin=null;
        userCreatedSelectedTemp=null;
        adapter=new FavouritesGridProgramAdapter(dataForGrid,((Context)view));
        view.showSelectProgramView(adapter,userCreatedProgramName);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Next is enabled only while the name field is non-empty.
     */
    @Override
    public void afterTextChanged(Editable s) {
        boolean activate = !TextUtils.isEmpty(s);
        view.onNextButtonEnabled(activate);
    }

    /**
     * Keeps a single grid item selected, fetches the program from the washer's sorted list by the
     * wrapper's stored index, and links it to this washer before its parameters are shown.
     */
    public void selectedFavProgramItemGrid(int position) {
        userCreatedSelectedProgram = null;
        for (GridProgramWrapper w : dataForGrid) {
            w.selected = false;
        }
        GridProgramWrapper selectedW = dataForGrid.get(position);
        selectedW.selected = true;

        userCreatedSelectedProgram = (CandyWasherProgram) getWasher().getSortedProgram().get(selectedW.index);
        userCreatedSelectedProgram.appliance = getWasher();
        view.onNextButtonEnabled(true);
        view.onGridModelChanged(GRID_PROG);
    }

    /**
     * In edit mode the stepper is set up for the pending program, starting from a fresh -1.
     * Otherwise it uses the wizard's program and current soil, and the returned value becomes the
     * starting selection. The soil control is hidden when the program cannot set a soil level.
     */
    public void initSoilStepper(CandyStepperView soilStepper) {

        if(mode==MODE_SHOW_PARAMETERS_FOR_EDIT) {
            flangiaEditedSoil=-1;
            flangiaEditSoilStepper = soilStepper;
            flangiaEditedSoil = UICommonControls.initStepperSoil(flangiaEditSoilStepper, pendinFlangiaProgram, flangiaEditedSoil, this);
            boolean shouldHideSoilControl = !pendinFlangiaProgram.canSetSoilLevel();
            view.onHideSoil(shouldHideSoilControl);

        } else {
            userCreatedStepperSoil=soilStepper;
            userCreatedSelectedSoil = UICommonControls.initStepperSoil(userCreatedStepperSoil, userCreatedSelectedProgram, userCreatedSelectedSoil, this);
            boolean shouldHideSoilControl = !userCreatedSelectedProgram.canSetSoilLevel();
            view.onHideSoil(shouldHideSoilControl);
        }

    }

    /**
     * Follows the same split as initSoilStepper; the spin helper's returned starting value is
     * stored as text, either for the edit state or for the wizard.
     */
    public void initSpinStepper(CandyStepperView spinStepper) {
        if(mode==MODE_SHOW_PARAMETERS_FOR_EDIT) {
            flangiaEditSpinStepper = spinStepper;
            flangiaEditedSpin = UICommonControls.initStepperSpin(flangiaEditSpinStepper, pendinFlangiaProgram, this);
            boolean shouldHideSpinControl = pendinFlangiaProgram.shouldHideSpin();
            view.onHideSpin(shouldHideSpinControl);
        } else {
            userCreatedStepperSpin = spinStepper;
            userCreatedSelectedSpin = UICommonControls.initStepperSpin(userCreatedStepperSpin, userCreatedSelectedProgram, this);
            boolean shouldHideSpinControl = userCreatedSelectedProgram.shouldHideSpin();
            view.onHideSpin(shouldHideSpinControl);
        }
    }

    /**
     * The temperature helper receives the current value so an earlier choice can be restored; in
     * edit mode onSelectedProgram has already reset that value to null.
     */
    public void initTempStepper(CandyStepperView tempStepper) {
        if(mode==MODE_SHOW_PARAMETERS_FOR_EDIT) {
            flangiaEditTempStepper=tempStepper;
            flangiaEditedTemp= UICommonControls.initStepperTemp(flangiaEditTempStepper, pendinFlangiaProgram, flangiaEditedTemp, this);
            boolean shouldHideTempControl = pendinFlangiaProgram.shouldHideTempControl();
            view.onHideTemp(shouldHideTempControl);
        } else {
            userCreatedStepperTemp = tempStepper;
            userCreatedSelectedTemp = UICommonControls.initStepperTemp(userCreatedStepperTemp, userCreatedSelectedProgram, userCreatedSelectedTemp, this);
            boolean shouldHideTempControl = userCreatedSelectedProgram.shouldHideTempControl();
            view.onHideTemp(shouldHideTempControl);
        }
    }


    @Override
    public void onChangedValue(int value, View view, int resource) {
        if(view==userCreatedStepperSpin) {
            userCreatedSelectedSpin =value+"";
        } else if(view==userCreatedStepperTemp) {
            userCreatedSelectedTemp =value+"";
            this.view.onHygeneCheck(value>=60);
        } else if(view==userCreatedStepperSoil) {
            userCreatedSelectedSoil =value;

        } else if(view==flangiaEditSoilStepper) {
            flangiaEditedSoil = value;
        } else if(view==flangiaEditSpinStepper) {
            flangiaEditedSpin = value+"";
        } else if(view==flangiaEditTempStepper) {
            flangiaEditedTemp = value+"";
            this.view.onHygeneCheck(value>=60);
        }
    }

    /**
     * Shows progress, then saves on a Timer thread after 200 ms.
     */
    public void saveCustomProgram() {
        view.onBGOperationStarted();
        final Timer t = new Timer();
        t.schedule(new TimerTask() {

            @Override
            public void run() {
                t.cancel();
                saveCustom();
            }
        },200);
    }

    /**
     * Runs on the Timer thread and reads the product type and uid straight from washerdt.
     */
    protected void saveCustom() {
        String productType = washerdt.productType;
        String applianceUID = washerdt.uid;

        // The recipe id starts from the list size before the new entry is added (with three
        // programs listed "U_3") and moves on past any id a listed program already has, as one
        // can after a delete.
        int customKey = favouriteList.size();
        for (int i = 0; i < favouriteList.size(); i++) {
            Object other = favouriteList.get(i).model;
            if (other instanceof CustomWasherDTProgram && ("U_" + customKey).equals(((CustomWasherDTProgram) other).recipeID)) {
                customKey++;
                i = -1;
            }
        }
        String name = "U_"+customKey;
        customProgram.recipeID=name;
        // PersistenceDT returns the stored program, which is then wrapped for the list.
        CustomWasherDTProgram newProgram = PersistenceDT.saveWMDTCustomPrograms(((Context) view), customProgram, productType, applianceUID);
        final ProgramWrapper wrapper = new ProgramWrapper();
        wrapper.init(newProgram);

        // List and view changes go to the UI thread: the new program goes first in the list and
        // the screen returns to list mode.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                favouriteList.add(0, wrapper);
                view.onBGOperationCompleted();
                view.onFavListChanged();
                mode=MODE_SHOW_PROGRAMS;
                createViewForStep();
            }
        });
    }


    /**
     * Toggles delete mode on the current adapter; the same flag makes the recap reuse
     * customProgram.
     */
    public void editPrograms() {
        editingCustomProgram = !editingCustomProgram;
        favAdapter.setEditing(editingCustomProgram);
        view.onFavListChanged();
    }

    /**
     * Removes the first listed custom program with the same database id, then deletes it from
     * storage and refreshes the list; a custom program whose id is -1 is ignored.
     */
    @Override
    public void onDeleteProgram(Object model) {
        int databaseId=-1;
        if(model instanceof CustomWasherDTProgram) {
            CustomWasherDTProgram cp = (CustomWasherDTProgram) model;
            databaseId = cp.databaseId;
            if(databaseId==-1) return;
        }
        ProgramWrapper local;
        for (int i =0; i < favouriteList.size(); i++) {
            local = favouriteList.get(i);
            if(local.model!=null && local.model instanceof CustomWasherDTProgram) {
                CustomWasherDTProgram other = (CustomWasherDTProgram) local.model;
                if(other.databaseId==databaseId) {
                    favouriteList.remove(i);
                    break;
                }
            }
        }
        PersistenceDT.deleteWMDTCustomPrograms(databaseId, getWasher().uid, getWasher().productType, ((Context) view));
        view.onFavListChanged();
    }

    /**
     * A program from the washer's list opens the editable parameter view and returns without a
     * command. Custom and downloadable programs become a start command shown in the read-only
     * parameter view, from which startProgram can launch it.
     */
    @Override
    public void onSelectedProgram(Object program) {
        String programTitle = "";
        String programSummary="";
        boolean showTemp=false;
        boolean showSoil = false;
        boolean showSpin= false;
        String selectedTemp = "";
        String selectedSpin="";
        String selectedSoil="";
        String selectedOptionName="";
        String selectedDry = "";

        String selectedSteam="";
        CandyWasherDTCommand command = null;

        // The edit values are reset on every selection so one program's edits are not reused for
        // the next.
        flangiaEditedSpin=null;
        flangiaEditedSoil=-1;
        flangiaEditedTemp=null;
        Activity activity = ((Activity)view);
        if(program instanceof CandyWasherProgram) {
            mode=MODE_SHOW_PARAMETERS_FOR_EDIT;
            CandyWasherProgram cwp = (CandyWasherProgram)program;
            cwp.appliance= getWasher();
            pendinFlangiaProgram = cwp;
            String localizedName = CandyStringUtility.localizedPrograName(cwp.name, activity);
            view.onShowProgramsList(false);
            view.onShowEditingPrograms(localizedName, cwp);
            return;
        } else if(program instanceof CustomWasherDTProgram) {
            CustomWasherDTProgram cp=(CustomWasherDTProgram)program;
            // A custom program is mapped back to the washer program with the same selector, which
            // decides which controls to show and gives the base program's name.
            command = new CandyWasherDTCommand(cp, getWasher());
            programTitle = cp.name;
            CandyWasherProgram p = getWasher().getProgramWithSelector(cp.programSelector);
            programSummary = CandyStringUtility.localizedPrograName(p.name, activity);
            showTemp = !p.shouldHideTempControl();

            showSoil = p.canSetSoilLevel();
            showSpin =!p.shouldHideSpin();

            selectedTemp=cp.temperature(activity);
            selectedSoil=cp.soil(activity);
            selectedSpin = cp.spin(activity);
            selectedSteam = cp.steam(activity);
            selectedDry = cp.dry(activity);
            int optionsAsInt = cp.optionsAsInt();
            selectedOptionName = getWasher().getOptionsString(optionsAsInt);

        } else  if(program instanceof WasherDTDownloadableProgram) {
            WasherDTDownloadableProgram downP = (WasherDTDownloadableProgram)program;
            // For a downloadable program, control visibility is decided against this washer.
            command = new CandyWasherDTCommand(downP, getWasher());
            programTitle = CandyStringUtility.localizedPrograName(downP.name, activity);
            programSummary = CandyStringUtility.localizedPrograName(downP.description, activity);
            showTemp=!downP.shouldHideTempControl(getWasher());
            showSoil = downP.canSetSoilLevel(getWasher());
            showSpin = !downP.shouldHideSpin(getWasher());
            selectedTemp=downP.temperature(activity);
            selectedSoil=downP.soil(activity);
            selectedSpin = downP.spin(activity);
            selectedSteam = downP.steam(activity);
            selectedDry = downP.dry(activity);
            int optionsAsInt = downP.optionsAsInt();
            selectedOptionName = getWasher().getOptionsString(optionsAsInt);
        }

        //beh,possiamo lanciare subito il programma...
        selectedProgramToLaunch = command;
        selectedProgramToLaunch.start=true;
        mode = MODE_SHOW_PARAMETERS;
        // Downloadable programs show only their title and description; custom programs show every
        // parameter.
        if(program instanceof WasherDTDownloadableProgram) {

            view.onShowProgramsList(false);

            view.onShowProgramsParamDownload(programTitle, programSummary);

        } else {
            //devo visualizzare il layout che mostra i parametri di quel programma.
            view.onShowProgramsList(false);

            view.onShowProgramsParam(true, programTitle, programSummary, showTemp,
                    selectedTemp, showSoil, selectedSoil, showSpin, selectedSpin, selectedOptionName, selectedSteam, selectedDry);
        }

    }

    /**
     * In edit mode the command is built now from the edited values; otherwise the prepared command
     * gets the delay. The command is queued after 500 ms through a Handler on the calling thread's
     * looper, and the result arrives in onCommandSendSuccessful or onCommandSendFailure.
     */
    public void startProgram(int delay) {
        if(mode==MODE_SHOW_PARAMETERS_FOR_EDIT) {
            //inizializzare
            prepareToLaunchFlangiaProgram(delay);
        } else {
            selectedProgramToLaunch.delay = delay;
        }

        view.onBGOperationStarted();
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                getWasher().enqueueCommand(selectedProgramToLaunch);
            }
        },500);
    }

    /**
     * Builds a start command from the pending program and its edited values, parsing temperature
     * and spin from text with Utility.parseInt; the options mask and steam come from
     * updateOptionsMask and setSelectedSteam.
     */
    protected void prepareToLaunchFlangiaProgram(int delay) {

        selectedProgramToLaunch = new CandyWasherDTCommand(pendinFlangiaProgram);
        selectedProgramToLaunch.start=true;
        selectedProgramToLaunch.temperature= Utility.parseInt(flangiaEditedTemp);
        selectedProgramToLaunch.soilLevel=flangiaEditedSoil;
        selectedProgramToLaunch.spinSpeed=Utility.parseInt(flangiaEditedSpin);
        selectedProgramToLaunch.optionMask=userCreatedSelectedOptions;
        selectedProgramToLaunch.steam=selectedFlangiaSteam;
        selectedProgramToLaunch.delay=delay;


    }

    /**
     * Clears the previous option list, then fetches the options for the current mode's program and
     * hands them to the view.
     */
    public void getOptions() {
        //prendere i parametri da applicare al programma selezionato....
        if(options!=null) options.clear();
        if(mode==MODE_SHOW_PARAMETERS_FOR_EDIT)
            options = getWasher().getOptions(pendinFlangiaProgram);
        else
            options = getWasher().getOptions(userCreatedSelectedProgram);
        view.onOptionPrepared(options);
    }

    /**
     * Converts the option cells into the wizard's bitmask, which prepareToLaunchFlangiaProgram
     * also sends.
     */
    public void updateOptionsMask(ArrayList<CellWasherOption> list) {
        userCreatedSelectedOptions = getWasher().selectedOptionsBitmask(list);
    }

    public ArrayList<Integer> getOptionsExclusions() {

        return getWasher().getOptionsExclusions();
    }


    /**
     * Resets steam to 0 for the current mode, hides the switch when the program has no steam, and
     * shows the control as off.
     */
    public void initSteamButton(View readView) {
        if(mode==MODE_SHOW_PARAMETERS_FOR_EDIT) {
            steamCheck = readView;
            selectedFlangiaSteam=0;
            boolean hideSteam = !pendinFlangiaProgram.steamAvailable();
            view.onHideSteamSwitch(hideSteam);
        } else {
            userCreatedSteamButton = readView;
            userCreatedSelectedSteam = 0;
            boolean hideSteam = !userCreatedSelectedProgram.steamAvailable();
            view.onHideSteamSwitch(hideSteam);
        }
        UICommonControls.setSteam(readView, false);
    }

    public void initDrySpinner(Spinner dry, TextView dryText) {
    }

    /**
     * Sets the hygiene check when the current mode's program has a default temperature of 60 or
     * more; nothing happens when no program is set.
     */
    public void checkHygene() {
        if(mode==MODE_SHOW_PARAMETERS_FOR_EDIT)  {
            if(pendinFlangiaProgram!=null) {
                int temp = pendinFlangiaProgram.defaultTemperature;
                view.onHygeneCheck(temp>=60);
            }
        } else {
            if(userCreatedSelectedProgram!=null) {
                int temp = userCreatedSelectedProgram.defaultTemperature;
                view.onHygeneCheck(temp>=60);
            }
        }

    }

    /**
     * Turning steam on takes the program's maximum steam step parsed to an int; turning it off
     * sets 0.
     */
    public void setSelectedSteam(boolean selected) {
        if(mode==MODE_SHOW_PARAMETERS_FOR_EDIT) {
            if (selected) {
                selectedFlangiaSteam=Utility.parseInt(pendinFlangiaProgram.maxSteamStep());
            } else {
                selectedFlangiaSteam=0;
            }
        } else {
            if (selected) {
                userCreatedSelectedSteam=Utility.parseInt(userCreatedSelectedProgram.maxSteamStep());
            } else {
                userCreatedSelectedSteam=0;
            }
        }
    }


    /**
     * Stores an explicit steam level for the current mode's program.
     */
    public void setSelectedSteam(int intValue) {
        if(mode==MODE_SHOW_PARAMETERS_FOR_EDIT) {
            selectedFlangiaSteam=intValue;
        } else {

            userCreatedSelectedSteam=intValue;
        }

    }


    /**
     * Ends the progress state first. A remote stop shows the remaining stop time, a draining error
     * shows the draining notice, and any other failure only ends the progress state.
     */
    @Override
    public void onCommandSendFailure(Throwable throwable, JSONObject errObject, CandyCommand command) {
        view.onBGOperationCompleted();
        if(throwable instanceof WasherRemotelyStoppedException) {
            CandyWasher w = getWasher();
            int delay = w.getRemainingStopTime();
            view.onRemotelyStoppedPopup(delay);
        } else {

             if(CandyWasher.isDraining(errObject)) {
                view.onDraining();
             }
        }
    }


    /**
     * On success, the washer's state is updated from the sent command, the command is saved as the
     * last run, and the screen closes.
     */
    @Override
    public void onCommandSendSuccessful(JSONObject returnObject, CandyCommand con) {
        view.onBGOperationCompleted();
        getWasher().shouldHideETA=0;
        getWasher().updateWithCommand(con);
        if(con instanceof CandyWasherDTCommand) {
            ((CandyWasherDTCommand) con).revertPinkRule();
        }
        //salvataggio ultimo comando inviato
        updateLastRunCommand(con);
        view.onQuit();
    }

    /**
     * Stores only dual-tech commands, keyed by program type, washer uid and product type.
     */
    protected void updateLastRunCommand(CandyCommand con) {

        if(con instanceof CandyWasherDTCommand) {
            CandyWasherDTCommand dtc = (CandyWasherDTCommand)con;
            PersistenceDT.updateLastProgramWasherDT(dtc, dtc.programType, getWasher().uid, getWasher().productType, (Context)view);

        }
    }

    /**
     * Posts the work to the UI thread of the view's Activity. The null check is repeated inside
     * because destroy may run before the post executes, in which case the work is dropped.
     */
    protected void runOnMainThread(final Runnable runnable) {
        final Activity activity = (Activity) view;
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (view != null) runnable.run();
            }
        });
    }



    /**
     * Contract the screen implements; the implementing class must also be an Activity, because the
     * presenter casts the view to Activity and Context.
     */
    public interface FavouritesWasherDTPresenterInterface {


        String getCustomName();

        void onSpinnerLoaded(List<String> voices);


        void onProgramModel(WasherDTFavouriteAdapter model);
        void onFavListChanged();
        void onShowProgramsList(boolean b);
        void onQuit();
        void showAddButton(boolean boolval);
        void showEditNameView(String customName);
        void showSelectParameterView(String customName);
        void showSelectProgramView(FavouritesGridProgramAdapter adapter2, String customName);
        void showSelectDryView(DryGridProgramAdapter adapter, String customName);
        void onNextButtonEnabled(boolean b);
        void removeCreationContent();
        void showProgramRecapView(String customName, String programName, String temperature, boolean showTemperature, String soilLevel, boolean showSoilLevel, String spin, boolean showSpin, String options, String steam, boolean showSteam, String drySetting, boolean showDrySetting);
        void onBGOperationStarted();
        void onBGOperationCompleted();
        void onGridModelChanged(int gridProg);

        void onShowProgramsParam(boolean isCustom);
        void onShowEditingPrograms(String title, CandyProgram cwp);
        void onShowProgramsParam(boolean isCustom, String title, String summary, boolean showYemp, String selectedTemp, boolean showSoil, String selectedSoil,boolean showSpin, String selectedSpin, String selectedOptionName, String selectedSteam, String selectedDry);

        void onRemotelyStoppedPopup(int remainingStopTime);




        void onHideEditParam(boolean hide);

        void onHideSpin(boolean showSpin);
        void onHideTemp(boolean shouldHideTempControl);
        void onHideSoil(boolean shouldHideSoilControl);

        void onShowProgramsParamDownload(String programTitle, String programSummary);

        void onHideKeyboard();
        void onHideDry(boolean hideDry);

        void onHideSteamSwitch(boolean hideSteamSwitch);
        void onHygeneCheck(boolean checked);

        void onDraining();
        void onOptionPrepared(ArrayList<HashMap<String, Object>> options);
    }

    //model wrapper for grid item *****************************************************************>

    public class GridProgramWrapper {
        public int icon;
         public String name;
         public boolean selected;
        int selector;
        int index;

        /**
         * As an inner class it localizes through the outer presenter's view; selector keeps the
         * program's selector position and index its position in the sorted list.
         */
        public GridProgramWrapper(CandyWasherProgram program, int i) {
            this.index = i;
            String n=program.name;
            name = CandyStringUtility.localizedPrograName(n, ((Context) view));
            icon = getIconWithName(n, "_w",((Context)view));
            selector=program.selectorPosition;
        }

        /**
         * Finds the icon resource by swapping the name prefix and lowercasing, then looks it up
         * with the given suffix argument; for example, "DUAL_WM_WD_PROGRAM_NAME_COTTON" becomes
         * "icon_washer_cotton". A null name gives -1.
         */
        private int getIconWithName(String name, String prodName, Context context) {
            if (name == null) return -1;
            String newName = name.replace("DUAL_WM_WD_PROGRAM_NAME_", "icon_washer_");
            newName = newName.toLowerCase();
            return CandyUIUtility.getResourceIdWithString(newName, context, prodName);
        }
    }

    /**
     * List row for any program source, holding a title and description for display, a type code
     * for the source, and the model object that onDeleteProgram and saveCustom inspect.
     */
    public class ProgramWrapper {

        public boolean isWD;
        public String title, description;
        /**
         * Type codes: 1 is a washer program, 2 a downloadable or storable program, and 3 a custom
         * program, including the NFC extended kind.
         */
        public static final int PROGRAM_FLANGIA =1, PROGRAM_DOWNLOAD=2, PROGRAM_CUSTOM=3;
        public int type;
        public Object model;

        public ProgramWrapper() {
        }

        public void init(CandyWasherProgram model) {
            String localizedTitle = CandyStringUtility.localizedPrograName(model.name, ((Context) view));
            String localizedDescription = CandyStringUtility.localizedPrograName(model.description, ((Context) view));
            title = localizedTitle;
            description = localizedDescription;
            type=PROGRAM_FLANGIA;
            this.model=model;
        }

        /**
         * A custom program keeps its user-given name as the title, and its description is built
         * against the washer.
         */
        public void init(CustomWasherDTProgram model) {
            String localizedTitle = model.name;
            String localizedDescription = model.description(getWasher(),(Context)view);
            title = localizedTitle;
            description = localizedDescription;
            type=PROGRAM_CUSTOM;
            this.model=model;
        }

        public void init(WasherDTDownloadableProgram model, Context context) {
            String localizedTitle = CandyStringUtility.localizedPrograName(model.name, context);
            String localizedDescription = CandyStringUtility.localizedPrograName(model.description, context);
            title = localizedTitle;
            description = localizedDescription;
            type=PROGRAM_DOWNLOAD;
            this.model=model;
        }

        public void init(CandyDTStorableProgram model, Context context) {
            String localizedTitle = CandyStringUtility.localizedPrograName(model.getName(), context);
            String localizedDescription = CandyStringUtility.localizedPrograName(model.getDescription(), context);
            title = localizedTitle;
            description = localizedDescription;
            type=PROGRAM_DOWNLOAD;
            this.model=model;
        }

        public void initWithCustom(NFCCustomProgramExtended model, Context context, CandyAppliance appliance) {
            String localizedTitle = CandyStringUtility.localizedPrograName(model.getName(), context);
            String localizedDescription = CandyStringUtility.localizedPrograName(model.getDescription(context,appliance), context);
            title = localizedTitle;
            description = localizedDescription;
            type=PROGRAM_CUSTOM;
            this.model=model;
        }

    }



}
