/*
 * Describes one care-menu entry as a display label and an integer type taken from the constants
 * below, which getIcon maps to a drawable resource.
 */
package it.pelralix.core.nfc.classes;

import it.pelralix.core.R;

public class CareObject {
    public static final int CHECK_UP = 0;
    public static final int AUTOCLEAN = 1;
    public static final int FILTERCLEAN = 2;
    public static final int USER_MANUAL = 3;
    public static final int HELP_ONLINE = 4;
    public static final int TIPS_N_TRICKS = 5;
    public static final int CHECK_UP_SECOND_DIALOG = 6;
    public static final int SENSOR_CLEAN = 7;
    public static final int SETTINGS = 8;
    public static final int WATER_HARDNESS = 9;

    String label;
    /**
     * The type is public and can change after construction, and getIcon reads its current value on
     * every call.
     */
    public int type;

    public CareObject(String label, int type) {
        this.label = label;
        this.type = type;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Only types 0 to 5 have icons. CHECK_UP_SECOND_DIALOG, SENSOR_CLEAN, SETTINGS, WATER_HARDNESS
     * and any other value return -1, so callers must check for -1 before using the result as a
     * resource.
     */
    public int getIcon() {
        switch (type) {
            case CHECK_UP:
                return R.drawable.care_icon_check;
            case AUTOCLEAN:
                return R.drawable.care_icon_autoclean;
            case FILTERCLEAN:
                return R.drawable.care_icon_filter;
            case USER_MANUAL:
                return R.drawable.care_icon_manual;
            case HELP_ONLINE:
                return R.drawable.care_icon_help;
            case TIPS_N_TRICKS:
                return R.drawable.care_icon_tips;
            default:
                return -1;
        }
    }

}
