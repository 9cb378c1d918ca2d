/*
 * Callback pair that delivers a Statistics object on success, or a failure message string.
 */
package it.pelralix.core.axibianca.interfaces;

import it.pelralix.core.axibianca.model.statistics.Statistics;

public interface StatisticsListener {

    void onStatisticsUpdate(Statistics statistics);

    void onStatisticsUpdateFailed(String message);
}
