/*
 * Models a networked oven by turning the status JSON polled from it into public fields that other
 * code reads, queuing start and stop commands, and matching catalogue programs to selector
 * positions and temperature steps. A status response goes through onStatusRequestSuccess or
 * applyFirstStatus into updateWithStatus. That method decodes each key present, maps booster
 * selector/program pairs to their base pair, loads an a-la-carte sequence when a new "ALC_" recipe
 * id arrives, and raises or clears temperature-reached messages and errors; listeners are notified
 * only after that. enqueueCommand pushes onto the inherited pendingCommands, queuing a stop
 * together with a start when cooking has just finished, and updateWithCommand copies a command's
 * values into the same fields. getSortedProgram folds programs that share a position into
 * temperature steps, which hasSteps, getStep and programWithKey search.
 */
package it.pelralix.core.models.appliances;

import android.content.Context;
import android.text.TextUtils;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.classes.PositionComparator;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.connectionmanager.CandyApplianceConnectionInterface;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;
import it.pelralix.core.models.commands.CandyCommand;
import it.pelralix.core.models.commands.CandyOvenCommand;
import it.pelralix.core.models.common.CandyOvenFavourite;
import it.pelralix.core.models.common.CandyOvenFavouritesManager;
import it.pelralix.core.models.common.CandyOvenStep;
import it.pelralix.core.models.programs.CandyOvenProgram;
import it.pelralix.core.models.programs.CandyProgram;
import it.pelralix.core.persistence.CandyOvenALaCarteAccess;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every public state field below is rewritten by updateWithStatus or updateWithCommand. Readers
 * should treat the fields as a snapshot of the last status or command, not as values they own.
 */
public class CandyOven extends CandyAppliance implements CandyApplianceConnectionInterface
{
    /**
     * Selector number parsed from "Selettore" after its "S" is removed, or taken from a start
     * command. Booster pairs rewrite the raw values 14 and 15 to 4 and 6.
     */
    public int currentSelectorPosition;
    /**
     * Plain target temperature as text, from a string "TempSet" that matches no step, from an
     * integer "TempSet", or from a start command. A stop command sets it to null.
     */
    public String targetTemperature;
    /**
     * Step temperature from the catalogue when a string "TempSet" matches a step of the current
     * selector. It is set to null when a plain string temperature arrives.
     */
    public String targetStep;
    /**
     * Delay start value that formattedDelay splits into hours and minutes. Any positive value
     * forces active to true in updateWithStatus.
     */
    public int delay;
    public boolean cooking;
    /**
     * Taken from "RemainingTimeProgr" when present, otherwise from "RemainingTimeProg".
     */
    public int remainingTime;
    public boolean meatProbe;
    public int meatProbeTempSet;
    public int meatProbeTempRead;
    /**
     * "0" means no recipe. An "ALC_" prefix marks an a-la-carte sequence whose store id is
     * everything after the first four characters.
     */
    public String recipeId;
    public int recipeStep;
    public CandyOvenProgram currentProgram;
    /**
     * Program number parsed from "Program" after its "P" is removed. The value 2 drives lightbulb.
     */
    public int currentProgramIndex;

    /**
     * True only when the program index is 2. In that case active is forced to false.
     */
    public boolean lightbulb;
    /**
     * Set when the oven is inactive and reports zero remaining time. enqueueCommand uses it to
     * queue a stop before a new start.
     */
    public boolean justFinishedCooking;
    public int timeProg;
    public String currentTemperature;
    public boolean doorlocked;

    /**
     * Set when the cavity temperature-reached flag changes while a sequence is enqueued.
     * cancelSequence clears it.
     */
    private boolean shouldCheckForEnqueuedSequence;
    /**
     * True when the raw selector/program pair was a booster pair. For positions not matched
     * earlier in getWatt, it makes getWatt return 2163.
     */
    private boolean booster;
    protected String TAG_COMMAND_QUEUE = "oven-command-queue";
    /**
     * Sequence set by startSequence, or built from the a-la-carte store when status reports a new
     * "ALC_" recipe id. sameALCRecipe compares its first step with incoming ids.
     */
    public CandyOvenFavourite enqueuedSequence = null;
    private boolean loadSequenceFromStatus = true;
    /**
     * Last "TempSetRaggiunta" value, kept so that updateWithStatus can detect when it changes.
     */
    private boolean cavityTemperatureReached;
    /**
     * Used as CandyMessage.code text for the generic temperature-reached message. The sequence
     * message built by getSequenceTemperatureReached uses the same value as
     * OvenMessageSequenceTemperatureReached.
     */
    public static final int OvenMessageTemperatureReached = 2;
    public static final int OvenMessageSequenceTemperatureReached = 4;

    public CandyOven(Context context) {
        // Sets the inherited productType to the same "oven" string that getType returns.
        super(context);
        productType = "oven";
    }

    public String getType() {
        return "oven";
    }

    @Override
    public void onStatusRequestSuccess(JSONObject response)
    {
        // runIfDemo gets a runnable that reaches the inherited handler through superProxy. When
        // runIfDemo returns true, the real response is not parsed at all.
        if (CandyApplication.runIfDemo(new Runnable() {
            @Override
            public void run() {
                // proxy method to avoid calling super inside inner classes
                superProxy();
            }
        }, ctx))
        {
            return;
        }

        // Parse, log, apply and notify happen in this order, so listeners always read fields that
        // are already updated.
        CandyApplianceStatus receivedStatus = CandyOvenStatus.statusWithResponse(response);

        receivedStatus.doLogStatus();

        updateWithStatus(receivedStatus);

        notifyStatusListeners();

        super.onStatusRequestSuccess(response);
    }

    @Override
    protected void applyFirstStatus(JSONObject response) {
        CandyApplianceStatus s = CandyOvenStatus.statusWithResponse(response);
        s.doLogStatus();
        updateWithStatus(s);
        notifyStatusListeners();
    }

    /**
     * Calls onStatusUpdated on each registered delegate. Delegates read the public fields
     * directly, so call this only after updateWithStatus.
     */
    public void notifyStatusListeners()
    {
        for (CandyApplianceStatusUpdateInterface listener : registeredStatusDelegates)
        {
            listener.onStatusUpdated();
        }
    }


    @Override
    protected String getReadStatusUrl() {
        // USE_ENCRYPTION only switches the encrypted query flag between 1 and 0 on the oven's
        // http-read.json address.
        if (CandyApplication.USE_ENCRYPTION)
        {
            return "http://" + getIpAddress() + "/http-read.json?encrypted=1";
        }
        else
        {
            return "http://" + getIpAddress() + "/http-read.json?encrypted=0";
        }
    }

    protected void updateWithStatus(CandyApplianceStatus status)
    {
        super.updateWithStatus(status);

        // The cast requires a CandyOvenStatus; any other status type throws ClassCastException
        // here.
        CandyOvenStatus cookStatus = (CandyOvenStatus)status;

        if (cookStatus.isNotNull("StatoWiFi")) {
            // readonly is the inverse of the "StatoWiFi" flag.
            readonly = !CandyStringUtility
                            .booleanValue(cookStatus.get("StatoWiFi"));
        }
        if (cookStatus.isNotNull("TempRead")) {
            currentTemperature = cookStatus.get("TempRead");
        }
        if ( cookStatus.isNotNull("RemainingTimeProgr")) {
            remainingTime = CandyStringUtility.intValue(cookStatus
                    .get("RemainingTimeProgr"));
        } else if (cookStatus.isNotNull("RemainingTimeProg")) {
            remainingTime = CandyStringUtility.intValue(cookStatus
                    .get("RemainingTimeProg"));
        }
        if ( cookStatus.isNotNull("TimeProgr")) {
            timeProg = CandyStringUtility.intValue(cookStatus.get("TimeProgr"));
        }

        if ( cookStatus.isNotNull("StartStop") )
        {
            // active follows cooking here, but the lightbulb and delay checks below may still
            // change it.
            cooking = CandyStringUtility.booleanValue(cookStatus.get("StartStop"));
            active = cooking;
        }

        int previousSelectorPosition = currentSelectorPosition;
        if (currentProgramIndex == 1) {
            previousSelectorPosition = currentSelectorPosition;
        }


        if ( cookStatus.isNotNull("Selettore") )
        {
            // For example, "S7" becomes selector 7.
            String selector = cookStatus.get("Selettore");
            if (selector != null) {
                selector = selector.replace("S", "");
            }
            currentSelectorPosition = CandyStringUtility.intValue(selector);
        }


        if ( cookStatus.isNotNull("Program") )
        {
            // For example, "P19" becomes program index 19.
            String program = cookStatus.get("Program");
            if (program != null) {
                program = program.replace("P", "");
            }
            currentProgramIndex = CandyStringUtility.intValue(program);
        }

        // booster selector/program pairs are mapped to their base selector and program
        if (currentSelectorPosition == 14 && currentProgramIndex == 24)
        {
            // For example, selector 14 with program 24 is kept as selector 4 with program 19, and
            // booster becomes true. Selector 15 with program 24 becomes selector 6 with program
            // 22.
            currentSelectorPosition = 4;
            currentProgramIndex = 19;
            booster = true;
        }
        else if (currentSelectorPosition == 15 && currentProgramIndex == 24)
        {
            currentSelectorPosition = 6;
            currentProgramIndex = 22;
            booster = true;
        }
        else
        {
            booster = false;
        }

        // This runs after the booster block, so selector 6 with program 68 ends as program 22 with
        // booster false, even though the pair looks like the second booster result.
        if (currentSelectorPosition == 6 && currentProgramIndex == 68)
        {
            currentSelectorPosition = 6;
            currentProgramIndex = 22;
            booster = false;
        }

        if (cookStatus.isNotNull("TempSet"))
        {
            try
            {
                // The raw statusData value is read so that a string TempSet can be told apart from
                // an integer one.
                Object tempSetObj = cookStatus.statusData.get("TempSet");
                if (tempSetObj instanceof String)
                {
                    String step = cookStatus.get("TempSet");
                    // This matches against steps of the selector decoded above. For example, on a
                    // bitron interface, status "180" matching catalogue step "18" sets targetStep
                    // to "18" and leaves targetTemperature as it was.
                    if (hasSteps(step))
                    {
                        targetStep = getStep(step);
                    }
                    else
                    {
                        targetTemperature = step;
                        targetStep = null;
                    }
                }
                else if (tempSetObj instanceof Integer)
                {
                    // An integer TempSet only updates targetTemperature; targetStep keeps its
                    // previous value.
                    targetTemperature = "" + ((Integer) tempSetObj).intValue();
                }
            } catch (JSONException e)
            {
                e.printStackTrace();
            }

        }

        lightbulb = currentProgramIndex == 2;
        if (lightbulb)
        {
            active = false;
        }

        if (cookStatus.isNotNull("DelayStart"))
        {
            delay = CandyStringUtility.intValue(cookStatus.get("DelayStart"));
        }

        // For example, StartStop false with RemainingTimeProgr 0 sets justFinishedCooking. Any
        // non-zero remaining time clears it.
        if (!active && cookStatus.isNotNull("RemainingTimeProgr"))
        {
            remainingTime = CandyStringUtility.intValue(cookStatus.get("RemainingTimeProgr"));
            if (remainingTime == 0)
            {
                justFinishedCooking = true;
            }
            else
            {
                justFinishedCooking = false;
            }
        }
        // This check runs before the delay override below, so it sees active as set by StartStop
        // and the lightbulb check.
        if (active)
        {
            justFinishedCooking = false;
        }
        // A pending delayed start is reported as active even while the oven is not cooking.
        if (delay > 0)
        {
            active = true;
        }

        if (cookStatus.isNotNull("MeatProbe"))
        {
            // Only a probe value of exactly 1 counts as connected.
            meatProbe = CandyStringUtility.intValue(cookStatus.get("MeatProbe")) == 1;
        } else
        {
            meatProbe = false;
        }

        if (cookStatus.isNotNull("MeatProbeTempSet"))
        {
            meatProbeTempSet = CandyStringUtility.intValue(cookStatus.get("MeatProbeTempSet"));
        }

        if (cookStatus.isNotNull("MeatProbeTempRead"))
        {
            meatProbeTempRead = CandyStringUtility.intValue(cookStatus.get("MeatProbeTempRead"));
        }


        if (cookStatus.isNotNull("RecipeId"))
        {
            // Both the literal "NULL" and a missing key give recipe "0", but only the missing key
            // drops enqueuedSequence.
            if (cookStatus.get("RecipeId").equals("NULL"))
            {
                recipeId = "0";
                loadSequenceFromStatus = true;
            } else
            {
                recipeId = cookStatus.get("RecipeId");
            }
        } else
        {
            recipeId = "0";
            enqueuedSequence = null;
        }

        if (recipeId == null || recipeId.equalsIgnoreCase("0"))
        {

        }
        else
        {
            // When the id names the sequence already enqueued, the existing enqueuedSequence
            // object is kept instead of being rebuilt.
            if (sameALCRecipe(recipeId))
            {

            } else
            {
                // Only "ALC_" ids load steps from the a-la-carte store, using the id after the
                // prefix. Other non-zero ids leave enqueuedSequence as it is.
                if (recipeId.startsWith("ALC_"))
                {
                    ArrayList<String[]> steps = CandyOvenALaCarteAccess.getALCSequenceWithId(recipeId.substring(4), ctx);
                    CandyOvenFavourite favourite = getSequence(steps, "");
                    enqueuedSequence = favourite;
                    loadSequenceFromStatus = false;
                }
            }
        }

        if (cookStatus.isNotNull("RecipeStep"))
        {
            recipeStep = CandyStringUtility.intValue(cookStatus.get("RecipeStep"));
        } else
        {
            recipeStep = 0;
        }

        // Temperature-reached messages are re-evaluated only when this key is present in the
        // status.
        if (cookStatus.isNotNull("TempSetRaggiunta"))
        {
            String temperatureReachedStr = cookStatus.get("TempSetRaggiunta");
            boolean previousCavityTemperatureReachedStatus = cavityTemperatureReached;
            cavityTemperatureReached = CandyStringUtility.booleanValue(temperatureReachedStr);

            // The sequence message is added only on a change of the cavity flag while a sequence
            // is enqueued. The next status that has the key but no change removes it again.
            if (previousCavityTemperatureReachedStatus != cavityTemperatureReached && enqueuedSequence != null)
            {
                shouldCheckForEnqueuedSequence = true;
                addMessageIfNew(getSequenceTemperatureReached());
            }
            else
            {
                removeMessageIfExists(getSequenceTemperatureReached());
            }

            // With the probe connected, probe temperature alone counts as reached. For example,
            // read 70 against set 65 gives true.
            boolean sonda = false;
            if (meatProbe)
            {
                sonda = meatProbeTempRead >= meatProbeTempSet;
            }

            boolean shouldShowTempReached = false;
            // Cavity temperature counts only when a target temperature is set and is not "0".
            if (cavityTemperatureReached && this.targetTemperature != null && !this.targetTemperature.equals("0"))
            {
                shouldShowTempReached = true;
            }
            else if (sonda)
            {
                shouldShowTempReached = true;
            }

            // While a sequence is enqueued, the generic message is suppressed so that only the
            // sequence's own message can appear.
            if (shouldShowTempReached && enqueuedSequence == null)
                addMessageIfNew(getTemperatureReached());
            else
                removeMessageIfExists(getTemperatureReached());
        }



        if (cookStatus.isNotNull("CodiceErrore"))
        {
            // A code above 0 sets the matching warning; 0 or below clears all error warnings.
            int code = CandyStringUtility.intValue(cookStatus.get("CodiceErrore"));
            CandyWarning warningForErrorCode = getWarningForErrorCode(code, getType());
            if (code > 0)
            {
                setError(warningForErrorCode);
            } else
            {
                removeAllErrorWarnings();
            }
        }

        if (cookStatus.isNotNull("DoorLock"))
        {
            // Only a value of exactly 1 means locked. A missing key means unlocked.
            doorlocked = CandyStringUtility.intValue(cookStatus
                            .get("DoorLock")) == 1;
        } else
        {
            doorlocked = false;
        }

    }

    /**
     * Builds message code 4 with the same text as the generic message, plus displayHeatReached
     * set.
     */
    private CandyMessage getSequenceTemperatureReached()
    {
        CandyMessage m = new CandyMessage();
        m.code = 4 + "";
        m.text = ctx.getString(R.string.OV_TEMP_REACHED);
        m.displayHeatReached = true;
        return m;
    }

    /**
     * Compares the id after its four-character prefix with the first step's alcSequenceId,
     * ignoring case. For example, "ALC_12" matches a first step with id "12". Returns false when
     * there is no sequence, the sequence is empty, or the id is shorter than four characters.
     */
    private boolean sameALCRecipe(String recipeId)
    {
        if (enqueuedSequence == null)
            return false;
        if (enqueuedSequence.size() == 0)
            return false;
        CandyOvenStep firstStep = enqueuedSequence.get(0);
        if (recipeId.length() < 4)
            return false;
        String alcId = recipeId.substring(4);

        return firstStep != null && alcId.equalsIgnoreCase(firstStep.alcSequenceId);
    }

    private boolean hasSteps(String tempSet)
    {
        ArrayList<CandyOvenProgram> sortedPrograms;
        try
        {
            sortedPrograms = getSortedProgram();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        for (CandyOvenProgram p : sortedPrograms)
        {
            if (p.temperatureSteps != null && p.temperatureSteps.size() > 0)
            {
                ArrayList<HashMap<String, String>> steps = p.temperatureSteps;

                Iterator<HashMap<String, String>> iterator = steps.iterator();
                while (iterator.hasNext())
                {
                    HashMap<String, String> step = iterator.next();
                    String selectorPosition = step.get("selectorPosition");
                    String temperature = step.get("temperature");

                    // put a 0 if bitron
                    if (interfaceType != null && interfaceType.equalsIgnoreCase("bitron"))
                    {
                        temperature = temperature + "0";
                    }

                    // Selector numbers are stored as text in steps, so the current selector is
                    // turned into text for comparison.
                    if (selectorPosition != null && selectorPosition.equals("" + currentSelectorPosition))
                    {
                        if (temperature != null)
                        {
                            if (temperature.equals(tempSet)) return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private String getStep(String tempSet)
    {
        ArrayList<CandyOvenProgram> sortedPrograms;
        sortedPrograms = getSortedProgram();
        for (CandyOvenProgram p : sortedPrograms)
        {
            if (p.temperatureSteps != null && p.temperatureSteps.size() > 0)
            {
                ArrayList<HashMap<String, String>> steps = p.temperatureSteps;

                Iterator<HashMap<String, String>> iterator = steps.iterator();
                while (iterator.hasNext())
                {
                    HashMap<String, String> step = iterator.next();
                    String selectorPosition = step.get("selectorPosition");
                    String temperature = step.get("temperature");

                    // put a 0 if bitron
                    if (interfaceType != null && interfaceType.equalsIgnoreCase("bitron"))
                    {
                        temperature = temperature + "0";
                    }

                    if (selectorPosition != null && selectorPosition.equals("" + currentSelectorPosition))
                    {
                        if (temperature != null)
                        {
                            if (temperature.equals(tempSet))
                            {
                                String o = step.get("temperature");
                                if (o == null) o = "";
                                return o;
                            }
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * Builds the generic temperature-reached message, code 2.
     */
    private CandyMessage getTemperatureReached() {
        CandyMessage m = new CandyMessage();
        m.code = OvenMessageTemperatureReached + "";
        m.text = ctx.getString(R.string.OV_TEMP_REACHED);
        return m;
    }

    public void enqueueCommand(CandyCommand command)
    {
        command.appliance = this;

        // Reset on every call, so that only the stop-before-start case enables it for the next
        // command.
        super.skipNextCommandIfFails = false;

        if (command.start)
        {
            timeProg = ((CandyOvenCommand) command).duration;
            if (justFinishedCooking)
            {
                super.skipNextCommandIfFails = true;
                super.needToWakeup = true;
                CandyOvenCommand stopCmd = CandyOvenCommand.stop();
                stopCmd.appliance = this;
                pendingCommands.push(command); // start immediately after stop
                pendingCommands.push(stopCmd);
            } else
            {
                pendingCommands.push(command);
            }
        } else
        {
            pendingCommands.push(command);
        }

        // The queue is processed straight away, including any commands that were already pending.
        elaborateCommandsInQueue();
    }


    public CandyOvenProgram currentProgram()
    {
        HashMap<String, ArrayList<CandyOvenProgram>> programsByKey =
                programsIndexedByNumber();

        if (currentProgramIndex == 24) {
            ArrayList<CandyOvenProgram> possiblePrograms = programsByKey
                    .get("24");
            for (CandyOvenProgram p : possiblePrograms) {
                if (!p.hasVariableTemperature()
                        && CandyStringUtility.intValue(targetTemperature) == CandyStringUtility
                        .intValue(p.defaultTemperature) * 10) {
                    this.currentProgram = p;
                    return currentProgram;
                }
            }
        }

        ArrayList<CandyOvenProgram> possiblePrograms = programsByKey.get(""
                + currentProgramIndex);
        if (possiblePrograms != null)
        {
            currentProgram = possiblePrograms.get(0);
        } else
        {
            currentProgram = null;
        }

        return currentProgram;

    }

    public CandyOvenProgram currentProgram(int programnumber) {

        HashMap<String, ArrayList<CandyOvenProgram>> programsByKey = programsIndexedByNumber();

        if (programnumber == 24) {
            ArrayList<CandyOvenProgram> possiblePrograms = programsByKey
                    .get("24");
            for (CandyOvenProgram p : possiblePrograms) {
                if (!p.hasVariableTemperature()
                        && CandyStringUtility.intValue(targetTemperature) == CandyStringUtility
                        .intValue(p.defaultTemperature) * 10) {
                    this.currentProgram = p;
                    return currentProgram;
                }
            }
        }

        ArrayList<CandyOvenProgram> possiblePrograms = programsByKey
                .get("" + programnumber);
        if (possiblePrograms != null)
        {
            currentProgram = possiblePrograms.get(0);
        } else
        {
            currentProgram = null;
        }

        return currentProgram;

    }

    public CandyOvenProgram currentProgramWithSelectorAndProg(
            int selectorIndex, int progIndex) {

        programsIndexedByNumber();
        return null;
    }

    /**
     * Returns the first catalogue program with this selector position, or null if none has it.
     */
    public CandyOvenProgram programWithSelectorPosition(int position)
    {
        for (CandyProgram p : programs)
        {
            if (p.selectorPosition == position) return (CandyOvenProgram) p;
        }
        return null;
    }

    /**
     * Matches names case-insensitively and returns the first hit, or null if there is none.
     */
    public CandyOvenProgram programWithName(String name)
    {
        for (CandyProgram p : programs)
        {
            if (p.name.equalsIgnoreCase(name)) return (CandyOvenProgram) p;
        }
        return null;
    }

    public HashMap<String, ArrayList<CandyOvenProgram>> programsIndexedByNumber()
    {
        HashMap<String, ArrayList<CandyOvenProgram>> programsByProgIndex = new HashMap<String, ArrayList<CandyOvenProgram>>();

        Iterator<CandyProgram> iterator = programs.iterator();
        while (iterator.hasNext())
        {
            CandyOvenProgram p = (CandyOvenProgram) iterator.next();

            String progNumber = "" + p.programNumber;
            if (programsByProgIndex.containsKey(progNumber))
            {
                ArrayList<CandyOvenProgram> p2 = programsByProgIndex
                        .get(progNumber);
                p2.add(p);
            } else
            {
                ArrayList<CandyOvenProgram> t = new ArrayList<CandyOvenProgram>();
                t.add(p);
                programsByProgIndex.put(progNumber, t);
            }
        }

        return programsByProgIndex;
    }

    public ArrayList<CandyOvenProgram> getSortedProgram()
    {
        ArrayList<CandyOvenProgram> orderedPrograms = new ArrayList<CandyOvenProgram>();

        HashMap<String, ArrayList<CandyOvenProgram>> programsByProgIndex = new HashMap<String, ArrayList<CandyOvenProgram>>();

        Iterator<CandyProgram> iterator = programs.iterator();
        while (iterator.hasNext())
        {
            CandyOvenProgram p = (CandyOvenProgram) iterator.next();

            String progNumber = "" + p.position;
            if (programsByProgIndex.containsKey(progNumber))
            {
                ArrayList<CandyOvenProgram> p2 = programsByProgIndex
                        .get(progNumber);
                p2.add(p);
            } else
            {
                ArrayList<CandyOvenProgram> t = new ArrayList<CandyOvenProgram>();
                t.add(p);
                programsByProgIndex.put(progNumber, t);
            }
        }

        for (String indexKey : programsByProgIndex.keySet())
        {
            ArrayList<CandyOvenProgram> progList = programsByProgIndex
                    .get(indexKey);
            if (progList.size() > 1)
            {
                Collections.sort(progList, new DefaultTemperatureComparator());
                CandyOvenProgram firstProgInList = progList.get(0);

                // programs sharing a position become temperature steps of the first one
                if (progList.size() > 1)
                {
                    ArrayList<HashMap<String, String>> steps = new ArrayList<HashMap<String, String>>();
                    for (CandyProgram p : progList)
                    {
                        CandyOvenProgram o = (CandyOvenProgram) p;
                        String selector = "" + o.selectorPosition;
                        HashMap<String, String> selectorAndTemp = new HashMap<String, String>(2);

                        selectorAndTemp.put("selectorPosition", selector);
                        selectorAndTemp.put("temperature", o.defaultTemperature);
                        steps.add(selectorAndTemp);
                    }

                    // The steps are written onto the catalogue object itself, so they stay on
                    // programs and are rebuilt on every call.
                    firstProgInList.temperatureSteps = steps;
                }

                orderedPrograms.add(firstProgInList);

            } else
            {
                CandyOvenProgram t = progList.get(0);
                orderedPrograms.add(t);
            }

        }

        Collections.sort(orderedPrograms, new PositionComparator());
        return orderedPrograms;
    }

    public ArrayList<CandyOvenProgram> getSortedProgram2()
    {
        ArrayList<CandyOvenProgram> orderedPrograms = new ArrayList<CandyOvenProgram>();

        HashMap<String, ArrayList<CandyOvenProgram>> programsByProgIndex = new HashMap<String, ArrayList<CandyOvenProgram>>();

        Iterator<CandyProgram> iterator = programs.iterator();
        while (iterator.hasNext())
        {
            CandyOvenProgram p = (CandyOvenProgram) iterator.next();

            String progNumber = "" + p.position;
            if (programsByProgIndex.containsKey(progNumber))
            {
                ArrayList<CandyOvenProgram> p2 = programsByProgIndex
                        .get(progNumber);
                p2.add(p);
            } else
            {
                ArrayList<CandyOvenProgram> t = new ArrayList<CandyOvenProgram>();
                t.add(p);
                programsByProgIndex.put(progNumber, t);
            }
        }

        for (String indexKey : programsByProgIndex.keySet())
        {
            ArrayList<CandyOvenProgram> progList = programsByProgIndex
                    .get(indexKey);
            if (progList.size() > 1)
            {
                Collections.sort(progList, new DefaultTemperatureComparator());
                CandyOvenProgram firstProgInList = progList.get(0);

                // programs sharing a position become temperature steps of the first one
                if (progList.size() > 1)
                {
                    ArrayList<HashMap<String, String>> steps = new ArrayList<HashMap<String, String>>();
                    for (CandyProgram p : progList)
                    {
                        CandyOvenProgram o = (CandyOvenProgram) p;
                        String selector = "" + o.selectorPosition;
                        HashMap<String, String> selectorAndTemp = new HashMap<String, String>(
                                2);

                        selectorAndTemp.put("selectorPosition",
                                new String(selector));
                        selectorAndTemp.put("temperature",
                                new String(o.defaultTemperature));
                        steps.add(selectorAndTemp);
                    }

                    firstProgInList.temperatureSteps = steps;
                }

                orderedPrograms.add(firstProgInList);

            } else
            {
                CandyOvenProgram t = progList.get(0);
                orderedPrograms.add(t);
            }

        }

        Collections.sort(orderedPrograms, new PositionComparator());
        return orderedPrograms;
    }

    /**
     * Compares default temperatures as strings, so "90" sorts after "200". A null default
     * temperature throws.
     */
    public class DefaultTemperatureComparator implements Comparator<CandyOvenProgram> {

        @Override
        public int compare(CandyOvenProgram lhs, CandyOvenProgram rhs) {

            String o1 = lhs.defaultTemperature;
            String o2 = rhs.defaultTemperature;

            return o1.compareTo(o2);
        }

    }

    /**
     * For example, "aa:bb:cc" gives "jff-AABBCC.jpg".
     */
    public static String getCamImageName(String serialNumber)
    {
        return String.format("jff-%s.jpg",
                serialNumber.replaceAll(":", "").toUpperCase());
    }

    public boolean isJFF()
    {
        // The match is case-sensitive and succeeds for any interface type containing "jff".
        return interfaceType != null && interfaceType.contains("jff");
    }

    public static String pseudoNetwork()
    {
        return "WIFIOVEN-****";
    }
    public static String pseudoNetworkLegacy()
    {
        return "CANDYOVEN-****";
    }

    public static String rootNetwork()
    {
        return "WIFIOVEN";
    }

    public static String rootNetworkLegacy()
    {
        return "CANDYOVEN";
    }

    public String getSelectorForProgram(String progKey)
    {
        CandyOvenProgram p = programWithName(progKey);
        if (p != null)
        {
            return "" + p.selectorPosition;
        }

        return "0";
    }

    public CandyOvenProgram programWithKey(String key)
    {
        ArrayList<CandyOvenProgram> sortedProgram = getSortedProgram();
        for (int i = 0; i < sortedProgram.size(); i++)
        {
            CandyOvenProgram ovenProgram = sortedProgram.get(i);
            if (ovenProgram.name.equals(key)) return ovenProgram;
        }
        return null;
    }

    public CandyOvenFavourite getSequence(ArrayList<String[]> steps, String name)
    {
        CandyOvenFavourite newSequence = new CandyOvenFavourite();
        newSequence.setName(name);

        if (steps != null && steps.size() > 0)
        {
            newSequence.recipeId = "ALC_" + steps.get(0)[3];
        }

        // each entry is {program key, temperature, time, sequence id, step}, as the a-la-carte
        // store returns it
        for (int x = 0; x < steps.size(); x++)
        {
            String[] s = steps.get(x);

            String progKey = s[0];
            CandyOvenProgram p = programWithKey(progKey);
            if (p == null)
            {
                // When no grill-fan program exists, the cook-light program is used instead. Any
                // other unknown key leaves the step with a null program.
                if (progKey.equals("OV_PROG_GRILL_FAN"))
                {
                    p = programWithKey("OV_PROG_COOK_LIGHT");
                }
            }

            String temperature = s[1];
            String time = s[2];

            // CandyOvenStep takes the time before the temperature
            CandyOvenStep thisStep = new CandyOvenStep(progKey, p, time, temperature, x);

            // Each step records the store id, and sameALCRecipe compares the first step's id
            // against incoming recipe ids.
            thisStep.alcSequenceId = s[3];

            newSequence.add(thisStep);
        }

        return newSequence;
    }

    public CandyOvenProgram getProgramWithNameOrEquivalent(CandyOvenProgram p)
    {
        CandyOvenProgram realProg = null;

        String progKey = p.name;
        realProg = programWithName(progKey);

        if (realProg == null)
        {
            if (progKey.equalsIgnoreCase("OV_PROG_PIZZA"))
            {
                realProg = programWithName("OV_PROG_CONVECTION_FAN");
            }
        }

        return realProg;
    }

    public void updateWithCommand(CandyCommand command)
    {
        CandyOvenCommand cmd = (CandyOvenCommand) command;

        if (command.start)
        {
            active = true;
            cooking = true;
            currentProgram = (CandyOvenProgram) command.program;
            currentSelectorPosition = command.selectorPosition;
            currentProgramIndex = cmd.progNumber;

            timeProg = cmd.duration;

            targetTemperature = cmd.temperature;
            if (cmd.temperatureStep != null)
            {
                targetStep = cmd.temperatureStep;
            } else
            {
                // Without a step, the temperature text is normalised through intValue.
                targetTemperature = "" + CandyStringUtility.intValue(targetTemperature);
            }

            // A recipe id of "null" in any letter case is stored as "0".
            if (cmd.recipeId != null && !cmd.recipeId.equalsIgnoreCase("null"))
            {
                recipeId = cmd.recipeId;
            } else
            {
                recipeId = "0";
            }

            recipeStep = cmd.recipeStep;
            if (cmd.delay > 0)
            {
                delay = command.delay;
            } else
            {
                delay = 0;
            }
        } else
        {
            active = false;
            cooking = false;
            currentProgram = null;
            targetTemperature = null;
            targetStep = null;
        }
    }

    /**
     * Parses a response into a status without applying it to the fields.
     */
    public CandyApplianceStatus applianceStatusWithJSON(JSONObject response) {
        return CandyOvenStatus.statusWithResponse(response);
    }

    @Override
    protected String getStatusKey()
    {
        return CandyOvenStatus.getStatusKey();
    }


    public String formattedDelay()
    {
        int delayHours = delay / 60;
        int delayMinutes = delay - delayHours * 60;
        int delaySeconds = delay % 60;
        String minutesStr = "" + delayMinutes;
        if (delayMinutes < 10) minutesStr = "0" + minutesStr;
        String secondsStr = "" + delaySeconds;
        if (delaySeconds < 10) secondsStr = "0" + secondsStr;

        return delayHours + ":" + minutesStr;
    }

    /**
     * Lets the anonymous runnable in onStatusRequestSuccess reach the inherited handler, passing
     * null as the response.
     */
    private void superProxy()
    {
        super.onStatusRequestSuccess(null);
    }

    @Override
    public void onCommandSendFailure(Throwable error, JSONObject response, CandyCommand command)
    {
        if (response != null && isExpiredRecipe(response))
        {
            // need to reactivate
            reactivateUpdatesAfterDelay();
        } else
        {
            super.onCommandSendFailure(error, response, command);
        }
    }

    private boolean isExpiredRecipe(JSONObject source)
    {
        // Searches the serialised JSON text, so the marker can appear in any field.
        return source.toString().indexOf("EXPIRED RECIPE") > -1;
    }

    public int getEnergyLevel()
    {
        if (!previousApplianceStatus.equals("appliance.status.found"))
            return 0;

        if (!active)
            return 0;

        int watt = getWatt();

        if (watt <= 1050)
        {
            return 25;
        }
        else if (2020 <= watt && watt <= 2163)
        {
            return 50;
        }
        else if (watt >= 2200)
        {
            return 75;
        }
        else
        {
            return 25;
        }
    }

    private int getWatt()
    {
        int pos = getCurrentPosition(currentSelectorPosition);

        if (pos == -1)
            return 1050;

        if (pos == 5 || pos == 6)
        {
            return 2020;
        }
        else if (pos == 2 || pos == 3 || pos == 7 || pos == 8 || this.booster)
        {
            return 2163;
        }
        else if (pos == 1)
        {
            return 1050;
        }
        else if (pos == 4)
        {
            return 2200;
        }
        else if (pos == 9)
        {
            return 2163;
        }
        else
        {
            return 1050;
        }
    }

    public String currentSequenceLocalizationKey()
    {
        String rKey = null;
        if (recipeId != null)
        {
            if (isCurrentSequenceIsALC())
            {
                rKey = CandyOvenALaCarteAccess.localizeRecipe(CandyOvenALaCarteAccess.getRecipeWithId(recipeId.substring(4), ctx), ctx);
            } else
            {
                rKey = CandyOvenFavouritesManager.favName(recipeId, ctx);
            }
        }

        return rKey;
    }

    private boolean isCurrentSequenceIsALC()
    {
        return recipeId != null && recipeId.startsWith("ALC_");
    }

    public void startSequence(CandyOvenFavourite enqueuedSequence)
    {
        this.enqueuedSequence = enqueuedSequence;
    }

    public void cancelSequence()
    {
        this.shouldCheckForEnqueuedSequence = false;
        this.enqueuedSequence = null;
    }

    public boolean isExecutingPreHeat()
    {
        // Pre-heat means a non-empty recipe id, recipe step 1, and a programmed time equal to the
        // default command duration.
        return !TextUtils.isEmpty(recipeId) && recipeStep == 1 && timeProg == CandyOvenCommand.defaultDuration();
    }
}
