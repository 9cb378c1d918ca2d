/*
 * Represents one dishwasher program built from either a downloadable definition or an existing
 * CandyDishWasherProgram, copied into the same fields, with the source recorded in
 * isDownloadableProgram and mArea. That flag decides whether zoom and extra-dose choices come from
 * the option bits or from the program's own extraDose value. Static maps translate between string
 * resource ids, option values and drawable ids for steam, extra dose and dry type, and
 * getJSONParameters turns the instance into a flat JSON object keyed by the PARAM_ constants.
 */
package it.pelralix.core.nautilus.model;

import android.content.Context;

import it.pelralix.core.R;
import it.pelralix.core.activities.appliances.dualtech.washer.models.WasherDTDownloadableProgram;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.models.appliances.CandyDishWasher;
import it.pelralix.core.models.appliances.CandyWasher;
import it.pelralix.core.models.programs.CandyDishWasherProgram;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Program extends CandyDishWasherProgram {

    /**
     * Keys of the object built by getJSONParameters; changing a value changes the key written for
     * that field.
     */
    public static String PARAM_PROG_UID             = "wsh.prog.uid";
    public static String PARAM_PROG_NAME            = "wsh.prog.name";
    public static String PARAM_PROG_DESCRIPTION     = "wsh.prog.description";
    public static String PARAM_PROG_POSITION        = "wsh.position";
    public static String PARAM_PROG_SEL             = "wsh.selector";
    public static String PARAM_OPTS                 = "wsh.opts";
    public static String PARAM_OPTS2                = "wsh.opts2";
    public static String PARAM_PROG_IS_FAV          = "wsh.prog.isFav";
    public static String PARAM_SOURCE               = "wsh.source";
    public static String PARAM_PROG_REMAINING_TIME_DEF      = "wsh.prog.remainingTimeDef";
    public static String PARAM_PROG_DEF_DURATION            = "wsh.prog.defDuration";
    public static String PARAM_PROG_DEF_DURATION_MAX        = "wsh.prog.defDurationMax";
    public static String PARAM_PROG_DEF_DURATION_MED        = "wsh.prog.defDurationMed";
    public static String PARAM_PROG_DEF_DURATION_MIN        = "wsh.prog.defDurationMin";
    public static String PARAM_PROG_EXTRA_DOSE              = "wsh.prog.extraDose";
    public static String PARAM_PROG_CODE            = "wsh.prog.code";

    /**
     * getJSONParameters writes this as the source for every program, downloadable ones included.
     */
    public static String TYPE_FLANGIA = "F";

    private boolean isFixedTemperature;
    /**
     * Read by canSetZoom and getExtraDoseStepsStringIDs to choose between the option bits and the
     * extraDose value.
     */
    private boolean isDownloadableProgram = false;
    public int programCode;
    public int extraDose;

    public String programType;

    public int remainingTimeDefault;

    /* opzioni aggiuntive */
    public int availableOptions2;

    public int defaultDurationMax;
    public int defaultDurationMed;
    public int defaultDurationMin;
    public int defaultDuration;

    /* flangia o downloadable */
    private String mArea = "";

    /**
     * Steam labels map to values 0 to 3 and 5, and no label maps to 4. The double-brace HashMap is
     * wrapped unmodifiable, so any put on the map throws.
     */
    public static final Map<Integer, Integer> BIANCA_STEAM_LABEL_TO_VALUE_MAP = Collections.unmodifiableMap(new HashMap<Integer, Integer>() {{
        put(R.string.CNY_NO_STEAM, 0);
        put(R.string.DUAL_WM_WD_PROGRAM_NAME_ACTIVE_STEAM_COTTON, 1);
        put(R.string.DUAL_WM_WD_PROGRAM_NAME_ACTIVE_STEAM_MIXED, 2);
        put(R.string.DUAL_WM_WD_PROGRAM_NAME_ACTIVE_STEAM_REFRESH, 3);
        put(R.string.CNY_ON_STEAM, 5);
    }});
    /**
     * Filled by the static block below, which must run after BIANCA_EXTRADOSE_LABEL_TO_VALUE_MAP
     * is built: static initializers run in textual order, so moving that block above the map's
     * declaration would iterate over null.
     */
    public static final Map<Integer, Integer> BIANCA_EXTRADOSE_VALUE_TO_LABEL_MAP;
    public static final Map<Integer, Integer> BIANCA_EXTRADOSE_LABEL_TO_VALUE_MAP = Collections.unmodifiableMap(new HashMap<Integer, Integer>() {{
        put(R.string.WASHER_EXTRA_DOSE_TYPE_NONE, 0);
        put(R.string.WASHER_EXTRA_DOSE_TYPE_ENABLED, 1);
    }});
    /**
     * Only value 1 has an image, so a lookup for 0 returns null and must be treated as no icon.
     */
    public static final Map<Integer, Integer> BIANCA_EXTRADOSE_VALUE_TO_IMAGERESID_MAP = Collections.unmodifiableMap(new HashMap<Integer, Integer>() {{
        put(1, R.drawable.option_extra_dose);
    }});
    public static final Map<Integer, Integer> BIANCA_DRY_VALUE_TO_LABEL_MAP;
    /**
     * Values run 0 to 3 and 5 to 9 with no 4, each used once, which keeps the reverse map built
     * below one-to-one.
     */
    public static final Map<Integer, Integer> BIANCA_DRY_LABEL_TO_VALUE_MAP = Collections.unmodifiableMap(new HashMap<Integer, Integer>() {{
        put(R.string.WASHER_DRY_TYPE_NONE, 0);
        put(R.string.WASHER_DRY_TYPE_EXTRA_DRY, 1);
        put(R.string.WASHER_DRY_TYPE_PRONTO_STIRO, 2);
        put(R.string.WASHER_DRY_TYPE_PRONTO_ARMADIO, 3);
        put(R.string.WASHER_DRY_TYPE_DRY_120, 5);
        put(R.string.WASHER_DRY_TYPE_DRY_90, 6);
        put(R.string.WASHER_DRY_TYPE_DRY_60, 7);
        put(R.string.WASHER_DRY_TYPE_DRY_30, 8);
        put(R.string.DUAL_WM_WD_PROGRAM_NAME_WOOL_DRY, 9);
    }});
    /**
     * Covers every dry value except 0, so the none value has no image.
     */
    public static final Map<Integer, Integer> BIANCA_DRY_VALUE_TO_IMAGERESID_MAP = Collections.unmodifiableMap(new HashMap<Integer, Integer>() {{
        put(1, R.drawable.dry_extra);
        put(2, R.drawable.dry_iron);
        put(3, R.drawable.dry_wardrobe);
        put(5, R.drawable.dry_dry_120);
        put(6, R.drawable.dry_dry_90);
        put(7, R.drawable.dry_dry_60);
        put(8, R.drawable.dry_dry_30);
        put(9, R.drawable.dry_wool);
    }});
    static {
        // Inverts the two label-to-value maps; because every value appears once, each value maps
        // back to exactly one label, e.g. 1 back to WASHER_DRY_TYPE_EXTRA_DRY. A duplicated value
        // would keep whichever entry HashMap iteration reached last.
        Map<Integer, Integer> reverseMap = new HashMap<>();
        for (Map.Entry<Integer, Integer> entry : BIANCA_EXTRADOSE_LABEL_TO_VALUE_MAP.entrySet()) {
            reverseMap.put(entry.getValue(), entry.getKey());
        }
        BIANCA_EXTRADOSE_VALUE_TO_LABEL_MAP = Collections.unmodifiableMap(reverseMap);
        reverseMap = new HashMap<>();
        for (Map.Entry<Integer, Integer> entry : BIANCA_DRY_LABEL_TO_VALUE_MAP.entrySet()) {
            reverseMap.put(entry.getValue(), entry.getKey());
        }
        BIANCA_DRY_VALUE_TO_LABEL_MAP = Collections.unmodifiableMap(reverseMap);
    }

    /* Constructor */
    public Program() {
    }

    /**
     * Builds a fixed-temperature downloadable program for the dishwasher held by CandyDataManager.
     * The definition's parent must resolve through getProgramWithParentId, because its
     * selectorPosition is read without a null check, and position must be numeric text, since
     * Integer.parseInt throws on anything else. With a null definition only the flags and
     * appliance are set and mArea stays empty.
     */
    public Program(WasherDTDownloadableProgram downloadableProgram, Context context) {
        isFixedTemperature      = true;
        isDownloadableProgram   = true;
        DishWasher dishwasher   = CandyDataManager.getInstance(context).getNautilusDishwasher();
        appliance               = dishwasher;
        if (downloadableProgram != null) {

            CandyDishWasherProgram program = dishwasher.getProgramWithParentId(downloadableProgram.parent);
            defaultSoilLevel(downloadableProgram.soil_level == null ? 0 : getIntValue(downloadableProgram.soil_level));
            availableOptions        = downloadableProgram.optionsAsInt();
            availableOptions2       = 0;
            name                    = CandyStringUtility.localizedPrograName(downloadableProgram.name, context);
            description             = downloadableProgram.description;
            uid                     = downloadableProgram.uid;
            position                = Integer.parseInt(downloadableProgram.position);
            selectorPosition        = program.selectorPosition;
            interfaceType           = downloadableProgram.interface_type;
            mArea                   = (downloadableProgram.area == null ? "downloadable" : downloadableProgram.area);
        }
    }

    /**
     * Copies a flange program's fields; mArea and the appliance are set even when program is null,
     * so context must not be null. programCode, extraDose and availableOptions2 stay 0 here.
     */
    public Program(CandyDishWasherProgram program, Context context) {
        isDownloadableProgram   = false;
        mArea = context.getString(R.string.CNY_FLANGE_PROGRAMS);
        appliance               = CandyDataManager.getInstance(context).getNautilusDishwasher();
        if (program != null) {
            defaultSoilLevel        = program.defaultSoilLevel;
            availableOptions        = program.availableOptions;
            isFixedTemperature      = false;
            name                    = CandyStringUtility.localizedPrograName(program.name, context);
            description             = program.description;
            uid                     = program.uid;
            selectorPosition        = program.selectorPosition;
            position                = program.position;
            dbSerial                = program.dbSerial;
            iconName                = program.iconName;
            createdAt               = program.createdAt;
            uid                     = program.uid;
            isFaved                 = program.isFaved;
            interfaceType           = program.interfaceType;
            cycleId                 = program.cycleId;
            defaultDuration         = program.defaultDuration;
            energy_default          = program.energy_default;
        }
    }

    /**
     * Fields are copied one by one, so a new field must be added here too. isFaved, dbSerial,
     * iconName, createdAt, remainingTimeDefault and the min/med/max durations are not copied and
     * keep their defaults.
     */
    public Program(Program program) {
        // A null source gives a program with default fields: not downloadable, no appliance and an
        // empty area.
        if(program != null) {
            isFixedTemperature      = program.isFixedTemperature;
            isDownloadableProgram   = program.isDownloadableProgram;
            appliance               = program.appliance;
            defaultSoilLevel        = program.defaultSoilLevel;
            availableOptions        = program.availableOptions;
            availableOptions2       = program.availableOptions2;
            extraDose               = program.extraDose;
            name                    = program.name;
            description             = program.description;
            uid                     = program.uid;
            position                = program.position;
            programCode             = program.programCode;
            programType             = program.programType;
            defaultDuration         = program.defaultDuration;
            energy_default          = program.energy_default;
            selectorPosition        = program.selectorPosition;
            mArea                   = program.mArea;
            interfaceType           = program.interfaceType;
            defaultDuration         = program.defaultDuration;
            cycleId                 = program.cycleId;
        }
    }

    public void initWithSerializedParameters(String jsonParams, CandyDishWasher appl) {
    }

    /**
     * Compares against the label in the current locale, so an area stored under another locale no
     * longer matches; downloadable programs match only if their area text equals that label.
     */
    public boolean isCustomArea(Context ctx) {
        return mArea.equals(ctx.getString(R.string.CNY_FLANGE_PROGRAMS));
    }

    /**
     * Parses decimal text and falls back to 0 for anything unparsable, including null, e.g. "3"
     * gives 3 and "3a" gives 0.
     */
    private int getIntValue(String value) {
        try {
            return Integer.valueOf(value).intValue();
        } catch (NumberFormatException e) {

        }
        return 0;
    }

    /**
     * Returns 0 regardless of the inherited defaultSoilLevel field.
     */
    public int defaultSoilLevel() {
        return 0;
    }

    private void defaultSoilLevel(int level) {

    }

    /**
     * These none values equal the 0 entries of the extra dose, dry and steam maps, so a lookup
     * with them yields the NONE or NO_STEAM label.
     */
    public static int getNoExtraDoseValue() {
        return 0;
    }
    public static int getNoDryValue() {
        return 0;
    }
    public static int getNoSteamValue() {
        return 0;
    }
    /**
     * For a flange program, availableOptions2 of 0b101 gives true and 0b110 gives false;
     * downloadable programs always give false.
     */
    public boolean canSetZoom() {
        return isDownloadableProgram ? false : (availableOptions2 & 1) == 1;
    }

    /**
     * Always uses the 3D interface steps, whatever interfaceType holds.
     */
    public String[] temperatureSteps() {
        return CandyWasher.temperatureStepsForInterface("3D");
    }

    public boolean isDownloadableProgram() {
        return isDownloadableProgram;
    }

    public String getArea() {
        return mArea;
    }

    public void setArea(String area) {
        this.mArea = area;
    }

    /**
     * Returns a one-element list: for a downloadable program the label for extraDose, e.g. 0 gives
     * WASHER_EXTRA_DOSE_TYPE_NONE and 1 gives ENABLED, while any other value puts a null element
     * in the list; otherwise always ENABLED.
     */
    public ArrayList<Integer> getExtraDoseStepsStringIDs()
    {
        ArrayList<Integer> stepsRD = new ArrayList<Integer>();
        if (isDownloadableProgram) {
            stepsRD.add(BIANCA_EXTRADOSE_VALUE_TO_LABEL_MAP.get(Integer.valueOf(extraDose)));
        } else {
            stepsRD.add(Integer.valueOf(R.string.WASHER_EXTRA_DOSE_TYPE_ENABLED));
        }

        return stepsRD;
    }

    /**
     * Writes the program as flat JSON; availableOptions goes in as a string but availableOptions2
     * as a number, so readers must expect those types. Area, interfaceType and cycleId are not
     * written, a null name or description leaves its key out, and a JSONException gives null
     * rather than a partial object.
     */
    public JSONObject getJSONParameters() {
        JSONObject parameters = new JSONObject();
        try {
            parameters.put(PARAM_PROG_UID, uid);

            parameters.put(PARAM_PROG_NAME, name);
            parameters.put(PARAM_PROG_DESCRIPTION, description);
            parameters.put(PARAM_PROG_POSITION, position);
            parameters.put(PARAM_SOURCE, TYPE_FLANGIA);
            parameters.put(PARAM_PROG_SEL, selectorPosition);

            parameters.put(PARAM_PROG_REMAINING_TIME_DEF, remainingTimeDefault);
            parameters.put(PARAM_PROG_DEF_DURATION, defaultDuration);
            parameters.put(PARAM_PROG_DEF_DURATION_MAX, defaultDurationMax);
            parameters.put(PARAM_PROG_DEF_DURATION_MED, defaultDurationMed);
            parameters.put(PARAM_PROG_DEF_DURATION_MIN, defaultDurationMin);
            parameters.put(PARAM_PROG_IS_FAV, isFaved);
            parameters.put(PARAM_OPTS, String.valueOf(availableOptions));
            parameters.put(PARAM_OPTS2, availableOptions2);
            parameters.put(PARAM_PROG_CODE, programCode);
            parameters.put(PARAM_PROG_EXTRA_DOSE, extraDose);
            return parameters;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
