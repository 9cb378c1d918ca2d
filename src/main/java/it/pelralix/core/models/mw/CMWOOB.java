/*
 * Holds an OOB entry's id, text, locale and position and converts it to and from storage with
 * matching column names. Its image locations are derived from id_string, as in the other microwave
 * models.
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

public class CMWOOB implements Serializable {

    public String id_string;
    public String id;
    public String title;
    public String description;
    public String locale;
    public int position;
    public int brand;

    public CMWOOB() {
    }

    /**
     * Strings go through normalize and position becomes decimal text. brand is neither written
     * here nor read by withCursor, so it keeps its default 0 after loading.
     */
    public Map<String, String> getInsertionMap() {
        Map<String, String> map = new HashMap<>();
        map.put(":oob_id_string:", CandyStringUtility.normalize(this.id_string));
        map.put(":oob_id:", CandyStringUtility.normalize(this.id));
        map.put(":oob_title:", CandyStringUtility.normalize(this.title));
        map.put(":oob_description:", CandyStringUtility.normalize(this.description));
        map.put(":oob_locale:", CandyStringUtility.normalize(this.locale));
        map.put(":oob_position:", this.position + "");
        return map;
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
     * Lower-cased demo image name, e.g. "Step_A" gives "mw_step_a".
     */
    public String getImageForDemo() {


        return ("mw_" + this.id_string).toLowerCase();





    }


    /**
     * Reads the row the cursor currently points at, using the column names that match the
     * getInsertionMap keys.
     */
    public static CMWOOB withCursor(Cursor cursor) {

        CMWOOB oob = new CMWOOB();

        oob.id = DatabaseUtility.getColumnStringValue("oob_id", cursor);
        oob.id_string = DatabaseUtility.getColumnStringValue("oob_id_string", cursor);
        oob.title = DatabaseUtility.getColumnStringValue("oob_title", cursor);
        oob.description = DatabaseUtility.getColumnStringValue("oob_description", cursor);
        oob.locale = DatabaseUtility.getColumnStringValue("oob_locale", cursor);

        oob.position = DatabaseUtility.getColumnIntValue("oob_position", cursor);

        return oob;
    }
}
