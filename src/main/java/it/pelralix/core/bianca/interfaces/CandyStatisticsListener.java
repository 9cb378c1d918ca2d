/*
 * Success-or-failure callback carrying raw statistics as a JSONObject or the causing Throwable.
 */
package it.pelralix.core.bianca.interfaces;

import org.json.JSONObject;

public interface CandyStatisticsListener {
      void onSuccess(JSONObject  statisticsData);
      void onFailure(Throwable error);
}
