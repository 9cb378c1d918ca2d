/*
 * Custom program record that adds drying fields. Its cursor factory reads four columns and marks
 * the record with type "washer". Its insert map carries name, selector, temperature and dry
 * options. Its update map carries serial, name, selector and dry options.
 */
package it.pelralix.core.nfc.models;

import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

public class NFCDWCustomProgram extends NFCCustomProgram {
    public int dry;
    public String dryOptions;
    String type = null;

    /**
     * Column 3 is read as dry options, so temp, spin and soil stay null.
     */
    public static NFCDWCustomProgram initWithCursor(Cursor c){
        NFCDWCustomProgram cp = new NFCDWCustomProgram();

        cp.dbSerial	= c.getInt(0);
        cp.name 	= c.getString(1);
        cp.selector	= c.getInt(2);
        cp.dryOptions= c.getString(3);

        cp.type     = "washer";

        return cp;
    }

    @Override
    public Map<String, String> getInsertionMap() {
        Map<String, String> map = new HashMap<String, String>();

        map.put(":name:", name);
        map.put(":selector:", selector+"");
        map.put(":temperature:", temp+"");
        map.put(":dryoptions:", dryOptions);

        return map;
    }

    @Override
    public Map<String, String> getInsertionMapForUpdate() {
        Map<String, String> map = new HashMap<String, String>();

        map.put(":serial:", dbSerial+"");

        map.put(":name:", name);
        map.put(":selector:", selector+"");
        map.put(":dryoptions:", dryOptions);


        return map;
    }

}
