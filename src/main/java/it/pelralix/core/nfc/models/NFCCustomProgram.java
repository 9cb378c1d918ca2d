/*
 * Serializable custom program record whose fields map to and from a database row. The maps are
 * keyed by ":name:"-style placeholders for insert and update. The cursor factory reads columns
 * 0..5 in a fixed order that the query must match.
 */
package it.pelralix.core.nfc.models;

import android.database.Cursor;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class NFCCustomProgram implements Serializable {
    /**
     * Stays -1 until a cursor or caller sets it.
     */
    public int dbSerial		= -1;
    public int selector		;
    public String name;
    public String temp;
    public String spin;
    public String soil;

    public Map<String, String> getInsertionMap() {
        Map<String, String> map = new HashMap<String, String>();

        map.put(":name:", name);
        map.put(":selector:", selector+"");
        // Concatenating a null string gives the text "null", not an empty value.
        map.put(":temperature:", temp+"");
        map.put(":spin:", spin+"");
        map.put(":soil:", soil+"");


        return map;
    }

    /**
     * Same keys as the insertion map plus ":serial:", which identifies the row to update.
     */
    public Map<String, String> getInsertionMapForUpdate() {
        Map<String, String> map = new HashMap<String, String>();

        map.put(":serial:", dbSerial+"");

        map.put(":name:", name);
        map.put(":selector:", selector+"");
        map.put(":temperature:", temp + "");
        map.put(":spin:", spin + "");
        map.put(":soil:", soil + "");


        return map;
    }

    public static NFCCustomProgram initWithCursor(Cursor c){
        NFCCustomProgram cp = new NFCCustomProgram();

        cp.dbSerial	= c.getInt(0);
        cp.name 	= c.getString(1);
        cp.selector	= c.getInt(2);
        cp.temp		= c.getString(3);
        cp.spin = c.getString(4);
        cp.soil = c.getString(5);

        return cp;
    }
}
