/*
 * Holds a microwave recipe and converts it to and from storage. getInsertionMap writes the recipe
 * fields under colon-wrapped column names, and withCursor reads the same columns. The steps list
 * is neither written nor filled here; each CMWRecipeStep is stored with its recipe id through its
 * own insertion map. The remaining methods parse quantity, format minutes, build recipe and
 * per-step image names from id_string, and localize the category.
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
import java.util.List;
import java.util.Map;

public class CMWRecipe implements Serializable {

    public String id_string;
    public String id;
    public String title;
    public String category;
    public String tags;
    public String quantity;
    public String minutes;
    public String cooking;
    public String ingredients;

    public String locale;
    public int position;

    /**
     * Not set by the constructor or withCursor, so null until assigned.
     */
    public List<CMWRecipeStep> steps;

    /**
     * Not part of the insertion map or withCursor, so 0 after loading.
     */
    public int brand;

    public CMWRecipe() {
    }

    /**
     * "4" gives 4; null, empty or non-numeric text such as "2-3" gives 0.
     */
    public int getQuantityInt() {

        try {
            int quantityInt =  Integer.parseInt(quantity);

            return quantityInt;
        } catch (Exception e) {
            return 0;
        }

    }

    /**
     * "15" gives "15 min"; null or empty gives "".
     */
    public String getMinutesLocalized(Context context) {

        if (TextUtils.isEmpty(minutes)) {

            return "";
        }

        return  minutes + " min";
    }

    /**
     * Position becomes decimal text; every other value goes through CandyStringUtility.normalize.
     */
    public Map<String, String> getInsertionMap() {

        Map<String, String> map = new HashMap<>();

        map.put(":recipe_id:", CandyStringUtility.normalize(this.id));
        map.put(":recipe_id_string:", CandyStringUtility.normalize(this.id_string));
        map.put(":recipe_title:", CandyStringUtility.normalize(this.title));
        map.put(":recipe_category:", CandyStringUtility.normalize(this.category));
        map.put(":recipe_tags:", CandyStringUtility.normalize(this.tags));
        map.put(":recipe_quantity:", CandyStringUtility.normalize(this.quantity));
        map.put(":recipe_minutes:", CandyStringUtility.normalize(this.minutes));
        map.put(":recipe_cooking:", CandyStringUtility.normalize(this.cooking));
        map.put(":recipe_ingredients:", CandyStringUtility.normalize(this.ingredients));
        map.put(":recipe_position:", this.position + "");
        map.put(":recipe_locale:", CandyStringUtility.normalize(this.locale));

        return map;
    }

    public static CMWRecipe withCursor(Cursor cursor) {

        CMWRecipe recipe = new CMWRecipe();

        recipe.id = DatabaseUtility.getColumnStringValue("recipe_id", cursor);
        recipe.id_string = DatabaseUtility.getColumnStringValue("recipe_id_string", cursor);
        recipe.title = DatabaseUtility.getColumnStringValue("recipe_title", cursor);
        recipe.category = DatabaseUtility.getColumnStringValue("recipe_category", cursor);
        recipe.tags = DatabaseUtility.getColumnStringValue("recipe_tags", cursor);
        recipe.quantity = DatabaseUtility.getColumnStringValue("recipe_quantity", cursor);
        recipe.minutes = DatabaseUtility.getColumnStringValue("recipe_minutes", cursor);
        recipe.cooking = DatabaseUtility.getColumnStringValue("recipe_cooking", cursor);
        recipe.ingredients = DatabaseUtility.getColumnStringValue("recipe_ingredients", cursor);
        recipe.locale = DatabaseUtility.getColumnStringValue("recipe_locale", cursor);
        recipe.position = DatabaseUtility.getColumnIntValue("recipe_position", cursor);

        return recipe;
    }

    public File getImageFile() {

        // The path comes from ImageMapManager for id_string; the file need not exist.
        String path = ImageMapManager.getImagePath(id_string);
        File followupImage = new File(path);

        return followupImage;
    }

    public String getImageForDemo() {

        return ("mw_" + this.id_string).toLowerCase();
    }

    /**
     * Lower-cased name for step image i, e.g. id_string "Pasta" and i 2 give "mw_pasta_2".
     */
    public String getStepImageFileForDemo(int i) {

        return ("mw_" + this.id_string + "_" + i).toLowerCase();
    }

    /**
     * Looks up id_string + "_" + i without lower-casing, e.g. "Pasta_2", unlike
     * getStepImageFileForDemo.
     */
    public File getStepImageFile(int i) {

        String path = ImageMapManager.getImagePath(id_string + "_" + i);
        File followupImage = new File(path);

        return followupImage;
    }



    /**
     * Localizes category through CandyStringUtility.localizedPrograName with the given context.
     */
    public String categoryLoc(Context context) {


        String categoryLoc = CandyStringUtility.localizedPrograName(category, context);
        return categoryLoc;
    }
}
