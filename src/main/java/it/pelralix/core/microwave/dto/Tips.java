package it.pelralix.core.microwave.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * One tip of the bundled microwave data (assets microwave_json/tips.json), read by
 * ServicesManager with Gson. Dates use the format yyyy-MM-dd HH:mm:ss.
 */
public class Tips implements Serializable
{
    public String id;

    @SerializedName("id_string")
    public String idString;

    public String title;
    public String description;
    public String locale;
    public int    position;
    public int    brand;

    @SerializedName("last_update")
    public Date lastUpdate;
}
