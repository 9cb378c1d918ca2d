/*
 * Holds the forecast answer that Gson fills from JSON: each field is mapped by its @SerializedName
 * key, and @Expose lets a Gson set to exposed fields only read and write it. The 3-hour slots come
 * back from getList, in the answer's order, as weather List entries.
 */
package it.pelralix.core.axibianca.model.weather;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The 5-day / 3-hour forecast answer: one List entry per 3-hour slot.
 */
public class WeatherForecast {

    @SerializedName("cod")
    @Expose
    private String cod;
    @SerializedName("cnt")
    @Expose
    private Integer cnt;
    @SerializedName("list")
    @Expose
    private java.util.List<List> list = null;

    public String getCod() {
        return cod;
    }

    public void setCod(String cod) {
        this.cod = cod;
    }

    public Integer getCnt() {
        return cnt;
    }

    public void setCnt(Integer cnt) {
        this.cnt = cnt;
    }

    public java.util.List<List> getList() {
        return list;
    }

    public void setList(java.util.List<List> list) {
        this.list = list;
    }

}
