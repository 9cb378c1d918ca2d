package it.pelralix.core.microwave.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * One out-of-box hint of the bundled microwave data (assets microwave_json/outofbox.json), shown
 * the first time the microwave screen opens. Read by ServicesManager with Gson; dates use the
 * format yyyy-MM-dd HH:mm:ss.
 */
public class OutOfBox implements Serializable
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
