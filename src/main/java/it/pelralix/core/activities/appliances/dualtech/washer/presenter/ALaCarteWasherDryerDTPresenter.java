/*
 * Extends the wash wizard with a first step that picks wash, dry or wash-and-dry, which shifts
 * every step number up by one and adds a dry-level step before the recap. runningMode, set at the
 * type step, decides which steps appear. Dry only goes type → dryable fabric → dry level → recap;
 * wash-and-dry runs the wash steps but jumps from steam to dry level; plain wash passes the dry
 * step with level "0". Forward redirects live in the builder overrides and nextStep, and prevStep
 * mirrors them. The chosen dry level is carried into the program's and the command's dry field.
 */
package it.pelralix.core.activities.appliances.dualtech.washer.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.datamanager.CandyAlacarteManager;
import it.pelralix.core.models.appliances.CandyWasherDryerDualTech;
import it.pelralix.core.models.appliances.CandyWasherDualTech;
import it.pelralix.core.models.commands.CandyWasherDTCommand;
import it.pelralix.core.models.programs.CandyWasherDryerProgram;
import it.pelralix.core.models.programs.CandyWasherProgram;

/**
 * Presenter per la modalita' La Carte per lavatrici asciuttrici dual tech.
 */

public class ALaCarteWasherDryerDTPresenter extends ALaCarteWasherDTPresenter {


    public static final int MODE_WASH = 0;
    public static final int MODE_DRY = 1;
    public static final int MODE_WASH_DRY = 2;

    /**
     * These hide the parent's numbering. Every method that switches on step (createModelForStep,
     * memorizeSelectedValue, prevStep) is overridden here so it uses these values.
     */
    public static final int STEP_NONE = 0;


    public static final int STEP_TYPE = 1;
    public static final int STEP_FABRIC = 2;
    public static final int STEP_COLOR = 3;
    public static final int STEP_SOIL = 4;
    public static final int STEP_PARAM_SPEED = 5;
    public static final int STEP_PARAM_OPTIONS = 6;
    public static final int STEP_PARAM_STEAM = 7;
    public static final int STEP_PARAM_DRY = 8;
    public static final int STEP_RECAP = 9;

    /**
     * Set by inputModeWith when a type is picked; until then the wizard behaves as plain wash.
     */
    public int runningMode = MODE_WASH;

    CandyAlacarteManager.AlacarteInputOutputDryCombination foundCombinationDry = null;



    /**
     * Uses the washer-dryer from the shared data manager; step keeps its default 0, so the first
     * nextStep shows the type grid.
     */
    public ALaCarteWasherDryerDTPresenter(ALaCarteWasherDTPresenterInterface view) {

        washerdt = Utility.getSharedDataManager((Activity) view).getWasherDryerDualTech();
        this.view = view;

    }

    public static ALaCarteWasherDryerDTPresenter with(ALaCarteWasherDTPresenterInterface alaCarteView) {
        return new ALaCarteWasherDryerDTPresenter(alaCarteView);
    }

    @Override
    protected void createModelForStep() {
        if (step < STEP_TYPE) {
            view.onQuit();
            return;
        }

        switch (step) {

            case STEP_TYPE:
                createModelForStepType();
                break;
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

            case STEP_PARAM_DRY:
                createModelForDryOptions();
                break;

            case STEP_RECAP:
                createModelForRecap();
                break;

        }
    }

    /**
     * In the dry modes the fabric list is the dry list. Whether it can include wool depends on
     * canDryWool for dry only and canDryWoolAfterWash for wash-and-dry.
     */
    @Override
    protected void createModelForStepFabric() {

        if(runningMode != MODE_DRY && runningMode != MODE_WASH_DRY)
            super.createModelForStepFabric();
        else {

            boolean mode = (runningMode == MODE_DRY) ? getWasher().canDryWool() : getWasher().canDryWoolAfterWash();

            items.clear();
            items = CandyAlacarteManager.getFabricInputDataForDry(mode);

            updateAdapter();
        }
    }

    @Override
    protected void memorizeSelectedValue(ALaCarteStepItem stepItem) {

        switch (step) {

            case STEP_TYPE:
                runningMode = inputModeWith(stepItem);
                break;

            case STEP_FABRIC:
                selectedInputFabric = stepItem.value;

                break;

            case STEP_COLOR:
                selectedInputColour = stepItem.value;

                break;

            case STEP_SOIL:
                selectedInputSoil = stepItem.value;

                break;

            case STEP_PARAM_DRY:
                selectedInputDry = stepItem.value;
                break;
        }
    }

    /**
     * Matching ignores case, and any unknown value falls back to plain wash.
     */
    private int inputModeWith(ALaCarteStepItem i) {

        String value = i.value;

        if(value.equalsIgnoreCase("WASH"))
        {
            return MODE_WASH;
        }
        if(value.equalsIgnoreCase("DRY"))
        {
            return MODE_DRY;
        }
        if(value.equalsIgnoreCase("WASH_N_DRY"))
        {
            return MODE_WASH_DRY;
        }
        return MODE_WASH;
    }

    private void createModelForStepType() {
        items.clear();
        items = CandyAlacarteManager.getWashDryTypeData();

        updateAdapter();
    }


    /**
     * In dry-only mode, reaching the colour step checks the fabric. If the fabric has no dry
     * levels the wizard jumps to the recap; otherwise createModelForStepColour redirects to the
     * dry step.
     */
    @Override
    public void nextStep() {

        super.step++;

        // dry only: with no dry levels for the fabric go straight to the recap
        if ((runningMode == MODE_DRY) && (super.step == STEP_COLOR))
        {
            if(!availableDriesFor(selectedInputFabric))
            {
                step = STEP_RECAP;
                createModelForStep();
                return;
            }
        }

        view.onNextEnabled(false);
        createModelForStep();
    }

    /**
     * A null fabric counts as having no dry levels.
     */
    private boolean availableDriesFor(String fabric) {

        if(fabric == null)
            return false;

        return CandyAlacarteManager.getAvailableDry(fabric).length > 0;

    }

    /**
     * Mirrors the forward skips. In dry mode, going back from the dry step lands on step 7, which
     * jumps to the fabric step. Wash-and-dry always skips steam, since forward steam redirects to
     * dry, and plain wash always skips the dry step. Example: a plain wash at the recap (9) goes 8
     * → 7 and shows steam if the program supports it.
     */
    @Override
    public void prevStep() {

        step--;

        switch (step) {
            case STEP_PARAM_OPTIONS:
                if (options == null || options.size() == 0) {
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
                if(runningMode == MODE_DRY)
                {
                    step = STEP_FABRIC;
                    view.onNextEnabled(false);
                    view.onStartEnabled(false);

                    createModelForStep();
                    return;
                }
                if (runningMode == MODE_WASH_DRY || !assistedProgram.steamAvailable()) {
                    prevStep();
                    return;
                }
                break;

            case STEP_PARAM_DRY:
                if (runningMode == MODE_WASH || !assistedProgram.drySupported())
                {
                    prevStep();
                    return;
                }

                if(runningMode == MODE_DRY)
                {
                    if(!availableDriesFor(selectedInputFabric))
                    {
                        prevStep();
                        return;
                    }
                }
                break;
        }

        view.onNextEnabled(false);
        view.onStartEnabled(false);

        createModelForStep();
    }


    /**
     * Plain wash passes through with dry level "0". Dry only lists the fabric's dry levels.
     * Wash-and-dry resets to "0", then lists the program's dry levels, or skips to the recap when
     * the program cannot dry.
     */
    protected void createModelForDryOptions() {

        // Plain wash has no dry step, sends dry level 0 and moves on to the recap.
        if (runningMode == MODE_WASH) {
            selectedInputDry = "0";
            super.step++;
            view.onNextEnabled(false);
            createModelForStep();
            return;
        }

        if (runningMode == MODE_DRY) {

            showDryOptionsForDry();
        }
        else if (runningMode == MODE_WASH_DRY) {

            selectedInputDry = "0";

            if (assistedProgram.drySupported()) {

                showDryOptions();
            } else {
                super.step++;

                view.onNextEnabled(false);

                createModelForStep();
            }
        }
    }


    private void showDryOptions() {

        items.clear();
        items = CandyAlacarteManager.getAvailableDryTypeData(assistedProgram.getAvailableDry());

        updateAdapter();
    }



    /**
     * In dry-only mode colour, soil, spin, options and steam are never built, because this jumps
     * straight to the dry step.
     */
    @Override
    protected void createModelForStepColour()
    {
        if(runningMode == MODE_DRY)
        {
            step = STEP_PARAM_DRY;
            createModelForStep();
        }
        else
            super.createModelForStepColour();
    }

    /**
     * Wash-and-dry never offers steam; this goes straight to the dry step, matching the skip in
     * prevStep.
     */
    @Override
    protected void createModelForSteamOptions() {

        if(runningMode == MODE_WASH_DRY)
        {
            step = STEP_PARAM_DRY;

            createModelForStep();
        }
        else
            super.createModelForSteamOptions();
    }


    private void showDryOptionsForDry() {

        items.clear();
        items = CandyAlacarteManager.getAvailableDryTypeData(CandyAlacarteManager.getAvailableDry(selectedInputFabric));

        updateAdapter();
    }

    /**
     * Dry only fetches its program from the dry cycle for the fabric and level. A dry level that
     * is empty or "0" adds no name. When both the options text and the dry name are empty, the
     * options text becomes a single newline. Spin is shown only when it is neither 0 nor 255, and
     * soil unless it is 255.
     */
    @Override
    void createModelForRecap() {

        if (runningMode == MODE_DRY) {
            assistedProgram = (CandyWasherProgram) CandyAlacarteManager.getDryCycle(selectedInputFabric, selectedInputDry, getWasher())[0];
            candidateProgram = initWithAssitedProgram(assistedProgram);

            String optionsString = CandyWasherDualTech.optionsToString(getWasher().optionsSelected(bitmask));
            String dryName = CandyWasherDryerDualTech.dryWithValue(selectedInputDry, (Activity) view);

            if(TextUtils.isEmpty(selectedInputDry) || selectedInputDry.equals("0")) {
                dryName = "";
            }

            StringBuilder updatedOptionsStr = new StringBuilder();
            updatedOptionsStr.append(optionsString);
            if(TextUtils.isEmpty(optionsString) && TextUtils.isEmpty(dryName)) {
                updatedOptionsStr.append("\n");
            }
            updatedOptionsStr.append(dryName);
            String name = getLocalizedName();

            view.showProgramRecapView(name,
                    candidateProgram.temperature((Context) view), candidateProgram.defaultTemperature != 255,
                    candidateProgram.soil((Context) view), candidateProgram.defaultSoilLevel != 255,
                    candidateProgram.spin((Context) view), candidateProgram.defaultSpinSpeed != 0 && candidateProgram.defaultSpinSpeed != 255,
                    "" + candidateProgram.steam((Context) view), (selectedSteam != 0), updatedOptionsStr.toString()
            );

            view.onNextEnabled(false);
            view.onStartEnabled(true);
        }
        else
            super.createModelForRecap();

    }


    /**
     * Outside dry-only mode the parent merges the combination; dry only has no wash combination,
     * so the program's own defaults are copied. Both paths set dry from selectedInputDry.
     */
    @Override
    protected CandyWasherProgram initWithAssitedProgram(CandyWasherProgram assistedPrg) {

        if (runningMode != MODE_DRY) {
            CandyWasherProgram program = super.initWithAssitedProgram(assistedPrg);

            program.dry = Utility.parseInt(selectedInputDry);

            return program;
        }
        else
        {
            CandyWasherProgram program = getNewProgram();

            program.selectorPosition = assistedPrg.selectorPosition;

            program.defaultTemperature = assistedPrg.defaultTemperature;

            program.defaultSoilLevel = assistedPrg.defaultSoilLevel;

            program.defaultSpinSpeed = assistedPrg.defaultSpinSpeed;
            program.steam = selectedSteam;
            program.dry = Utility.parseInt(selectedInputDry);

            return program;

        }

    }

    /**
     * Adds the dry level on top of the parent's command; for plain wash this is 0, from the "0"
     * set at the dry step.
     */
    @Override
    protected CandyWasherDTCommand prepareCommand(int delayMins) {
        CandyWasherDTCommand command = super.prepareCommand(delayMins);

        command.dry = Utility.parseInt(selectedInputDry);

        return command;
    }

    /**
     * Makes the parent's program building produce washer-dryer programs.
     */
    @Override
    protected CandyWasherProgram getNewProgram() {
        return new CandyWasherDryerProgram();
    }
}
