package it.pelralix.core.microwave.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * One recipe of the bundled microwave data (assets microwave_json/recipes.json) with its steps,
 * read by ServicesManager with Gson. The fields follow the downloaded recipes
 * (CMWRecipesAdapter); dates use the format yyyy-MM-dd HH:mm:ss.
 */
public class Recipe implements Serializable
{
    public String id;

    @SerializedName("id_string")
    public String idString;

    public String title;
    public String category;

    /** Comma separated tags. */
    public String tags;

    public String quantity;
    public String minutes;
    public String cooking;

    /** One ingredient per line. */
    public String ingredients;

    public String locale;
    public int    position;
    public int    brand;

    @SerializedName("last_update")
    public Date lastUpdate;

    public List<Step> steps;

    /**
     * One step of a recipe, in position order.
     */
    public static class Step implements Serializable
    {
        public String id;
        public String description;
        public int    position;
        public String watt;
        public String minutes;
    }
}
