/*
 * Builds a vacuum cleaner status from a JSON response and names the keys read from it. The data is
 * taken from the nested StatusVacuumCleaner object when that key is present. Otherwise the whole
 * response is used when it carries a DOFU field at the top level. Any other response, including
 * null, yields a status whose data is left unset.
 */
package it.pelralix.core.models.appliances;

import org.json.JSONObject;

public class CandyVacuumCleanerStatus extends CandyApplianceStatus {

    protected static String getStatusKey() {
        return VACUUMSTATUS;
    }

    public static final String VACUUMSTATUS = "StatusVacuumCleaner";
    public static final String MACHMD = "MachMd";
    public static final String TSWON = "TSWon";

    public static final String LAST_USED_TIME = "LUTime";
    public static final String DAYS_OF_FIRST_USAGE = "DOFU";
    public static final String AREA_COVERED = "Tarea";
    public static final String AVG_SPEED = "AvgSpeed";
    public static final String TIME_USAGE = "TMin";
    public static final String TOTAL_DAYS_OF_USAGE = "Tdays";
    public static final String TIME_HOSE = "TMIHM";
    public static final String ERROR_CODE = "Err";

    public static CandyApplianceStatus statusWithResponse(JSONObject json) {

        CandyVacuumCleanerStatus appStatus = new CandyVacuumCleanerStatus();

        if (json != null) {

            if (!json.isNull(getStatusKey())) {

                try {

                    // If the key holds something other than an object, the exception is printed
                    // and the status stays without data.
                    appStatus.statusData = json.getJSONObject(getStatusKey());

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
            else if(!json.isNull(DAYS_OF_FIRST_USAGE)){

                try {

                    // Falls back to a flat response that holds the fields directly, so the vacuum
                    // cleaner reads the same keys either way.
                    appStatus.statusData = json;

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        }

        return appStatus;
    }

}
