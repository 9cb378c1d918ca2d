package it.pelralix.core.microwave.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * One cooking program of the bundled microwave data (assets microwave_json/cookings.json), read by
 * ServicesManager with Gson. The fields follow the downloaded cookings (CMWCookingsAdapter); dates
 * use the format yyyy-MM-dd HH:mm:ss.
 */
public class Cooking implements Serializable
{
    public String id;

    @SerializedName("id_string")
    public String idString;

    public String title;
    public String description;
    public String watt;
    public String minutes;

    @SerializedName("extra_info")
    public String extraInfo;

    /** Comma separated id_string of the recipes made with this program. */
    @SerializedName("recipe_keys")
    public String recipeKeys;

    public String locale;
    public int    position;
    public int    brand;

    @SerializedName("last_update")
    public Date lastUpdate;
}
