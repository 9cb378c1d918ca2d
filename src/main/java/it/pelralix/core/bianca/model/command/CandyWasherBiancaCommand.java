/*
 * Builds the start request for a washer program, either as a query string or as a key/value map,
 * from the program's defaults plus any overrides. The program constructor seeds temperature, spin,
 * soil, steam and dry from the program, and getCommandForBot can then override them from a chatbot
 * request. The two body builders read those fields through the *Param helpers and the Param key
 * names. updateWithParameters fills the same fields back from a map of appliance values.
 * Subclasses reuse the context/appliance constructor and replace the body builders with shorter
 * requests.
 */
package it.pelralix.core.bianca.model.command;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import it.pelralix.core.bianca.chatbot.AIDryerType;
import it.pelralix.core.bianca.chatbot.CNYBotStartCommandStruct;
import it.pelralix.core.bianca.helper.LanguageHelper;
import it.pelralix.core.bianca.helper.StringsHelper;
import it.pelralix.core.bianca.model.BiancaProgram;
import it.pelralix.core.bianca.model.BiancaWasher;
import it.pelralix.core.classes.utilities.CandyNetworkUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.models.appliances.CandyWasher;
import it.pelralix.core.models.commands.CandyWasherCommand;
import it.pelralix.core.models.programs.CandyWasherProgram;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Representa un generico comando per lo start di un programma
 */
public class CandyWasherBiancaCommand extends CandyWasherCommand {
    public final String TAG = this.getClass().getSimpleName();

    private BiancaProgram mProgram;
    /**
     * True for real wash programs; the program constructor sets it, updateWithParameters copies
     * start into it, and the context/appliance constructor leaves it false.
     */
    public boolean isWashingCycle = false;

    /**
     * When false, both body builders send Dry as 0, whatever dry holds.
     */
    public boolean supportsDry;
    /**
     * Sent as StartCheckUp through checkUpParam: 1 when true, 0 otherwise.
     */
    public boolean check;
    private boolean resetCheck;
    /**
     * Second option bitmask, sent as OptMsk2; bit 0 is the zoom flag read by isZoom and written by
     * setZoom.
     */
    public int optionsMask2 = 0;

    /**
     * Returned by getProgramName but not used in the request body, which localizes mProgram.name
     * instead; subclasses set it to label commands that have no program.
     */
    protected String mProgramName = null;
    private String mLocalizedProgramName = null;
    private Context mContext = null;
    private boolean mDelayFinish;
    public boolean serverCheckupStartCommand;

    // Steam & dry levels
    private int steam;
    private int dry;

    /**
     * Each constant holds the exact key the appliance expects; the same names serve the query
     * string, the map body and the read-back in updateWithParameters.
     */
    public enum Param {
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
        CHECKUP_STATE("CheckUpState");

        String paramName;

        Param(String name) {
            paramName = name;
        }

        public String getParamName() {
            return paramName;
        }
    }


    /**
     * Leaves mProgram null, and the base body builders dereference it, so instances made this way
     * rely on a subclass overriding both builders, as each subclass shown does.
     */
    public CandyWasherBiancaCommand (Context context, BiancaWasher mwwdAppliance) {
        mContext = context;
        appliance = mwwdAppliance;

        start = true;
    }

    public CandyWasherBiancaCommand(BiancaProgram currentProgram, Context context) {
        super();

        mContext = context;
        mProgram = currentProgram;

        mProgramName = mProgram.name;
        isWashingCycle = true;
        // A downloadable program gets a recipe id built from its position, e.g. position 7 gives
        // "D_7"; built-in programs keep null, which recipeIdParam sends as "0".
        recipeId = mProgram.isDownloadableProgram() ? "D_" + mProgram.position : null;
        selectorPosition = mProgram.selectorPosition;
        position = mProgram.position;
        appliance = mProgram.appliance;
        // The program's appliance must be a BiancaWasher, or this cast throws ClassCastException.
        supportsDry = ((BiancaWasher) appliance).supportsDry();

        // 255 marks "no default temperature"; -1 makes both body builders omit TmpTgt.
        if (mProgram.defaultTemperature == 255) {
            this.temperature = -1;
        } else {
            this.temperature = mProgram.defaultTemperature;
        }

        spinSpeed = mProgram.defaultSpinSpeed == 255 ? 0 : mProgram.defaultSpinSpeed; // 255 means no default spin speed

        // An out-of-range default falls back to the minimum, e.g. min 1, max 3, default 5 gives 1.
        soilLevel = mProgram.defaultSoilLevel >= mProgram.minimumSoilLevel && mProgram.defaultSoilLevel <= mProgram.maximumSoilLevel ?
                mProgram.defaultSoilLevel : mProgram.minimumSoilLevel;

        // Downloadable programs bring their own steam and dry values; built-in programs use the
        // program's default levels.
        steam = mProgram.isDownloadableProgram() ? mProgram.steam : mProgram.getDefaultSteamLevel().intValue();

        dry = mProgram.isDownloadableProgram() ? mProgram.dry : mProgram.getDefaultDryLevel().intValue();

        start = true;
    }

    /**
     * Deep-copies the program through BiancaProgram's copy constructor; option masks, delay, check
     * and the delay-finish flag are not copied.
     */
    public CandyWasherBiancaCommand(CandyWasherBiancaCommand command){
        mContext = command.mContext;
        appliance = command.appliance;
        start = command.start;
        mProgram = new BiancaProgram(command.getProgram());

        isWashingCycle = command.isWashingCycle;
        recipeId = command.recipeId;
        selectorPosition = command.selectorPosition;
        position = command.position;

        supportsDry = command.supportsDry;
        temperature = command.temperature;
        spinSpeed = command.spinSpeed;
        soilLevel = command.soilLevel;
        steam = command.steam;
        dry = command.dry;

        mProgramName = command.mProgramName;
    }


    /**
     * Returns null when the bot supplied no program. Otherwise it starts from the program defaults
     * and layers the bot's choices on top in a fixed order: spin and temperature, soil, dry type,
     * zoom, then the steam/dry reconciliation.
     */
    public static CandyWasherBiancaCommand getCommandForBot(CNYBotStartCommandStruct botStartCommandStruct, Context pContext){
        CandyWasherBiancaCommand command = null;
        BiancaWasher appliance = null;
        BiancaProgram program = null;

        if(botStartCommandStruct.mTempProgram != null){
            program = botStartCommandStruct.mTempProgram;
            appliance = (BiancaWasher) program.appliance;

            command = new CandyWasherBiancaCommand(program, pContext);
            // Bot values replace the defaults unconditionally, so the constructor's 255-to-0 spin
            // mapping is undone if the bot sends 255.
            command.spinSpeed = botStartCommandStruct.spin;
            command.temperature = botStartCommandStruct.temperature;

            if(botStartCommandStruct.soil != null){
                command.soilLevel = botStartCommandStruct.soil;
            }

            if(botStartCommandStruct.dryerType != null){
                command.setDry(botStartCommandStruct.dryerType.
                        getValue());
            }

            // When zoom is on it zeroes steam and dry, so the dry-type branch below then reads a
            // dry of 0.
            if(botStartCommandStruct.zoom != null){
                command.setZoom(botStartCommandStruct.zoom);
            }

            // Each branch zeroes steam or dry, keeping the two exclusive. Washers without dry
            // support keep whatever the steps above set.
            if (appliance.supportsDry()) {

                if (command.getDry() == AIDryerType.steam.getValue()) {
                    command.setDry(0);

                    // On/off steam programs get level 5, fixed or adjustable steam programs get
                    // level 1, and all others get none.
                    if (program.canSetOnOffSteam()) {
                        command.setSteam(5);
                    } else if (program.canSetFixedSteam() || program.canSetBiancaSteamLevel()) {
                        command.setSteam(1);
                    } else {
                        command.setSteam(0);
                    }

                } else if(command.getDry() == AIDryerType.none.getValue()){
                    command.setSteam(0);
                    command.setDry(0);
                } else {
                    command.setSteam(0);
                    // A fixed-dry program ignores the bot's choice and uses its own dry value.
                    if (program.fixedSetDry()) {
                        command.setDry(program.dry);

                    } else if (program.canSetDry()) {
                        // A null dryer type keeps the dry already on the command.
                        command.setDry(botStartCommandStruct.dryerType != null
                                ? botStartCommandStruct.dryerType.getValue() : command.getDry());
                    } else {
                        command.setDry(0);
                    }
                }
            }

            command.delay = botStartCommandStruct.delay;
            command.start = true;
        }

        return command;
    }


    /**
     * Looks up the maintenance program by name on the shared washer from CandyDataManager, and
     * returns null if the washer has no such program.
     */
    public static CandyWasherBiancaCommand getMaintenanceCommand(Context pContext) {

        CandyWasherBiancaCommand maintenanceCommand = null;

        BiancaWasher appliance = CandyDataManager.getInstance().getBiancaWasher();
        CandyWasherProgram currentProgram = appliance.getProgramWithName("DUAL_WM_WD_PROGRAM_NAME_MAINTENANCE");

        if (currentProgram != null) {
            currentProgram.appliance = appliance;

            maintenanceCommand = new CandyWasherBiancaCommand(new BiancaProgram(currentProgram, pContext), pContext);
            maintenanceCommand.appliance = appliance;
        }

        return maintenanceCommand;
    }

    /**
     * Follows the same pattern as getMaintenanceCommand with the washer's tumbling program, and
     * returns null when there is none.
     */
    public static CandyWasherBiancaCommand getTumblingCommand(Context pContext) {

        CandyWasherBiancaCommand tumblingCommand = null;

        BiancaWasher appliance = CandyDataManager.getInstance().getBiancaWasher();
        CandyWasherProgram tumblingProgram = appliance.getTumbling();

        if (tumblingProgram != null) {
            tumblingProgram.appliance = appliance;

            tumblingCommand = new CandyWasherBiancaCommand(new BiancaProgram(tumblingProgram, pContext), pContext);
            tumblingCommand.appliance = appliance;
        }

        return tumblingCommand;
    }

    public String getProgramArea() {
        String areaString = "";

        if (mProgram != null) {
            areaString = mProgram.getArea();
        }
        return areaString;
    }

    public String getProgramName() {
        String nameString = "";

        if (mProgramName != null) {
            nameString = mProgramName;
        }
        return nameString;
    }

    public int getProgramCode() {
        int code = 0;

        if (mProgram != null) {
            code = mProgram.programCode;
        }
        return code;
    }

    public BiancaProgram getProgram(){
        return mProgram;
    }

    /**
     * Zoom is bit 0 of optionsMask2, e.g. a mask of 3 reads as true and a mask of 2 as false.
     */
    public boolean isZoom() {
        return (optionsMask2 & 0x01) == 1;
    }

    /**
     * Turning zoom on clears the whole first option mask and zeroes steam and dry. Turning it off
     * clears only bit 0 and restores none of those.
     */
    public void setZoom(boolean zoom) {
        if(zoom) {
            this.optionMask = 0;
            this.optionsMask2 |= 1;
            //se zoom è acceso, disabilito steam&dry
            this.steam = 0;
            this.dry = 0;
        } else {
            this.optionsMask2 &= ~(1);
        }
    }

    /**
     * Finds a string resource named after the program and reads it through a context switched to
     * the language from languageToUse. The name therefore follows that language, not the context's
     * current locale. If the resource is missing or the lookup throws, the untranslated name is
     * returned; an empty translation is logged but still returned.
     */
    private String localizeProgramName(String name, Context context)
    {
        String translation = name;
        String lang = LanguageHelper.intToLanguage(languageToUse());

        try {
            int id = Utility.getResourceWithString(name, context);
            if (id != -1) {

                // Copying the configuration leaves the passed context's locale unchanged.
                Configuration conf = new Configuration(context.getResources().getConfiguration());
                conf.setLocale(new Locale(lang));
                Context localizedContext = context.createConfigurationContext(conf);

                translation = localizedContext.getResources().getString(id);
            } else {
                android.util.Log.e(TAG, "not found -"+name+"-");
            }

            if(TextUtils.isEmpty(translation)) {
                android.util.Log.e(TAG, "not found -"+name+"-");
            }

        }
        catch (Exception ex) {
            android.util.Log.e(TAG, "not found -"+name+"-");
        }
        return translation;

    }

    /**
     * @return la rappresentazione serializzata del body della richiesta di start
     */
    @Override
    public String getParameterString() {
        // Produces "Write=1" followed by the "&key=value" pairs from addParam, e.g.
        // "Write=1&StSt=1&DelVl=0&PrNm=3...". Requires mProgram, which only the program and copy
        // constructors set.
        StringBuilder body = new StringBuilder();
        body.append("Write=1");
        body.append(addParam(Param.START, 1));
        body.append(addParam(Param.DELAY, delay));
        body.append(addParam(Param.PROGRAM_NUMBER, selectorPosition));
        body.append(addParam(Param.PROGRAM_CODE, mProgram.programCode));
        // The name is localized first, then encoded for the appliance; the encoding depends on
        // whether the phone is on the local network.
        body.append(addParam(Param.PROGRAM_NAME, StringsHelper.encodeForAppliance(localizeProgramName(mProgram.name, mContext), CandyNetworkUtility.isLocalNetwork(mContext))));

        if (temperature != -1) {
            body.append(addParam(Param.TEMPERATURE, temperature));
        }

        body.append(addParam(Param.SOIL_LEVEL, soilParam()));

        // speedParam returns 255 only when spinSpeed is exactly 255, for example after a bot
        // override; SpdTgt is then left out.
        if (speedParam() != 255) {
            body.append(addParam(Param.SPIN_SPEED, speedParam()));
        }

        // Opzioni
        body.append(addParam(Param.OPTION_MASK_1, optionMask));
        body.append(addParam(Param.OPTION_MASK_2, optionsMask2));
        body.append(addParam(Param.LANG, languageToUse()));
        body.append(addParam(Param.STEAM, steam));

        // Dry is always sent, as 0 for washers without dry support.
        if (supportsDry) {
            body.append(addParam(Param.DRY, dry));
        } else {
            body.append(addParam(Param.DRY, 0));
        }

        body.append(addParam(Param.RECIPE_ID, recipeIdParam()));
        body.append(addParam(Param.START_CHECKUP, checkUpParam()));
        body.append(addParam(Param.DISPLAY_TEST, 1));

        Log.d(TAG, "Body parameters: " + body);

        return body.toString();
    }

    @Override
    public String toString() {
        return "CandyWasherBiancaCommand{" +
                ", check=" + check +
                ", steam=" + steam +
                ", dry=" + dry +
                (mProgram != null ? ", programName='" + mProgram.name  + '\'' +
                        ", programCode=" + mProgram.programCode : "") +
                ", optionsMask2=" + optionsMask2 +
                ", resetCheck=" + resetCheck +
                '}';
    }

    /**
     * Refreshes the command from appliance values. The superclass update runs first, and start as
     * it then stands decides isWashingCycle. Each key below overwrites its field only when
     * present; Integer.parseInt throws NumberFormatException on non-numeric text.
     */
    @Override
    public void updateWithParameters(HashMap<String, String> map) {
        super.updateWithParameters(map);

        if (start) {
            isWashingCycle = true;
        } else {
            isWashingCycle = false;
        }

        if (map.get("PrStr") != null) {
            mLocalizedProgramName = map.get("PrStr");
        }

        if (map.get(Param.OPTION_MASK_1.getParamName()) != null) {
            optionMask = Integer.parseInt(map.get(Param.OPTION_MASK_1.getParamName()));
        }
        if (map.get(Param.OPTION_MASK_2.getParamName()) != null) {
            optionsMask2 = Integer.parseInt(map.get(Param.OPTION_MASK_2.getParamName()));
        }

        if (map.get(Param.RECIPE_ID.getParamName()) != null) {
            recipeId = map.get(Param.RECIPE_ID.getParamName());
        }

        if(map.get(Param.STEAM.getParamName()) != null){
            steam = Integer.parseInt(map.get(Param.STEAM.getParamName()));
        }

        if(map.get(Param.DRY.getParamName()) != null){
            dry = Integer.parseInt(map.get(Param.DRY.getParamName()));
        }

        // Boolean.parseBoolean yields true only for "true" in any letter case, so a value of "1"
        // reads as false.
        if(map.get("StartCheckUp") != null){
            serverCheckupStartCommand = Boolean.parseBoolean(map.get("StartCheckUp"));
        }
    }

    /**
     * Returns an empty string; request bodies come from getParameterString or getParametersMap.
     */
    @Override
    public String getParametersSerialized() {
        return "";
    }

    /**
     * @return i parametri del body della richiesta di start
     */
    public Map<String, String> getParametersMap() {

        // Holds the same keys and values as getParameterString except Write, which this map leaves
        // out; a HashMap keeps no key order.
        HashMap<String, String> body = new HashMap<String, String>();
        body.put(Param.START.getParamName(), Integer.toString(1));
        body.put(Param.DELAY.getParamName(), Integer.toString(delay));
        body.put(Param.PROGRAM_NUMBER.getParamName(), Integer.toString(selectorPosition));
        body.put(Param.PROGRAM_CODE.getParamName(), Integer.toString(mProgram.programCode));
        body.put(Param.PROGRAM_NAME.getParamName(), StringsHelper.encodeForAppliance(localizeProgramName(mProgram.name, mContext), CandyNetworkUtility.isLocalNetwork(mContext)));

        if (temperature != -1) {
            body.put(Param.TEMPERATURE.getParamName(), Integer.toString(temperature));
        }

        body.put(Param.SOIL_LEVEL.getParamName(), Integer.toString(soilParam()));

        if (speedParam() != 255) {
            body.put(Param.SPIN_SPEED.getParamName(), Integer.toString(speedParam()));
        }

        // Opzioni
        body.put(Param.OPTION_MASK_1.getParamName(), Integer.toString(optionMask));
        body.put(Param.OPTION_MASK_2.getParamName(), Integer.toString(optionsMask2));
        body.put(Param.LANG.getParamName(), Integer.toString(languageToUse()));
        body.put(Param.STEAM.getParamName(), Integer.toString(steam));

        if (supportsDry) {
            body.put(Param.DRY.getParamName(), Integer.toString(dry));
        } else {
            body.put(Param.DRY.getParamName(), "0");
        }

        body.put(Param.RECIPE_ID.getParamName(), recipeIdParam());
        body.put(Param.START_CHECKUP.getParamName(), Integer.toString(checkUpParam()));
        body.put(Param.DISPLAY_TEST.getParamName(), Integer.toString(1));

        return body;
    }

    /**
     * The value is concatenated as text, e.g. (DELAY, 30) gives "&DelVl=30"; a null value would
     * appear as "null".
     */
    protected String addParam(Param pName, Object value) {
        return "&" + pName.getParamName() + "=" + value;
    }

    // Spin speed is sent in hundreds of rpm; 255 is passed through unchanged
    public int speedParam() {
        // Integer division truncates, e.g. 1250 gives 12; 255 is exempt so the body builders can
        // detect it and omit the key.
        return this.spinSpeed != 255 ? this.spinSpeed / 100 : this.spinSpeed;
    }

    /**
     * 255 is sent as 0, e.g. soil 255 gives SLevTgt=0.
     */
    public int soilParam() {
        return this.soilLevel != 255 ? this.soilLevel : 0;
    }

    public int checkUpParam() {
        return this.check ? 1 : 0;
    }

    /**
     * An empty localized name falls back to the literal "program".
     */
    public String programNameParam() {
        String programName = localizeProgramName(mProgram.name, mContext);

        return programName.isEmpty() ? "program" : programName;
    }

    public String recipeIdParam() {
        return this.recipeId != null ? this.recipeId : "0";
    }

    /**
     * Returns the phone's language code only when it equals the appliance's lang; otherwise, or
     * with no CandyWasher appliance, it returns the English code. E.g. a phone set to Italian with
     * an Italian appliance gives Italian, and with a German appliance gives English.
     */
    public int languageToUse() {

        if (appliance == null || !(appliance instanceof CandyWasher)) {

            int appLang = LanguageHelper.languageToInt(Locale.ENGLISH.getLanguage());
            return appLang;
        }

        int phoneLang = LanguageHelper.languageToInt(Locale.getDefault().getLanguage());

        int applianceLang = ((CandyWasher) appliance).lang;

        if (phoneLang != applianceLang) {   //default l'inglese
            phoneLang = LanguageHelper.languageToInt(Locale.ENGLISH.getLanguage());
        }

        return phoneLang;
    }

    /**
     * Uses the program's default duration, or the superclass defaultDuration() when there is no
     * program.
     */
    public int getProgramDuration() {

        int duration = 0;

        if (mProgram != null) {
            duration = mProgram.defaultDuration;
        } else {
            duration = defaultDuration();
        }
        return duration;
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

    /**
     * False when there is no program.
     */
    public boolean isDownloadableProgram() {

        boolean downlodable = false;

        if (mProgram != null) {
            downlodable = mProgram.isDownloadableProgram();
        }
        return downlodable;

    }

    public boolean isDelayFinish() {
        return mDelayFinish;
    }

    public void setDelayFinish(boolean mDelayFinish) {
        this.mDelayFinish = mDelayFinish;
    }
}
