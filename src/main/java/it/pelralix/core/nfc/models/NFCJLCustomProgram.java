/*
 * Holds a custom program made of a name, a database serial and four whole-number phase times
 * (soak, wash, rinse, spin). It is built from a cursor row with initWithCursor and turned back
 * into string maps for insert or update statements.
 */
package it.pelralix.core.nfc.models;

import android.database.Cursor;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class NFCJLCustomProgram extends NFCCustomProgram implements Serializable {

    public int timeOfSoak;
    public int timeOfWash;
    public int timeOfRinse;
    public int timeOfSpin;

    /**
     * Maps colon-wrapped field tokens to text values, and `+ ""` turns each int into a string. The
     * serial is left out because a new row has none yet.
     */
    @Override
    public Map<String, String> getInsertionMap() {
        HashMap<String, String> m = new HashMap<>();
        m.put(":name:", name);
        m.put(":timeOfSoak:", timeOfSoak + "");
        m.put(":timeOfWash:", timeOfWash + "");
        m.put(":timeOfRinse:", timeOfRinse + "");
        m.put(":timeOfSpin:", timeOfSpin + "");
        return m;
    }

    /**
     * Same as the insertion map plus `:serial:`, which picks the existing row to change.
     */
    @Override
    public Map<String, String> getInsertionMapForUpdate() {
        HashMap<String, String> m = new HashMap<>();
        m.put(":serial:", dbSerial + "");
        m.put(":name:", name);
        m.put(":timeOfSoak:", timeOfSoak + "");
        m.put(":timeOfWash:", timeOfWash + "");
        m.put(":timeOfRinse:", timeOfRinse + "");
        m.put(":timeOfSpin:", timeOfSpin + "");
        return m;
    }

    /**
     * Reads columns by position, so the query must return serial, name, soak, wash, rinse and spin
     * in that order (columns 0 to 5).
     */
    public static NFCJLCustomProgram initWithCursor(Cursor c) {
        NFCJLCustomProgram p = new NFCJLCustomProgram();
        p.dbSerial = c.getInt(0);
        p.name = c.getString(1);
        p.timeOfSoak = c.getInt(2);
        p.timeOfWash = c.getInt(3);
        p.timeOfRinse = c.getInt(4);
        p.timeOfSpin = c.getInt(5);

        return p;
    }
}
