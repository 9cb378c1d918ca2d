/*
 * Wraps the oven status object found under the "statusForno" key of a response, with constants
 * naming the fields read from it. statusWithResponse always returns an instance, and toString
 * prints the stored object indented by two spaces for logging.
 */
package it.pelralix.core.models.appliances;

import org.json.JSONException;
import org.json.JSONObject;

public class CandyOvenStatus extends CandyApplianceStatus {

    public static final String CODICE_ERRORE = "CodiceErrore";
    public static final String SELETTORE = "Selettore";
    public static final String TEMP_SET = "TempSet";
    public static final String TEMP_READ = "TempRead";
    public static final String MIN = "min";
    public static final String SEC = "sec";
    public static final String ORA = "ora";
    public static final String DELAY_START = "DelayStart";
    public static final String REMAINING_TIME = "RemainingTimeProgr";
    public static final String REMAINING_TIME_REMOTE = "RemainingTimeProg";
    public static final String PROGRAM = "Program";
    public static final String TEMPSETRAGGIUNTA = "TempSetRaggiunta";
    public static final String START_STOP = "StartStop";
    public static final String PAUSA = "Pausa";
    public static final String DOOR_LOCK ="DoorLock";
    public static final String STATO_WIFI ="StatoWiFi";
    public static final String SICUREZZA = "SicurezzaBambini";
    public static final String MEAT_PROBE_TEMP_SET = "MeatProbeTempSet";
    public static final String MEAT_PROBE_TEMP_READ = "MeatProbeTempRead";
    public static final String RECIPE_STEP ="RecipeStep";
    public static final String RECIPE_ID = "RecipeId";

    public static final String MEAT_PROBE = "MeatProbe";
    public static final String TIME_PROG = "TimeProgr";

    public static final int NO_TIME_SET = 65535;

    private static final String LOG_TAG = "oven-status";

	/**
	 * @return a CandyOvenStatus instance having statusData set with the "statusForno" key inside the response
	 */
	public static CandyApplianceStatus statusWithResponse(JSONObject statusResponse) {
		// When the response is null or the key is missing or null, the instance is returned with
		// statusData left as the parent set it. A parse failure is printed and likewise leaves
		// statusData unchanged.
		CandyOvenStatus ovenStatus = new CandyOvenStatus();
		if (statusResponse != null && !statusResponse.isNull(getStatusKey())) {
			try {
                ovenStatus.statusData = statusResponse.getJSONObject(getStatusKey());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ovenStatus;
	}

    /**
     * The same key drives both the null check and the lookup in statusWithResponse, so changing it
     * here moves both.
     */
    public static String getStatusKey() {
        return "statusForno";
    }

    @Override
    public void doLogStatus(){
    }


	//### UTILITIES

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("-oven status == \n");
        try {
            // Only a JSONException from toString(2) is caught and replaced by a fixed message; a
            // null statusData would still throw NullPointerException.
            sb.append(statusData.toString(2));
        } catch (JSONException e) {
            sb.append("CANNOT SERIALIZE OVEN STATUS");
            e.printStackTrace();
        }
        sb.append("             ==");

        return sb.toString();
    }
}
