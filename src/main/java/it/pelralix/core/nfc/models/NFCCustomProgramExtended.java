/*
 * Custom program record whose per-program settings live in `data`, a serialized JSON object
 * string. The parameter helpers parse that string, change or read one key, and write it back on
 * every call. Fixed fields come from a cursor or an appliance, and the insert and update maps key
 * them by placeholders. `getDescription` returns "" here, and subclasses override it.
 */
package it.pelralix.core.nfc.models;

import android.content.Context;
import android.database.Cursor;

import it.pelralix.core.models.appliances.CandyAppliance;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NFCCustomProgramExtended implements Serializable {
    private int dbSerial = -1;
    private String applianceType;
    private String applianceUID;
    private int position;
    private String name;
    /**
     * Package-visible and always a JSON object string after the no-arg and appliance constructors.
     * The cursor constructor takes whatever column 5 holds.
     */
    String data;

    public NFCCustomProgramExtended() {
        data = new JSONObject().toString();
    }

    protected static NFCCustomProgramExtended initWithCursor(Cursor c) {
        NFCCustomProgramExtended cp = new NFCCustomProgramExtended();
        return cp;
    }

    /**
     * Column order must be serial, position, type, UID, name, data.
     */
    public NFCCustomProgramExtended(Cursor c) {
        dbSerial = c.getInt(0);
        position = c.getInt(1);
        applianceType = c.getString(2);
        applianceUID = c.getString(3);
        name = c.getString(4);
        data = c.getString(5);
    }

    public NFCCustomProgramExtended(CandyAppliance a) {
        applianceType = a.productType;
        applianceUID = a.uid;
        data = new JSONObject().toString();
    }

    public int getDbSerial() {
        return dbSerial;
    }

    public void setDbSerial(int dbSerial) {
        this.dbSerial = dbSerial;
    }

    public String getApplianceType() {
        return applianceType;
    }

    public void setApplianceType(String applianceType) {
        this.applianceType = applianceType;
    }

    public String getApplianceUID() {
        return applianceUID;
    }

    public void setApplianceUID(String applianceUID) {
        this.applianceUID = applianceUID;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Nothing is stored when data is null. Invalid JSON prints the exception and leaves data
     * unchanged.
     */
    protected void putIntParameter(String tag, int param) {
        if (data != null) {
            try {
                JSONObject json = new JSONObject(data);
                json.put(tag, param);
                data = json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    protected void putStringParameter(String tag, String param) {
        if (data != null) {
            try {
                JSONObject json = new JSONObject(data);
                json.put(tag, param);
                data = json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when data is null, the key is absent or JSON null, or parsing fails.
     */
    public String getStringParam(String tag) {
        if (data != null) {
            try {
                JSONObject json = new JSONObject(data);
                if (!json.isNull(tag)) {
                    String param = json.getString(tag);
                    return param;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns 0 on the same conditions, so a stored 0 cannot be told apart from a missing value.
     */
    public int getIntParam(String tag) {
        if (data != null) {
            try {
                JSONObject json = new JSONObject(data);
                if (!json.isNull(tag)) {
                    int param = json.getInt(tag);
                    return param;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public Map<String, String> getInsertionMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put(":position:", "" + position);
        map.put(":appliance_id:", applianceUID);
        map.put(":appliance_type:", applianceType);
        map.put(":name:", name);
        map.put(":data:", data);
        return map;
    }

    /**
     * Holds only data, appliance type and serial.
     */
    public Map<String, String> getUpdateMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put(":data:", data);
        map.put(":appliance_type:", applianceType);
        map.put(":serial:", "" + dbSerial);
        return map;
    }

    public String getDescription(Context ctx, CandyAppliance appliance) {
        return "";
    }
}
