/*
 * Drives the quick-start screen, which offers to rerun the last program sent to this dual-tech
 * washer. loadLastRunProg reads the stored command into lastRunCommand, and prepareParams turns it
 * into display strings and enable flags for the view. startProgram stamps a delay on that same
 * command and enqueues it on the washer after a short pause. The result comes back through
 * onCommandSendSuccessful or onCommandSendFailure. On success the washer model is updated, the
 * command is stored again as the last program, and the screen is closed. startProgram needs a
 * command found by loadLastRunProg.
 */
package it.pelralix.core.activities.appliances.dualtech.washer.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import it.pelralix.core.activities.appliances.dualtech.washer.presenter.base.WasherDTAbstractPresenter;
import it.pelralix.core.classes.WasherRemotelyStoppedException;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.models.appliances.CandyWasher;
import it.pelralix.core.models.appliances.CandyWasherDualTech;
import it.pelralix.core.models.commands.CandyCommand;
import it.pelralix.core.models.commands.CandyWasherDTCommand;
import it.pelralix.core.models.programs.CandyWasherProgram;
import it.pelralix.core.persistence.PersistenceDT;

import org.json.JSONObject;

public class QuickStartWasherDTPresenter extends WasherDTAbstractPresenter {

    protected QuickStartWasherDTPresenterInterface view;
    /**
     * Set by loadLastRunProg and sent as-is by startProgram, which only changes its delay.
     */
    protected CandyWasherDTCommand lastRunCommand;

    /**
     * The view side. prepareParams reports through the onProgramFound variant with explicit
     * per-field enable flags.
     */
    public interface QuickStartWasherDTPresenterInterface {
        void onNoProgramFound();
        void onProgramFound(String progName,String customProgName,String temperature,boolean tempEnabled,String soil,boolean soilEnabled,String spin,boolean spinEnabled,String steam,boolean steamEnabled,String dry,boolean dryEnabled,String options);
        void onProgramFound(String progName,String customProgName,String temperature,Object...objects);
        void onBGOperationStarted();
        void onBGOperationCompleted();
        void onQuit();
        void onDraining();
        void onRemotelyStoppedPopup(int remainingTime);
    }

    public static QuickStartWasherDTPresenter with(QuickStartWasherDTPresenter.QuickStartWasherDTPresenterInterface view){

        return new QuickStartWasherDTPresenter(view);
    }

    /**
     * Binds the shared washer dual-tech model; view must be an Activity, since it is cast for the
     * data manager and used as Context.
     */
    public QuickStartWasherDTPresenter(QuickStartWasherDTPresenterInterface view){

        this.washerdt = Utility.getSharedDataManager((Activity)view).getWasherDualTech();
        this.view = view;
    }

    /**
     * Leaves washerdt and view unset; the washer-dryer subclass's constructor calls this
     * implicitly and fills both itself.
     */
    public QuickStartWasherDTPresenter(){}

    public void loadLastRunProg() {

        // Looks up by the washer's uid and product type, and a null result means nothing has been
        // stored yet.
        lastRunCommand = PersistenceDT.loadLastProgramWasherDt(getWasher().uid, getWasher().productType, (Context) this.view, getWasher());

        if (lastRunCommand == null) {
            view.onNoProgramFound();
        } else {
           prepareParams();
        }
    }


    protected void prepareParams(){

        if (lastRunCommand == null){

            view.onNoProgramFound();
            return;
        }

        // Every field starts empty. Steam and dry start enabled, but only the download branch
        // works them out.
        String programName = "";
        String customProgramName = "";
        String temperature = "";
        String soil = "";
        String spin = "";
        String options = "";
        boolean steamEnabled = true;
        boolean dryEnabled = true;
        String dry ="";
        String steam = "";

        // Program types are compared case-insensitively. A type matching none of the three leaves
        // the names empty but still reaches onProgramFound.
        if (lastRunCommand.programType.equalsIgnoreCase(CandyWasherProgram.TYPE_FLANGIA)) {
            String programCode = lastRunCommand.program != null ? lastRunCommand.program.name : "";

            if (lastRunCommand.program != null) {
                // selectorPosition is turned into an int by concatenating it into a string and
                // parsing it.
                int selector = Utility.parseInt("" + lastRunCommand.program.selectorPosition);
                int soil_level = lastRunCommand.soilLevel;

                // At a selector position shared by several programs, the stored soil level picks
                // the real one, whose name replaces the stored name. For example, with position 5
                // listed, soil 2 looks up getProgramWithSelectorAndSoil(5, 2). A null result keeps
                // the stored name.
                if (getWasher().selectorPositionWithMultipleProgs().contains("" + selector)) {
                    CandyWasherProgram realProgram = getWasher().getProgramWithSelectorAndSoil(selector, soil_level);
                    if (realProgram != null) {
                        programCode = realProgram.name;
                    }
                }
            }

            programName = CandyStringUtility.localizedPrograName(programCode, (Context) view);
            temperature = lastRunCommand.temperature();
            soil = lastRunCommand.soil();
            spin = lastRunCommand.spin();
            // Options text is built only for this program type; the other types leave it empty.
            options = CandyWasherDualTech.optionsToString(getWasher().optionsSelected(lastRunCommand.optionMask));

        } else if (lastRunCommand.programType.equalsIgnoreCase(CandyWasherProgram.TYPE_CUSTOM)) {

            int customProgramSelector = lastRunCommand.selectorPosition;
            int customProgramSoilLevel = lastRunCommand.soilLevel;
            String customProgramRecipe = lastRunCommand.recipeId;
            // For custom programs the main name is the recipe's, while customProgramName carries
            // the localized base program.
            programName = getWasher().getCustomRecipeName(customProgramRecipe, (Context) view);

            // The base program comes from the selector position and is refined by soil level, just
            // as in the type-flangia branch.
            String progCode = getWasher().getProgramWithSelector(customProgramSelector).name;
            if (getWasher().selectorPositionWithMultipleProgs().contains(customProgramSelector + "")) {
                CandyWasherProgram realProgram = getWasher().getProgramWithSelectorAndSoil(customProgramSelector,customProgramSoilLevel);

                if (realProgram != null) {
                    progCode = realProgram.name;
                }
            } else {
                getWasher().getProgramWithSelector(customProgramSelector);
            }

            customProgramName = CandyStringUtility.localizedPrograName(progCode, (Context) view);
            temperature = lastRunCommand.temperature();
            soil = lastRunCommand.soil();
            spin = lastRunCommand.spin();


        } else if (lastRunCommand.programType.equalsIgnoreCase(CandyWasherProgram.TYPE_DOWNLOAD)) {

            String downloadingRecipe = lastRunCommand.recipeId;
            programName = getWasher().getDownloadedRecipeName(downloadingRecipe, (Context) view);
            temperature = lastRunCommand.temperature();
            soil = lastRunCommand.soil();
            spin = lastRunCommand.spin();
            steam = lastRunCommand.steam();
            // Steam and dry rows are enabled only when the command yields non-empty text for them.
            steamEnabled = !TextUtils.isEmpty(steam);
            dry = lastRunCommand.dry();
            dryEnabled = !TextUtils.isEmpty(dry);

        }


        // A field is enabled only when its raw value is above 0 and not 255; for example, a
        // spinSpeed of 0 or of 255 both disable the spin row.
        boolean soilEnabled = lastRunCommand.soilLevel > 0 && lastRunCommand.soilLevel != 255;
        boolean spinEnabled = lastRunCommand.spinSpeed > 0 && lastRunCommand.spinSpeed != 255;
        boolean tempEnabled = lastRunCommand.temperature > 0 && lastRunCommand.temperature != 255;


        view.onProgramFound(programName, customProgramName, temperature, tempEnabled, soil, soilEnabled, spin, spinEnabled,steam, steamEnabled,dry, dryEnabled, options);
    }




    public void startProgram(){

        startProgram(0);
    }

    public void startProgram(int delayTimeMinutes) {

        // The delay is written into the stored command itself, and the view shows progress at
        // once. The Handler, bound to the calling thread's Looper, enqueues the command 500 ms
        // later.
        lastRunCommand.delay = delayTimeMinutes;
        view.onBGOperationStarted();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getWasher().enqueueCommand(lastRunCommand);

            }
        }, 500);

    }


    /**
     * Drops the view reference so the presenter no longer holds the screen.
     */
    public void destroy(){
        view = null;
    }

    @Override
    public void onCommandSendFailure(Throwable error, JSONObject response, CandyCommand searchCommand) {

        // Progress ends first. A remote-stop error then shows a popup with the remaining stop
        // time, and a draining response shows the draining notice. Any other failure gets no
        // further feedback.
        view.onBGOperationCompleted();
        if(error instanceof WasherRemotelyStoppedException){
            int remStopTime = getWasher().getRemainingStopTime();
            view.onRemotelyStoppedPopup(remStopTime);
            return;
        }

        if ((CandyWasher.isDraining(response))){
            this.view.onDraining();
            return;
        }

    }


    @Override
    public void onCommandSendSuccessful(JSONObject response, CandyCommand command) {
        view.onBGOperationCompleted();
        // The model is updated from the sent command before the command is persisted. For
        // dual-tech commands, revertPinkRule runs before persisting, so the stored copy is the
        // reverted one.
        getWasher().shouldHideETA = 0;
        getWasher().updateWithCommand(command);

        boolean shouldRevert = command instanceof CandyWasherDTCommand;
        if (shouldRevert) ((CandyWasherDTCommand) command).revertPinkRule();

        if (command instanceof CandyWasherDTCommand)
            PersistenceDT.updateLastProgramWasherDT(((CandyWasherDTCommand) command), ((CandyWasherDTCommand) command).programType, getWasher().uid, getWasher().productType, (Context) this.view);
        view.onQuit();
    }

}
