/*
 * Holds one NFC program, built either from a server JSON object by initWith or from a database row
 * by initWithCursor, and turned into query placeholder values by getInsertionMap. Its command
 * parameters and its area, name, description and icon are packed together as one JSON object
 * string in serializableData. getParam and the four shared-param getters parse that string on each
 * call and pull one value out. The row id and selected flag come only from a cursor; initWith
 * leaves them 0 and false.
 */
package it.pelralix.core.nfc.programs;

import android.database.Cursor;

import it.pelralix.core.classes.utilities.DateTimeUtility;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CandyNFCStorableProgram implements Serializable {

    /**
     * Never set by initWith, so it stays 0 until setPosition or a cursor fills it.
     */
    protected int position;
    protected int databaseId;
    protected String id;
    protected Date createdAt;
    protected String applianceId;
    protected String appliance_type;
    /**
     * JSON object text mapping command parameter names to validation values, plus area, name,
     * description and icon.
     */
    protected String serializableData;
    protected boolean selected;


    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Date getCreatedAt()
    {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public String getAppliance_type() {
        return appliance_type;
    }

    public void setAppliance_type(String appliance_type) {
        this.appliance_type = appliance_type;
    }

    public String getSerializableData() {
        return serializableData;
    }

    public void setSerializableData(String serializableData) {
        this.serializableData = serializableData;
    }

    public String getApplianceId() {
        return applianceId;
    }

    public void setApplianceId(String applianceId) {
        this.applianceId = applianceId;
    }

    public int getDatabaseId() {
        return databaseId;
    }

    public void setDatabaseId(int databaseId) {
        this.databaseId = databaseId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    /**
     * Builds a program from a server "nfc_program" object; the command parameters and the
     * shared params (area, name, description, icon) are serialized as a JSON lookup table.
     */
    public static CandyNFCStorableProgram initWith(JSONObject jsonObjectNFC_program)
    {
        CandyNFCStorableProgram newProgram = new CandyNFCStorableProgram();

        try {

            // A missing nfc_program key or any missing field below throws and skips the remaining
            // steps.
            JSONObject parsedObject    = jsonObjectNFC_program.getJSONObject("nfc_program");
            newProgram.id              = parsedObject.getString("id");
            String description         = parsedObject.getString("description");
            String name                = parsedObject.getString("name");
            String area                = parsedObject.getString("area");
            String icon                = parsedObject.getString("icon");
            String dateStamp           = parsedObject.getString("created_at");  /*heroku convention */
            String appliance_type      = parsedObject.getString("appliance_type");

            JSONArray paramsArray      = parsedObject.getJSONArray("command_parameters");
            JSONObject paramsLookUpTable        = new JSONObject();

            // Each entry's command_parameter name becomes a key with its validation string as
            // value; a repeated name keeps the last value.
            for (int i = 0; i < paramsArray.length(); i++)
            {
                JSONObject val   = paramsArray.getJSONObject(i);
                String keyName   = ((JSONObject) val.get("command_parameter")).getString("name");
                String keyVal    = ((JSONObject) val.get("command_parameter")).getString("validation");

                paramsLookUpTable.put(keyName, keyVal);
            }

            newProgram.appliance_type       = appliance_type;
            // Written after the loop, so these overwrite any command parameter with the same name.
            paramsLookUpTable.put("area",area);
            paramsLookUpTable.put("name",name);
            paramsLookUpTable.put("description",description);
            paramsLookUpTable.put("icon",icon);

            newProgram.serializableData = paramsLookUpTable.toString();

            // Set last: after an earlier failure it stays null, as serializableData may, while id
            // can already be set.
            newProgram.createdAt        = DateTimeUtility.fromHerokuStringDate(dateStamp);

        }catch (JSONException e)
        {
            // Failure is only logged; the partly filled program is still returned, never null.
            e.printStackTrace();
        }

        return  newProgram;
    }

    /**
     * Keys keep the colons of the query :name: tokens. Fields joined with "" + become the text
     * null when null; appliance_id comes from the argument, not the applianceId field.
     */
    public Map<String, String> getInsertionMap(String appliance_id)
    {
        Map<String,String> ret = new HashMap<>();

        ret.put(":position:", "" + position);
        ret.put(":id:", "" + id);
        ret.put(":appliance_id:", appliance_id);
        // initWithCursor reads this back with fromYYYYMMDDHHMM, so both formats must agree.
        ret.put(":created_at:", "" + DateTimeUtility.getYYYYMMDDHHMM(createdAt));
        ret.put(":appliance_type:", "" + appliance_type);
        ret.put(":data:", "" + serializableData);

        return ret;
    }


    /**
     * Reads by index: the select list must give row id, position, id, created_at, appliance id,
     * type, selected and data in that order.
     */
    public static CandyNFCStorableProgram initWithCursor(Cursor cursor)
    {
        CandyNFCStorableProgram newProgram = new CandyNFCStorableProgram();

        newProgram.databaseId = cursor.getInt(0);
        newProgram.position = cursor.getInt(1);
        newProgram.id = cursor.getString(2);
        newProgram.createdAt = DateTimeUtility.fromYYYYMMDDHHMM(cursor.getString(3));
        newProgram.applianceId = cursor.getString(4);
        newProgram.appliance_type = cursor.getString(5);
        newProgram.selected = cursor.getInt(6) == 1;
        newProgram.serializableData = cursor.getString(7);

        return newProgram;


    }


    /*
    *
     SHARED PARAMS: area, name, description, icon
    *
    */

    public String getArea()
    {
        return getParam("area");
    }
    public String getDescription()
    {
        return getParam("description");
    }

    public String getName()
    {
        return getParam("name");
    }

    public String getIconName()
    {
        return getParam("icon");
    }



    /**
     * Reparses serializableData on each call; returns null when the data is null or unparsable, or
     * the key is missing or JSON null. With {"area":"kitchen"}, getParam("area") gives kitchen and
     * getParam("icon") gives null.
     */
    public String getParam(String key)
    {
            if (serializableData != null) {
                try {
                    JSONObject obj = new JSONObject(serializableData);
                    if (!obj.isNull(key)) {
                        return obj.getString(key);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        return null;

    }


}
