/*
 * Holds a hob's status, taken from the statusHob object of a response, and names the keys used to
 * read it: nine fields for each of four zones plus the lock, alarmh, alarmm and StatoWiFi keys.
 * statusWithResponse builds it, and the inherited get and isNotNull read fields by these keys.
 */
package it.pelralix.core.models.appliances;

import org.json.JSONObject;

public class CandyCookStatus extends CandyApplianceStatus {
	private static final String LOG_TAG = "hob-status";
	// ##Z1##
	public static final String Z1TIMEM = "Z1timem";
	public static final String Z1TIMEH = "Z1timeh";
	public static final String Z1PAN = "Z1pan";
	public static final String Z1HOT = "Z1hot";
	public static final String Z1COMBI = "Z1combi";
	public static final String Z1LOW = "Z1low";
	public static final String Z1ERROR = "Z1error";
	public static final String Z1STATUS = "Z1status";
	public static final String Z1POWER = "Z1power";
	// ##Z2##
	public static final String Z2TIMEM = "Z2timem";
	public static final String Z2TIMEH = "Z2timeh";
	public static final String Z2PAN = "Z2pan";
	public static final String Z2COMBI = "Z2combi";
	public static final String Z2HOT = "Z2hot";
	public static final String Z2LOW = "Z2low";
	public static final String Z2ERROR = "Z2error";
	public static final String Z2STATUS = "Z2status";
	public static final String Z2POWER = "Z2power";
	// ##Z3##
	public static final String Z3TIMEM = "Z3timem";
	public static final String Z3TIMEH = "Z3timeh";
	public static final String Z3PAN = "Z3pan";
	public static final String Z3HOT = "Z3hot";
	public static final String Z3COMBI = "Z3combi";
	public static final String Z3LOW = "Z3low";
	public static final String Z3ERROR = "Z3error";
	public static final String Z3STATUS = "Z3status";
	public static final String Z3POWER = "Z3power";
	// ##Z4##
	public static final String Z4TIMEM = "Z4timem";
	public static final String Z4TIMEH = "Z4timeh";
	public static final String Z4PAN = "Z4pan";
	public static final String Z4HOT = "Z4hot";
	public static final String Z4COMBI = "Z4combi";
	public static final String Z4LOW = "Z4low";
	public static final String Z4ERROR = "Z4error";
	public static final String Z4STATUS = "Z4status";
	public static final String Z4POWER = "Z4power";

	public static final String LOCK = "lock";
	public static final String ALARMH = "alarmh";
	public static final String ALARMM = "alarmm";
	public static final String STATOWIFI = "StatoWiFi";

	/**
	 * A null response or a missing or null statusHob leaves statusData null, so isNotNull then
	 * gives false and get gives an empty string. A statusHob that is not an object is caught and
	 * its stack trace printed, with the same result.
	 */
	public static CandyApplianceStatus statusWithResponse(JSONObject responseObject) {
		CandyCookStatus status = new CandyCookStatus();

		if (responseObject != null && !responseObject.isNull("statusHob")) {
			try {
				status.statusData = responseObject.getJSONObject("statusHob");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return status;
	}

	/**
	 * Returns the response key that statusWithResponse reads.
	 */
	public static String getStatusKey() {
		return "statusHob";
	}

	@Override
	public void doLogStatus() {
	}

	/**
	 * Returns a fixed header and no field values.
	 */
	@Override
	public String toString() {
		String info = "-cook status == \n";
		info += "             ==";
		return info;
	}

}
