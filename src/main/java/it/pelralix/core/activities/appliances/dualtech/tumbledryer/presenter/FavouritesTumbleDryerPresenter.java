/*
 * Presents a tumble dryer's favourite programs, launches them, and walks the user through building
 * a custom program or, on phones, through setting one program's parameters before launch. The dry
 * level, time level and rapido parameters exclude each other: a non-zero pick in one resets the
 * other two, and updateControls disables their spinners. Two step counters drive the screens:
 * createProgramStep for building a custom program (steps up to 1 go to the superclass), and
 * editingPhoneStep while mode equals MODE_SHOW_PARAMETERS_FOR_EDIT_PHONE; nextStep and prevStep
 * route by mode, and steps with nothing to choose are skipped by recursion. Launching builds a
 * CandyTumbleDryerCommand and queues it on the appliance 500 ms later, while Persistence stores,
 * loads and deletes the custom programs shown in favouriteList.
 */
package it.pelralix.core.activities.appliances.dualtech.tumbledryer.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.activities.appliances.dualtech.tumbledryer.TMBL_03_FavouritesTumbleDryerDualTech;
import it.pelralix.core.activities.appliances.dualtech.washer.adapter.WasherDTFavouriteAdapter;
import it.pelralix.core.activities.appliances.dualtech.washer.presenter.FavouritesWasherDTPresenter;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.customviews.CellWasherOption;
import it.pelralix.core.dualtech.programs.CandyDTStorableProgram;
import it.pelralix.core.models.appliances.CandyTumbleDryerDualTech;
import it.pelralix.core.models.appliances.CandyWasherDualTech;
import it.pelralix.core.models.commands.CandyTumbleDryerCommand;
import it.pelralix.core.models.programs.CandyTumbleDryerProgram;
import it.pelralix.core.nfc.models.CandyTDCustomProgram;
import it.pelralix.core.nfc.models.NFCCustomProgramExtended;
import it.pelralix.core.persistence.Persistence;
import it.pelralix.core.persistence.PersistenceDT;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FavouritesTumbleDryerPresenter extends FavouritesWasherDTPresenter
{
    /**
     * Parameter type ids passed to the view and stored by selectedUserParamType;
     * getParamsAvailableForProgram lists them in the order dry, rapido, time, which is not their
     * numeric order.
     */
    public static final int PARAM_DRY   = 0;
    public static final int PARAM_TIMELEVEL   = 1;
    public static final int PARAM_RAPIDO      = 2;

    /**
     * Creation steps drawn by this class; step 2 (parameter type choice) is written as a literal,
     * and steps 0 and 1 are left to the superclass.
     */
    private static final int CREATE_PROGRAM_SELECT_PARAM_VALUE  = 3;
    private static final int CREATE_PROGRAM_SELECT_OPTIONS  = 4;
    private static final int CREATE_PROGRAM_RECAP  = 5;

    /**
     * Value of the inherited mode field for the phone editing flow; the other mode values set here
     * are 0 (list), 1 (stored or custom program ready to launch) and 3 (editing on a non-phone
     * device).
     */
    public static final int MODE_SHOW_PARAMETERS_FOR_EDIT_PHONE = 31;
    /**
     * Values of editingPhoneStep; nextStepEditinPhone increments before switching, so starting at
     * SELECT_PHONE_PROGRAM makes its first screen SELECT_PHONE_PARAM_TYPE.
     */
    private static final int SELECT_PHONE_PROGRAM = 32;
    private static final int SELECT_PHONE_PARAM_TYPE = 33;
    private static final int SELECT_PHONE_PARAM_VALUE = 34;
    private static final int SELECT_PHONE_OPTION = 35;
    private static final int SELECT_RECAP = 36;

    /**
     * Adapters built by the init*Level methods from the matching label arrays.
     */
    private LevelOptionSpinnerAdapter spinnerDryLevelAdapter;
    private LevelOptionSpinnerAdapter spinnerTimeLevelAdapter;
    private LevelOptionSpinnerAdapter spinnerRapidoLevelAdapter;

    /**
     * Kept so updateControls can enable and disable them; each stays null until its init*Level
     * method runs for a program that offers that level.
     */
    private Spinner dryLevelSpinner;
    private Spinner timeLevelSpinner;
    private Spinner rapidoLevelSpinner;

    /**
     * Level values (not spinner positions) for the program being launched or edited on the phone;
     * 0 means the level is not set, and startProgram copies them into the command.
     */
    private int selectedTimeLevel;
    private int selectedDryLevel;
    private int selectedRapidoLevel;

    /**
     * Each value array is parallel to its label array, and the setSelected*Level methods index the
     * value arrays by spinner position.
     */
    private int[] supportedDryLevel;
    private String[] supportedDryLevelLabels;

    private int[] supportedRapidoLevel;
    private String[] supportedRapidoLevelLabels;

    /**
     * Filled per program, ranging from its default to its maximum time level.
     */
    private int[] supportedTimeLevel;
    private String[] supportedTimeLevelLabels;

    /**
     * Text such as "<level name>: <label>" built when a level value is picked, shown later in the
     * recaps.
     */
    private String strParam;
    /**
     * Current phone editing step, between SELECT_PHONE_PROGRAM and SELECT_RECAP.
     */
    private int editingPhoneStep;

    //temp vars;
    private int userCreatedSelectedTimeLevel;
    /**
     * Values for the custom program being built, read by saveCustom; nextStepCreation resets the
     * three levels to 0 when it leaves step 1, so levels that were not chosen are saved as 0.
     */
    private int userCreatedSelectedDryLevel;
    private int userCreatedSelectedTimeRapido;
    private int userCreatedSelectedParamType;
    /**
     * Parameter type picked in the phone flow, kept apart from userCreatedSelectedParamType so the
     * two flows do not overwrite each other.
     */
    private int flangiaEditingParamType;

    /**
     * Option bitmask for the phone flow, set by updateOptionsMask, copied into the command's
     * optionMask on launch and shown in the recap when greater than 0.
     */
    private int userSelectedOption;

    public String getStrParam() {
        return strParam;
    }

    public void setStrParam(String strParam) {
        this.strParam = strParam;
    }

    /**
     * The view must be both an Activity and a Context, because it is cast to each; the shared
     * tumble dryer becomes the inherited appliance and the screen starts in list mode 0.
     */
    public FavouritesTumbleDryerPresenter(FavouritesTumbleDryerDTPresenterInterface view){
        super();
        this.washerdt = Utility.getSharedDataManager((Activity)view).getTumbleDryerDualTech();
        this.view = view;
        this.mode = 0;
    }
    /**
     * Sets neither the appliance nor the view, so both must be in place before any method that
     * uses them runs.
     */
    public FavouritesTumbleDryerPresenter(){
        super();
    }

    /**
     * Steps back and skips any screen that would offer nothing. Example: at the recap (5) with no
     * options and three settable parameters, the step drops to 4, recurses because the options
     * count is 0, lands on 3 and shows the parameter value screen.
     */
    @Override
    protected void prevStepCreation() {

        createProgramStep--;
        if(createProgramStep == CREATE_PROGRAM_SELECT_OPTIONS){
            int count = getOptionsCount();

            if (count == 0) {
                prevStepCreation();
                return;
            }

        }else if(createProgramStep == 2){//parameter select

            ArrayList<Integer> countparam = getParamsAvailableForProgram();
            if(countparam.size() == 0){
                prevStepCreation();
                return;
            }else if( countparam.size() == 1){
                int param = countparam.get(0);
                // A single available parameter was picked automatically on the way forward, so
                // going back lands on program selection (step 1) instead of a one-item choice.
                createProgramStep = 1;
            }
        }else if(createProgramStep == CREATE_PROGRAM_SELECT_PARAM_VALUE && getParamsAvailableForProgram().size() == 0){
            prevStepCreation();
            return;
        }else if(createProgramStep < 0) {
            // Below step 0 the superclass decides what going back means.
            super.prevStepCreation();
            return;
        }
        createViewForStep();
    }

    /**
     * Leaving program selection (step 1), the number of settable parameters picks the path. With
     * none, the step jumps to 3 and recurses to skip both parameter screens. With one, step 2 is
     * set and that parameter is chosen without asking. With more, the superclass advances to the
     * choice screen. At step 3, an empty option list jumps straight past the options screen.
     */
    @Override
    public void nextStepCreation() {

        switch (createProgramStep){
            case 1:
                userCreatedSelectedDryLevel = 0;
                userCreatedSelectedTimeLevel = 0;
                userCreatedSelectedTimeRapido = 0;
                final ArrayList<Integer> countparam = getParamsAvailableForProgram();
                if(countparam.size() == 0){
                    createProgramStep = 3;
                    nextStepCreation();
                }else if( countparam.size() == 1 ){
                    final int param = countparam.get(0);
                    createProgramStep = 2;
                    selectedUserParamType(param);
                }else{
                    super.nextStepCreation();
                }
                break;
            case CREATE_PROGRAM_SELECT_PARAM_VALUE:
                final int count = getOptionsCount();
                if (count == 0) {
                    createProgramStep = CREATE_PROGRAM_SELECT_OPTIONS;
                    nextStep();
                } else {
                    super.nextStepCreation();
                }
                break;
            default:
                super.nextStepCreation();
        }
    }

    /**
     * Counts the options of the program being edited on the phone, or of the program chosen while
     * building a custom one.
     */
    private int getOptionsCount(){
         if(mode == MODE_SHOW_PARAMETERS_FOR_EDIT_PHONE){
            return getTumbleDryer().getOptions(getFlangiaProgram()).size();
        }else {
             return getTumbleDryer().getOptions(userCreatedSelectedProgram).size();
        }
    }

    /**
     * Uses the program chosen in the creation flow.
     */
    private ArrayList<Integer> getParamsAvailableForProgram(){
        CandyTumbleDryerProgram tmp = getTDUserSelectedCreatedProgram();
        return getParamsAvailableForProgram(tmp);
    }
    /**
     * Lists the parameter types the program lets the user set, in the order dry, rapido, time; an
     * empty list means no parameter screen is needed and a single entry means it is picked without
     * asking.
     */
    private ArrayList<Integer> getParamsAvailableForProgram(CandyTumbleDryerProgram model){

        final boolean canDryLevel = model.canSetDryLevel();
        final boolean canRapido = model.canSetRapido();
        final boolean canTimeLaevel = model.canSetTimeLevel();

        ArrayList<Integer> countparam = new ArrayList<Integer>( 3);
        if( canDryLevel) {
                countparam.add(PARAM_DRY);
        }
        if( canRapido) {
            countparam.add(PARAM_RAPIDO);
        }
        if( canTimeLaevel) {
            countparam.add(PARAM_TIMELEVEL);
        }
        return countparam;

    }

    /**
     * Three paths. A tumble dryer program on a phone enters the phone editing flow with every
     * level and option reset to 0. The same program on another device enters mode 3 and opens the
     * editing panel. A stored or custom program is turned at once into a start command for the
     * current appliance, and the screen moves to mode 1 to show its name and description before
     * launch.
     */
    @Override
    public void onSelectedProgram(Object selected) {
        Activity context  = (Activity)view;
        if(selected instanceof CandyTumbleDryerProgram){
            if(CandyApplication.isPhone){
                this.mode = MODE_SHOW_PARAMETERS_FOR_EDIT_PHONE;
                this.editingPhoneStep = SELECT_PHONE_PROGRAM;
                this.selectedDryLevel = 0;
                this.selectedRapidoLevel = 0;
                this.selectedTimeLevel = 0;
                this.userSelectedOption = 0;
                CandyTumbleDryerProgram program = (CandyTumbleDryerProgram)selected;
                // Binds the chosen program to the current appliance before it becomes the pending
                // program.
                program.appliance = getWasher();
                this.pendinFlangiaProgram = program;
                // Moves editingPhoneStep from SELECT_PHONE_PROGRAM to SELECT_PHONE_PARAM_TYPE and
                // draws that screen.
                nextStepEditinPhone();
                return;
            }

            this.mode = 3;

            CandyTumbleDryerProgram program = (CandyTumbleDryerProgram)selected;
            program.appliance = getWasher();
            this.pendinFlangiaProgram = program;
            this.selectedDryLevel = 0;
            this.selectedRapidoLevel = 0;
            this.selectedTimeLevel = 0;
            final String name = CandyStringUtility.localizedPrograName(program.name, context);
            view.onShowProgramsList(false);
            view.onShowEditingPrograms(name, program);
            return;
        }else{
            final String programName;
            final String programDescription;
            CandyTumbleDryerCommand command = null;
            boolean downloaded = false;
            // Both program kinds become a command for the same appliance; only the stored kind
            // localizes its name and description.
            if ((selected instanceof CandyDTStorableProgram)) {
                downloaded = true;
                final CandyDTStorableProgram program = (CandyDTStorableProgram) selected;
                command = new CandyTumbleDryerCommand(program, getTumbleDryer());
                programName = CandyStringUtility.localizedPrograName(program.getName(), context);
                programDescription = CandyStringUtility.localizedPrograName(program.getDescription(), context);
            } else if (selected instanceof CandyTDCustomProgram) {
                final CandyTDCustomProgram custom = (CandyTDCustomProgram) selected;
                programName = custom.getName();
                programDescription = custom.getDescription(context, getTumbleDryer());
                command = new CandyTumbleDryerCommand (custom, getTumbleDryer());
            } else {
                programDescription = "";
                programName = null;
            }

            this.selectedProgramToLaunch = command;
            // The command is marked to start, and startProgram adds the delay when mode is 1.
            this.selectedProgramToLaunch.start = true;
            this.mode = 1;

            if (downloaded) {

                view.onShowProgramsList(false);
                view.onShowProgramsParamDownload(programName, programDescription);

            } else {
                view.onShowProgramsList(false);
                view.onShowProgramsParamDownload(programName,programDescription);
            }
        }

    }
    /**
     * Shows the phone's parameter type choice for the program, passing which of the three levels
     * can be set; Next stays disabled until selectedUserParamType is called.
     */
    private void onSelectedProgramPhone(Object selected){
        this.mode = MODE_SHOW_PARAMETERS_FOR_EDIT_PHONE;
        this.editingPhoneStep = SELECT_PHONE_PARAM_TYPE;
        this.selectedDryLevel = 0;
        this.selectedRapidoLevel = 0;
        this.selectedTimeLevel = 0;
        CandyTumbleDryerProgram program = (CandyTumbleDryerProgram)selected;
        program.appliance = getWasher();
        this.pendinFlangiaProgram = program;
        final boolean canDryLevel = program.canSetDryLevel();
        final boolean canRapido = program.canSetRapido();
        final boolean canTimeLaevel = program.canSetTimeLevel();
        final String name = CandyStringUtility.localizedPrograName(program.name, getContext());
        getView().onParamterChoose(canDryLevel, canRapido, canTimeLaevel,  name );
        view.onNextButtonEnabled(false);
        view.onShowProgramsList(false);
    }

    /**
     * The appliance set by the constructor is the shared tumble dryer, which makes this cast hold.
     */
    private CandyTumbleDryerDualTech getTumbleDryer(){
        return (CandyTumbleDryerDualTech) getWasher();
    }

    /**
     * The pending program is stored under the inherited field, so any non-tumble-dryer program
     * there would fail this cast.
     */
    private CandyTumbleDryerProgram getFlangiaProgram(){
        return (CandyTumbleDryerProgram)this.pendinFlangiaProgram;
    }

    /**
     * Binds the spinner only when the program has a dry level. A default level above 0 is used
     * both as the spinner position and as the selected value. The row stays visible only when the
     * level is available and also settable.
     */
    public void initDryLevel(View owner, Spinner spinner) {
        final CandyTumbleDryerProgram selectedProgram = getFlangiaProgram();
        if (selectedProgram.isDryLevelAvailable()) {
            this.dryLevelSpinner = spinner;
            supportedDryLevel = CandyTumbleDryerDualTech.getDryLevel();
            supportedDryLevelLabels = CandyTumbleDryerDualTech.getDryLevelLabels((Context) view);
            spinnerDryLevelAdapter = new LevelOptionSpinnerAdapter((Context) view, R.layout.cell_washerdt_steam_category_spinner, supportedDryLevelLabels);
            dryLevelSpinner.setAdapter(spinnerDryLevelAdapter);
            int defaultDryLevel = selectedProgram.getDefaultDryingLevel();
            if (defaultDryLevel > 0) {
                dryLevelSpinner.setSelection(defaultDryLevel);
                selectedDryLevel = defaultDryLevel;
            }

            if (!selectedProgram.canSetDryLevel()) {
                owner.setVisibility(View.GONE);
            } else {
                owner.setVisibility(View.VISIBLE);
            }
        } else {
            owner.setVisibility(View.GONE);
        }
    }
    /**
     * Loads dry level values and labels without touching any spinner.
     */
    public void initDryLevelsData(){
        supportedDryLevel = CandyTumbleDryerDualTech.getDryLevel();
        supportedDryLevelLabels = CandyTumbleDryerDualTech.getDryLevelLabels((Context) view);
    }
    /**
     * The time spinner's entries run from the program's default to its maximum time level, and
     * nothing is preselected.
     */
    public void initTimeLevel(View owner, Spinner spinner) {
        final CandyTumbleDryerProgram selectedProgram = getFlangiaProgram();
        if (selectedProgram.isTimeLevelAvailable())
        {
            this.timeLevelSpinner = spinner;
            supportedTimeLevel = CandyTumbleDryerDualTech.getTimeLevel(selectedProgram.getDefaultTimeLevel(), selectedProgram.getMaxTimeLevel());
            supportedTimeLevelLabels = CandyTumbleDryerDualTech.getTimeLevelLabels((Context) view, selectedProgram.getDefaultTimeLevel(), selectedProgram.getMaxTimeLevel());
            spinnerTimeLevelAdapter = new LevelOptionSpinnerAdapter((Context)view, R.layout.cell_washerdt_steam_category_spinner, supportedTimeLevelLabels);
            timeLevelSpinner.setAdapter(spinnerTimeLevelAdapter);
            if(!selectedProgram.canSetTimeLevel()){
                owner.setVisibility(View.GONE);
            }else{
                owner.setVisibility(View.VISIBLE);
            }
        }
        else {
            owner.setVisibility(View.GONE);
        }
    }

    /**
     * Rapido values come from the appliance class and do not depend on the program; visibility
     * follows the same rule as initDryLevel.
     */
    public void initRapidoLevel(View owner, Spinner spinner) {
        final CandyTumbleDryerProgram selectedProgram = getFlangiaProgram();
        if (selectedProgram.isRapidoLevelAvailable()) {

            this.rapidoLevelSpinner = spinner;

            supportedRapidoLevel = CandyTumbleDryerDualTech.getRapidoLevel();
            supportedRapidoLevelLabels = CandyTumbleDryerDualTech.getRapidoLevelLabels((Context) view);
            spinnerRapidoLevelAdapter = new LevelOptionSpinnerAdapter((Context) view, R.layout.cell_washerdt_steam_category_spinner, supportedRapidoLevelLabels);
            rapidoLevelSpinner.setAdapter(spinnerRapidoLevelAdapter);
            if (!selectedProgram.canSetRapido()) {
                owner.setVisibility(View.GONE);
            } else {
                owner.setVisibility(View.VISIBLE);
            }
        } else {
            owner.setVisibility(View.GONE);
        }
    }

    /**
     * Turns a spinner position into a level value. Any position above 0 makes dry level the only
     * active parameter: time and rapido go back to their first supported value, or 0 if those
     * arrays are not loaded. Example: position 2 stores supportedDryLevel[2] and sets the time
     * level to supportedTimeLevel[0]. Position 0 leaves the other two unchanged.
     */
    public void setSelectedDryLevel(int position){
        selectedDryLevel = supportedDryLevel[position];
        if (position > 0) {
            if(supportedTimeLevel != null && supportedTimeLevel.length>0) {
                selectedTimeLevel = supportedTimeLevel[0];
            }else{
                selectedTimeLevel = 0;
            }
            if(supportedRapidoLevel != null && supportedRapidoLevel.length>0) {
                selectedRapidoLevel = supportedRapidoLevel[0];
            }else{
                selectedRapidoLevel = 0;
            }
        }
    }
    /**
     * Same exclusivity rule with time level as the active parameter.
     */
    public void setSelectedTimeLevel(int position){
        selectedTimeLevel = supportedTimeLevel[position];
        if (position > 0) {
            if(supportedDryLevel != null && supportedDryLevel.length>0) {
                selectedDryLevel = supportedDryLevel[0];
            }else{
                selectedDryLevel = 0;
            }
            if(supportedRapidoLevel != null && supportedRapidoLevel.length>0) {
                selectedRapidoLevel = supportedRapidoLevel[0];
            }else{
                selectedRapidoLevel = 0;
            }
        }
    }
    /**
     * Same exclusivity rule with rapido as the active parameter.
     */
    public void setSelectedRapidLevel(int position){
        selectedRapidoLevel = supportedRapidoLevel[position];
        if (position > 0) {
            if(supportedTimeLevel != null && supportedTimeLevel.length>0) {
                selectedTimeLevel = supportedTimeLevel[0];
            }else{
                selectedTimeLevel = 0;
            }
            if(supportedDryLevel != null && supportedDryLevel.length>0) {
                selectedDryLevel = supportedDryLevel[0];
            }else{
                selectedDryLevel = 0;
            }
        }
    }
    /**
     * Start is possible once any level is above 0, or when the pending program needs no
     * parameters; only the TMBL_03 activity receives the result.
     */
    public void updateStart(){
        boolean active = selectedDryLevel > 0 || selectedTimeLevel > 0 || selectedRapidoLevel > 0;
        if(getFlangiaProgram() != null) {
            active = active || getFlangiaProgram().needsNoParameters();
        }

        if(view instanceof TMBL_03_FavouritesTumbleDryerDualTech){
            ((TMBL_03_FavouritesTumbleDryerDualTech)view).enableStart(active);
        }
    }

    @Override
    public void nextStep() {
        // Outside the phone editing flow the inherited step logic runs.
        if(mode != MODE_SHOW_PARAMETERS_FOR_EDIT_PHONE) {
            super.nextStep();
        }else{
            nextStepEditinPhone();
        }
    }

    @Override
    public void prevStep() {
        if(mode != MODE_SHOW_PARAMETERS_FOR_EDIT_PHONE) {
            super.prevStep();
        }else{
            prevStepEditinPhone();
        }
    }

    /**
     * Acts only once all three spinners exist. It re-enables all three, then each non-zero level
     * disables the other two. Example: dry level 2 with the others at 0 leaves only the dry
     * spinner enabled.
     */
    public void updateControls(){
        if(dryLevelSpinner != null && timeLevelSpinner != null && rapidoLevelSpinner != null) {
            dryLevelSpinner.setEnabled(true);
            timeLevelSpinner.setEnabled(true);
            rapidoLevelSpinner.setEnabled(true);
            if (selectedDryLevel > 0) {
                timeLevelSpinner.setEnabled(false);
                rapidoLevelSpinner.setEnabled(false);
            }
            if (selectedTimeLevel > 0) {
                dryLevelSpinner.setEnabled(false);
                rapidoLevelSpinner.setEnabled(false);
            }
            if (selectedRapidoLevel > 0) {
                dryLevelSpinner.setEnabled(false);
                timeLevelSpinner.setEnabled(false);
            }
        }

    }
    /**
     * Stores the type in the field of the current flow, then advances that flow to the value
     * screen.
     */
    public void selectedUserParamType(int selected){
        if(mode == MODE_SHOW_PARAMETERS_FOR_EDIT_PHONE){
            flangiaEditingParamType = selected;
            nextStepEditinPhone();
        }else {
            userCreatedSelectedParamType = selected;
            nextStep();
        }
    }
    /**
     * A value of 0 means nothing picked and disables Next. A non-zero value goes to the phone or
     * creation field and is also used directly as the index into the dry level labels to build the
     * recap text.
     */
    public void setUserCreatedDryLevel(int selecetd){
       if(selecetd != 0){
           int id = selecetd;

           if(editingFlangiaPhone()){
               selectedDryLevel = id;
           }else{
               userCreatedSelectedDryLevel = id;

           }
           final String[] labels = CandyTumbleDryerDualTech.getDryLevelLabels(getContext());
           final String label =  labels[id];

           setStrParam(getContext().getString(R.string.NFC_TD_MODE_DRY_LEVEL) + ": " + label);
           view.onNextButtonEnabled(true);
       }else {
           view.onNextButtonEnabled(false);
       }
    }
    /**
     * Unlike dry and rapido, the time value is turned into a label index with
     * gettimeLevelIndexFromValue before the label lookup.
     */
    public void setUserCreatedTimeLevel(int selecetd){
        if(selecetd != 0){
            int id = selecetd;

            if(editingFlangiaPhone()){
                selectedTimeLevel = id;
            }else{
                userCreatedSelectedTimeLevel = id;
            }
            int index = CandyTumbleDryerDualTech.gettimeLevelIndexFromValue(id);
            final String[] labels = CandyTumbleDryerDualTech.getTimeLevelLabels(getContext());
            final String label =  labels[index];
            setStrParam(getContext().getString(R.string.NFC_TD_MODE_TIME_LEVEL) + ": " + label);
            view.onNextButtonEnabled(true);
        }else {
            view.onNextButtonEnabled(false);
        }
    }

    /**
     * As for dry level, the rapido value indexes its labels directly.
     */
    public void setUserCreatedRapidoLevel(int selecetd){
        if(selecetd != 0){
            if(editingFlangiaPhone()){
                selectedRapidoLevel = selecetd;
            }else{
                userCreatedSelectedTimeRapido = selecetd;
            }
            final String[] labels = CandyTumbleDryerDualTech.getRapidoLevelLabels(getContext());
            final String label =  labels[selecetd];
            setStrParam(getContext().getString(R.string.NFC_TD_MODE_RAPIDO) + ":" +label);
            view.onNextButtonEnabled(true);

        }else {
            view.onNextButtonEnabled(false);
        }
    }

    /**
     * True only in the phone editing flow, which decides whether a picked level goes to the
     * selected* or the userCreated* fields.
     */
    private boolean editingFlangiaPhone(){
        if(mode==MODE_SHOW_PARAMETERS_FOR_EDIT_PHONE){
            return true;
        }else{
            return false;
        }
    }
    /**
     * The view doubles as the Context for strings and layouts.
     */
    private Context getContext(){
        return (Context)view;
    }

    /**
     * True unless the parameter type picked in the current flow is dry level.
     */
    public boolean isBestIroningDisabled() {

        if(mode==MODE_SHOW_PARAMETERS_FOR_EDIT_PHONE){
            return flangiaEditingParamType != PARAM_DRY;
        }else{
            return userCreatedSelectedParamType != PARAM_DRY;
        }
    }

    /**
     * Unlike initDryLevel, it binds no spinner and does not check availability: it loads the dry
     * values and labels and shows the row when the level can be set.
     */
    public void initDryLevelRecyclerView(View owner) {
        final CandyTumbleDryerProgram selectedProgram = getFlangiaProgram();
        supportedDryLevel = CandyTumbleDryerDualTech.getDryLevel();
        supportedDryLevelLabels = CandyTumbleDryerDualTech.getDryLevelLabels((Context) view);
        if (selectedProgram.canSetDryLevel()) {
            owner.setVisibility(View.VISIBLE);
        } else {
            owner.setVisibility(View.GONE);
        }
    }
    /**
     * Loads the time range for the pending program, from its default to its maximum level, and
     * shows the row when the time level can be set.
     */
    public void initTimeLevelStepper(View owner) {
        final CandyTumbleDryerProgram selectedProgram = getFlangiaProgram();

        supportedTimeLevel = CandyTumbleDryerDualTech.getTimeLevel(selectedProgram.getDefaultTimeLevel(), selectedProgram.getMaxTimeLevel());
        supportedTimeLevelLabels = CandyTumbleDryerDualTech.getTimeLevelLabels((Context) view, selectedProgram.getDefaultTimeLevel(), selectedProgram.getMaxTimeLevel());

        if (getFlangiaProgram().canSetTimeLevel()) {
            owner.setVisibility(View.VISIBLE);
        } else {
            owner.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the rapido values and labels and shows the row when the pending program allows rapido.
     */
    public void initRapidoLevelStepper(View owner) {

        supportedRapidoLevel = CandyTumbleDryerDualTech.getRapidoLevel();
        supportedRapidoLevelLabels = CandyTumbleDryerDualTech.getRapidoLevelLabels((Context) view);

        if (getFlangiaProgram().canSetRapido()) {
            owner.setVisibility(View.VISIBLE);
        } else {
            owner.setVisibility(View.GONE);
        }
    }

    /**
     * In modes 3 and phone editing the command is built now from the pending program and the
     * chosen levels; otherwise the command prepared in onSelectedProgram only gets the delay. The
     * Handler is bound to the calling thread's Looper, and the runnable reads
     * selectedProgramToLaunch when it runs, 500 ms later.
     */
    @Override
    public void startProgram(final int delay){
        if(mode != 3 && mode != MODE_SHOW_PARAMETERS_FOR_EDIT_PHONE) {
            this.selectedProgramToLaunch.delay = delay;
        }else {
            prepareToLaunchFlangiaProgram(delay);
        }
        view.onBGOperationStarted();
        new Handler().postDelayed(
            new Runnable() {
                public void run() {
                    getWasher().enqueueCommand(selectedProgramToLaunch);
                }
            },
        500);
    }

    /**
     * Builds a start command from the pending program and the phone option bitmask. Each level is
     * copied as a decimal string only when the program offers it, so a selected dry level 3
     * becomes "3", while a level the program lacks keeps the command's own value.
     */
    @Override
    protected void prepareToLaunchFlangiaProgram(final int delay)
    {

        selectedProgramToLaunch = new CandyTumbleDryerCommand(pendinFlangiaProgram);
        selectedProgramToLaunch.start = true;
        selectedProgramToLaunch.optionMask = userSelectedOption;

        CandyTumbleDryerProgram flangiaProgram = (CandyTumbleDryerProgram)pendinFlangiaProgram;

        if(flangiaProgram.isDryLevelAvailable()) {
            ((CandyTumbleDryerCommand) selectedProgramToLaunch).dryLevel = String.valueOf(selectedDryLevel);
        }

        if(flangiaProgram.isRapidoLevelAvailable()) {
            ((CandyTumbleDryerCommand) selectedProgramToLaunch).rapidoLevel = String.valueOf(selectedRapidoLevel);
        }

        if(flangiaProgram.isTimeLevelAvailable()) {
            ((CandyTumbleDryerCommand) selectedProgramToLaunch).timeLevel = String.valueOf(selectedTimeLevel);
        }

        selectedProgramToLaunch.delay = delay;

    }
    /**
     * The persistence result holds the area keys at index 0 and the map from key to stored
     * programs at index 1. The localized menu holds two fixed entries, programs and my programs,
     * and the view is told on the main thread.
     */
    @Override
    protected void initDownloadProgramData() {
        Object[] results = PersistenceDT.loadDTExtendedDownloadPrograms(getWasher().productType, getWasher().uid, (Context) view);

        downloadExtendedProgramsData = (HashMap) results[1];
        areaKeys = (ArrayList) results[0];
        this.localizedAreaKeys = new ArrayList();
        localizedAreaKeys.add(0 , ((Context)view).getString(R.string.MENU_PROGRAMS));
        localizedAreaKeys.add(1,((Context)view).getString(R.string.NFC_PROGRAMS_MENU_MY_PROGRAMS));

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                view.onBGOperationCompleted();
                view.onSpinnerLoaded(localizedAreaKeys);
            }
        });
    }

    /**
     * Clears the list first, then turns the chosen row's localized label back into a storage key.
     * An unknown key returns early, leaving the list empty and the adapter unchanged. Otherwise
     * each stored program is wrapped, a new adapter with this presenter as delegate is handed to
     * the view, and the add button is hidden.
     */
    @Override
    protected void loadRequestedProgram(int cateogoryPos , int choosenRow){
        this.favouriteList.clear();

        String locaLizedKey = localizedAreaKeys.get(choosenRow);

        String key = keyTransaltedKeyMap.get(locaLizedKey);
        if (key == null) {
            return;
        }

        for(CandyDTStorableProgram p : downloadExtendedProgramsData.get(key)) {
            ProgramWrapper wrapper = new ProgramWrapper();
            wrapper.init(p, (Context) view);
            favouriteList.add(wrapper);
        }

        this.favAdapter = new WasherDTFavouriteAdapter(favouriteList , (Context)view);
        favAdapter.delegate = this;
        this.view.onProgramModel(favAdapter);
        view.showAddButton(false);
    }


    public FavouritesTumbleDryerDTPresenterInterface getView(){
        return (FavouritesTumbleDryerDTPresenterInterface)view;
    }
    @Override
    protected void createViewForProgramCreation() {
        // Steps 2 to 5 are drawn here; lower steps go to the superclass, and a step above 5 draws
        // nothing.
        if(createProgramStep > 1) {
            switch (createProgramStep) {
                case 2:
                    createViewforProgramParamSelect();
                    break;
                case CREATE_PROGRAM_SELECT_PARAM_VALUE:
                    createViewforProgramParamValueSelect();
                    break;
                case CREATE_PROGRAM_SELECT_OPTIONS:
                    createViewforProgramOptionsSelect();
                    break;
                case CREATE_PROGRAM_RECAP:
                    createViewForUserCreatedProgramRecap();
                    break;
            }
        }else{
            super.createViewForProgramCreation();
        }
    }
    /**
     * In the phone flow it reuses onSelectedProgramPhone with the pending program; in the creation
     * flow it acts only when the chosen program is a tumble dryer program.
     */
    private void createViewforProgramParamSelect(){
        if(mode == MODE_SHOW_PARAMETERS_FOR_EDIT_PHONE){
            onSelectedProgramPhone(pendinFlangiaProgram);
        }else if(userCreatedSelectedProgram != null && userCreatedSelectedProgram instanceof CandyTumbleDryerProgram) {

            final CandyTumbleDryerProgram model = getTDUserSelectedCreatedProgram();

            final boolean canDryLevel = model.canSetDryLevel();
            final boolean canRapido = model.canSetRapido();
            final boolean canTimeLaevel = model.canSetTimeLevel();
            getView().onParamterChoose(canDryLevel, canRapido, canTimeLaevel, userCreatedProgramName);
            view.onNextButtonEnabled(false);
        }
    }
    /**
     * The recap body is the localized program name, with the picked parameter text on a second
     * line when there is one; options are summarized apart, and Next stays disabled.
     */
    private void createViewForUserCreatedProgramRecap(){

        final String param = getStrParam();
        String name  = CandyStringUtility.localizedPrograName(this.userCreatedSelectedProgram.name, getContext());
        String fullRecap;
        if(!TextUtils.isEmpty(param)){
            fullRecap = name + "\n" + param;
        }else {
            fullRecap  =name;
        }
        String optionsText = CandyWasherDualTech.optionsToString(getWasher().optionsSelected(this.userCreatedSelectedOptions));
        getView().onShowRecap(this.userCreatedProgramName , fullRecap ,optionsText);
        view.onNextButtonEnabled(false);
    }

    private CandyTumbleDryerProgram getTDUserSelectedCreatedProgram(){
        return (CandyTumbleDryerProgram)userCreatedSelectedProgram;
    }

    /**
     * Sends the value range for the picked parameter. Dry and rapido use the first and last
     * entries of the appliance's level arrays, and time level uses the program's default and
     * maximum. Whether Next starts enabled depends on the pending program from getFlangiaProgram
     * in both flows: for time it needs a default drying level above 0, and for rapido a default
     * time or drying level above 0.
     */
    private void createViewforProgramParamValueSelect(){
            int selectedParam;
            String programName;
            CandyTumbleDryerProgram model;
            if(mode == MODE_SHOW_PARAMETERS_FOR_EDIT_PHONE){
                selectedParam = flangiaEditingParamType;
                programName = CandyStringUtility.localizedPrograName(getFlangiaProgram().name, getContext());
                model= getFlangiaProgram();
            }else{
                selectedParam = userCreatedSelectedParamType;
                programName = userCreatedProgramName;
                model= getTDUserSelectedCreatedProgram();
            }

            switch ( selectedParam){
                case PARAM_DRY:
                    int min = CandyTumbleDryerDualTech.getDryLevel()[0];
                    int max = CandyTumbleDryerDualTech.getDryLevel()[CandyTumbleDryerDualTech.getDryLevel().length -1 ];
                    getView().onSelectParameterValue(selectedParam ,
                            min,
                            max,
                            programName);
                    view.onNextButtonEnabled(false);

                    break;
                case PARAM_TIMELEVEL:
                    int minTL =  model.getDefaultTimeLevel();
                    int maxTL = model.getMaxTimeLevel();
                    getView().onSelectParameterValue(selectedParam ,
                            minTL,
                            maxTL,
                            programName);
                    if(getFlangiaProgram() != null && getFlangiaProgram().getDefaultDryingLevel() > 0) {
                        view.onNextButtonEnabled(true);
                    }else {
                        view.onNextButtonEnabled(false);
                    }
                    break;
                case PARAM_RAPIDO:
                    int min2 = CandyTumbleDryerDualTech.getRapidoLevel()[0];
                    int max2 = CandyTumbleDryerDualTech.getRapidoLevel()[CandyTumbleDryerDualTech.getRapidoLevel().length -1 ];
                    getView().onSelectParameterValue(selectedParam ,
                            min2,
                            max2,
                            programName);

                    if(getFlangiaProgram() != null && (getFlangiaProgram().getDefaultTimeLevel() > 0 || getFlangiaProgram().getDefaultDryingLevel() > 0)) {
                        view.onNextButtonEnabled(true);
                    }else {
                        view.onNextButtonEnabled(false);
                    }
            }
    }

    /**
     * The previous option list is cleared before a new one is fetched for the program of the
     * current flow; Next is enabled at once because options are optional.
     */
    private void createViewforProgramOptionsSelect() {

        if(options != null) {
            options.clear();
        }

        if (mode == MODE_SHOW_PARAMETERS_FOR_EDIT_PHONE) {
            options = getWasher().getOptions(getFlangiaProgram());
            final String name = CandyStringUtility.localizedPrograName(getFlangiaProgram().name, getContext());
            getView().onOptionPrepared(options,name);
            view.onNextButtonEnabled(true);
        } else {

            options = getWasher().getOptions(userCreatedSelectedProgram);
            getView().onOptionPrepared(options, userCreatedProgramName);
            view.onNextButtonEnabled(true);
        }
    }
    @Override
    protected void saveCustom() {
        // Copies every creation field into a new custom program for this appliance.
        final CandyTDCustomProgram custom = new CandyTDCustomProgram((CandyTumbleDryerDualTech)getWasher());
        custom.setName(userCreatedProgramName);
        custom.setSelectorPosition(userCreatedSelectedProgram.selectorPosition);
        custom.setRapido(userCreatedSelectedTimeRapido);
        custom.setDryLevel(userCreatedSelectedDryLevel);
        custom.setTimeLevel(userCreatedSelectedTimeLevel);
        custom.setOptions(userCreatedSelectedOptions);
        // The recipe id starts from the current list size (with 3 favourites "U_3") and moves on
        // past any id a listed favourite already has, as one can after a delete. The saved
        // program is put at the top of the list.
        int customKey =  favouriteList.size();
        for (int i = 0; i < favouriteList.size(); i++) {
            Object other = favouriteList.get(i).model;
            if (other instanceof CandyTDCustomProgram && ("U_" + customKey).equals(((CandyTDCustomProgram) other).getRecipeId())) {
                customKey++;
                // Restarting at -1 makes the loop re-check every entry against the new id.
                // Example: with 3 entries holding U_3 and U_4, the key rises to 4, the scan starts
                // over, rises to 5, and a full pass finds no match.
                i = -1;
            }
        }
        custom.setRecipeId("U_" + customKey);
        // The object returned by persistence, not the one built above, is what gets wrapped and
        // listed.
        CandyTDCustomProgram toSave = (CandyTDCustomProgram)Persistence.saveCustomExtendedProgram(custom, getContext());
        final ProgramWrapper wrapper = new ProgramWrapper();
        wrapper.initWithCustom(toSave, getContext(), (CandyTumbleDryerDualTech)getWasher());
        // The list change, view callbacks and the return to mode 0 run on the main thread.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                favouriteList.add(0, wrapper);
                view.onBGOperationCompleted();
                view.onFavListChanged();
                mode = 0;
                createViewForStep();
            }
        });
    }

    /**
     * Rebuilds the favourites from every custom program stored for this appliance, each downcast
     * to the tumble dryer type; a new adapter is handed to the view on the main thread.
     */
    @Override
    protected void loadCustomProgramsFromDB(String key, String prograName, Context context) {
        List<NFCCustomProgramExtended> custom = Persistence.loadCustomProgramExtended(getWasher(), context);

        this.favouriteList.clear();
        for(NFCCustomProgramExtended  custProgram: custom){
            CandyTDCustomProgram program = CandyTDCustomProgram.downcastFrom(custProgram);
            ProgramWrapper wrapper = new ProgramWrapper();
            wrapper.initWithCustom(program, context,(CandyTumbleDryerDualTech)getWasher() );
            favouriteList.add(wrapper);
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                favAdapter = new WasherDTFavouriteAdapter(favouriteList, (Context)view);
                favAdapter.delegate = FavouritesTumbleDryerPresenter.this;
                view.onProgramModel(favAdapter);
                view.onBGOperationCompleted();
            }
        });
    }

    /**
     * A custom program with serial -1 is ignored. Otherwise the first list entry with the same
     * serial is removed, the program is deleted from persistence, and the view is told the list
     * changed.
     */
    @Override
    public void onDeleteProgram(Object selected) {
        int key = -1;
        if (selected instanceof CandyTDCustomProgram) {
            key = ((CandyTDCustomProgram) selected).getDbSerial();
            if(key == -1){
                return;
            }
        }

        for(int i = 0; i <  favouriteList.size() ; i ++){
            ProgramWrapper wrapper =  favouriteList.get(i);
            if(wrapper.model != null && (wrapper.model instanceof CandyTDCustomProgram) && ((CandyTDCustomProgram)wrapper.model).getDbSerial() == key){
                favouriteList.remove(i);
                break;
            }
        }
        Persistence.deleteNFCCustomExtendedProgram((CandyTDCustomProgram) selected, getContext());
        view.onFavListChanged();
    }

    /**
     * Advances and skips empty screens by recursion. Example: from SELECT_PHONE_PROGRAM with no
     * settable parameter, the step becomes SELECT_PHONE_PARAM_TYPE, is set to
     * SELECT_PHONE_PARAM_VALUE, and the recursive call moves it to SELECT_PHONE_OPTION. With no
     * options, one more call reaches SELECT_RECAP. A single parameter is picked through
     * selectedUserParamType, which calls back in and lands on the value screen.
     */
    private  void nextStepEditinPhone(){
        editingPhoneStep++;

        switch (editingPhoneStep){
            case SELECT_PHONE_PARAM_TYPE:
                view.onShowProgramsList(false);
                ArrayList<Integer> countparam = getParamsAvailableForProgram(getFlangiaProgram());
                if(countparam.size() == 0){
                    this.editingPhoneStep = SELECT_PHONE_PARAM_VALUE;
                    nextStepEditinPhone();
                    return;
                }else if( countparam.size() == 1 ){
                    final int param = countparam.get(0);
                    selectedUserParamType(param);
                    return;
                }else{
                    createViewforProgramParamSelect();
                }
                break;
            case SELECT_PHONE_PARAM_VALUE:
                createViewforProgramParamValueSelect();
                break;
            case SELECT_PHONE_OPTION:
                int count = getOptionsCount();
                if (count == 0) {
                    nextStepEditinPhone();
                    return;
                }
                createViewforProgramOptionsSelect();
                break;
            case SELECT_RECAP:
                createViewForProgramEditingRecap();
                break;
        }
    }
    /**
     * Going back past the parameter type screen leaves phone editing and redraws list mode 0;
     * where the phone flow offered zero or one parameter, going back is handed to
     * prevStepCreation.
     */
    private void prevStepEditinPhone(){
        editingPhoneStep--;

        if( editingPhoneStep < SELECT_PHONE_PARAM_TYPE){
            mode = 0;
            createViewForStep();
            return;
        }

        switch (editingPhoneStep){
            case SELECT_PHONE_PARAM_TYPE:
                ArrayList<Integer> countparam = getParamsAvailableForProgram(getFlangiaProgram());
                if(countparam.size() == 0){
                    prevStepCreation();
                    return;
                }else if( countparam.size() == 1 ){
                    prevStepCreation();
                    return;
                }else{
                    createViewforProgramParamSelect();
                }
                break;
            case SELECT_PHONE_PARAM_VALUE:
                ArrayList<Integer> countparamValue = getParamsAvailableForProgram(getFlangiaProgram());
                if(countparamValue.size() == 0){
                    prevStepCreation();
                    return;
                }
                createViewforProgramParamValueSelect();
                break;
            case SELECT_PHONE_OPTION:
                int count = getOptionsCount();
                if (count == 0) {
                    // Recursion steps back again past an empty options screen to the parameter
                    // value screen.
                    prevStepEditinPhone();
                    return;
                }
                createViewforProgramOptionsSelect();
                break;
            case SELECT_RECAP:
                createViewForProgramEditingRecap();
                break;
        }
    }

    /**
     * In the phone flow the cells become the bitmask used at launch; the creation flow keeps the
     * inherited handling.
     */
    @Override
    public void updateOptionsMask(ArrayList<CellWasherOption> updated) {
        if(mode == MODE_SHOW_PARAMETERS_FOR_EDIT_PHONE){
            userSelectedOption  = getWasher().selectedOptionsBitmask(updated);
        }else {
            super.updateOptionsMask(updated);
        }

    }
    /**
     * Shows the phone recap. Its parameter text is strParam when set; otherwise it is the label of
     * the first non-zero level, checked in the order dry, rapido, time, with the value used as the
     * label index. The options summary is appended on a new line when the bitmask is above 0.
     */
    private void createViewForProgramEditingRecap(){

        CandyTumbleDryerProgram program = new CandyTumbleDryerProgram();
        program.setSetRapido(selectedRapidoLevel);
        program.setSetDryLevel(selectedDryLevel);
        program.setSetTimeLevel(selectedTimeLevel);


        final String name = CandyStringUtility.localizedPrograName(pendinFlangiaProgram.name, getContext());
        String param = TextUtils.isEmpty(strParam) ? "" : strParam;
        if(TextUtils.isEmpty(param)) {
            String[] paramStringVauklues;
            if(selectedDryLevel>0){
                paramStringVauklues = CandyTumbleDryerDualTech.getDryLevelLabels(getContext());
                param += paramStringVauklues[selectedDryLevel];
            } else if (selectedRapidoLevel > 0) {
                paramStringVauklues = CandyTumbleDryerDualTech.getRapidoLevelLabels(getContext());
                param += paramStringVauklues[selectedRapidoLevel];
            } else if (selectedTimeLevel > 0) {
                paramStringVauklues = CandyTumbleDryerDualTech.getTimeLevelLabels(getContext());
                param += paramStringVauklues[selectedTimeLevel];
            }
        }
        String fullRecap = param;
        if(userSelectedOption > 0) {
            fullRecap = fullRecap += "\n" + getTumbleDryer().getOptionsString(userSelectedOption);
        }

        ((FavouritesTumbleDryerDTPresenterInterface)view).onShowRecapForFlangiaLaunchOnPhone(name, fullRecap);
    }

    /**
     * Callbacks this presenter adds to the washer favourites view: parameter type choice, value
     * range, options list and the two recap forms.
     */
    public interface FavouritesTumbleDryerDTPresenterInterface extends FavouritesWasherDTPresenterInterface {
        void onParamterChoose(boolean dryLevel, boolean rapido, boolean timeLevel , String program);
        void onSelectParameterValue( int param, int min , int max , String program);
        void onOptionPrepared(ArrayList<HashMap<String, Object>> options , String program);
        void onShowRecap(String programName , String recap,String optionRecap);
        void onShowRecapForFlangiaLaunchOnPhone(String programName , String recap);
    }

    /**
     * String adapter for the level spinners, using its own layouts for the closed cell and for the
     * drop-down rows.
     */
    private class LevelOptionSpinnerAdapter extends ArrayAdapter {

        LayoutInflater inflater;

        LevelOptionSpinnerAdapter(Context context, int resID , String[] objects){
            super(context, resID , objects);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getDropDownView(int position, View view, ViewGroup papa) {

            // A recycled row already carries the font, so inflation and font setup happen only for
            // new rows, while the text is set each time.
            if (view == null) {
                view = inflater.inflate(R.layout.cell_washerdt_fav_category_spinner_dropdown, papa, false);
                CandyUIUtility.setFontCrosbell((TextView) view.findViewById(R.id.cell_category_text), getContext());
            }
            String currentText = (String) getItem(position);
            TextView tt;
            tt = (TextView) view.findViewById(R.id.cell_category_text);
            tt.setText(currentText);
            return view;

        }

        @NonNull
        @Override
        public View getView(int position, View view, ViewGroup papa) {

            // Same reuse rule as the drop-down rows, with the closed spinner's layout.
            if(view == null){
                view = inflater.inflate(R.layout.cell_washerdt_fav_category_spinner,papa,false );
                CandyUIUtility.setFontCrosbell((TextView)view.findViewById(R.id.cell_category_text), getContext());
            }
            String currentText = (String)getItem(position);
            TextView tt;
            tt = (TextView)view.findViewById(R.id.cell_category_text);
            tt.setText(currentText);
            return view;
        }

    }
}
