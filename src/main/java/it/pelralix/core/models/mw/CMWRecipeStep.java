/*
 * Holds one step of a microwave recipe and converts it to and from storage. The step does not hold
 * its recipe id: getInsertionMap takes it as an argument and writes it as step_recipe_id, and
 * withCursor does not read it back. hasCooking and the formatting methods read the minutes and
 * watt strings.
 */
package it.pelralix.core.models.mw;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.DatabaseUtility;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CMWRecipeStep implements Serializable {

    public String id;
    public String description;
    public int position;
    public String watt;
    public String minutes;

    public CMWRecipeStep() {
    }

    /**
     * recipe_id and the string fields go through normalize; position becomes decimal text.
     */
    public Map<String, String> getInsertionMap(String recipe_id) {

        Map<String, String> map = new HashMap<>();
        map.put(":step_recipe_id:", CandyStringUtility.normalize(recipe_id));
        map.put(":step_id:", CandyStringUtility.normalize(this.id));
        map.put(":step_description:", CandyStringUtility.normalize(this.description));
        map.put(":step_position:", this.position + "");
        map.put(":step_watt:", CandyStringUtility.normalize(this.watt));
        map.put(":step_minutes:", CandyStringUtility.normalize(this.minutes));

        return map;
    }

    public static CMWRecipeStep withCursor(Cursor cursor) {

        CMWRecipeStep step = new CMWRecipeStep();

        step.id = DatabaseUtility.getColumnStringValue("step_id", cursor);
        step.description = DatabaseUtility.getColumnStringValue("step_description", cursor);
        step.position = DatabaseUtility.getColumnIntValue("step_position", cursor);
        step.watt = DatabaseUtility.getColumnStringValue("step_watt", cursor);
        step.minutes = DatabaseUtility.getColumnStringValue("step_minutes", cursor);

        return step;
    }

    /**
     * True only when both minutes and watt contain a non-space character; a value of only spaces
     * counts as missing.
     */
    public boolean hasCooking() {

        return this.minutes != null && this.minutes.trim().length() > 0 &&
                this.watt != null && this.watt.trim().length() > 0;

    }

    /**
     * TextUtils.isEmpty does not trim, so "  " gives "   min" even though hasCooking returns false
     * for it.
     */
    public String getMinutesLocalized(Context context) {


        if (TextUtils.isEmpty(minutes)) {
            return "";
        }

        return  minutes + " min";
    }

    /**
     * "900" gives "900 w"; null or empty gives "".
     */
    public String getWattLocalized(Context context) {
        if (TextUtils.isEmpty(watt)) {
            return "";
        }
        return watt + " " + "w";
    }

}
