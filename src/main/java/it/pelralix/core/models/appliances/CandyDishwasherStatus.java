/*
 * Wraps a dishwasher's status JSON. statusWithResponse picks the status object from a device
 * response and stores it as statusData, and the string constants name keys within that data.
 * toString prints the stored data as indented JSON between marker text.
 */
package it.pelralix.core.models.appliances;

import org.json.JSONException;
import org.json.JSONObject;

public class CandyDishwasherStatus extends CandyApplianceStatus {
    public static final String CODICEERRORE = "CodiceErrore";
    public static final String DELAYSTART = "DelayStart";
    public static final String ECO = "Eco";
    public static final String EXTRADRY = "ExtraDry";
    private static final String LOG_TAG = "dishwasher-status";
    public static final String METACARICO = "MetaCarico";
    public static final String MISSRINSE = "MissRinse";
    public static final String MISSSALT = "MissSalt";
    public static final int NO_TIME_SET = 65535;
    public static final String OPENDOOR = "OpenDoor";
    public static final String OPZPROG = "OpzProg";
    public static final String PROGRAM = "Program";
    public static final String R9 = "r9";
    public static final String REMTIME = "RemTime";
    public static final String STARTSTOP = "StartStop";
    public static final String STATODWASH = "StatoDWash";
    public static final String STATOWIFI = "StatoWiFi";
    public static final String TREINUNO = "TreinUno";
    public static final String WILL_OPEN_DOOR = "OpenDoorOpt";

    /**
     * Always returns a new status object. The "statusDWash" object takes priority, and
     * appliance.current_status_parameters is read only when that key is missing or null. If
     * neither is present, or reading throws, statusData is not assigned here and the exception is
     * printed and swallowed.
     */
    public static CandyApplianceStatus statusWithResponse(JSONObject object) {
        CandyDishwasherStatus candyDishwasherStatus = new CandyDishwasherStatus();
        if (object != null && !object.isNull(getStatusKey())) {
            try {
                candyDishwasherStatus.statusData = object.getJSONObject(getStatusKey());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (object != null && !object.isNull("appliance")) {
            // Fallback to the status parameters nested in the appliance description
            try {
                JSONObject applianceObject = object.getJSONObject("appliance");
                if (!applianceObject.isNull("current_status_parameters")) {
                    candyDishwasherStatus.statusData = applianceObject.getJSONObject("current_status_parameters");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return candyDishwasherStatus;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("-");
        sb.append("dishwasher status" + " == \n");
        try {
            // The argument 2 indents nested JSON by two spaces per level. A JSONException puts
            // placeholder text in place of the data.
            sb.append(this.statusData.toString(2));
        } catch (JSONException e) {
            sb.append("CANNOT SERIALIZE DISHWASHER STATUS");
            e.printStackTrace();
        }
        sb.append("             ==");
        return sb.toString();
    }

    public static String getStatusKey() {
        return "statusDWash";
    }

    /**
     * Empty, so logging calls made on a dishwasher status produce no output.
     */
    public void doLogStatus() {
    }
}
