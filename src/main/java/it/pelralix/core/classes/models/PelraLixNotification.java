/*
 * Turns an incoming push notification, either the raw extras Bundle or a OneSignal OSNotification,
 * into a plain object holding alert text, category and a data string that is itself JSON. The
 * getters reparse that data string on every call to pull appliance_id, event and status, returning
 * an empty string when parsing fails. The title, icon and file helpers build on those values, and
 * serialize stores the status in a file named from the appliance id.
 */
package it.pelralix.core.classes.models;

import android.content.Context;
import android.os.Bundle;

import com.onesignal.OSNotification;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyStringUtility;

import org.json.JSONObject;

public class PelraLixNotification {
    public String alert;
    public String data;
    public String category;

    private final static String P_DATA                  = "appliance_id";
    private final static String P_EVENT_TYPE            = "event";

    /**
     * Expects "custom" to be JSON with an object "a" whose "category" and "info" are strings; on
     * any parse or cast failure the error is printed and the notification comes back with all
     * fields null, since they are assigned only after all three reads succeed.
     */
    public static PelraLixNotification initWith(Bundle bundle) {
        PelraLixNotification notification = new PelraLixNotification();
        String custom = bundle.getString("custom");

        JSONObject jObj;
        try {
            jObj                      = new JSONObject(custom);
            JSONObject dataJsonObject = jObj.getJSONObject("a");

            String category = (String) dataJsonObject.get("category");
            String data     = (String) dataJsonObject.get("info");
            String alert    = (String) bundle.get("alert");

            notification.category = category;
            notification.data     = data;
            notification.alert    = alert;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return notification;
    }

    public static PelraLixNotification initWith(OSNotification notification) {
        PelraLixNotification result = new PelraLixNotification();

        // A null notification yields an object with all fields null rather than an exception.
        if (notification == null) {
            return result;
        }

        try {
            String category = notification.payload.additionalData.getString("category");
            String data     = notification.payload.additionalData.getString("info");
            String alert    = notification.payload.body;
            result.category = category;
            result.data     = data;
            result.alert    = alert;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * For example "A1" becomes "A1.notification"; serialize uses this to name its file.
     */
    public static String filenameWithId(String applianceId) {
        return applianceId + ".notification";
    }

    /**
     * Returns "" when data is null, is not JSON, or lacks appliance_id.
     */
    public String getApplianceId(){
        String applianceId = "" ;

        try {
            JSONObject jObj = new JSONObject(this.data);
            applianceId = jObj.getString(P_DATA) ;
        }
        catch (Exception ignored){}

        return applianceId ;
    }

    public String getEventType(){
        String eventType = "" ;

        try {
            JSONObject jObj = new JSONObject(this.data);
            eventType  = jObj.getString(P_EVENT_TYPE) ;
        }
        catch (Exception ignored){}

        return eventType;
    }
    public String getApplianceStatus(){
    	String  status="";

        try {
            JSONObject jObj = new JSONObject(this.data);
            status  = jObj.getString("status") ;
        }
        catch (Exception ignored){}
    	return status ;
    }
    public String getNotificationTitle(Context ctx){
    	String title = "" ;

        // The first brand check that returns true wins; if none does, the title stays empty.
        if (CandyApplication.isCandy(ctx)) title = "Candy simply-Fi";
        else if (CandyApplication.isHoover(ctx))   title = "Hoover Wizard";
        else if (CandyApplication.isJinling(ctx))  title = "Jinling Wizard";
        else if (CandyApplication.isRosieres(ctx)) title = "Rosieres";

        return title ;
    }
    public String getNotificationMessage(){
        return this.alert ;
    }
    public void serialize(Context ctx){
    	String id = this.getApplianceId();
        // Without an id there is no file name, so nothing is written.
        if (id == null || id.isEmpty()) return;

        String filename = filenameWithId(id);
        CandyStringUtility.writeToFileWithName(getApplianceStatus(), filename, ctx);
    }
	public int getNotificationIcon(Context ctx){
    	String status = getApplianceStatus();
    	// Checks run in order and the first substring found wins, so a status containing both
    	// TempSet and SpinSp gets the oven icon.
    	if (status.isEmpty()) return R.drawable.notification_general ;
    	if (status.indexOf("TempSet")!=-1) return R.drawable.notification_oven;
    	if (status.indexOf("SpinSp")!=-1) return R.drawable.notification_washer;
    	if (status.indexOf("StatoDWash")!=-1) return R.drawable.notification_dishwasher;
    	return R.drawable.notification_general ;
    }
}
