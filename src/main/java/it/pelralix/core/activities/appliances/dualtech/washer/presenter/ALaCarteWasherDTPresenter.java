/*
 * Runs a step-by-step wizard that collects fabric, colour and soil choices and passes them to
 * CandyAlacarteManager to get a washer program plus a matching combination. The user then sets
 * spin, options and steam, sees a recap and sends a start command. The integer step picks which
 * builder createModelForStep runs, and nextStep and prevStep move it. A builder whose step does
 * not apply bumps step itself and recurses, and prevStep skips the same steps going back. Choices
 * live in fields filled by onItemClick, the spin stepper and setSelectedSteam; the recap and
 * prepareCommand read them.
 */
package it.pelralix.core.activities.appliances.dualtech.washer.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.activities.appliances.dualtech.washer.adapter.ALaCarteGridAdapter;
import it.pelralix.core.activities.appliances.dualtech.washer.presenter.base.WasherDTAbstractPresenter;
import it.pelralix.core.classes.WasherRemotelyStoppedException;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.customviews.CandyStepperInterface;
import it.pelralix.core.customviews.CandyStepperView;
import it.pelralix.core.customviews.CellWasherOption;
import it.pelralix.core.datamanager.CandyAlacarteManager;
import it.pelralix.core.models.appliances.CandyWasher;
import it.pelralix.core.models.appliances.CandyWasherDualTech;
import it.pelralix.core.models.commands.CandyCommand;
import it.pelralix.core.models.commands.CandyWasherDTCommand;
import it.pelralix.core.models.programs.CandyWasherProgram;
import it.pelralix.core.persistence.PersistenceDT;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Presenter per la modalita' La Carte per lavatrici dual tech.
 */

public class ALaCarteWasherDTPresenter extends WasherDTAbstractPresenter implements AdapterView.OnItemClickListener, CandyStepperInterface, CandyAlacarteManager.CandyAlacarteManagerDelegate {


    /**
     * Step values are ordered, and createModelForStep quits for anything below STEP_FABRIC, so
     * going back from the fabric step to 0 closes the wizard.
     */
    public static final int STEP_NONE = 0;

    public static final int STEP_FABRIC = 1;
    public static final int STEP_COLOR = 2;
    public static final int STEP_SOIL = 3;
    public static final int STEP_PARAM_SPEED = 4;
    public static final int STEP_PARAM_OPTIONS = 5;
    public static final int STEP_PARAM_STEAM = 6;
    public static final int STEP_RECAP = 7;


    /**
     * Starts at 0, and nextStep increments before building, so the first nextStep shows the fabric
     * grid.
     */
    protected int step;

    /**
     * Holds the choices of the current grid step; each builder replaces it, and onItemClick
     * indexes into it by the clicked position.
     */
    protected ArrayList<ALaCarteStepItem> items = new ArrayList<ALaCarteStepItem>();

    /**
     * A null or empty list means the options step is skipped both forward
     * (createModelForStepOptions) and back (prevStep).
     */
    protected ArrayList<HashMap<String,Object>> options;

    protected ALaCarteWasherDTPresenterInterface view;

    /**
     * Set by createModelForStepParams; every step after spin reads it, so those steps depend on
     * that lookup having succeeded.
     */
    protected CandyWasherProgram assistedProgram;
    /**
     * Built at the recap and read by prepareCommand, so the recap must run before startProgram.
     */
    protected CandyWasherProgram candidateProgram;
    protected String selectedInputFabric;
    protected String selectedInputColour;
    protected String selectedInputSoil;
    protected String selectedInputDry;
    protected String selectedParamSpin;

    /**
     * 0 means no steam; otherwise it holds the program's maximum steam step, parsed to an int.
     */
    public int selectedSteam;
    private View steamButton;
    private CandyStepperView spinStepper;

    /**
     * Second element of the cycle lookup; it is cast to AlacarteInputOutputCombination wherever it
     * is read.
     */
    protected CandyAlacarteManager.AlacarteCombination foundCombination;


    /**
     * Option selection computed by updateOptionsMask; the recap turns it back into text and the
     * command sends it as optionMask.
     */
    protected int bitmask;


    public static interface ALaCarteWasherDTPresenterInterface {
        public void onStepModelReady(ALaCarteGridAdapter mAdapter, int step);

        public void onNextEnabled(boolean b);

        void onProgramFound(String localizedName);

        void onOptionPrepared(ArrayList<HashMap<String,Object>> options, String programName);

        void onStepModelChanged();

        void onAlacarteDataReady();

        void onHideSpin(boolean hide);

        void onHideSteam(boolean hide);

        void onSteamStep(String washerName);

        void onStartEnabled(boolean b);

        void showProgramRecapView(String name, String temperature, boolean temperatureShown, String soil, boolean soilShown, String centrifuge, boolean centrifugeShown, String steam, boolean steamShown, String options);

        void onStartedBGOperation();

        void onCompletedBGOperation();

        void onDraining();

        void onRemotelyStoppedPopup(int time);

        void onShowDrySelector();

        void onQuit();
    }

    /**
     * One selectable cell of a grid step; value is what memorizeSelectedValue stores, and hasIcon
     * is true only for a positive icon id.
     */
    public static class ALaCarteStepItem {

        public String value = null;
        public int id = 0;
        public int icon;
        public int label;
        public boolean selected;

        public ALaCarteStepItem(String value, int icon, int label) {
            this.value = value;
            this.icon = icon;
            this.label = label;
        }

        public boolean hasIcon() {
            return (icon > 0);
        }

    }

    public ALaCarteWasherDTPresenter() {

    }

    /**
     * The view is cast to Activity here and to Context elsewhere, so the implementing object must
     * be an Activity; the dual-tech washer comes from the shared data manager.
     */
    public ALaCarteWasherDTPresenter(ALaCarteWasherDTPresenterInterface view) {

        washerdt = Utility.getSharedDataManager((Activity) view).getWasherDualTech();
        this.view = view;
        step = 0;
    }


    public static ALaCarteWasherDTPresenter with(ALaCarteWasherDTPresenterInterface alaCarteView) {
        return new ALaCarteWasherDTPresenter(alaCarteView);
    }

    public ArrayList<Integer> getOptionsExclusions() {

        String ifaceType = getWasher().interfaceType;

        return getWasher().getOptionsExclusions();
    }

    /**
     * Must be called before the recap and start, otherwise the options string and the command use
     * the previous mask.
     */
    public void updateOptionsMask(ArrayList<CellWasherOption> options) {

        bitmask = getWasher().selectedOptionsBitmask(options);
    }

    /**
     * Registers this presenter as the manager's delegate; onDataInitCompleted then tells the view
     * the data is ready.
     */
    public void loadAlaCarte() {
        CandyAlacarteManager.initWith((Activity) view, this);
    }

    @Override
    public void onDataInitCompleted() {
        // Posted to the UI thread through runOnMainThread, and skipped if destroy has already
        // cleared the view.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (view != null)
                    view.onAlacarteDataReady();
            }
        });


    }

    /**
     * Both branches enable Next, because yes and no are both valid answers, and
     * createModelForSteamOptions leaves Next disabled until one is given.
     */
    public void setSelectedSteam(boolean shouldSet) {
        if(shouldSet)
        {
            selectedSteam = Utility.parseInt(assistedProgram.maxSteamStep());
            view.onNextEnabled(true);
        }
        else
        {
            selectedSteam = 0;
            view.onNextEnabled(true);
        }
    }

    public void destroy() {
        view = null;
    }

    /**
     * Next is disabled before building; the builder or a later onItemClick enables it again once
     * the step has a valid value.
     */
    public void nextStep() {

        step++;

        view.onNextEnabled(false);

        createModelForStep();
    }

    /**
     * Recurses until it lands on a step that was shown going forward. Example: from the recap (7)
     * with no steam, no options and a hidden spin, step goes 6 → 5 → 4 → 3 and the soil grid is
     * rebuilt.
     */
    public void prevStep() {

        step--;

        // skip back over steps that were not shown going forward
        switch (step) {
            case STEP_PARAM_OPTIONS:
                if (options == null || options.size() == 0)
                {
                    prevStep();
                    return;

                }
                break;

            case STEP_PARAM_SPEED:

                if (assistedProgram.shouldHideSpin()) {
                    prevStep();
                    return;
                }
                break;
            case STEP_PARAM_STEAM:
                if (!assistedProgram.steamAvailable())
                {
                    prevStep();
                    return;
                }
                break;
        }

        // Start is disabled because the recap enabled it and the user is now leaving it.
        view.onNextEnabled(false);
        view.onStartEnabled(false);

        createModelForStep();
    }

    protected void createModelForStep() {

        if (step < STEP_FABRIC) {
            view.onQuit();
            return;
        }

        switch (step) {

            case STEP_FABRIC:
                createModelForStepFabric();
                break;

            case STEP_COLOR:
                createModelForStepColour();
                break;

            case STEP_SOIL:
                createModelForStepSoil();
                break;

            case STEP_PARAM_SPEED:
                createModelForStepParams();
                break;

            case STEP_PARAM_OPTIONS:
                createModelForStepOptions();
                break;

            case STEP_PARAM_STEAM:
                createModelForSteamOptions();
                break;

            case STEP_RECAP:
                createModelForRecap();
                break;

        }


    }

    /**
     * A new adapter is built over the current items on every step; the view supplies the Context.
     */
    protected void updateAdapter() {
        ALaCarteGridAdapter adapter = new ALaCarteGridAdapter(items, (Context) view);
        view.onStepModelReady(adapter, step);
    }

    protected void createModelForStepFabric() {

        items.clear();
        items = CandyAlacarteManager.getFabricInputData();

        updateAdapter();
    }
        protected void createModelForStepColour() {

        items.clear();
        items = CandyAlacarteManager.getColourInputData();

        updateAdapter();
    }

    protected void createModelForStepSoil() {
        items.clear();
        items = CandyAlacarteManager.getSoilInputData();

        updateAdapter();
    }

    /**
     * result[0] is the program and result[1] the combination. If the lookup returns null, nothing
     * is shown and Next stays disabled.
     */
    protected void createModelForStepParams() {
        Object[] result = CandyAlacarteManager.getWMWDCycleWith(selectedInputFabric, selectedInputColour, selectedInputSoil, getWasher());

        if (result != null) {

            foundCombination = (CandyAlacarteManager.AlacarteInputOutputCombination) result[1];
            assistedProgram = (CandyWasherProgram) result[0];
            assistedProgram.appliance = getWasher();

            String programName = CandyStringUtility.localizedPrograName(assistedProgram.name, (Context) view);

            // A program with hidden spin skips the spin step and goes straight on to the options
            // step.
            if (!assistedProgram.shouldHideSpin()) {
                view.onProgramFound(programName);
                view.onNextEnabled(true);
            } else {
                step++;
                view.onNextEnabled(false);

                createModelForStep();
            }
        }


    }

    protected void createModelForStepOptions() {

        // The same lookup is repeated only to read the combination temperature. For example, 40
        // gives below60 true and 60 gives false, and that flag filters the washer's options.
        Object[] result = CandyAlacarteManager.getWMWDCycleWith(selectedInputFabric, selectedInputColour, selectedInputSoil, getWasher());
        boolean below60 = false;

        if (result != null && result.length > 1) {

            CandyAlacarteManager.AlacarteInputOutputCombination ccombination = (CandyAlacarteManager.AlacarteInputOutputCombination) result[1];
            below60 = ccombination.temperatureAsInt() < 60;

        }

        if (options != null)
            options.clear();

        options = getWasher().getOptions(assistedProgram,below60);

        if (options != null && options.size() > 0) {
            view.onOptionPrepared(options, getLocalizedName());
            view.onNextEnabled(true);
        } else {
            // No options to show, so the wizard moves straight on to the steam step.
            step++;
            view.onNextEnabled(false);

            createModelForStep();
        }
    }

    protected void createModelForSteamOptions() {

        //init selected value to 0
        selectedSteam = 0;

        if (assistedProgram.steamAvailable()) {
            view.onSteamStep(getLocalizedName());
            view.onNextEnabled(false);

        } else {
            step++;

            view.onNextEnabled(false);

            createModelForStep();
        }
    }

    /**
     * Builds the final program and shows it. Temperature is shown unless it is 255, soil only when
     * above 0, spin always, and steam only when one was chosen.
     */
    void createModelForRecap() {

        candidateProgram = initWithAssitedProgram(assistedProgram);

        String optionsString = CandyWasherDualTech.optionsToString(getWasher().optionsSelected(bitmask));

        String name = getLocalizedName();

        view.showProgramRecapView(name,
                candidateProgram.temperature((Context) view), candidateProgram.defaultTemperature != 255,
                candidateProgram.soil((Context) view), candidateProgram.defaultSoilLevel > 0,
                candidateProgram.spin((Context) view), true,
                ""+candidateProgram.steam((Context) view), (selectedSteam != 0), optionsString
        );

        view.onStartEnabled(true);

    }

    /**
     * Builds a fresh program from the assisted one plus the combination. Temperature 255 stays
     * 255; otherwise the combination's temperature is used. Soil comes from the combination unless
     * its soil is "/" or the program's maximum soil is 0, in which case the program's default is
     * kept. Spin and steam come from the user's choices.
     */
    protected CandyWasherProgram initWithAssitedProgram(CandyWasherProgram assistedPrg) {
        CandyAlacarteManager.AlacarteInputOutputCombination comb = (CandyAlacarteManager.AlacarteInputOutputCombination) foundCombination;
        CandyWasherProgram program = getNewProgram();

        program.selectorPosition = assistedPrg.selectorPosition;

        if (assistedPrg.defaultTemperature != 255) {
            program.defaultTemperature = comb.temperatureAsInt();
        }
        else
            program.defaultTemperature = 255;

        if (!comb.soil().equalsIgnoreCase("/") && assistedPrg.maximumSoilLevel != 0) {

            program.defaultSoilLevel = comb.soilAsInt();
        }
        else {
            program.defaultSoilLevel = assistedPrg.defaultSoilLevel;
        }

        program.defaultSpinSpeed = Utility.parseInt(selectedParamSpin);
        program.steam = selectedSteam;

        return program;
    }

    /**
     * Hook for subclasses that need a different program type.
     */
    protected CandyWasherProgram getNewProgram() {
        return new CandyWasherProgram();
    }

    protected String getLocalizedName() {
        return CandyStringUtility.localizedPrograName(assistedProgram.name, (Context) view);
    }

    public void startProgram() {
        startProgram(0);
    }

    /**
     * The command is built now, from the current choices, and enqueued 500 ms later on the Handler
     * of the calling thread's Looper.
     */
    public void startProgram(int delayMins) {

        final CandyWasherDTCommand command = prepareCommand(delayMins);

        view.onStartedBGOperation();
        Handler delay = new Handler();
        delay.postDelayed(new Runnable() {
            @Override
            public void run() {

                getWasher().enqueueCommand(command);

            }
        },500);

    }

    /**
     * candidateProgram is read here, so the recap must have run. Steam is sent only when the
     * program supports it. The command's own temperature is replaced only when it is not 255, and
     * spin comes from the stepper's string value.
     */
    protected CandyWasherDTCommand prepareCommand(int delayMins) {
        CandyWasherDTCommand command = new CandyWasherDTCommand(assistedProgram);

        command.spinSpeed = CandyStringUtility.intValue(selectedParamSpin);
        if (steamAvailable()) {
            command.steam = selectedSteam;
        }
        else
        {
            command.steam = 0;
        }

        if(command.temperature != 255) {
            command.temperature = candidateProgram.defaultTemperature;
        }
        command.soilLevel = candidateProgram.defaultSoilLevel;


        command.optionMask = bitmask;
        command.delay = delayMins;
        command.start = true;
        return command;
    }

    private void runOnMainThread(Runnable runnable) {
        if (view != null)
            ((Activity) view).runOnUiThread(runnable);
    }

    /**
     * Single selection: every item is cleared, the clicked one is marked, its value is stored for
     * the current step, and the view redraws. An empty list is ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (items == null || items.size() <= 0)
            return;

        for (ALaCarteStepItem item : items) {
            item.selected = false;
        }

        items.get(position).selected = true;

        memorizeSelectedValue(items.get(position));

        this.view.onNextEnabled(true);

        this.view.onStepModelChanged();
    }

    /**
     * Only the fabric, colour and soil steps store a value; clicks on other steps change only the
     * highlight.
     */
    protected void memorizeSelectedValue(ALaCarteStepItem stepItem) {

        switch (step) {
            case STEP_FABRIC:
                selectedInputFabric = stepItem.value;

                break;

            case STEP_COLOR:
                selectedInputColour = stepItem.value;

                break;

            case STEP_SOIL:
                selectedInputSoil = stepItem.value;

                break;
        }
    }

    /**
     * The start speed is the combination's spin for this washer, and the program supplies the
     * steps around it. selectedParamSpin is seeded here so an untouched stepper still sends that
     * speed. Spin is hidden when the program's default speed is 255.
     */
    public void initSpinStepper(CandyStepperView mStepperView) {

        this.spinStepper = mStepperView;

        int selectedSpeed = ((CandyAlacarteManager.AlacarteInputOutputCombination) foundCombination).spinSpeedAsInt(getWasher());

        String[] spinSteps = assistedProgram.spinSteps(selectedSpeed);

        String spinStr = "" + selectedSpeed;

        selectedParamSpin = ""+spinStr;

        spinStepper.initWithSteps(spinSteps, spinStr, true, true, this);

        boolean hideSpin = assistedProgram.defaultSpinSpeed == 255;

        view.onHideSpin(hideSpin);
    }

    /**
     * Clears any earlier steam choice and shows the button only when the program supports steam.
     */
    public void initSteamButton(View steamButton) {

        selectedSteam = 0;
        this.steamButton = steamButton;

        if (assistedProgram.steamAvailable()) {
            view.onHideSteam(false);
        } else
            view.onHideSteam(true);
    }

    private boolean steamAvailable() {

        return assistedProgram.steamAvailable();

    }

    /**
     * Ignores every stepper except the spin one and stores the new step as a string.
     */
    @Override
    public void onChangedValue(int newStep, View stepper, int counterValue) {
        if (stepper == spinStepper)
            selectedParamSpin = "" + newStep;
    }

    /**
     * Ends the busy state. A remote stop shows a popup with the washer's remaining stop time,
     * draining data shows the draining message, and any other failure just leaves the wizard where
     * it is.
     */
    @Override
    public void onCommandSendFailure(Throwable e, JSONObject data, CandyCommand cmd) {

        if (view == null)
            return;

        view.onCompletedBGOperation();

        if (e instanceof WasherRemotelyStoppedException) {
            int stopTime = getWasher().getRemainingStopTime();
            view.onRemotelyStoppedPopup(stopTime);
            return;
        }

        if (CandyWasher.isDraining(data)) {
            view.onDraining();
            return;
        }

    }

    /**
     * Clears shouldHideETA and updates the washer's state from the command. For dual-tech commands
     * it calls revertPinkRule before saving the command as the last program. It falls back to the
     * application context when the view is gone, then closes the wizard.
     */
    @Override
    public void onCommandSendSuccessful(JSONObject data, CandyCommand cmd) {

        if (view != null)
            view.onCompletedBGOperation();

        getWasher().shouldHideETA = 0;

        getWasher().updateWithCommand(cmd);

        if(cmd instanceof CandyWasherDTCommand)
        {
            ((CandyWasherDTCommand) cmd).revertPinkRule();
        }

        if (cmd instanceof CandyWasherDTCommand) {

            PersistenceDT.updateLastProgramWasherDT((CandyWasherDTCommand) cmd,CandyWasherProgram.TYPE_FLANGIA, getWasher().uid, getWasher().productType, view != null ? (Context) view : CandyApplication.getAppContext());
        }

        if (view != null)
            view.onQuit();
    }
}
