/*
 * Wraps the "statusRefrigerator" object of a fridge status reply, so the shared
 * CandyApplianceStatus accessors can read the keys listed below. statusWithResponse is how
 * instances receive their data.
 */
package it.pelralix.core.models.appliances;

import org.json.JSONException;
import org.json.JSONObject;

public class CandyFridgeStatus extends CandyApplianceStatus{

    private static final String LOG_TAG = "fridge-status";

    /**
     * Keys looked up inside statusData, not in the outer reply.
     */
    public static final String SPR = "Spr";
    public static final String SUPER_COOLING = "SprC";
    public static final String FRSET = "FrSet";
    public static final String FZSET = "FzSet";
    public static final String FRHITMP = "FrHiTmp";
    public static final String FZHITMP = "FzHiTmp";
    public static final String PF = "PF";
    public static final String FAN = "Fan";
    public static final String WIFI = "WiFi";
    public static final String ANTI_BACTERIAL = "Antib";
    public static final String ICE = "Ice";
    public static final String LCK = "Lck";
    public static final String CMP = "Cmp";
    public static final String DOOR = "Door";
    public static final String ECO = "Eco";
    public static final String CMPFQ = "CmpFq";
    public static final String INCRDOORCNT = "IncrDoorCnt";
    public static final String DOOR_OPEN_COUNT = "DoorOpenCnt";
    public static final String HEAT = "Heat";
    public static final String ERROR = "Error";
    public static final String ICE_DRINK_MODE_DURATION = "NewIce";



    /**
     * Always returns a new object, never null. A null reply, a missing or JSON-null
     * "statusRefrigerator" entry, or one that is not an object leaves statusData as the base class
     * sets it.
     */
    public static CandyApplianceStatus statusWithResponse(JSONObject connectionResponse){
        CandyFridgeStatus status = new CandyFridgeStatus();

        if(connectionResponse != null){

            // In org.json, isNull is true both for an absent key and for an explicit null, so
            // getJSONObject is reached only when a value exists.
            if(!connectionResponse.isNull("statusRefrigerator")){

                try {

                    status.statusData = connectionResponse.getJSONObject("statusRefrigerator");

                } catch (Exception e) {
                    // getJSONObject throws when the value is not a JSON object; the trace is
                    // printed and the status is still returned without data.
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

        StringBuilder sb = new StringBuilder("-fridge status == \n");
        try {
            // Pretty-prints with a two-space indent; a JSONException from serialising is replaced
            // by a marker line.
            sb.append(this.statusData.toString(2));
        } catch (JSONException e) {
            sb.append("CANNOT SERIALIZE FRIDGE STATUS");
            e.printStackTrace();
        }
        sb.append("             ==");

        return sb.toString();
    }





    /**
     * The same key that statusWithResponse reads, exposed for callers that have no instance.
     */
    public static String getStatusKey(){
        return "statusRefrigerator";
    }
}
