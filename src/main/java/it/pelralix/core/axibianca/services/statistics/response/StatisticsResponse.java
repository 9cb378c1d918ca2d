/*
 * Gson binding that maps the statusCounters member of a JSON reply onto a Statistics object.
 */
package it.pelralix.core.axibianca.services.statistics.response;

import com.google.gson.annotations.SerializedName;

import it.pelralix.core.axibianca.model.statistics.Statistics;

public class StatisticsResponse {
    /**
     * The JSON key differs from the field name, so the field can be renamed without breaking the
     * mapping.
     */
    @SerializedName("statusCounters")
    Statistics mStatistics;

    public Statistics getStatistics() {
        return mStatistics;
    }

    public void setStatistics(Statistics statistics) {
        this.mStatistics = statistics;
    }

}
