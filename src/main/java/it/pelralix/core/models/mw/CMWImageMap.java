/*
 * Pairs an id_string with an id and converts the pair to and from storage. Values are written
 * under ":map_id_string:" and ":map_id:" and read back from the map_id_string and map_id columns.
 */
package it.pelralix.core.models.mw;

import android.database.Cursor;

import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.DatabaseUtility;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CMWImageMap implements Serializable {

    public String id_string;
    public String id;

    public CMWImageMap() {
    }

    /**
     * Both values go through CandyStringUtility.normalize.
     */
    public Map<String, String> getInsertionMap() {
        Map<String, String> map = new HashMap<>();
        map.put(":map_id_string:", CandyStringUtility.normalize(this.id_string));
        map.put(":map_id:", CandyStringUtility.normalize(this.id));
        return map;
    }

    public static CMWImageMap withCursor(Cursor cursor) {

        CMWImageMap map = new CMWImageMap();

        map.id_string = DatabaseUtility.getColumnStringValue("map_id_string", cursor);
        map.id = DatabaseUtility.getColumnStringValue("map_id", cursor);
        return map;
    }
}
