/*
 * Wraps the tumble dryer status object found under the "statusTD" key of a response, with
 * constants naming its fields. statusWithResponse always returns an instance and leaves statusData
 * as the parent set it when the key is absent, null or unreadable. doLogStatus writes toString at
 * the error log level, and toString prints the object on a single line.
 */
package it.pelralix.core.models.appliances;

import android.util.Log;

import org.json.JSONObject;

public class CandyTumbleDryerDTStatus extends CandyWasherStatus {

	public static final String TIME = "Time";
	public static final String DRY_LEVEL = "DryLev";
	public static final String DRYING_MANAGER_LEVEL = "DryingManagerLevel";
    public static final String REFRESH = "Refresh";
	public static final String STATO_WIFI = "StatoWiFi";
    public static final String CLEAN_FILTER = "CleanFilter";
    public static final String WATER_TANK_FULL = "WaterTankFull";
    public static final String RECIPE_ID = "RecipeId";
    public static final String STATO_TD = "StatoTD";
    public static final String RAPIDO = "Rapido";
    public static final String DOOR_STATE = "DoorState";
	public static final String CODICE_ERRORE = "CodiceErrore";
	public static final String CHECKUP_STATE = "CheckUpState";

    private static final String LOG_TAG = "tumbledryer-status";

	/**
	 * @return a CandyTumbleDryerDTStatus instance having statusData set with the "statusTD" key inside the response
	 */
	public static CandyApplianceStatus statusWithResponse(JSONObject statusResponse) {
		CandyTumbleDryerDTStatus dwStatus = new CandyTumbleDryerDTStatus();
		if (statusResponse != null && !statusResponse.isNull(getStatusKey())) {
			try {
                // getJSONObject throws if the value is not an object; the exception is printed and
                // swallowed, so callers get an instance either way.
                dwStatus.statusData = statusResponse.getJSONObject(getStatusKey());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return dwStatus;
	}

    public static String getStatusKey() {
        return "statusTD";
    }

    @Override
    public void doLogStatus(){
        Log.e(LOG_TAG, toString());
    }

    //### UTILITIES

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("-tumbledryer status == \n");
        try {
            // Catching Exception also covers a null statusData, which then gives the fallback
            // message instead of throwing.
            sb.append(statusData.toString());
        } catch (Exception e) {
            sb.append("CANNOT SERIALIZE WASHER STATUS");
            e.printStackTrace();
        }
        sb.append("             ==");
        return sb.toString();
    }
}
