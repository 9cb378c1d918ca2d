/*
 * Wraps a status JSON object; get returns an empty string when statusData is null or the key is
 * missing, and isNotNull returns false in those cases.
 */
package it.pelralix.core.models.appliances;

import org.json.JSONObject;

public class CandyApplianceStatus {

    public JSONObject statusData;

    public boolean isNotNull(String key)
	{
		return statusData!=null && !statusData.isNull(key);
	}
	
	public String get(String key) {
		String valString = "";
		 
		try {
			valString = statusData.getString(key);
		} catch (Exception e) {
			e.printStackTrace();	
		}
		
		return valString;
	}

    public void doLogStatus() {
    }

}
