/*
 * Adapts washer program data into a BiancaProgram, either from a downloadable program description
 * or from a built-in CandyWasherProgram, and records which of the two sources it came from. That
 * source decides later behaviour: zoom, steam and dry choices are computed differently for
 * downloadable programs. Steam and dry levels are exchanged with the UI through paired maps, from
 * string resource id to numeric value and back. The getters turn the stored steam and dry codes
 * into lists of label ids, and the default-level methods map the first label in those lists back
 * to a value.
 */
package it.pelralix.core.bianca.model;

import android.content.Context;

import it.pelralix.core.R;
import it.pelralix.core.activities.appliances.dualtech.washer.models.WasherDTDownloadableProgram;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.models.programs.CandyWasherProgram;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class BiancaProgram extends CandyWasherProgram {

    /**
     * 255 serves as the not-applicable marker in the source data, for temperature as well as spin.
     * The constructors replace it in defaultTemperature with
     * BIANCA_PROGRAM_TEMPERATURE_NOT_APPLICABLE.
     */
    public static final int BIANCA_PROGRAM_SPIN_NOT_APPLICABLE = 255;
    public static final int BIANCA_PROGRAM_TEMPERATURE_NOT_APPLICABLE = -1;

    private boolean isFixedTemperature ;

    private boolean isDownloadableProgram = false;
    private String mArea =  "";

    public BiancaProgram(WasherDTDownloadableProgram program, Context c) {

        // Downloadable programs always have a fixed temperature; maximumTemperature is also forced
        // to not-applicable further down.
        isFixedTemperature = true;
        isDownloadableProgram = true;

        // The appliance comes from the data manager singleton, not from the argument, so the
        // Bianca washer must already be available there. It is also needed to find the parent
        // program and to convert spin.
        BiancaWasher biancaWasher = CandyDataManager.getInstance().getBiancaWasher();

        this.appliance = biancaWasher;

        if(program != null) {

            // Code, type, duration and selector position are copied from this parent, so the
            // parent must exist whenever program is non-null.
            CandyWasherProgram originalProgram = biancaWasher.getProgramWithParentId(program.parent);

            // A missing or unparsable soil level becomes 0. Minimum and maximum are set equal to
            // it, so the soil level leaves no range to adjust.
            this.defaultSoilLevel = program.soil_level == null ? 0 : getIntValue(program.soil_level);
            this.minimumSoilLevel = this.defaultSoilLevel;
            this.maximumSoilLevel = this.defaultSoilLevel;
            this.availableOptions = program.optionsAsInt();
            this.availableOptions2 = 0;

            this.defaultTemperature = program.temperature == null  ? -1 : getIntValue(program.temperature);
            // A downloaded temperature of 255 is stored as -1; for example "40" stays 40 while
            // "255" becomes -1.
            this.defaultTemperature = this.defaultTemperature ==  BIANCA_PROGRAM_SPIN_NOT_APPLICABLE ?  BIANCA_PROGRAM_TEMPERATURE_NOT_APPLICABLE : this.defaultTemperature;

            this.maximumTemperature = BIANCA_PROGRAM_TEMPERATURE_NOT_APPLICABLE;
            this.defaultSpinSpeed = program.spinAsInt(biancaWasher);
            this.maximumSpinSpeed = -1;
            this.steam = program.steamAsInt();
            this.dry = program.dryAsInt();

            this.name = program.name;
            this.description = program.description;
            this.uid = program.uid;

            // Unlike the other numeric fields, this parse has no fallback, so a non-numeric
            // position throws NumberFormatException out of the constructor.
            this.position = Integer.parseInt(program.position);

            this.programCode = originalProgram.programCode;
            this.programType = originalProgram.programType;
            this.defaultDuration = originalProgram.defaultDuration;
            this.selectorPosition = originalProgram.selectorPosition;
            this.interfaceType = program.interface_type;
            // A null area is stored as "downloadable", so getArea never returns null for these
            // programs.
            this. mArea = program.area == null ? "downloadable" : program.area;

        }

    }

    /**
     * Copy constructor that copies every field one by one. Object references such as appliance are
     * shared with the source, not duplicated.
     */
    public BiancaProgram(BiancaProgram program) {

        this.isFixedTemperature =  program.isFixedTemperature;
        this.isDownloadableProgram =  program.isDownloadableProgram;
        this.appliance = program.appliance;
        this.defaultSoilLevel = program.defaultSoilLevel;
        this.minimumSoilLevel = program.minimumSoilLevel;
        this.maximumSoilLevel = program.maximumSoilLevel;
        this.availableOptions = program.availableOptions;
        this.availableOptions2 = program.availableOptions2;
        this.defaultTemperature = program.defaultTemperature;
        this.maximumTemperature = program.maximumTemperature;
        this.defaultSpinSpeed = program.defaultSpinSpeed;
        this.maximumSpinSpeed = program.maximumSpinSpeed;
        this.steam = program.steam;
        this.dry = program.dry;

        this.name = program.name;
        this.description = program.description;
        this.uid = program.uid;

        this.position = program.position;

        this.programCode = program.programCode;
        this.programType = program.programType;
        this.defaultDuration = program.defaultDuration;
        this.selectorPosition = program.selectorPosition;
        this.mArea = program.mArea;
        this.interfaceType = program.interfaceType;

    }

    public BiancaProgram (CandyWasherProgram program,Context c) {

        isDownloadableProgram = false;
        // Built-in programs get the CNY_FLANGE_PROGRAMS area string, which makes isCustomArea true
        // for them until setArea changes it.
        mArea =  c.getString(R.string.CNY_FLANGE_PROGRAMS);

        this.appliance = CandyDataManager.getInstance().getBiancaWasher();

        if (program != null) {

            this.defaultSoilLevel = program.defaultSoilLevel;
            this.minimumSoilLevel = program.minimumSoilLevel;
            this.maximumSoilLevel = program.maximumSoilLevel;
            this.availableOptions = program.availableOptions;
            this.availableOptions2 = program.availableOptions2;

            isFixedTemperature = false;

            // Temperature is fixed when the default is 255, in which case the default becomes -1.
            // It is also fixed when only the maximum is 255, and then the default is kept.
            // Example: default 40 with maximum 255 gives fixed temperature with default 40.
            if(program.defaultTemperature == BIANCA_PROGRAM_SPIN_NOT_APPLICABLE) {

                defaultTemperature = BIANCA_PROGRAM_TEMPERATURE_NOT_APPLICABLE;
                isFixedTemperature = true;

            } else {

                if(program.maximumTemperature == BIANCA_PROGRAM_SPIN_NOT_APPLICABLE) {
                    isFixedTemperature = true;
                }

                this.defaultTemperature =  program.defaultTemperature ;

            }

            this.maximumTemperature = program.maximumTemperature;
            this.defaultSpinSpeed = program.defaultSpinSpeed;
            this.maximumSpinSpeed = program.maximumSpinSpeed;
            this.steam = program.steam;
            this.dry = program.dry;

            // The position field is not copied here.
            this.name = program.name;
            this.description = program.description;
            this.uid = program.uid;
            this.selectorPosition = program.selectorPosition;
            this.defaultDuration = program.defaultDuration;
            this.programCode = program.programCode;
            this.programType = program.programType;
            this.interfaceType = program.interfaceType;

         }

    }

//--------------------------------------------------------
// Public methods
//--------------------------------------------------------

    public boolean isCustomArea(Context c) {

        // True when the area equals the localized CNY_FLANGE_PROGRAMS string, which is what the
        // CandyWasherProgram constructor stores.
        return mArea.equals(c.getString(R.string.CNY_FLANGE_PROGRAMS));

    }


//--------------------------------------------------------
// Private methods
//--------------------------------------------------------

    private int getIntValue(String val) {

        // Lenient parse: "30" gives 30, while "abc" or null both raise NumberFormatException and
        // give 0.
        try {

            return Integer.valueOf(val);

        } catch (NumberFormatException exc) {

            return 0;

        }

    }

    /**
     * Zoom is offered only for non-downloadable programs whose availableOptions2 has its lowest
     * bit set; for example 3 & 1 == 1 gives true, and 2 & 1 == 0 gives false.
     */
    @Override
    public boolean canSetZoom() {

        if (isDownloadableProgram) {

            return false;

        }

        return (availableOptions2 & 1) == 1;
    }

//--------------------------------------------------------
// Getters/setters
//--------------------------------------------------------

    public String getArea() {
        return mArea;
    }

    public void setArea(String area) {
        mArea = area;
    }

    public boolean isFixedTemperature() {
        return isFixedTemperature;
    }

    public boolean isDownloadableProgram() {

        return isDownloadableProgram;

    }

//--------------------------------------------------------
// Dictionaries
//--------------------------------------------------------

    public final static Map<Integer, Integer> BIANCA_STEAM_LABEL_TO_VALUE_MAP =
            Collections.unmodifiableMap(new HashMap<Integer, Integer>() {{
                // Built with a double-brace anonymous HashMap and then wrapped read-only. Value 4
                // has no label here; it appears only as a code in getSteamStepsStringIDs.
                put(R.string.CNY_NO_STEAM, 0);
                put(R.string.DUAL_WM_WD_PROGRAM_NAME_ACTIVE_STEAM_COTTON, 1);
                put(R.string.DUAL_WM_WD_PROGRAM_NAME_ACTIVE_STEAM_MIXED, 2);
                put(R.string.DUAL_WM_WD_PROGRAM_NAME_ACTIVE_STEAM_REFRESH, 3);
                put(R.string.CNY_ON_STEAM, 5);
            }});

    public final static Map<Integer, Integer> BIANCA_STEAM_VALUE_TO_LABEL_MAP;

    static {
        // This block must stay after BIANCA_STEAM_LABEL_TO_VALUE_MAP. Static initializers run in
        // textual order, and the forward map has to exist before it is inverted. Every value in
        // the forward map is distinct, so the inversion loses no entry.
        Map biancaSteamValuesToLabelsMap =
                new HashMap<Integer, Integer>();

        Set<Map.Entry<Integer, Integer>> biancaSteamLabelsToValuesEntrySet =
                BIANCA_STEAM_LABEL_TO_VALUE_MAP.entrySet();

        for (Map.Entry<Integer, Integer> entry :
                biancaSteamLabelsToValuesEntrySet) {

            biancaSteamValuesToLabelsMap.put(entry.getValue(), entry.getKey());

        }

        BIANCA_STEAM_VALUE_TO_LABEL_MAP =
                Collections.unmodifiableMap(biancaSteamValuesToLabelsMap);
    }

    public final static Map<Integer, Integer> BIANCA_DRY_LABEL_TO_VALUE_MAP =
            Collections.unmodifiableMap(new HashMap<Integer, Integer>() {{
                // Value 4 has no label. The WASHER_DRY_TYPE_COOLDOWN label used in
                // getDryStepsStringIDs is in neither map.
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

    public final static Map<Integer, Integer> BIANCA_DRY_VALUE_TO_LABEL_MAP;

    static {
        // Same inversion as for steam, and it likewise depends on the forward dry map being
        // declared above it.
        Map biancaDryValuesToLabelsMap =
                new HashMap<Integer, Integer>();

        Set<Map.Entry<Integer, Integer>> biancaDryLabelsToValuesEntrySet =
                BIANCA_DRY_LABEL_TO_VALUE_MAP.entrySet();

        for (Map.Entry<Integer, Integer> entry :
                biancaDryLabelsToValuesEntrySet) {

            biancaDryValuesToLabelsMap.put(entry.getValue(), entry.getKey());

        }

        BIANCA_DRY_VALUE_TO_LABEL_MAP =
                Collections.unmodifiableMap(biancaDryValuesToLabelsMap);
    }

//--------------------------------------------------------
// Public methods
//--------------------------------------------------------

    public ArrayList<Integer> getSteamStepsStringIDs() {

        // For downloadable programs the list holds the single label for the stored steam value. A
        // value with no label, such as 4, adds a null element. For built-in programs, 5 gives the
        // on label and 4 gives three selectable steam types; every other value gives the no-steam
        // label.
        ArrayList<Integer> steamStepsStringIDs =
                new ArrayList<Integer>();

        if (this.isDownloadableProgram) {

            steamStepsStringIDs.add(
                    BIANCA_STEAM_VALUE_TO_LABEL_MAP.get(this.steam));

        } else if (this.steam == 5) {

            steamStepsStringIDs.add(R.string.CNY_ON_STEAM);

        } else if (this.steam == 4) {

            steamStepsStringIDs.add(R.string.DUAL_WM_WD_PROGRAM_NAME_ACTIVE_STEAM_COTTON);
            steamStepsStringIDs.add(R.string.DUAL_WM_WD_PROGRAM_NAME_ACTIVE_STEAM_MIXED);
            steamStepsStringIDs.add(R.string.DUAL_WM_WD_PROGRAM_NAME_ACTIVE_STEAM_REFRESH);

        } else {

            steamStepsStringIDs.add(R.string.CNY_NO_STEAM);

        }

        return steamStepsStringIDs;

    }

    public ArrayList<Integer> getDryStepsStringIDs() {

        // Built-in programs use dry 255 to offer all eight dry types. Any other positive value
        // gives its single mapped label.
        ArrayList<Integer> dryStepsStringIDs = new ArrayList<>();

        if (this.isDownloadableProgram) {

            // Only codes 1 to 9 are looked up. For example dry 6 gives WASHER_DRY_TYPE_DRY_90,
            // while 0 or 12 gives the none label.
            if (this.dry > 0 && this.dry < 10) {

                dryStepsStringIDs.add(
                    BIANCA_DRY_VALUE_TO_LABEL_MAP.get(this.dry));


            } else {

                dryStepsStringIDs.add(R.string.WASHER_DRY_TYPE_NONE);

            }

        } else {

            if (this.dry == 255) {

                dryStepsStringIDs.add(R.string.WASHER_DRY_TYPE_EXTRA_DRY);
                dryStepsStringIDs.add(R.string.WASHER_DRY_TYPE_PRONTO_STIRO);
                dryStepsStringIDs.add(R.string.WASHER_DRY_TYPE_PRONTO_ARMADIO);
                dryStepsStringIDs.add(R.string.WASHER_DRY_TYPE_COOLDOWN);
                dryStepsStringIDs.add(R.string.WASHER_DRY_TYPE_DRY_120);
                dryStepsStringIDs.add(R.string.WASHER_DRY_TYPE_DRY_90);
                dryStepsStringIDs.add(R.string.WASHER_DRY_TYPE_DRY_60);
                dryStepsStringIDs.add(R.string.WASHER_DRY_TYPE_DRY_30);

            } else if (dry > 0) {

                dryStepsStringIDs.add(
                        BIANCA_DRY_VALUE_TO_LABEL_MAP.get(this.dry));
            }

            // Every program type other than "D" also gets "none" inserted at the front, which
            // makes it the default. For example dry 255 with type "W" gives nine entries, starting
            // with none.
            if (this.programType != null &&
                    !this.programType.equalsIgnoreCase("D")) {

                dryStepsStringIDs.add(0, R.string.WASHER_DRY_TYPE_NONE);

            }

        }

        // Reached for a built-in program with dry 0 and a null or "D" type, so callers always
        // receive at least one label.
        if (dryStepsStringIDs.size() == 0) {

            dryStepsStringIDs.add(R.string.WASHER_DRY_TYPE_NONE);

        }

        return dryStepsStringIDs;
    }

    public Integer getDefaultDryLevel() {

        Integer defaultLevel;

        // The first label is mapped back to its value. With type "W" that label is none, giving 0.
        // With dry 255 and type "D" it is extra dry, giving 1. Because getDryStepsStringIDs never
        // returns an empty list, the size check always takes its first branch.
        ArrayList<Integer> options = getDryStepsStringIDs();
        defaultLevel = options.size() > 0 ?
                BIANCA_DRY_LABEL_TO_VALUE_MAP.get(options.get(0)) : Integer.valueOf(0) ;

        return defaultLevel;

    }

    public Integer getDefaultSteamLevel() {

        Integer defaultLevel;

        // For example, a built-in program with steam 4 lists the cotton label first, giving level
        // 1.
        ArrayList<Integer> options = getSteamStepsStringIDs();
        defaultLevel = options.size() > 0 ?
                BIANCA_STEAM_LABEL_TO_VALUE_MAP.get(options.get(0)) : Integer.valueOf(0);

        // the "steam on" value, or a value without a label, is reported as level 0
        return defaultLevel == null || defaultLevel == 5 ? Integer.valueOf(0) : defaultLevel;

    }

    /**
     * The Boolean methods below each test only the stored steam or dry code. Steam 5 means on/off,
     * but that choice is offered only for built-in programs.
     */
    public Boolean canSetOnOffSteam() {

        return steam == 5 && !isDownloadableProgram;

    }

    public Boolean canSetFixedSteam() {

        // True for positive codes other than 5, such as 1 to 4 or 255; it does not check whether
        // the program is downloadable.
        return steam != 5 && steam > 0;

    }

    public Boolean canSetBiancaSteamLevel() {

        return steam == 4;

    }

    /**
     * True for a single positive dry code; 255 is excluded because it means the full list of
     * choices.
     */
    public Boolean fixedSetDry() {

        return dry > 0 && dry != 255;

    }

    public Boolean canSetDry() {

        return dry > 0 && !isDownloadableProgram;

    }

}
