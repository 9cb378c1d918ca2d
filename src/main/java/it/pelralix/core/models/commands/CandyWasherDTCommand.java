/*
 * Builds the command sent to dual-tech washers and restores it from saved state. Each constructor
 * fills the shared command fields from one source: a custom program, a downloadable program, a
 * catalogue program or a JSON string. getParametersSerialized writes JSON, and the String
 * constructor reads it back through initBaseValue and one of three init methods chosen by the
 * source field. getParameterString first checks the checkup and reset flags, and may rewrite
 * optionMask before building the request, which revertPinkRule undoes. The display helpers format
 * fields with localized labels taken from the application context.
 */
package it.pelralix.core.models.commands;

import android.content.Context;
import android.util.Log;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.activities.appliances.dualtech.washer.models.CustomWasherDTProgram;
import it.pelralix.core.activities.appliances.dualtech.washer.models.WasherDTDownloadableProgram;
import it.pelralix.core.classes.CandyJSONUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.models.appliances.CandyWasherDryerDualTech;
import it.pelralix.core.models.appliances.CandyWasherDualTech;
import it.pelralix.core.models.programs.CandyWasherProgram;

import org.json.JSONException;
import org.json.JSONObject;

public class CandyWasherDTCommand extends CandyWasherCommand {

    /**
     * JSON key for the recipe id, written by getParametersSerialized and read by the custom and
     * download init methods.
     */
    public static String PARAM_RECIPEID = "wsh.recipeid";

    /**
     * Sent as Stm in every normal request; steam() shows a label only when it is above zero.
     */
    public int steam;
    /**
     * Sent as Option, but only when the appliance is a CandyWasherDryerDualTech.
     */
    public int dry;
    /**
     * When true, getParameterString returns the short checkup string and ignores every other
     * field.
     */
    public boolean check;
    /**
     * Only looked at when check is false, so check takes priority if both are set.
     */
    protected boolean resetCheck;
    /**
     * Holds one of the CandyWasherProgram source constants; it is saved under PARAM_SOURCE, and
     * the String constructor uses it to pick an init method.
     */
    public String programType = "";
    // Set when the option mask 16 was remapped to 128 for brand 1 on "3d_dual" interfaces
    public boolean pinkRuleApplied;

    public CandyWasherDTCommand(CustomWasherDTProgram custom, CandyWasherDualTech app) {
        this();

        // Temperature and spin come from the selected program's defaults, not from the custom
        // program.
        CandyWasherProgram prog = app.getProgramWithSelector(custom.programSelector);
        program = prog;
        selectorPosition = custom.programSelector;
        soilLevel = custom.soil;
        temperature = prog.defaultTemperature;
        spinSpeed = prog.defaultSpinSpeed;
        optionMask = custom.optionsAsInt();
        steam = custom.steamAsInt();
        dry = custom.dryAsInt();

        recipeId = custom.recipeID;
        programType = CandyWasherProgram.TYPE_CUSTOM;

    }

    public CandyWasherDTCommand(WasherDTDownloadableProgram download, CandyWasherDualTech app) {
        super(download, app);

        // soilLevel and spinSpeed replace whatever the parent constructor set; spin is worked out
        // against the appliance.
        soilLevel = Utility.parseInt(download.soil_level);
        spinSpeed = download.spinAsInt(app); // Custom spin

        dry = download.dryAsInt();
        steam = download.steamAsInt();

        programType = CandyWasherProgram.TYPE_DOWNLOAD;
        optionMask = download.optionsAsInt();

    }

    public CandyWasherDTCommand(CandyWasherProgram prog) {
        super(prog);
        // When the program's default soil level is 9, the program's minimum is used instead;
        // otherwise soilLevel keeps the value from the parent constructor.
        if (prog.defaultSoilLevel == 9)
            soilLevel = prog.minimumSoilLevel;
        steam = prog.steam;
        dry = prog.dry;
        programType = CandyWasherProgram.TYPE_FLANGIA;
    }

    /**
     * A null string leaves every field at its default, and so does an unknown source value. A
     * missing key or bad JSON is logged and swallowed, which can leave the command partly filled.
     */
    public CandyWasherDTCommand(String parameters, CandyWasherDualTech appliance) {
        if (parameters != null)
            try {
                JSONObject json = new JSONObject(parameters);
                String programCode = json.getString(CandyWasherProgram.PARAM_SOURCE);

                if (programCode == null)
                    return;

                if (programCode.equals(CandyWasherProgram.TYPE_FLANGIA))
                    initWithFlangia(json, appliance);
                else if (programCode.equals(CandyWasherProgram.TYPE_DOWNLOAD))
                    initWithDownload(json, appliance);
                else if (programCode.equals(CandyWasherProgram.TYPE_CUSTOM))
                    initWithCustom(json, appliance);

            } catch (Exception e) {
                Log.e("CWDT", "Unable to restore command parameters", e);
            }
    }

    /**
     * Used by checkup() and by the custom-program constructor, which then set every field
     * themselves.
     */
    public CandyWasherDTCommand() {

    }

    /**
     * Selectors listed by selectorPositionWithMultipleProgs map to several programs, so soil picks
     * among them. The list holds strings, so selector 5 is checked as "5".
     */
    protected void initWithCustom(JSONObject s, CandyWasherDualTech appliance) {

        initBaseValue(s);

        // Here selectorPosition has been initialized from the JSON.

        if (appliance.selectorPositionWithMultipleProgs().contains("" + selectorPosition))
            program = appliance.getProgramWithSelectorAndSoil(selectorPosition, soilLevel);
        else
            program = appliance.getProgramWithSelector(selectorPosition);

        recipeId = CandyJSONUtility.getStringFromJson(PARAM_RECIPEID, s);

    }

    /**
     * Same lookup as initWithCustom; only the order of the recipe-id read differs.
     */
    private void initWithDownload(JSONObject s, CandyWasherDualTech appliance) {

        initBaseValue(s);

        recipeId = CandyJSONUtility.getStringFromJson(PARAM_RECIPEID, s);

        if (appliance.selectorPositionWithMultipleProgs().contains("" + selectorPosition))
            program = appliance.getProgramWithSelectorAndSoil(selectorPosition, soilLevel);
        else
            program = appliance.getProgramWithSelector(selectorPosition);
    }

    /**
     * A catalogue program always resolves by selector alone and sets no recipe id.
     */
    private void initWithFlangia(JSONObject s, CandyWasherDualTech appliance) {

        initBaseValue(s);

        // Here selectorPosition has been initialized from the JSON.

        program = appliance.getProgramWithSelector(selectorPosition);
    }

    protected void initBaseValue(JSONObject s) {

        programType = CandyJSONUtility.getStringFromJson(CandyWasherProgram.PARAM_SOURCE, s);

        selectorPosition = CandyJSONUtility.getIntFromJson(CandyWasherProgram.PARAM_PROG_SEL,
                s);
        soilLevel = CandyJSONUtility.getIntFromJson(CandyWasherProgram.PARAM_SOIL, s);
        temperature = CandyJSONUtility.getIntFromJson(CandyWasherProgram.PARAM_TEMP, s);
        spinSpeed = CandyJSONUtility.getIntFromJson(CandyWasherProgram.PARAM_SPIN, s);
        optionMask = CandyJSONUtility.getIntFromJson(CandyWasherProgram.PARAM_OPTS, s);

        steam = CandyJSONUtility.getIntegerFromJson(CandyWasherProgram.PARAM_PROG_STEAM,
                s);
        // dry is read only when the key is present and not null; otherwise it keeps its previous
        // value, which is 0 on a new object.
        if(!s.isNull(CandyWasherProgram.PARAM_PROG_DRY))
            dry = CandyJSONUtility.getIntegerFromJson(CandyWasherProgram.PARAM_PROG_DRY, s);

        // A restored command always has start set to true.
        start = true;

    }

    public String getParameterString() {

        if (check) {
            return getParameterStringForCheck();
        } else if (resetCheck) {
            return getParameterStringForCheckReset();
        }

        // CHECK PINK RULE APPLICATION

        pinkRuleApplied = false;

        if (appliance != null && appliance.interfaceType != null)
            if (appliance.interfaceType.equalsIgnoreCase("3d_dual"))
                if (appliance.brand == 1 && optionMask == 16) {
                    optionMask = 128;
                    pinkRuleApplied = true;
                }

        String params = super.getParameterString();

        params += "&Stm=" + steam;

        if (appliance != null && appliance instanceof CandyWasherDryerDualTech) {
            params += "&Option=" + dry;
        }

        // String concatenation turns a null recipeId into the text "null".
        params += "&RecipeId=" + recipeId;

        // Always send CheckUpState
        params += "&CheckUpState=" + (check ? "1" : "0");

        Log.e("CWDT", ">" + params);
        return params;
    }

    /**
     * When reached from getParameterString, check is true, which gives "Write=1&CheckUpState=1".
     */
    protected String getParameterStringForCheck() {

        String params = "Write=1&CheckUpState=" + (check ? "1" : "0");

        return params;
    }

    /**
     * Sets the reset flag and clears check, so getParameterString as written here takes the reset
     * branch.
     */
    public static CandyWasherDTCommand resetCheckup() {
        CandyWasherDTCommand command = new CandyTumbleDryerCommand();
        command.resetCheck = true;
        command.check = false;
        return command;
    }

    /**
     * check is set, so getParameterString returns only the checkup string. The 0xff values,
     * selector 2 and recipe "0" show up only through getParametersSerialized or the display
     * helpers.
     */
    public static CandyWasherDTCommand checkup() {
        CandyWasherDTCommand command = new CandyWasherDTCommand();
        command.start = true;
        command.soilLevel = 0xff;
        command.temperature = 0xff;
        command.spinSpeed = 0xff;
        command.selectorPosition = 2;
        command.optionMask = 0x0;
        command.check = true;
        command.recipeId = "0";
        return command;
    }

    /**
     * Uses the same keys that initBaseValue reads, so the output can be passed back to the String
     * constructor. Returns null if any put fails.
     */
    public String getParametersSerialized() {

        JSONObject serializedParameters = new JSONObject();
        try {
            serializedParameters.put(CandyWasherProgram.PARAM_PROG_SEL, selectorPosition);
            serializedParameters.put(CandyWasherProgram.PARAM_TEMP, temperature);
            serializedParameters.put(CandyWasherProgram.PARAM_SPIN, spinSpeed);
            serializedParameters.put(CandyWasherProgram.PARAM_SOIL, soilLevel);

            serializedParameters.put(CandyWasherProgram.PARAM_OPTS, optionMask);
            serializedParameters.put(CandyWasherProgram.PARAM_SOURCE, programType);

            serializedParameters.put(PARAM_RECIPEID, recipeId);

            serializedParameters.put(CandyWasherProgram.PARAM_PROG_STEAM, steam);
            serializedParameters.put(CandyWasherProgram.PARAM_PROG_DRY, dry);

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return serializedParameters.toString();
    }

    public String temperature() {

        Context ctx = CandyApplication.getAppContext();

        // Produces text such as "<label>: 40°" from the raw temperature value.
        return ctx.getString(R.string.WA_TEMPERATURE) + ": " + temperature + "°";

    }

    public String soil() {

        Context ctx = CandyApplication.getAppContext();

        return ctx.getString(R.string.WA_SOIL_LEVEL) + ": " + soilLevel;

    }

    public String spin() {

        Context ctx = CandyApplication.getAppContext();

        // The label's "__NL__" marker is replaced by a space so the text stays on one line.
        return ctx.getString(R.string.WA_SPIN_SPEED).replace("__NL__", " ") + ": " + spinSpeed;

    }

    public String dry() {

        return CandyWasherDryerDualTech.dryWithValue("" + dry, CandyApplication.getAppContext());

    }

    public String steam() {

        Context ctx = CandyApplication.getAppContext();

        // Returns an empty string when steam is 0 or negative.
        return steam > 0 ? ctx.getString(R.string.WASHER_STEAM) : "";

    }

    public void revertPinkRule() {
        // Restores 16 only if the most recent getParameterString call remapped the mask.
        if (pinkRuleApplied)
            optionMask = 16;
    }

    protected String appendOptionMask(int state) {

        // Zero or negative states add nothing; a positive state is formatted into the "&OptMsk=%@"
        // template.
        if (state > 0) {
            return CandyStringUtility.iosString("&OptMsk=%@", "" + state);
        }
        return "";
    }

    /**
     * A fixed string that does not depend on any field of the command.
     */
    protected String getParameterStringForCheckReset() {
        String answer;
        answer = "Write=1";
        answer += "&StSt=0";
        answer += "&PrNm=2";
        return answer;
    }

}
