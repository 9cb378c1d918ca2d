/*
 * Callback pair for a statistics request: a JSON result, or the failure's throwable.
 */
package it.pelralix.core.axibianca.interfaces;

import org.json.JSONObject;

public interface CandyStatisticsListener {

    void onSuccess(JSONObject statistics);

    void onFailure(Throwable t);
}
