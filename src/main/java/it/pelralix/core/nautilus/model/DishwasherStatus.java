/*
 * Extends CandyWasherStatus with string key names for dishwasher status values; it adds only
 * public constants, no state and no methods, so all behaviour comes from the superclass.
 */
package it.pelralix.core.nautilus.model;

import it.pelralix.core.models.appliances.CandyWasherStatus;

public class DishwasherStatus extends CandyWasherStatus {

    /**
     * The values, not the constant names, are the keys: a constant can be renamed safely, but any
     * edit to a string, including its case, produces a different key.
     */
    public static final String AUTO_DOSE_DETERGENT      = "Det";
    public static final String AUTO_DOSE_SOFTENER       = "Soft";
    /**
     * Several keys mix upper and lower case, such as "chartL", "numF" and "APSfreq", so copies of
     * them must keep the exact spelling because Java string comparison is case-sensitive.
     */
    public static final String CHART_LINE               = "chartL";
    public static final String FILLING_RATIO            = "FillR";
    public static final String WATER_FILLING_NUMBER     = "numF";
    public static final String WATER_HARDNESS           = "WaterHard";
    public static final String PROGRAM_NUMBER           = "PrNm";
    public static final String PROGRAM_CODE             = "PrCode";
    public static final String LANGUAGE                 = "Lang";
    public static final String MISS_SALT                = "MissSalt";
    public static final String MISS_RINSE               = "MissRinse";
    public static final String TRE_IN_UNO               = "TreinUno";
    public static final String EXTRA_DRY                = "ExtraDry";
    public static final String DRY_TYPE                 = "DryT";
    public static final String CHECKUP_STATE            = "CheckUp";
    public static final String UNBALANCE_FACTOR         = "unbF";
    public static final String UNBALANCE_COMPENSATED    = "unbC";
    public static final String ECO                      = "Eco";
    public static final String STEAM                    = "Steam";
    public static final String META_CARICO              = "MetaCarico";
    public static final String RECIPE_ID                = "RecipeId";
    public static final String OPEN_DOOR                = "OpenDoorOpt";
    public static final String DISPLAY_TEST_RESULT      = "DisTestRes";
    public static final String DISPLAY_TEST_ON          = "DisTestOn";
    public static final String APS_FREQUENCY            = "APSfreq";
    public static final String APS_OFFSET               = "APSoff";
    public static final String TIW                      = "TIW";
    public static final String T0R                      = "T0R";
    public static final String T0W                      = "T0W";
    public static final String NTW_DRY_VALUE            = "NtcD";
    public static final String NTW_WASH_VALUE           = "NtcW";
    /**
     * Each constant here holds a distinct string, so no two status values share a key; adding a
     * constant with an existing value would make the two refer to the same entry.
     */
    public static final String EXTRA_DOSE_TYPE          = "rED";

    public static final String MOTOR_SPEED_VALUE        = "motS";
}
