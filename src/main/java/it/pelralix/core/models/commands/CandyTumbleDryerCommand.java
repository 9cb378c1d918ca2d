/*
 * Builds tumble-dryer commands and turns them into a GET-style query string for the appliance, or
 * rebuilds them from parsed query parameters. A command can come from a program, a stored program,
 * an NFC custom program, or the JSON text that getParametersSerialized writes. The JSON
 * constructor reads td.source and hands off to one of three init paths. Each path calls
 * initBaseValue and then looks up program on the appliance by selector position.
 * getParameterString first checks the one-shot flags; otherwise it builds a start command from the
 * selector, delay, levels, option mask and recipe id.
 */
package it.pelralix.core.models.commands;

import android.content.Context;

import it.pelralix.core.R;
import it.pelralix.core.classes.CandyJSONUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.dualtech.programs.CandyDTStorableProgram;
import it.pelralix.core.models.appliances.CandyTumbleDryerDualTech;
import it.pelralix.core.models.appliances.CandyWasher;
import it.pelralix.core.models.appliances.CandyWasherDualTech;
import it.pelralix.core.models.programs.CandyTumbleDryerProgram;
import it.pelralix.core.models.programs.CandyWasherProgram;
import it.pelralix.core.nfc.models.CandyTDCustomProgram;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CandyTumbleDryerCommand extends CandyWasherDTCommand
{


    /**
     * JSON keys written by getParametersSerialized and read back by initBaseValue and the init
     * methods; renaming one breaks commands already stored with the old key.
     */
    public static String PARAM_PROG_SEL    = "td.selector";
    public static String PARAM_RECIPEID    = "td.recipeid";
    public static String PARAM_SOURCE      = "td.source";
    public static String PARAM_OPTS        = "td.opts";

    public static String PARAM_PROG_TIME   = "td.time";
    public static String PARAM_PROG_DRY    = "td.dry";
    public static String PARAM_PROG_RAPIDO = "td.rapido";


    /**
     * The levels are held as decimal strings and parsed only when sent or displayed; each is sent
     * or shown only when it parses above zero.
     */
    public String dryLevel;
    public String timeLevel;
    public String rapidoLevel;
    /**
     * When set, getParameterString sends only the pause-dry request instead of a start command,
     * unless an earlier flag in its order is also set.
     */
    public boolean removeDressFromTD;
    /**
     * Adds SetPauseDryMgr=1 to a start command; removeDressFromTD sends the same key on its own.
     */
    public boolean setPauseDryMgr;
    /**
     * When set, getParameterString sends only the DontTumbling request; it is checked after
     * removeDressFromTD.
     */
    public boolean dontTumbling;
    /**
     * Adds ResetWarnings=1 to a start command.
     */
    public boolean resetWarnings;

    /**
     * Defaults come from the program only when it is a tumble-dryer program; for any other washer
     * program the three level fields stay null.
     */
    public CandyTumbleDryerCommand(CandyWasherProgram program)
    {
        super(program);
        if(program instanceof CandyTumbleDryerProgram)
        {
            CandyTumbleDryerProgram pr = (CandyTumbleDryerProgram) program;
            timeLevel = pr.getDefaultTimeLevelAsString();
            dryLevel = pr.getDefaultDryingLevelAsString();
            // Rapido starts at "0", which parses to zero and so is not sent.
            this.rapidoLevel = "0";
        }
    }
    /**
     * Copies a stored program's settings, marks the command as download type and to start at once,
     * and looks up program on the appliance by the stored selector position.
     */
    public CandyTumbleDryerCommand(CandyDTStorableProgram program, CandyTumbleDryerDualTech appliance)
    {
        this.start = true;
        this.selectorPosition = program.getSelectorPosition();
        this.timeLevel = program.getTimeLevel();
        this.dryLevel = program.getDryingLevel();
        this.rapidoLevel = program.getRapidoLevel();
        this.optionMask = program.getOptionMask();
        this.recipeId = program.getRecipeId();
        this.programType = CandyWasherProgram.TYPE_DOWNLOAD;
        this.program = appliance.getProgramWithSelector(selectorPosition);
        this.programType = CandyWasherProgram.TYPE_DOWNLOAD;
    }

    public CandyTumbleDryerCommand()
    {
        super();
    }
    /**
     * Parses the argument directly as JSON text, in the form getParametersSerialized writes. Any
     * exception, including a missing td.source key, is swallowed and leaves the fields at their
     * defaults; an unknown source value runs none of the init methods.
     */
    public CandyTumbleDryerCommand(String jsonBase64, CandyWasherDualTech appliance)
    {
        if(jsonBase64 != null)
        {
            try
            {
                JSONObject json = new JSONObject(jsonBase64);

                String mode = json.getString(PARAM_SOURCE);
                if(mode == null)
                    return;

                if(mode.equals(CandyWasherProgram.TYPE_FLANGIA))
                    initWithFlangia(json, appliance);

                else if(mode.equals(CandyWasherProgram.TYPE_DOWNLOAD))
                    initWithDownload(json, appliance);

                else if(mode.equals(CandyWasherProgram.TYPE_CUSTOM))
                    initWithCustom(json, appliance);
            }
            catch (Exception e)
            {
                //Can't init with invalid parameters;
            }
        }
    }
    /**
     * Builds a custom-type command from an NFC custom program; the numeric levels become strings
     * through "" + value, matching the string fields the other constructors fill.
     */
    public CandyTumbleDryerCommand(CandyTDCustomProgram program, CandyTumbleDryerDualTech appliance)
    {
        this.start = true;
        this.selectorPosition = program.getSelectorPosition();
        this.timeLevel = "" + program.getProgramTimeLevel();
        this.dryLevel = "" + program.getProgramDryingLevel();
        this.rapidoLevel = "" + program.getRapido();
        this.optionMask = program.getProgramOptions();
        this.recipeId = program.getRecipeId();
        this.programType = CandyWasherProgram.TYPE_CUSTOM;
        this.program = appliance.getProgramWithSelector(this.selectorPosition);
    }

    /**
     * Writes all seven fields as one JSON object under the td.* keys, or returns null on a
     * JSONException; the JSON constructor reads the same keys, so both sides must change together.
     */
    @Override
    public String getParametersSerialized()
    {
        JSONObject result = new JSONObject();

        try
        {
            result.put(PARAM_PROG_SEL, selectorPosition);
            result.put(PARAM_RECIPEID, recipeId);
            result.put(PARAM_SOURCE, programType);
            result.put(PARAM_OPTS, optionMask);

            result.put(PARAM_PROG_TIME, timeLevel);
            result.put(PARAM_PROG_DRY, dryLevel);
            result.put(PARAM_PROG_RAPIDO, rapidoLevel);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return null;
        }

        return result.toString();
    }

    /**
     * Unlike the download and custom paths, this one does not read the recipe id back.
     */
    private void initWithFlangia(JSONObject json, CandyWasherDualTech appliance)
    {
        this.initBaseValue(json);
        this.program = appliance.getProgramWithSelector(this.selectorPosition);
    }
    private void initWithDownload(JSONObject json, CandyWasherDualTech appliance)
    {
        this.initBaseValue(json);
        this.recipeId = CandyJSONUtility.getStringFromJson(PARAM_RECIPEID, json);
        this.program = appliance.getProgramWithSelector(this.selectorPosition);
    }

    /**
     * initBaseValue must run first because the program lookup uses the selector position it sets.
     */
    @Override
    protected void initWithCustom(JSONObject json, CandyWasherDualTech appliance)
    {
        this.initBaseValue(json);
        this.program = appliance.getProgramWithSelector(this.selectorPosition);
        this.recipeId = CandyJSONUtility.getStringFromJson(PARAM_RECIPEID, json);
    }

    /**
     * Reads every base field from the td.* keys and marks the command to start; recipeId is left
     * to the callers that need it.
     */
    @Override
    protected void initBaseValue(JSONObject json)
    {
        this.programType = CandyJSONUtility.getStringFromJson(PARAM_SOURCE, json);
        this.selectorPosition = CandyJSONUtility.getIntFromJson(PARAM_PROG_SEL, json);
        this.optionMask = CandyJSONUtility.getIntFromJson(PARAM_OPTS, json);
        this.timeLevel = CandyJSONUtility.getStringFromJson(PARAM_PROG_TIME, json);
        this.dryLevel = CandyJSONUtility.getStringFromJson(PARAM_PROG_DRY, json);
        this.rapidoLevel = CandyJSONUtility.getStringFromJson(PARAM_PROG_RAPIDO, json);
        start = true;
    }
    @Override
    public String getParameterString()
    {
        // The flags are checked in this order and the first one set wins, so a command with both
        // reset and stop sends only the reset string.
        if(reset)
            return resetAsGETString();
        else if(stop)
            return stopAsGETString();
        else if(check)
            return getParameterStringForCheck();
        else if(resetCheck)
            return getParameterStringForCheckReset();
        else if(removeDressFromTD)
            return getParameterStringForRemoveDress();
        else if(dontTumbling)
            return getParameterStringForCancelAnticreas();

        // A start command names the selector position as PrNm; Sel is fixed at 0 here.
        String src = "Write=1&Pa=0&Sel=0&PrNm=%@";

        String ios = CandyStringUtility.iosString(src, selectorPosition + "");

        // A positive delay replaces the immediate start flag, so StSt=1 and DelVl never go out
        // together.
        if (delay > 0)
        {
            String delayString = "&DelMd=1&DelVl=%@";
            String delayIos = CandyStringUtility.iosString(delayString, delay + "");
            ios += delayIos;
        }
        else
        {
            ios += "&StSt=1";
        }

        // getProgram casts program, so another program class fails here and a null program fails
        // on the next line.
        CandyTumbleDryerProgram program = getProgram();
        int progType = program.getProgramType();
        int timeLevelInt = Utility.parseInt(this.timeLevel);
        int dryLevelInt = Utility.parseInt(this.dryLevel);

        // for these program types a level equal to the default is not sent
        boolean skipsDefaultDryLevel = Utility.arrayContains(progType, new int[]{0, 3});
        boolean skipsDefaultTimeLevel = Utility.arrayContains(progType, new int[]{1, 2});

        // Example: with program type 0, a default drying level of 3 and dryLevel "3", no DryLev is
        // sent, while "4" sends &DryLev=4; for type 1 the same "3" is sent, since only types 0 and
        // 3 skip a default drying level.
        boolean shouldAddDryingLevel =  dryLevelInt > 0 && !(skipsDefaultDryLevel && dryLevelInt == program.getDefaultDryingLevel());
        boolean shouldAddTimeLevel =  timeLevelInt > 0 && !(skipsDefaultTimeLevel && timeLevelInt == program.getDefaultTimeLevel());

        // The levels are appended as their stored strings, not as the parsed ints.
        if(shouldAddTimeLevel)
            ios += "&Time=" + timeLevel;

        if(shouldAddDryingLevel)
            ios += "&DryLev=" + dryLevel;

        // Rapido has no default check; any value that parses above zero is sent.
        int rapLev = Utility.parseInt(rapidoLevel);

        if(rapLev > 0)
            ios += "&Rapido=" + rapidoLevel;

        // The option mask and recipe id are appended to every start command.
        ios += appendOptionMask(optionMask);
        ios += "&RecipeId=" + recipeId;

        if(check)
            ios += "&CheckUpState=1";

        // Warning reset and pause-dry requests are added to the start command rather than sent
        // alone.
        if(resetWarnings)
            ios += "&ResetWarnings=1";

        if(dontTumbling)
            ios += "&DontTumbling=1";

        if(setPauseDryMgr)
            ios += "&SetPauseDryMgr=1";

        return ios;
    }

    /**
     * True when the program allows a time level but no drying level and the drying level parses
     * above zero; the cast fails for any other program class.
     */
    private boolean isEitherFixedDryOrSettableTime()
    {
        CandyTumbleDryerProgram prog = (CandyTumbleDryerProgram) program;

        boolean canSetTimeLevel = prog.canSetTimeLevel();
        boolean canSetDryLevel = prog.canSetDryLevel();

        int dryLevelInt = Utility.parseInt(dryLevel);
        boolean shouldAddDryingLevel =  dryLevelInt > 0;
        boolean shouldAddTimeLevel =  canSetTimeLevel && !canSetDryLevel && shouldAddDryingLevel;

        return shouldAddTimeLevel;
    }

    @Override
    public void updateWithParameters(HashMap<String,String> parameters)
    {
        // The appliance must be a CandyWasher or this cast throws; resetProg is its current
        // program minus one.
        int resetProg = ((CandyWasher)appliance).program - 1;

        // A reset needs Write=1 and PrNm equal to resetProg, and Sel only has to be present, with
        // no 0-to-2 mapping; for example, appliance program 4 treats PrNm=3 as a reset.
        if (parameters.get("Write") != null && parameters.get("Sel") != null && parameters.get("PrNm") != null)
        {
            String prNm = parameters.get("PrNm");
            if (parameters.get("Write").toString().equals("1") && prNm.equals("" + resetProg))
            {
                reset = true;
                return;
            }
        }

        // StSt is read before the delay so that the check below can tell a message that neither
        // starts nor delays.
        if (parameters.get("StSt") != null)
            start = parameters.get("StSt").equals("1");

        if (parameters.get("DelVl") != null)
            delay = CandyStringUtility.intValue(parameters.get("DelVl"));

        // Such a message leaves every remaining field unchanged and, unlike the washer version,
        // does not set stop.
        if (!start && parameters.get("DelVl") == null)
            return;

        if (parameters.get("PrNm") != null)
            selectorPosition = CandyStringUtility.intValue(parameters.get("PrNm"));

        // Levels are stored exactly as received, so getParameterString later echoes the same
        // strings.
        if (parameters.get("Time") != null)
            this.timeLevel = parameters.get("Time");

        if (parameters.get("DryLev") != null)
            this.dryLevel = parameters.get("DryLev");

        if (parameters.get("Rapido") != null)
            this.rapidoLevel = parameters.get("Rapido");

        if (parameters.get("RecipeId") != null)
            recipeId = parameters.get("RecipeId");

        if (parameters.get("OptionMask") != null)
            optionMask = CandyStringUtility.intValue(parameters.get("OptionMask"));
    }

    /**
     * Builds a display label from the drying level, or returns an empty string when it parses to
     * zero or below.
     */
    public String dryLevel(Context context)
    {
        int dry = Utility.parseInt(this.dryLevel);
        if(dry>0)
            return context.getString(R.string.NFC_TD_MODE_DRY_LEVEL)+": "+String.valueOf(dry);
        else
            return "";
    }

    /**
     * Same rule as dryLevel, for the time level.
     */
    public String timeLevel(Context context)
    {
        int drytime = Utility.parseInt(this.timeLevel);
        if(drytime>0)
            return context.getString(R.string.NFC_TD_MODE_TIME_LEVEL)+": "+String.valueOf(drytime);
        else
            return "";
    }

    /**
     * Same rule as dryLevel, for the rapido level.
     */
    public String rapido(Context context)
    {
        int dryRapido= Utility.parseInt(this.rapidoLevel);
        if(dryRapido>0)
            return context.getString(R.string.NFC_TD_MODE_RAPIDO)+": "+String.valueOf(dryRapido);
        else
            return "";
    }

    /**
     * A plain cast: it returns null when program is null and throws ClassCastException for another
     * program class.
     */
    public CandyTumbleDryerProgram getProgram()
    {
        return (CandyTumbleDryerProgram) program;
    }

    /**
     * Sent alone when dontTumbling is set, with no selector or recipe.
     */
    private String getParameterStringForCancelAnticreas()
    {
        return "Write=1&DontTumbling=1";
    }

    /**
     * removeDressFromTD maps to the pause-dry key rather than to a key of its own.
     */
    private String getParameterStringForRemoveDress()
    {
        return "Write=1&SetPauseDryMgr=1";
    }

    /**
     * The check request and its reset differ only in the CheckUpState value.
     */
    @Override
    protected String getParameterStringForCheck()
    {
        return "Write=1&CheckUpState=1";
    }

    @Override
    protected String getParameterStringForCheckReset()
    {
        return "Write=1&CheckUpState=0";
    }
}
