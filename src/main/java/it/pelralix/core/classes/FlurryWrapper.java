/*
 * Holds the event names sent to the Flurry analytics SDK, plus two static methods that forward an
 * event, alone or with string parameters, to FlurryAgent.logEvent. Callers pass one of these
 * constants, so each string value, not the field name, is what Flurry records. Changing a value
 * therefore starts counting the event under a new name.
 */
package it.pelralix.core.classes;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;

public class FlurryWrapper {

    /**
     * Neither method in this class reads this key.
     */
    public static final String FLURRY_APP_KEY = "YOUR_FLURRY_APP_KEY";

    /**
     * Each value is its field name without the FLURRY_ prefix; for example, FLURRY_LOGIN_TAPPED
     * sends "LOGIN_TAPPED".
     */
    public static final String FLURRY_LOGIN_TAPPED = "LOGIN_TAPPED";
    public static final String FLURRY_SIGN_UP_VIEW = "SIGN_UP_VIEW";

    // welcome
    public static final String FLURRY_WELCOME_ENROLL_TAPPED = "WELCOME_ENROLL_TAPPED";
    public static final String FLURRY_WELCOME_LATER_TAPPED = "WELCOME_LATER_TAPPED";

    // enrollment
    public static final String FLURRY_ENR_DID_COMPLETE = "ENR_DID_COMPLETE";
    public static final String FLURRY_ENR_MAC_ADDRESS_TAKEN = "ENR_MAC_ADDRESS_TAKEN";

    public static final String FLURRY_ENR_CHECK_WIFI_VIEW = "ENR_CHECK_WIFI_VIEW";

    public static final String FLURRY_ENR_SERIAL_VIEW = "ENR_SERIAL_VIEW";
    public static final String FLURRY_ENR_CONFIRM_VIEW = "ENR_CONFIRM_VIEW";
    public static final String FLURRY_ENR_BACK_TO_HOME_NETWORK_VIEW = "ENR_BACK_TO_HOME_NETWORK_VIEW";
    public static final String FLURRY_ENR_SCAN_NETWORK_VIEW = "ENR_SCAN_NETWORK_VIEW";
    public static final String FLURRY_ENR_CONFIGURE_WIFI_VIEW = "ENR_CONFIGURE_WIFI_VIEW";
    public static final String FLURRY_ENR_COMPLETED_VIEW = "ENR_COMPLETED_VIEW";
    public static final String FLURRY_ENR_SWITCH_NETWORK_VIEW = "ENR_SWITCH_NETWORK_VIEW";

    // profile
    public static final String FLURRY_HOME_EDIT_PROFILE_VIEW = "HOME_EDIT_PROFILE_VIEW";

    // oven
    public static final String FLURRY_OVEN_MY_VIEW = "OVEN_MY_VIEW";

    public static final String FLURRY_OVEN_QS_VIEW = "OVEN_QS_VIEW";

    public static final String FLURRY_OVEN_MF_ADD_TAPPED = "OVEN_MF_ADD_TAPPED";
    /**
     * This value ends with a space, so Flurry records it as a different name from
     * "OVEN_MF_FINISHED_TAPPED".
     */
    public static final String FLURRY_OVEN_MF_FINISHED_TAPPED = "OVEN_MF_FINISHED_TAPPED ";

    // washer
    public static final String FLURRY_WASHER_QS_VIEW = "WASHER_QS_VIEW";
    public static final String FLURRY_WASHER_DELAY_VIEW = "WASHER_DELAY_VIEW";
    public static final String FLURRY_WASHER_MF_VIEW = "WASHER_MF_VIEW";
    public static final String FLURRY_WASHER_ALC_VIEW = "WASHER_ALC_VIEW";

    // dishwasher
    public static final String FLURRY_DW_QS_VIEW = "DW_QS_VIEW";
    public static final String FLURRY_DW_DELAY_VIEW = "DW_DELAY_VIEW";
    public static final String FLURRY_DW_MF_VIEW = "DW_MF_VIEW";
    public static final String FLURRY_DW_ALC_VIEW = "DW_ALC_VIEW";

    // REMOTE CONTROL
    public static final String FLURRY_STATUS_REQUEST_LOCAL_SENT = "STATUS_REQUEST_LOCAL_SENT";
    public static final String FLURRY_STATUS_REQUEST_LOCAL_SUCCESS = "STATUS_REQUEST_LOCAL_SUCCESS";
    public static final String FLURRY_STATUS_REQUEST_LOCAL_ERROR = "STATUS_REQUEST_LOCAL_ERROR";
    public static final String FLURRY_COMMAND_LOCAL_SENT = "COMMAND_LOCAL_SENT";
    public static final String FLURRY_COMMAND_LOCAL_SUCCESS = "COMMAND_LOCAL_SUCCESS";
    public static final String FLURRY_COMMAND_LOCAL_ERROR = "COMMAND_LOCAL_ERROR";

    // FRIDGE
    public static final String FLURRY_FRIDGE_TEMPERATURE_VIEW = "FRIDGE_TEMPERATURE_VIEW";

    public static void trackEvent(String event) {
        FlurryAgent.logEvent(event);
    }

    /**
     * The map is handed to logEvent as is, so each parameter arrives as a string key and a string
     * value.
     */
    public static void trackEventWithParams(String event, HashMap<String, String> params) {
        FlurryAgent.logEvent(event, params);
    }


}
