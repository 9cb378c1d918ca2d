/*
 * Callback pair for a statistics call: the JSON response, or the failure's Throwable.
 */
package it.pelralix.core.nautilus.interfaces;

import org.json.JSONObject;

public interface CandyStatisticsListener {
    void onSuccess(JSONObject response);

    void onFailure(Throwable t);
}
