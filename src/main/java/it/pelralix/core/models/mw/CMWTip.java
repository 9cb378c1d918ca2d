/*
 * A serializable tip record that moves between database rows and insert statements. withCursor
 * builds one from the cursor's current row, and getInsertionMap turns it back into placeholder
 * keys for an insert. The two use the same tip_ column names, except that the insertion keys are
 * wrapped in colons. The image helpers derive a resource name and a file from id_string alone.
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

public class CMWTip implements Serializable {

    public String id_string;
    public String locale;
    public String title;
    public String id;
    public String description;
    public int position;

    /**
     * Neither withCursor nor getInsertionMap touches brand, so after withCursor it holds 0.
     */
    public int brand;

    /**
     * String fields go through normalize. position is turned into text by concatenation, so 3
     * becomes "3".
     */
    public Map<String, String> getInsertionMap(){
        Map<String,String> map = new HashMap<String, String>();
        map.put(":tip_id_string:", CandyStringUtility.normalize(this.id_string));
        map.put(":tip_id:", CandyStringUtility.normalize(this.id));
        map.put(":tip_title:", CandyStringUtility.normalize(this.title));
        map.put(":tip_description:", CandyStringUtility.normalize(this.description));
        map.put(":tip_locale:", CandyStringUtility.normalize(this.locale));
        map.put(":tip_position:", this.position + "");
        return map;
    }


    /**
     * Reads only the row the cursor currently points at. The caller positions and closes the
     * cursor.
     */
    public static CMWTip withCursor(Cursor cursor){

        CMWTip tip = new CMWTip();
        tip.id_string = DatabaseUtility.getColumnStringValue("tip_id_string", cursor);
        tip.id = DatabaseUtility.getColumnStringValue("tip_id", cursor);
        tip.title = DatabaseUtility.getColumnStringValue("tip_title", cursor);
        tip.description = DatabaseUtility.getColumnStringValue("tip_description", cursor);
        tip.locale = DatabaseUtility.getColumnStringValue("tip_locale", cursor);
        tip.position = DatabaseUtility.getColumnIntValue("tip_position", cursor);

        return tip;
    }

    public String getImageForDemo(){
        // For example, id_string "Defrost" gives "mw_defrost". A null id_string gives "mw_null",
        // since concatenation prints null.
        String result = "mw_" + this.id_string;
        return result.toLowerCase();
    }


    public File getImageFile(){
        // The path comes from ImageMapManager keyed by id_string. Creating the File does not check
        // that anything exists there.
        String path = ImageMapManager.getImagePath(id_string);
        File f = new File(path);
        return f;
    }
}
