/*
 * Builds write commands for a washer and turns them into the appliance's query string
 * ("Write=1&StSt=1&DelVl=…") or an ordered map with the same keys. A command is built from a
 * Program's defaults, from a chatbot request that overrides those defaults, or by copying another
 * command. Sentinel values such as 255 are normalized on the way in. The parameter helpers
 * (soilParam, speedParam, languageToUse, recipeIdParam, localizeProgramName) convert fields to
 * wire values on the way out. updateWithParameters and updateWithSerializedParameters go the other
 * way, loading fields from appliance key/value pairs or a JSON string. getParameterString,
 * getParametersMap and getParametersSerialized dereference mProgram, so they expect a command
 * built from a Program.
 */
package it.pelralix.core.axibianca.model.command;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import it.pelralix.core.axi.helper.LanguageHelper;
import it.pelralix.core.axibianca.chatbot.AIDryerType;
import it.pelralix.core.axibianca.chatbot.CNYBotStartCommandStruct;
import it.pelralix.core.axibianca.helper.StringsHelper;
import it.pelralix.core.axibianca.model.Program;
import it.pelralix.core.axibianca.model.Washer;
import it.pelralix.core.classes.utilities.CandyNetworkUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.models.appliances.CandyWasher;
import it.pelralix.core.models.commands.CandyWasherCommand;
import it.pelralix.core.models.programs.CandyWasherProgram;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Command extends CandyWasherCommand {

    protected String mProgramName = null;
    private String mLocalizedProgramName = null;
    /**
     * Steam level sent as "Stm" on every write, even when the appliance lacks dry support.
     */
    private int steam;
    /**
     * Dry level; it goes on the wire only when supportsDry is true, otherwise "Dry=0" is sent.
     */
    private int dry;
    /**
     * Sent as StartCheckUp=1 when true and 0 when false, via checkUpParam.
     */
    public boolean check;
    public boolean supportsDry;
    public boolean supportsAutoDose;
    public boolean isWashingCycle = false;
    private boolean resetCheck;
    public boolean serverCheckupStartCommand;
    /**
     * Second option bitmask; bit 0 is read and written by isZoom and setZoom, and other bits pass
     * through unchanged.
     */
    public int optionsMask2 = 0;
    private boolean mDelayFinish;
    private Program mProgram;
    /**
     * Sent as "ED" only when supportsAutoDose is true; otherwise 0 is written in its place.
     */
    private int mExtraDose;
    private Context mContext;

    /**
     * Uses the runtime class name, so subclasses log under their own name.
     */
    public final String TAG = this.getClass().getSimpleName();

    public interface CommandParam {
        String getParamName();
    }

    /**
     * Wire key names for the appliance protocol; each constant's getParamName supplies the key
     * that addParam and the update methods use.
     */
    public enum Param implements CommandParam {
        START("StSt"),
        DELAY("DelVl"),
        PROGRAM_NUMBER("PrNm"),
        PROGRAM_CODE("PrCode"),
        PROGRAM_NAME("PrStr"),
        TEMPERATURE("TmpTgt"),
        SOIL_LEVEL("SLevTgt"),
        SPIN_SPEED("SpdTgt"),
        OPTION_MASK_1("OptMsk1"),
        OPTION_MASK_2("OptMsk2"),
        LANG("Lang"),
        STEAM("Stm"),
        DRY("Dry"),
        RECIPE_ID("RecipeId"),
        START_CHECKUP("StartCheckUp"),
        DISPLAY_TEST("DispTestOn"),
        CHECKUP_STATE("CheckUpState"),
        EXTRA_DOSE("ED"), //extra dose
        PAUSE("Pa"),
        GN("RestartGN"),
        DETERGENT_AUTODOSE("SetDet"),
        SOFTENER_AUTODOSE("SetSoft"),
        WATER_HARDNESS("SetHard"),
        PREDICTION("GetP"),
        COUNTERS("GetStat"),
        ;

        String paramName;

        Param(String name) {
            this.paramName = name;
        }

        @Override
        public String getParamName() {
            return paramName;
        }
    }


    /**
     * Leaves mProgram null, so this form only suits subclasses that override the serializers
     * without touching the program.
     */
    public Command(Context context, Washer appliance) {
        this.mContext = context;
        this.appliance = appliance;
        start = true;
    }

    /**
     * Seeds every field from the program's defaults and captures the appliance's dry and autodose
     * support once, at construction time.
     */
    public Command(Program program, Context context) {
        this.mContext = context;
        this.mProgram = program;
        mProgramName = mProgram.name;

        isWashingCycle = true;

        // Only downloadable programs carry a recipe id, "D_" plus the position (position 3 gives
        // "D_3"); recipeIdParam sends "0" when this is null.
        recipeId = program.isDownloadableProgram() ? "D_" + program.position : null;
        selectorPosition = program.selectorPosition;
        position = program.position;
        this.appliance = program.appliance;
        this.supportsDry = ((Washer)this.appliance).supportsDry();
        this.supportsAutoDose = ((Washer)this.appliance).supportsAutodose();

        // A default of 255 becomes -1, which makes both serializers leave TemperatureTgt out
        // entirely.
        if (program.defaultTemperature == 255) {
            temperature = -1;
        } else {
            this.temperature = program.defaultTemperature;
        }

        // A default spin of 255 becomes 0, so speedParam sends 0 rather than skipping the key.
        spinSpeed = program.defaultSpinSpeed == 255 ? 0 : program.defaultSpinSpeed;
        // Out-of-range defaults fall back to the minimum; with min 1, max 3 and default 255,
        // soilLevel becomes 1.
        soilLevel = (program.defaultSoilLevel < program.minimumSoilLevel || program.defaultSoilLevel > program.maximumSoilLevel)
                ? program.minimumSoilLevel : program.defaultSoilLevel;
        // Downloadable programs take their raw steam field, while built-in ones ask the program
        // for its default steam level.
        steam = program.isDownloadableProgram() ? program.steam : program.getDefaultSteamLevel();
        dry = program.dry;

        // 255 means no dry value
        if (dry == 255) dry = 0;
        mExtraDose = program.extraDose;

        start = true;
    }

    /**
     * Builds a new Program from the source's program instead of sharing it; delay, check,
     * serverCheckupStartCommand and mDelayFinish are not carried over and keep their defaults.
     */
    public Command(Command command) {
        this.mContext = command.mContext;
        this.appliance = command.appliance;
        this.start = command.start;
        this.mProgram = new Program(command.getProgram());
        this.isWashingCycle = command.isWashingCycle;
        this.recipeId = command.recipeId;
        this.selectorPosition = command.selectorPosition;
        this.position = command.position;
        this.supportsDry = command.supportsDry;
        this.supportsAutoDose = command.supportsAutoDose;
        this.temperature = command.temperature;
        this.spinSpeed = command.spinSpeed;
        this.soilLevel = command.soilLevel;
        this.steam = command.steam;
        this.dry = command.dry;
        this.mExtraDose = command.getExtraDose();
        this.mProgramName = command.mProgramName;
        this.optionMask = command.optionMask;
        this.optionsMask2 = command.optionsMask2;
    }

    /**
     * Returns null when the request has no program. Spin and temperature are always overwritten,
     * while soil, dry and zoom change only when the request supplies them.
     */
    public static Command getCommandForBot(CNYBotStartCommandStruct aiCommand, Context context) {

        if (aiCommand.mTempProgram != null) {

            Program aiProgram = aiCommand.mTempProgram;
            Washer appliance = (Washer) aiProgram.appliance;

            Command command = new Command(aiProgram, context);
            command.spinSpeed = aiCommand.spin;
            command.temperature = aiCommand.temperature;

            // A null soil keeps the constructor's clamped default.
            if (aiCommand.soil != null) {
                command.soilLevel = aiCommand.soil;
            }

            if (aiCommand.dryerType != null) {
                command.setDry(aiCommand.dryerType.getValue());
            }

            // Zoom is applied before the dry/steam choice, so when the appliance supports dry, the
            // block below overwrites the steam and dry values that setZoom cleared.
            if (aiCommand.zoom != null) {
                command.setZoom(aiCommand.zoom);
            }

            // Without dry support, any dry value the request set is kept as is and steam keeps the
            // program default.
            if (appliance.supportsDry()) {

                // A steam request clears dry and picks steam from the program's capabilities, for
                // example 5 when on/off steam is allowed.
                if (command.getDry() == AIDryerType.steam.getValue()) {

                    command.setDry(0);

                    if (aiProgram.canSetOnOffSteam()) {
                        command.setSteam(5);
                    } else if (aiProgram.canSetFixedSteam() || aiProgram.canSetSteamLevel()) {
                        command.setSteam(1);
                    } else {
                        command.setSteam(0);
                    }


                }

                else if (command.getDry() == AIDryerType.none.getValue()) {
                    command.setSteam(0);
                    command.setDry(0);
                }

                else {

                    command.setSteam(0);

                    if (aiProgram.fixedSetDry()) {
                        command.setDry(aiProgram.dry);
                    } else if (aiProgram.canSetDry()) {
                        // When the request gave no dryer type, this keeps the current dry value,
                        // which is the program default or 0 after zoom.
                        command.setDry(aiCommand.dryerType != null ? aiCommand.dryerType.getValue() : command.getDry());
                    } else {
                        command.setDry(0);
                    }

                }

            }

            // Delay comes straight from the request, and start is set again here after the
            // overrides.
            command.delay = aiCommand.delay;
            command.start = true;

            return command;
        }

        return null;
    }

    /**
     * Uses the data manager's washer rather than the appliance argument, finds the maintenance
     * program by name and returns an AutocleanCommand, or null if the washer has no such program.
     */
    public static Command getMaintenanceCommand(Context context, Washer appliance) {

        CandyDataManager dataManager = CandyDataManager.getInstance(context);
        Washer widget = dataManager.getAxiBiancaWasher();
        CandyWasherProgram candyAutoCleanProgram = widget.getProgramWithName("DUAL_WM_WD_PROGRAM_NAME_MAINTENANCE");

        if (candyAutoCleanProgram != null) {
            // The washer is attached to the raw program before wrapping it, and to the command
            // again after construction.
            candyAutoCleanProgram.appliance = widget;

            Program program = new Program(candyAutoCleanProgram, context);
            AutocleanCommand command = new AutocleanCommand(program, context);
            command.appliance = widget;
            return command;
        }

        return null;
    }

    /**
     * Returns null when the washer reports no tumbling program; otherwise it wraps that program
     * the same way as getMaintenanceCommand but as a plain Command.
     */
    public static Command getTumblingCommand(Context context) {

        CandyDataManager dataManager = CandyDataManager.getInstance(context);
        Washer widget = dataManager.getAxiBiancaWasher();
        CandyWasherProgram program = widget.getTumbling();

        if (program != null) {
            program.appliance = widget;
            Program candyProgram = new Program(program, context);
            Command command = new Command(candyProgram, context);
            command.appliance = widget;
            return command;
        }
        return null;
    }

    /**
     * Gson fills fields by reflection from JSON such as the output of getJsonString.
     */
    public static Command getFromJsonString(String jsonString) {
        Gson gson = new Gson();
        Command command = gson.fromJson(jsonString, Command.class);
        return command;
    }

    public String getProgramArea() {
        if (mProgram != null) {
            return mProgram.getArea();
        }
        return "";
    }

    public String getProgramName() {
        return mProgramName != null ? mProgramName : "";
    }

    public int getProgramCode() {
        if (mProgram != null) {
            return mProgram.programCode;
        }
        return 0;
    }

    public Program getProgram() {
        return mProgram;
    }

    /**
     * Tests bit 0 of optionsMask2.
     */
    public boolean isZoom() {
        return (optionsMask2 & 0x01) == 0x01;
    }

    /**
     * Turning zoom on also clears optionMask, steam and dry; turning it off only clears bit 0. For
     * example, optionsMask2 = 6 becomes 7, then 6 again.
     */
    public void setZoom(boolean zoom) {

        if (zoom) {
            optionMask = 0;
            optionsMask2 = optionsMask2 | 0x01;

            steam = 0;
            dry = 0;

        } else {
            optionsMask2 = optionsMask2 & (~0x01);
        }

    }

    /**
     * Resolves the name as a string resource in the language from languageToUse. An unknown
     * resource or any exception returns the input name unchanged; an empty translation is logged
     * but still returned.
     */
    private String localizeProgramName(String programName, Context context) {
        // The interface type selects which of the two LanguageHelper classes maps the language int
        // to a code.
        String languageString = Washer.isAxiAppliance(appliance.interfaceType)
                ? LanguageHelper.intToLanguage(this.languageToUse())
                : it.pelralix.core.axibianca.helper.LanguageHelper.intToLanguage(this.languageToUse());

        try {

            int resource = Utility.getResourceWithString(programName, context);
            String localizedName;

            // Building a configuration context with the chosen locale reads the string in that
            // language without changing the app's own locale.
            if (resource != -1) {
                Configuration configuration = new Configuration(context.getResources().getConfiguration());
                configuration.setLocale(new Locale(languageString));

                Context tempContext = context.createConfigurationContext(configuration);
                localizedName = tempContext.getResources().getString(resource);
            } else {
                Log.e(TAG, "not found -" + programName + "-");
                localizedName = programName;
            }

            if (TextUtils.isEmpty(localizedName)) {
                Log.e(TAG, "not found -" + programName + "-");
            }

            programName = localizedName;

        } catch (Exception e) {
            Log.e(TAG, "not found -" + programName + "-");
        }

        return programName;
    }

    /**
     * Key order is fixed after the leading "Write=1". StSt is always 1 whatever the start field
     * holds, and DispTestOn is always 1.
     */
    @Override
    public String getParameterString() {
        // primo parametro deve essere Write=1
        StringBuilder queryPart = new StringBuilder("Write=1");
        queryPart.append(addParam(Param.START, 1));
        queryPart.append(addParam(Param.DELAY, delay));
        queryPart.append(addParam(Param.PROGRAM_NUMBER, selectorPosition));
        queryPart.append(addParam(Param.PROGRAM_CODE, mProgram.programCode));
        queryPart.append(addParam(Param.PROGRAM_NAME, StringsHelper.encodeForAppliance(localizeProgramName(mProgram.name, mContext), CandyNetworkUtility.isLocalNetwork(mContext))));


        // -1 marks "no temperature" (see the Program constructor), so the key is omitted.
        if (temperature != -1) {
            queryPart.append(addParam(Param.TEMPERATURE, temperature));
        }

        queryPart.append(addParam(Param.SOIL_LEVEL, soilParam()));

        // speedParam returns 255 only when spinSpeed is exactly 255; any other speed is sent in
        // hundreds.
        if (speedParam() != 255) {
            queryPart.append(addParam(Param.SPIN_SPEED, speedParam()));
        }

        queryPart.append(addParam(Param.OPTION_MASK_1, optionMask));
        queryPart.append(addParam(Param.OPTION_MASK_2, optionsMask2));
        queryPart.append(addParam(Param.LANG, languageToUse()));

        queryPart.append(addParam(Param.STEAM, steam));

        // Dry is zeroed on the wire for appliances without dry support, but the field itself stays
        // unchanged.
        if (supportsDry) {
            queryPart.append(addParam(Param.DRY, dry));
        } else {
            queryPart.append(addParam(Param.DRY, 0));
        }

        queryPart.append(addParam(Param.EXTRA_DOSE, supportsAutoDose ? mExtraDose : 0));
        queryPart.append(addParam(Param.RECIPE_ID, recipeIdParam()));
        queryPart.append(addParam(Param.START_CHECKUP, checkUpParam()));
        queryPart.append(addParam(Param.DISPLAY_TEST, 1));


        Log.d(TAG, "Body parameters: " + queryPart);
        return queryPart.toString();
    }

    /**
     * Writes the command state plus program metadata as JSON, and returns null if any put throws.
     */
    @Override
    public String getParametersSerialized() {
        JSONObject json = new JSONObject();

        try {

            // Soil goes through soilParam (255 becomes 0), but spin is stored raw, not divided by
            // 100 as on the wire.
            json.put(Program.PARAM_PROG_DEFAULT_SOIL_LEVEL, soilParam());
            json.put(Program.PARAM_PROG_MIN_SOIL_LEVEL, mProgram.minimumSoilLevel);
            json.put(Program.PARAM_PROG_MAX_SOIL_LEVEL, mProgram.maximumSoilLevel);

            json.put(Program.PARAM_PROG_UID, mProgram.uid);
            json.put(Program.PARAM_PROG_NAME, mProgram.name);
            json.put(Program.PARAM_PROG_DESCRIPTION, mProgram.description);

            json.put(Program.PARAM_SPIN, spinSpeed);
            json.put(Program.PARAM_PROG_MAX_SPIN, mProgram.maximumSpinSpeed);

            json.put(Program.PARAM_PROG_POSITION, position);
            json.put(Program.PARAM_SOURCE, Program.TYPE_FLANGIA);

            json.put(Program.PARAM_PROG_STEAM, steam);
            json.put(Program.PARAM_PROG_DRY, dry);
            json.put(Program.PARAM_PROG_SEL, selectorPosition);
            json.put(Program.PARAM_TEMP, temperature);
            json.put(Program.PARAM_PROG_MAX_TEMP, mProgram.maximumTemperature);
            json.put(Program.PARAM_PROG_REMAINING_TIME_DEF, mProgram.remainingTimeDefault);
            json.put(Program.PARAM_PROG_DEF_DURATION, mProgram.defaultDuration);
            json.put(Program.PARAM_PROG_DEF_DURATION_MAX, mProgram.defaultDurationMax);
            json.put(Program.PARAM_PROG_DEF_DURATION_MED, mProgram.defaultDurationMed);
            json.put(Program.PARAM_PROG_DEF_DURATION_MIN, mProgram.defaultDurationMin);
            json.put(Program.PARAM_PROG_IS_FAV, mProgram.isFaved);
            json.put(Program.PARAM_PROG_UNCERTAIN, mProgram.uncertain);
            json.put(Program.PARAM_OPTS, optionMask);
            json.put(Program.PARAM_OPTS2, optionsMask2);
            json.put(Program.PARAM_PROG_CODE, mProgram.programCode);
            json.put(Program.PARAM_PROG_EXTRA_DOSE, getExtraDose());

        } catch (JSONException e) {
            e.printStackTrace();

            return null;
        }

        return json.toString();
    }

    @Override
    public String toString() {
        return "CandyWasherBiancaCommand{" +
                ", check=" + check +
                ", steam=" + steam +
                ", dry=" + dry +
                (mProgram != null ? ", programName='" + mProgram.name + '\'' + ", programCode=" + mProgram.programCode : "") +
                ", optionsMask=" + optionMask +
                ", optionsMask2=" + optionsMask2 +
                ", resetCheck=" + resetCheck +
                '}';
    }

    /**
     * The leading "&" lets each result be appended straight after "Write=1"; the value is
     * string-concatenated, so a null value becomes "null".
     */
    protected String addParam(CommandParam paramName, Object value) {
        return "&" + paramName.getParamName() + "=" + value;
    }

    /**
     * Converts rpm to hundreds with integer division (1200 gives 12, 850 gives 8), and 255 passes
     * through so callers can test it.
     */
    public int speedParam() {
        return spinSpeed != 255 ? spinSpeed / 100 : spinSpeed;
    }

    /**
     * A 255 soil level is sent as 0.
     */
    public int soilParam() {
        return soilLevel != 255 ? soilLevel : 0;
    }

    public int checkUpParam() {
        return check ? 1 : 0;
    }

    /**
     * Falls back to "program" when localization yields an empty name.
     */
    public String programNameParam() {
        String program = localizeProgramName(mProgram.name, mContext);
        program = program.isEmpty() ? "program" : program;
        return program;
    }

    public String recipeIdParam() {
        return recipeId != null ? recipeId : "0";
    }

    /**
     * When the appliance is a CandyWasher, the phone language is used only if it matches the
     * washer's lang; otherwise the English code is returned. For example, an Italian phone with a
     * washer set to Italian gives the Italian int.
     */
    public int languageToUse() {

        if (appliance != null && appliance instanceof CandyWasher) {

            //se la lingua impostata sull'app è la stessa del lavatrice ok
            //altrimenti forza a inglese
            int phoneLanguageInt = Washer.isAxiAppliance(appliance.interfaceType)
                    ? LanguageHelper.languageToInt(Locale.getDefault().getLanguage())
                    : it.pelralix.core.axibianca.helper.LanguageHelper.languageToInt(Locale.getDefault().getLanguage());

            // The language int comes from the same helper that localizeProgramName uses for this
            // interface type, so both sides use one mapping.
            if (phoneLanguageInt != ((CandyWasher)appliance).lang) {
                return Washer.isAxiAppliance(appliance.interfaceType)
                        ? LanguageHelper.languageToInt(Locale.ENGLISH.getLanguage())
                        : it.pelralix.core.axibianca.helper.LanguageHelper.languageToInt(Locale.ENGLISH.getLanguage());
            } else {
                return phoneLanguageInt;
            }

        } else {
            return Washer.isAxiAppliance(appliance.interfaceType)
                    ? LanguageHelper.languageToInt(Locale.ENGLISH.getLanguage())
                    : it.pelralix.core.axibianca.helper.LanguageHelper.languageToInt(Locale.ENGLISH.getLanguage());
        }
    }

    /**
     * Without a program, falls back to the inherited defaultDuration().
     */
    public int getProgramDuration() {
        if (mProgram != null) {
            return mProgram.defaultDuration;
        }

        return defaultDuration();
    }

    public int getSteam() {
        return steam;
    }

    public void setSteam(int steam) {
        this.steam = steam;
    }

    public int getDry() {
        return dry;
    }

    public void setDry(int dry) {
        this.dry = dry;
    }

    public int getExtraDose() {
        return mExtraDose;
    }

    public void setExtraDose(int mExtraDose) {
        this.mExtraDose = mExtraDose;
    }

    public boolean isDownloadableProgram() {
        if (mProgram != null) {
            return mProgram.isDownloadableProgram();
        }

        return false;
    }

    public boolean isDelayFinish() {
        return mDelayFinish;
    }

    public void setDelayFinish(boolean mDelayFinish) {
        this.mDelayFinish = mDelayFinish;
    }

    /**
     * Gson serializes the instance's non-transient fields by reflection; getFromJsonString reads
     * this back.
     */
    public String getJsonString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * The superclass fills the shared fields first, so isWashingCycle mirrors whatever start holds
     * afterwards. Each key below is applied only when present, and Integer.parseInt throws
     * NumberFormatException on non-numeric values.
     */
    @Override
    public void updateWithParameters(HashMap<String, String> parameters) {
        super.updateWithParameters(parameters);

        if (start) isWashingCycle = true;
        else isWashingCycle = false;

        if (parameters.get(Param.PROGRAM_NAME.getParamName()) != null) {
            mLocalizedProgramName = parameters.get(Param.PROGRAM_NAME.getParamName());
        }
        if (parameters.get(Param.OPTION_MASK_1.getParamName()) != null) {
            optionMask = Integer.parseInt(parameters.get(Param.OPTION_MASK_1.getParamName()));
        }
        if (parameters.get(Param.OPTION_MASK_2.getParamName()) != null) {
            optionsMask2 = Integer.parseInt(parameters.get(Param.OPTION_MASK_2.getParamName()));
        }
        if (parameters.get(Param.RECIPE_ID.getParamName()) != null) {
            recipeId = parameters.get(Param.RECIPE_ID.getParamName());
        }
        if (parameters.get(Param.STEAM.getParamName()) != null) {
            steam = Integer.parseInt(parameters.get(Param.STEAM.getParamName()));
        }

        // Dry is read from "Option" and extra dose from "rED", not from the Dry and ED keys that
        // this class writes.
        if (parameters.get("Option") != null) {
            dry = Integer.parseInt(parameters.get("Option"));
        }

        if (parameters.get("rED") != null) {
            mExtraDose = Integer.parseInt(parameters.get("rED"));
        }

        // Boolean.parseBoolean is true only for "true" in any case, so a value of "1" yields
        // false.
        if (parameters.get(Param.START_CHECKUP.getParamName()) != null) {
            serverCheckupStartCommand = Boolean.parseBoolean(parameters.get(Param.START_CHECKUP.getParamName()));
        }
    }

    /**
     * All reads share one try block, so a missing JSON key stops at that point, leaving earlier
     * fields updated and later ones unchanged.
     */
    public void updateWithSerializedParameters(String parameters, CandyWasher appliance) {
        try {
            isWashingCycle = true;

            JSONObject obj = new JSONObject(parameters);

            mLocalizedProgramName = obj.getString(CandyWasherProgram.PARAM_PROG_NAME);
            // getString accepts a numeric JSON value and returns its text, which is then parsed; a
            // NumberFormatException here is not caught.
            optionMask = Integer.parseInt(obj.getString(CandyWasherProgram.PARAM_OPTS));
            optionsMask2 = obj.getInt(CandyWasherProgram.PARAM_OPTS2);
            steam = obj.getInt(CandyWasherProgram.PARAM_PROG_STEAM);
            dry = obj.getInt(CandyWasherProgram.PARAM_PROG_DRY);
            position = obj.getInt(CandyWasherProgram.PARAM_PROG_POSITION);
            selectorPosition = obj.getInt(CandyWasherProgram.PARAM_PROG_SEL);
            this.appliance = appliance;
            // supportsDry is taken from the dry value itself, so it is true only when that value
            // equals 1.
            this.supportsDry = obj.getInt(CandyWasherProgram.PARAM_PROG_DRY) == 1;
            this.mExtraDose = obj.getInt(CandyWasherProgram.PARAM_PROG_EXTRA_DOSE);

        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }

    }


    /**
     * Same keys, order and value rules as getParameterString, except that there is no "Write"
     * entry; LinkedHashMap keeps the insertion order.
     */
    public Map<String, String> getParametersMap() {
        Map<String, String> queryPart = new LinkedHashMap<>();
        queryPart.put(Param.START.getParamName(), Integer.toString(1));
        queryPart.put(Param.DELAY.getParamName(), Integer.toString(delay));
        queryPart.put(Param.PROGRAM_NUMBER.getParamName(), Integer.toString(selectorPosition));
        queryPart.put(Param.PROGRAM_CODE.getParamName(), Integer.toString(mProgram.programCode));
        queryPart.put(Param.PROGRAM_NAME.getParamName(), StringsHelper.encodeForAppliance(localizeProgramName(mProgram.name, mContext), CandyNetworkUtility.isLocalNetwork(mContext)));

        if (temperature != -1) {
            queryPart.put(Param.TEMPERATURE.getParamName(), Integer.toString(temperature));
        }
        queryPart.put(Param.SOIL_LEVEL.getParamName(), Integer.toString(soilParam()));

        if (speedParam() != 255) {
            queryPart.put(Param.SPIN_SPEED.getParamName(), Integer.toString(speedParam()));
        }
        queryPart.put(Param.OPTION_MASK_1.getParamName(), Integer.toString(optionMask));
        queryPart.put(Param.OPTION_MASK_2.getParamName(), Integer.toString(optionsMask2));
        queryPart.put(Param.LANG.getParamName(), Integer.toString(languageToUse()));
        queryPart.put(Param.STEAM.getParamName(), Integer.toString(steam));
        if (supportsDry) {
            queryPart.put(Param.DRY.getParamName(), Integer.toString(dry));
        } else {
            queryPart.put(Param.DRY.getParamName(), "0");
        }
        queryPart.put(Param.EXTRA_DOSE.getParamName(), supportsAutoDose ? Integer.toString(mExtraDose) : "0");
        queryPart.put(Param.RECIPE_ID.getParamName(), recipeIdParam());
        queryPart.put(Param.START_CHECKUP.getParamName(), Integer.toString(checkUpParam()));
        queryPart.put(Param.DISPLAY_TEST.getParamName(), Integer.toString(1));

        return queryPart;
    }


}
