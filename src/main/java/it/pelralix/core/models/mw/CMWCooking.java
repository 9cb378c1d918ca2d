/*
 * Holds a microwave cooking entry and converts it to and from storage. getInsertionMap and
 * withCursor use matching column names; the recipe keys sit under recipe_keys rather than a
 * cooking_ prefix. The other methods format minutes, watt and extra info for display and derive
 * image locations from id_string.
 */
package it.pelralix.core.models.mw;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.DatabaseUtility;
import it.pelralix.core.microwave.ImageMapManager;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CMWCooking implements Serializable {

    public String id_string;
    public String id;
    public String title;
    public String description;
    public String watt;
    public String minutes;
    public String extra_info;
    public String locale;
    public int position;
    public String recipeKeys;

    public int brand;

    public CMWCooking() {
    }

    /**
     * Appends the fixed text "min", e.g. "5" gives "5 min"; null or empty gives "".
     */
    public String getMinutesLocalized(Context context) {


        if (TextUtils.isEmpty(minutes)) {
            return "";
        }

        return  minutes + " " + "min";


    }

    /**
     * "800" gives "800 w"; null or empty gives "".
     */
    public String getWattLocalized(Context context) {
        if (TextUtils.isEmpty(watt)) {
            return "";
        }
        return watt + " " + "w";
    }

    /**
     * Position is written as decimal text and the strings go through normalize. brand is neither
     * written here nor read in withCursor, so it stays 0 after loading.
     */
    public Map<String, String> getInsertionMap() {
        Map<String, String> map = new HashMap<String, String>();

        map.put(":cooking_id_string:", CandyStringUtility.normalize(this.id_string));
        map.put(":cooking_id:", CandyStringUtility.normalize(this.id));
        map.put(":cooking_title:", CandyStringUtility.normalize(this.title));
        map.put(":cooking_description:", CandyStringUtility.normalize(this.description));
        map.put(":cooking_watt:", CandyStringUtility.normalize(this.watt));
        map.put(":cooking_minutes:", CandyStringUtility.normalize(this.minutes));
        map.put(":cooking_extra_info:", CandyStringUtility.normalize(this.extra_info));
        map.put(":cooking_locale:", CandyStringUtility.normalize(this.locale));
        map.put(":cooking_position:", position+"");

        map.put(":recipe_keys:", CandyStringUtility.normalize(this.recipeKeys));

        return map;
    }

    public static CMWCooking withCursor(Cursor cursor) {

        CMWCooking cooking = new CMWCooking();

        cooking.id_string = DatabaseUtility.getColumnStringValue("cooking_id_string", cursor);
        cooking.id = DatabaseUtility.getColumnStringValue("cooking_id", cursor);
        cooking.title = DatabaseUtility.getColumnStringValue("cooking_title", cursor);
        cooking.description = DatabaseUtility.getColumnStringValue("cooking_description", cursor);
        cooking.watt = DatabaseUtility.getColumnStringValue("cooking_watt", cursor);
        cooking.minutes = DatabaseUtility.getColumnStringValue("cooking_minutes", cursor);
        cooking.extra_info = DatabaseUtility.getColumnStringValue("cooking_extra_info", cursor);
        cooking.locale = DatabaseUtility.getColumnStringValue("cooking_locale", cursor);
        cooking.position = DatabaseUtility.getColumnIntValue("cooking_position", cursor);

        // The column is recipe_keys, matching the ":recipe_keys:" key in getInsertionMap.
        cooking.recipeKeys = DatabaseUtility.getColumnStringValue("recipe_keys", cursor);

        return cooking;
    }

    public File getImageFile() {

        // The path comes from ImageMapManager for id_string; the file need not exist.
        String path = ImageMapManager.getImagePath(id_string);
        File followupImage = new File(path);

        return followupImage;
    }

    /**
     * E.g. id_string "Pop1" gives "mw_pop1".
     */
    public String getImageForDemo() {

        return ("mw_" + this.id_string).toLowerCase();
    }

    /**
     * Turns every backslash-apostrophe pair into a plain apostrophe, e.g. Chef\'s becomes Chef's;
     * null or empty gives "".
     */
    public String getCleanExtraInfo() {

        if (TextUtils.isEmpty(extra_info)) {
            return "";
        }


        String clean = extra_info.replace("\\\'", "'");
        return clean;
    }
}
