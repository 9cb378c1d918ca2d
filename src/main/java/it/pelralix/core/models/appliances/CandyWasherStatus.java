/*
 * Builds a washer status from a JSON response and keeps the parsed parameters in statusData.
 * statusWithResponse first takes the statusLavatrice object, then lets
 * appliance.current_status_parameters replace it when present. For interface types that
 * Washer.isAxiBiancaAppliance accepts, it also copies additional_info.FillR into statusData under
 * the FILLING_RATIO key. Parse errors are printed and a status object is still returned.
 */
package it.pelralix.core.models.appliances;

import android.util.Log;

import it.pelralix.core.axibianca.model.Washer;

import org.json.JSONObject;

public class CandyWasherStatus extends CandyApplianceStatus {
    public static final String TEMP = "Temp";
    public static final String FILLING_RATIO="FillR";
    public static final String ADDITIONAL_INFO = "additional_info";
    public static final String PRPH = "PrPh";
    public static final String DELVAL = "DelVal";
    public static final String R9 = "r9";
    public static final String R8 = "r8";
    public static final String R7 = "r7";
    public static final String R6 = "r6";
    public static final String R5 = "r5";
    public static final String R4 = "r4";
    public static final String R3 = "r3";
    public static final String R2 = "r2";
    public static final String R1 = "r1";
    public static final String LANG = "Lang";
    public static final String OPT10 = "Opt10";
    public static final String OPT9 = "Opt9";
    public static final String OPT8 = "Opt8";
    public static final String OPT6 = "Opt6";
    public static final String OPT5 = "Opt5";
    public static final String OPT4 = "Opt4";
    public static final String OPT3 = "Opt3";
    public static final String OPT2 = "Opt2";
    public static final String OPT7 = "Opt7";
    public static final String OPT1 = "Opt1";
    public static final String SPINSP = "SpinSp";
    public static final String SLEVEL = "SLevel";
    public static final String WIFIST = "WiFiStatus";
    public static final String REMTIME = "RemTime";
    public static final String PR = "Pr";
    public static final String MACHMD = "MachMd";
    public static final String ERR = "Err";
    public static final int NO_TIME_SET = 60000;

    public static final String INTERFACE_TYPE = "interface_type";

    private static final String LOG_TAG = "washer-status";

    /**
     * Never returns null: a null response, or one lacking both keys, yields a status with
     * statusData as the parent left it.
     */
    public static CandyApplianceStatus statusWithResponse(JSONObject response){
        CandyWasherStatus s = new CandyWasherStatus();

        // The unbraced if guards the whole try, so a missing or null statusLavatrice skips it.
        if (response!=null && !response.isNull("statusLavatrice"))
        try {
            s.statusData=response.getJSONObject("statusLavatrice");
        } catch (Exception e) {

            e.printStackTrace();
        }

        if (response!=null && !response.isNull("appliance"))
            try {
                JSONObject app = response.getJSONObject("appliance");
                if (app!=null) {
                    if (!app.isNull("current_status_parameters")) {
                        // Assigned after statusLavatrice, so when both are present this one wins.
                        s.statusData=app.getJSONObject("current_status_parameters");
                    }
                    if (!app.isNull("interface_type")) {
                        // The value is stringified first, so a non-string interface_type is still
                        // tested.
                        if(Washer.isAxiBiancaAppliance(app.get("interface_type").toString())) {
                            // If getJSONObject or put throws, the catch prints the trace and the
                            // status keeps whatever statusData already holds.
                            if (!app.isNull("additional_info") && !app.getJSONObject("additional_info").isNull("FillR"))
                                s.statusData.put(FILLING_RATIO, app.getJSONObject("additional_info").getString("FillR"));
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        return s;
    }

    /**
     * Matches the key read first in statusWithResponse.
     */
    public static String getStatusKey() {
        return "statusLavatrice";
    }

    @Override
    public void doLogStatus() {
        // Logs at error level whatever the status content.
        Log.e(LOG_TAG, toString());
    }

    @Override
    public String toString() {
        StringBuilder s=new StringBuilder();
        s.append("-washer status == \n");
        // If serializing statusData throws, a fixed placeholder is written instead, so toString
        // still returns the header and footer.
        try {
            s.append(statusData.toString());
        } catch (Exception e) {
            s.append("CANNOT SERIALIZE WASHER STATUS");
            e.printStackTrace();
        }

        s.append("             ==");
        return s.toString();
    }
}
