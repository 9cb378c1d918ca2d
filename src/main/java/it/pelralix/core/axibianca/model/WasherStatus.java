/*
 * String keys for washer status fields, added to those inherited from CandyWasherStatus; the class
 * holds no state or behaviour of its own.
 */
package it.pelralix.core.axibianca.model;

import it.pelralix.core.models.appliances.CandyWasherStatus;

public class WasherStatus extends CandyWasherStatus {

    /**
     * Constant names and key values are spelled differently, for example DRY_TYPE is "DryT", so
     * look up by the value, not the name.
     */
    public static final String PROGRAM_CODE = "PrCode";
    public static final String RECIPE_ID = "RecipeId";
    public static final String DRY_TYPE = "DryT";
    public static final String LANGUAGE = "Lang";
    public static final String UNBALANCE_COMPENSATED = "unbC";
    public static final String CHECKUP_STATE = "CheckUpState";
    public static final String STEAM = "Steam";
    public static final String EXTRA_DOSE_TYPE = "rED";
    public static final String T0W = "T0W";
    public static final String T0R = "T0R";
    public static final String TIW = "TIW";
    public static final String UNBALANCE_FACTOR = "unbF";
    public static final String MOTOR_SPEED_VALUE = "motS";
    public static final String WATER_HARDNESS = "WaterHard";
    /**
     * The NTW_ constants hold keys that begin with "Ntc", another case where name and value
     * differ.
     */
    public static final String NTW_WASH_VALUE = "NtcW";
    public static final String NTW_DRY_VALUE = "NtcD";
    public static final String APS_FREQUENCY = "APSfreq";
    public static final String APS_OFFSET = "APSoff";
    public static final String AUTO_DOSE_DETERGENT = "Det";
    public static final String AUTO_DOSE_SOFTENER = "Soft";
    public static final String DETERGENT_PROGRAM_COUNT = "DPrgCnt";
    public static final String SOFTENER_PROGRAM_COUNT = "SPrgCnt";
    /**
     * PROGRAM_NUMBER and PROGRAM_CODE are separate keys, "PrNm" and "PrCode".
     */
    public static final String PROGRAM_NUMBER = "PrNm";
    public static final String FILLING_RATIO = "FillR";
    public static final String WATER_FILLING_NUMBER = "numF";
    public static final String SOFTENER_PRE_WARNING = "SoftPreW";
    public static final String SOFTENER_WARNING = "SoftWarn";
    public static final String DETERGENT_PRE_WARNING = "DetPreW";
    public static final String DETERGENT_WARNING = "DetWarn";
    public static final String CHART_LINE = "chartL";
    public static final String DISPLAY_TEST_ON = "DisTestOn";
    public static final String DISPLAY_TEST_RESULT = "DisTestRes";
}
