/*
 * Gson model that maps the JSON key "3h", which is not a valid Java identifier, onto the nullable
 * field _3h.
 */
package it.pelralix.core.axibianca.model.weather;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Rain {

    @SerializedName("3h")
    @Expose
    private Double _3h;

    public Double get3h() {
        return _3h;
    }

    public void set3h(Double _3h) {
        this._3h = _3h;
    }

}
