/*
 * Wraps the "StatusHood" object of a hood status reply, so CandyHood.updateWithStatus can read the
 * keys listed below through the shared CandyApplianceStatus accessors.
 */
package it.pelralix.core.models.appliances;

import org.json.JSONException;
import org.json.JSONObject;

public class CandyHoodStatus extends CandyApplianceStatus {

    private static final String LOG_TAG = "hood-status";

    public static final String STATUS = "Status";
    public static final String FAN = "Fan";
    public static final String LIGHT = "Light";
    public static final String TIMER = "Timer";
    public static final String TIMERCNT = "TimerCnt";
    public static final String BOOSTERCNT = "BoostCnt";
    public static final String WARNING = "Warning";
    public static final String GREASEFILTER = "GreaseFilter";
    public static final String CARBONFILTER = "CarbonFilter";
    public static final String WIFISTATUS = "WiFiStatus";
    public static final String ENERGY = "Energy";



    /**
     * Never returns null. A null reply, a missing or JSON-null "StatusHood" value, or one that is
     * not a JSON object leaves statusData as the base class initialises it; the exception is only
     * printed.
     */
    public static CandyApplianceStatus statusWithResponse(JSONObject connectionResponse){
        CandyHoodStatus status = new CandyHoodStatus();

        if(connectionResponse != null){

            if(!connectionResponse.isNull("StatusHood")){

                try {

                    status.statusData = connectionResponse.getJSONObject("StatusHood");

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        return status;
    }

    @Override
    public void doLogStatus(){

    }

    @Override
    public String toString(){

        StringBuilder sb = new StringBuilder("-hood status == \n");
        try {
            // Serialises with a two-space indent; a JSONException becomes a marker line instead.
            sb.append(this.statusData.toString(2));
        } catch (JSONException e) {
            sb.append("CANNOT SERIALIZE HOOD STATUS");
            e.printStackTrace();
        }
        sb.append("             ==");

        return sb.toString();
    }



    /**
     * Protected, unlike the fridge version; CandyHood.getStatusKey returns it, and it matches the
     * key read in statusWithResponse.
     */
    protected static String getStatusKey(){
        return "StatusHood";
    }
}
