/*
 * Holds the statistics part of a JSON response, which Gson fills from the "statusCounters" key
 * into a BiancaStatistics object.
 */
package it.pelralix.core.bianca.services.statistics.response;

import com.google.gson.annotations.SerializedName;

import it.pelralix.core.bianca.model.statistics.BiancaStatistics;

public class StatisticsResponse {

    @SerializedName("statusCounters")
    BiancaStatistics mBiancaStatistics;

    public BiancaStatistics getBiancaStatistics() {
        return mBiancaStatistics;
    }

    public void setBiancaStatistics(BiancaStatistics biancaStatistics) {
        this.mBiancaStatistics = biancaStatistics;
    }
}
