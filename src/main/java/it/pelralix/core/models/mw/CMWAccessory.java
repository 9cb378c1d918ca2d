/*
 * Holds an accessory entry's id, text, locale, position and brand, and converts it to and from
 * storage. getInsertionMap writes values under the column names wrapped in colons, and withCursor
 * reads the same columns back from a Cursor row. getImageFile and getImageForDemo derive image
 * locations from id_string.
 */
package it.pelralix.core.models.mw;

import android.database.Cursor;

import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.DatabaseUtility;
import it.pelralix.core.microwave.ImageMapManager;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CMWAccessory implements Serializable {

    public String id_string;
    public String id;
    public String title;
    public String description;
    public String locale;
    public int position;
    public int brand;

    public CMWAccessory() {
    }

    /**
     * Strings pass through CandyStringUtility.normalize, while position and brand become decimal
     * text by concatenation, e.g. 3 gives "3".
     */
    public Map<String, String> getInsertionMap() {
        Map<String, String> map = new HashMap<>();
        map.put(":acc_id_string:", CandyStringUtility.normalize(this.id_string));
        map.put(":acc_id:", CandyStringUtility.normalize(this.id));
        map.put(":acc_title:", CandyStringUtility.normalize(this.title));
        map.put(":acc_description:", CandyStringUtility.normalize(this.description));
        map.put(":acc_locale:", CandyStringUtility.normalize(this.locale));
        map.put(":acc_position:", this.position + "");
        map.put(":acc_brand:", this.brand + "");
        return map;
    }

    /**
     * Reads the row the cursor currently points at.
     */
    public static CMWAccessory withCursor(Cursor cursor) {

        CMWAccessory acc = new CMWAccessory();

        acc.id_string = DatabaseUtility.getColumnStringValue("acc_id_string", cursor);
        acc.id = DatabaseUtility.getColumnStringValue("acc_id", cursor);
        acc.title = DatabaseUtility.getColumnStringValue("acc_title", cursor);
        acc.description = DatabaseUtility.getColumnStringValue("acc_description", cursor);
        acc.locale = DatabaseUtility.getColumnStringValue("acc_locale", cursor);

        acc.position = DatabaseUtility.getColumnIntValue("acc_position", cursor);
        acc.brand = DatabaseUtility.getColumnIntValue("acc_brand", cursor);

        return acc;
    }


    /**
     * The path comes from ImageMapManager for id_string; creating the File does not check that it
     * exists.
     */
    public File getImageFile() {

        String path = ImageMapManager.getImagePath(id_string);
        File followupImage = new File(path);

        return followupImage;
    }

    /**
     * Lower-cased demo image name, e.g. id_string "Tray01" gives "mw_tray01"; a null id_string
     * gives "mw_null".
     */
    public String getImageForDemo() {


        return ("mw_" + this.id_string).toLowerCase();


    }
}
