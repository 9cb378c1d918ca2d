/*
 * Holds one washing program's settings and turns them into display text and lists of selectable
 * steps. applyParameters fills the fields from named parameters whose values are strings, and
 * getJSONParameters and initWithSerializedParameters save the same fields to JSON and load them
 * back. The step methods need an appliance set first: temperatureSteps and spinSteps read the full
 * step lists from the CandyWasher and keep only the values within this program's maximums. The
 * steam and dry step lists depend only on the program's own fields, where 0 means not available
 * and 255 means the full range.
 */
package it.pelralix.core.models.programs;

import android.content.Context;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.models.appliances.CandyWasher;
import it.pelralix.core.models.parameters.CandyParameter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several fields use 255 as a marker value. A default temperature or spin of 255 hides that
 * control, and a steam or dry value of 255 makes every step selectable.
 */
public class CandyWasherProgram extends CandyProgram {

    /** Keys for JSON */
    public static String PARAM_PROG_AREA = "wsh.prog.area";
    public static String PARAM_PROG_CODE = "wsh.prog.code"; //int
    public static String PARAM_PROG_DEF_DURATION = "wsh.prog.defDuration"; //int
    public static String PARAM_PROG_DEF_DURATION_MAX = "wsh.prog.defDurationMax"; //int
    public static String PARAM_PROG_DEF_DURATION_MED = "wsh.prog.defDurationMed"; //int
    public static String PARAM_PROG_DEF_DURATION_MIN = "wsh.prog.defDurationMin"; //int
    public static String PARAM_PROG_DESCRIPTION = "wsh.prog.description"; //string
    public static String PARAM_PROG_EXTRA_DOSE = "wsh.prog.extraDose";
    public static String PARAM_PROG_INTERFACE_TYPE = "wsh.prog.interface";
    public static String PARAM_PROG_IS_FAV = "wsh.prog.isFav"; //bool
    public static String PARAM_PROG_MAX_SPIN = "wsh.prog.maxSpin"; //int
    public static String PARAM_PROG_MAX_TEMP = "wsh.prog.maxTemp"; //int
    public static String PARAM_PROG_NAME = "wsh.prog.name"; //string
    public static String PARAM_PROG_REMAINING_TIME_DEF = "wsh.prog.remainingTimeDef";
    public static String PARAM_PROG_UID = "wsh.prog.uid"; //string
    public static String PARAM_PROG_UNCERTAIN = "wsh.prog.uncertain"; //bool
    public static String PARAM_PROG_ZOOM = "wsh.prog.zoom";
    /**
     * getJSONParameters writes spin, temperature and options as decimal strings, and
     * initWithSerializedParameters parses them back with Integer.parseInt. The other numeric keys
     * are stored as JSON numbers.
     */
    public static String PARAM_SPIN = "wsh.spin";
    public static String PARAM_TEMP = "wsh.temp";
    public static String PARAM_SOIL = "wsh.soil";
    public static String PARAM_OPTS = "wsh.opts"; //opzioni
    public static String PARAM_OPTS2 = "wsh.opts2"; //altre opzioni
    public static String PARAM_PROG_STEAM = "wsh.steam"; //int
    public static String PARAM_PROG_DRY = "wsh.dry"; //int
    /**
     * getJSONParameters always writes TYPE_FLANGIA under this key, but nothing in this class reads
     * it back.
     */
    public static String PARAM_SOURCE = "wsh.source";  //stringa, F
    public static String PARAM_PROG_POSITION = "wsh.position";
    public static String PARAM_PROG_SEL = "wsh.selector";

    public static String TYPE_DOWNLOAD = "D";
    public static String TYPE_CUSTOM = "C";
    public static String PARAM_DL_PROG_PARENT = "wsh.dl.parent";
    public static String PARAM_DL_PROG_CREATED_AT = "wsh.dl.createdAt";
    public static String PARAM_PROG_DEFAULT_SOIL_LEVEL = "wsh.def.soil"; //int
    public static String PARAM_PROG_MIN_SOIL_LEVEL = "wsh.min.soil"; //int
    public static String PARAM_PROG_MAX_SOIL_LEVEL = "wsh.max.soil"; //int

    public static String TYPE_FLANGIA = "F";

    // Program Code
    public int programCode;
    // Default temperature; 255 hides the temperature control
    public int defaultTemperature;
    public int maximumTemperature;
    /**
     * applyParameters and the JSON loader set these soil levels; if the minimum and maximum are
     * equal, canSetSoilLevel reports that the level cannot be changed.
     */
    public int defaultSoilLevel;
    public int maximumSoilLevel;
    public int minimumSoilLevel;
    // 255 hides the spin control
    public int defaultSpinSpeed;
    public int maximumSpinSpeed;
    public int defaultDuration; // wsh.prog.defDuration
    public int defaultDurationMax; // wsh.prog.defDurationMax
    public int defaultDurationMed; // wsh.prog.defDurationMed
    public int defaultDurationMin; // wsh.prog.defDurationMin
    public boolean isFaved;
    public boolean uncertain;
    public int availableOptions;
    public int remainingTimeDefault;
    public String programType;
    /**
     * Bit 0 of this mask tells canSetZoom whether zoom can be set.
     */
    public int availableOptions2;
    /**
     * 0 means no steam, 255 gives steps 0 to 3, and any other value gives a single step next to 0.
     */
    public int steam;
    /**
     * 0 means no drying, 255 gives the full step range, and any other value gives a single step
     * next to 0 (see getAvailableDry).
     */
    public int dry;
    public int extraDose; // wsh.prog.extraDose, extra detergent dose level of autodose washers

    // ENERGY VALUES
    public int energy_default;
    /**
     * Unlike the other numeric fields, a value that fails to parse leaves these energy fields
     * unchanged instead of setting them to 0.
     */
    public int energy_min;
    public int energy_max;

    @Override
    public void applyParameters(ArrayList<CandyParameter> parameters) {
        // Each parameter is matched by its exact name. Names that don't match are ignored. If a
        // name appears twice, the later value overwrites the earlier one, so the order of the list
        // matters.
        for (CandyParameter parameter :
                parameters) {
            if ( parameter.name.equals("selector_position") ) {
                // selectorPosition is inherited. fallbackInt turns a value that cannot be parsed,
                // including null, into 0.
                this.selectorPosition = this.fallbackInt( parameter.validation );
            }
            else if ( parameter.name.equals("default_temperature") ) {
                this.defaultTemperature = this.fallbackInt( parameter.validation );
            }
            else if ( parameter.name.equals("maximum_temperature") ) {
                this.maximumTemperature = this.fallbackInt( parameter.validation );
            }
            else if ( parameter.name.equals("default_soil_level") ) {
                this.defaultSoilLevel = this.fallbackInt( parameter.validation );
            }
            else if ( parameter.name.equals("maximum_soil_level") ) {
                this.maximumSoilLevel = this.fallbackInt( parameter.validation );
            }
            else if ( parameter.name.equals("minimum_soil_level") ) {
                this.minimumSoilLevel = this.fallbackInt( parameter.validation );
            }
            else if ( parameter.name.equals("default_spin_speed") ) {
                this.defaultSpinSpeed = this.fallbackInt( parameter.validation );
            }
            else if ( parameter.name.equals("maximum_spin_speed") ) {
                this.maximumSpinSpeed = this.fallbackInt( parameter.validation );
            }
            else if ( parameter.name.equals("remaining_time_default") ) {
                // This inline try block does the same thing as fallbackInt: a value that cannot be
                // parsed becomes 0.
                try {
                    this.remainingTimeDefault = Integer.parseInt(parameter.validation);
                }catch (Exception e) {
                    this.remainingTimeDefault = 0;
                }
            }
            else if ( parameter.name.equals("available_options") ) {
                try {
                    this.availableOptions = Integer.parseInt( parameter.validation );
                }catch (Exception e) {
                    this.availableOptions = 0;
                }
            }
            else if ( parameter.name.equals("available_options2") ) {
                try {
                    this.availableOptions2 = Integer.parseInt( parameter.validation );
                }catch (Exception e) {
                    this.availableOptions2 = 0;
                }
            }
            else if ( parameter.name.equals("interface_type") ) {
                // The string is copied without parsing, so a null validation value sets
                // interfaceType to null.
                this.interfaceType = parameter.validation;
            }

            else if ( parameter.name.equals("default_duration") ) {
                try {
                    this.defaultDuration = Integer.parseInt(parameter.validation);
                }catch (Exception e) {
                    this.defaultDuration = 0;
                }
            }
            else if ( parameter.name.equals("remaining_time_soil_medium") ) {
                // The names do not match the fields one to one: the remaining_time_soil_*
                // parameters fill the defaultDuration* fields used for each soil level.
                try {
                    this.defaultDurationMed = Integer.parseInt(parameter.validation);
                }catch (Exception e) {
                    this.defaultDurationMed = 0;
                }
            }
            else if ( parameter.name.equals("remaining_time_soil_max") ) {
                try {
                    this.defaultDurationMax = Integer.parseInt(parameter.validation);
                }catch (Exception e) {
                    this.defaultDurationMax = 0;
                }
            }
            else if ( parameter.name.equals("remaining_time_soil_min") ) {
                try {
                    this.defaultDurationMin = Integer.parseInt(parameter.validation);
                }catch (Exception e) {
                    this.defaultDurationMin = 0;
                }
            }

            else if ( parameter.name.equals("steam") ) {
                try {
                    this.steam = Integer.parseInt(parameter.validation);
                } catch (Exception e) {
                    this.steam = 0;
                }
            }
            else if ( parameter.name.equals("dry") ) {
                try {
                    this.dry = Integer.parseInt(parameter.validation);
                } catch (Exception e) {
                    this.dry = 0;
                }
            }
            else if ( parameter.name.equals("pr_code") ) {
                try{
                    this.programCode = Integer.parseInt( parameter.validation );
                }catch (Exception e){
                    this.programCode = 0;
                }
            }

            else if ( parameter.name.equals("program_type") ) {
                this.programType = parameter.validation;
            }
            else if ( parameter.name.equals("energy_default") ) {
                // If the value cannot be parsed, the exception is swallowed and energy_default
                // keeps the value it had before.
                try {
                    this.energy_default = Integer.parseInt(parameter.validation);
                } catch (Exception e) {
                    // keep the previous value
                }
            }
            else if ( parameter.name.equals("energy_min") ) {
                try {
                    this.energy_min = Integer.parseInt(parameter.validation);
                } catch (Exception e) {
                    // keep the previous value
                }
            }
            else if ( parameter.name.equals("energy_max") ) {
                try {
                    this.energy_max = Integer.parseInt(parameter.validation);
                } catch (Exception e) {
                    // keep the previous value
                }
            }
        }
    }

    /**
     * Reads back the JSON written by getJSONParameters and attaches the program to the given
     * washer. Every key except the description is required.
     */
    public void initWithSerializedParameters(String jsonParameters, CandyWasher washer) {
        try {
            // Malformed JSON or a missing key stops loading at that point. Fields assigned before
            // it keep their new values, and fields after it, including appliance, keep their old
            // ones.
            JSONObject json = new JSONObject(jsonParameters);

            this.defaultSoilLevel = json.getInt(PARAM_PROG_DEFAULT_SOIL_LEVEL);
            this.minimumSoilLevel = json.getInt(PARAM_PROG_MIN_SOIL_LEVEL);
            this.maximumSoilLevel = json.getInt(PARAM_PROG_MAX_SOIL_LEVEL);

            this.uid = json.getString(PARAM_PROG_UID);
            this.name = json.getString(PARAM_PROG_NAME);
            // getJSONParameters does not write the description, so optString keeps the current
            // description when loading its output.
            this.description = json.optString(PARAM_PROG_DESCRIPTION, this.description);

            // Spin, temperature and options are stored as strings, so they are read with getString
            // and then parsed. A key holding non-numeric text throws NumberFormatException, which
            // the JSONException handler below does not catch.
            this.defaultSpinSpeed = Integer.parseInt(json.getString(PARAM_SPIN));
            this.maximumSpinSpeed = json.getInt(PARAM_PROG_MAX_SPIN);
            this.position = json.getInt(PARAM_PROG_POSITION);
            this.steam = json.getInt(PARAM_PROG_STEAM);
            this.dry = json.getInt(PARAM_PROG_DRY);
            this.selectorPosition = json.getInt(PARAM_PROG_SEL);
            this.defaultTemperature = Integer.parseInt(json.getString(PARAM_TEMP));
            this.maximumTemperature = json.getInt(PARAM_PROG_MAX_TEMP);

            this.remainingTimeDefault = json.getInt(PARAM_PROG_REMAINING_TIME_DEF);

            this.defaultDuration = json.getInt(PARAM_PROG_DEF_DURATION);
            this.defaultDurationMax = json.getInt(PARAM_PROG_DEF_DURATION_MAX);
            this.defaultDurationMed = json.getInt(PARAM_PROG_DEF_DURATION_MED);
            this.defaultDurationMin = json.getInt(PARAM_PROG_DEF_DURATION_MIN);

            this.isFaved = json.getBoolean(PARAM_PROG_IS_FAV);
            this.uncertain = json.getBoolean(PARAM_PROG_UNCERTAIN);

            this.availableOptions = Integer.parseInt(json.getString(PARAM_OPTS));
            this.availableOptions2 = json.getInt(PARAM_OPTS2);

            this.programCode = json.getInt(PARAM_PROG_CODE);

            // The appliance is set last, so it is only set when every field above has loaded.
            // Without it, temperatureSteps and spinSteps return empty arrays.
            this.appliance = washer;

        } catch (JSONException e) {
            // The error is only printed. The caller gets no signal that loading failed.
            e.printStackTrace();
        }
    }

    /**
     * Builds the JSON that initWithSerializedParameters reads back. Description, interface type,
     * program type, energy values and extraDose are not written.
     */
    public JSONObject getJSONParameters() {

        JSONObject json = new JSONObject();
        try {
            json.put(PARAM_PROG_DEFAULT_SOIL_LEVEL, this.defaultSoilLevel);
            json.put(PARAM_PROG_MIN_SOIL_LEVEL, this.minimumSoilLevel);
            json.put(PARAM_PROG_MAX_SOIL_LEVEL, this.maximumSoilLevel);
            json.put(PARAM_PROG_UID, this.uid);
            json.put(PARAM_PROG_NAME, this.name);

            // Written as a string to match the getString and parseInt read in
            // initWithSerializedParameters; changing the type on only one side would break
            // loading.
            json.put(PARAM_SPIN, String.valueOf(this.defaultSpinSpeed));
            json.put(PARAM_PROG_MAX_SPIN, this.maximumSpinSpeed);
            json.put(PARAM_PROG_POSITION, this.position);
            // The source key is always written as TYPE_FLANGIA, whatever the program's real type
            // is.
            json.put(CandyWasherProgram.PARAM_SOURCE, CandyWasherProgram.TYPE_FLANGIA);

            json.put(PARAM_PROG_STEAM, this.steam);
            json.put(PARAM_PROG_DRY, this.dry);

            json.put(PARAM_PROG_SEL, this.selectorPosition);
            json.put(PARAM_TEMP, String.valueOf(this.defaultTemperature));
            json.put(PARAM_PROG_MAX_TEMP, this.maximumTemperature);

            json.put(PARAM_PROG_REMAINING_TIME_DEF, this.remainingTimeDefault);

            json.put(PARAM_PROG_DEF_DURATION, this.defaultDuration);
            json.put(PARAM_PROG_DEF_DURATION_MAX, this.defaultDurationMax);
            json.put(PARAM_PROG_DEF_DURATION_MED, this.defaultDurationMed);
            json.put(PARAM_PROG_DEF_DURATION_MIN, this.defaultDurationMin);

            json.put(PARAM_PROG_IS_FAV, this.isFaved);
            json.put(PARAM_PROG_UNCERTAIN, this.uncertain);

            json.put(PARAM_OPTS, String.valueOf(this.availableOptions));
            json.put(PARAM_OPTS2, this.availableOptions2);

            json.put(PARAM_PROG_CODE, this.programCode);

        } catch (JSONException e) {
            e.printStackTrace();
            // Callers get null rather than a partly filled object, so they must check the result
            // before using it.
            return null;
        }

        return json;
    }

    /**
     * Utilities
     */

    protected int fallbackInt(String parameterValidation){
        // Parses a decimal string and returns 0 for null, empty or non-numeric input. For example,
        // "1200" gives 1200 and "abc" gives 0. 0 cannot be told apart from a real zero.
        int out;
        try {
            out = Integer.parseInt( parameterValidation );
        }catch (Exception e){
            out = 0;
        }
        return out;
    }


    /**
     * Return the temperature steps filtered to be lower or equal than program max temperature
     */
    public String[] temperatureSteps() {

        // Without an appliance there are no steps to filter, so an empty array is returned instead
        // of failing on the cast below.
        if (this.appliance == null) {
            return new String[0];
        }

        // The cast assumes the appliance is a CandyWasher; any other appliance type throws
        // ClassCastException.
        String[] appTemperatureSteps = ((CandyWasher) this.appliance).temperatureSteps();
        ArrayList<String> result = new ArrayList<String>();
        for (String value : appTemperatureSteps) {
            // Keeps the washer's order and drops values above the program maximum. For example, if
            // intValue gives 20, 30, 40, 60, 90 and maximumTemperature is 60, the result is 20,
            // 30, 40, 60.
            if (CandyStringUtility.intValue(value) <= this.maximumTemperature) {
                result.add(value);
            }
        }
        // Copies the filtered list into an array of the same size. Returns an empty array if no
        // step passes.
        String[] resultArray = new String[result.size()];
        int i = 0;
        for (String string : result) {
            resultArray[i] = string;
            i++;
        }
        return resultArray;
    }

/**
 * Return the spin steps filtered to be lower or equal than program max spin speed
 */
public String[] spinSteps() {

    // Same guard as temperatureSteps: with no appliance, an empty array is returned.
    if (this.appliance == null) {
        return new String[0];
    }

    // The washer's spin steps are filtered against maximumSpinSpeed in the same way that
    // temperature steps are filtered against maximumTemperature.
    String[] appSpinSteps = ((CandyWasher) this.appliance).spinSteps();
    ArrayList<String> result = new ArrayList<String>();
    for (String value : appSpinSteps) {
        if (CandyStringUtility.intValue(value) <= this.maximumSpinSpeed) {
            result.add(value);
        }
    }
    String[] resultArray = new String[result.size()];
    int i = 0;
    for (String string : result) {
        resultArray[i] = string;
        i++;
    }
    return resultArray;
}



    /**
     * Return the spin steps filtered to be lower or equal than program max spin speed and than max
     * @param max upper bound for the returned steps
     */
    public String[] spinSteps(int max) {
        if (this.appliance == null) {
            return new String[0];
        }
        String[] appSpinSteps = ((CandyWasher) this.appliance).spinSteps();
        ArrayList<String> result = new ArrayList<String>();
        for (String value : appSpinSteps) {
            // In effect the bound is the smaller of the two limits. For example, with
            // maximumSpinSpeed 1200, max 800 and steps 400, 800, 1000, 1400, the result is 400,
            // 800.
            if ((CandyStringUtility.intValue(value) <= this.maximumSpinSpeed) && (CandyStringUtility.intValue(value) <= max)) {
                result.add(value);
            }
        }
        String[] resultArray = new String[result.size()];
        int i = 0;
        for (String string : result) {
            resultArray[i] = string;
            i++;
        }
        return resultArray;
    }

    /**
     * @return returns the prog icon name with the given suffix
     */
    public String getIconName( String suffix) {
        // Joins the inherited iconName and the suffix with an underscore; a null iconName becomes
        // the text "null" through string concatenation.
        return this.iconName + "_" + suffix;
    }


    public boolean canSetSoilLevel() {
        // If the minimum and maximum are equal, only one soil level exists, so the soil control is
        // not offered.
        return this.minimumSoilLevel != this.maximumSoilLevel;
    }

    public boolean shouldHideTempControl() {
        // 255 is the marker value for hiding the temperature control, not a real temperature.
        return this.defaultTemperature == 255;
    }

    public boolean shouldHideSpin() {
        // 255 is the marker value for hiding the spin control, not a real speed.
        return this.defaultSpinSpeed == 255;
    }


    public String temperature(Context context) {
        String suffix = context.getString(R.string.WA_TEMPERATURE);
        // Adds a degree sign to the localized label. For example, a label "Temperature" and a
        // default of 40 give "Temperature: 40°".
        return suffix + ": " + defaultTemperature + "\u00b0";
    }

    public String soil(Context context) {
        String suffix = context.getString(R.string.WA_SOIL_LEVEL);
        return suffix + ": " + defaultSoilLevel;
    }
    public String spin(Context context) {
        // The localized label may contain __NL__ placeholders; each one is replaced with a space
        // so the label fits on one line.
        String suffix = context.getString(R.string.WA_SPIN_SPEED).replace("__NL__", " ");
        return suffix + ": " + defaultSpinSpeed;
    }

    public String steam(Context context) {
        return context.getString(R.string.WASHER_STEAM);
    }

    public boolean steamAvailable() {
        // Any non-zero value counts as available, including the 255 marker value.
        return steam != 0;
    }

    public String[] steamSteps() {
        // 255 stands for the full range, so every step from 0 to 3 is offered.
        if (steam == 255) {
            return new String[]{"0", "1", "2", "3"};
        }
        // Otherwise only off and the program's own level are offered. For example, steam 2 gives
        // "0", "2"; steam 0 gives "0", "0".
        return new String[]{"0", "" + steam};
    }

    public String maxSteamStep() {
        // Returns the last, highest step. For example, steam 255 gives "3" and steam 2 gives "2".
        String[] steps = steamSteps();
        if (steps.length > 0) {
            return steps[steps.length - 1];
        }
        return "0";
    }

    public boolean drySupported() {
        return dry != 0;
    }

    public boolean canSetZoom() {
        // Tests bit 0 of availableOptions2. For example, 5 (binary 101) allows zoom and 4 (binary
        // 100) does not.
        return (availableOptions2 & 1) == 1;
    }

    public String[] getAvailableDry(boolean containsOFF){
        String[] allSteps = this.getAvailableDry();
        // When containsOFF is true, the first step, which is "0" in every non-empty list from
        // getAvailableDry, is removed. For example, dry 3 gives just "3". An empty list is
        // returned unchanged.
        if (containsOFF) {
            if (allSteps.length > 0) {
                // drop the first step
                String[] out = new String[allSteps.length-1];
                for (int i = 1; i < allSteps.length; i++) {
                    out[i-1] = allSteps[i];
                }
                return out;
            }
            else {
                return allSteps;
            }
        }
        else {
            return allSteps;
        }
    }

    public String[] getAvailableDry() {
        // A dry value of 0 means drying is not supported, so there are no steps at all, not even
        // 0.
        if (dry == 0) {
            return new String[0];
        } else if (dry == 255) {
            // With the 255 marker, a program whose lower-cased name contains wool_dry gets one
            // extra step: 0 to 9 instead of 0 to 8.
            if (name != null && name.toLowerCase().contains("wool_dry")) {
                return new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
            }
            return new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8"};
        } else {
            // Any other value gives off plus that single level. For example, dry 4 gives "0", "4".
            return new String[]{"0", "" + dry};
        }
    }

}
