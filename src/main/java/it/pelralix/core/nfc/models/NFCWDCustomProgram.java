/*
 * Holds a washer or washer-dryer custom program: a selector, temperature, spin and soil (inherited
 * fields) plus a dry setting. It loads from a cursor row and writes back as string maps for insert
 * or update. The dry value alone decides whether the program counts as wash-only or wash-and-dry.
 */
package it.pelralix.core.nfc.models;

import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

public class NFCWDCustomProgram extends NFCCustomProgram {
    String type = null;
    public int dry;

    /**
     * Columns are read by position (0 serial through 6 dry), so the query's column order must
     * match. type is always set to "washer" here.
     */
    public static NFCWDCustomProgram initWithCursor(Cursor c) {

        NFCWDCustomProgram p = new NFCWDCustomProgram();
        p.dbSerial = c.getInt(0);
        p.name = c.getString(1);
        p.selector = c.getInt(2);
        p.temp = c.getString(3);
        p.spin = c.getString(4);
        p.soil = c.getString(5);
        p.dry = c.getInt(6);
        p.type = "washer";
        return p;
    }

    /**
     * The temperature, spin and soil values are strings. If one is null, `+ ""` stores the text
     * "null", not an empty value.
     */
    @Override
    public Map<String, String> getInsertionMap() {
        HashMap<String, String> m = new HashMap<>();
        m.put(":name:", name);
        m.put(":selector:", selector + "");
        m.put(":temperature:", temp + "");
        m.put(":spin:", spin + "");
        m.put(":soil:", soil + "");
        m.put(":dryselector:", dry + "");
        return m;

    }

    /**
     * Adds `:serial:` so the update targets the row this program was loaded from.
     */
    @Override
    public Map<String, String> getInsertionMapForUpdate() {
        HashMap<String, String> m = new HashMap<>();
        m.put(":serial:", dbSerial + "");
        m.put(":name:", name);
        m.put(":selector:", selector + "");
        m.put(":temperature:", temp + "");
        m.put(":spin:", spin + "");
        m.put(":soil:", soil + "");
        m.put(":dryselector:", dry + "");
        return m;
    }

    /**
     * Only a dry value of exactly 0 counts as wash-only. A negative dry value makes both isWash
     * and isWashDry return false.
     */
    public boolean isWash() {
        return dry == 0;
    }

    public boolean isWashDry() {
        return dry > 0;
    }


}
