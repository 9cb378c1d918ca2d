/*
 * Callback that receives updated Statistics, or a message when the update fails.
 */
package it.pelralix.core.nautilus.interfaces;

import it.pelralix.core.nautilus.model.statistics.Statistics;

public interface StatisticsListener {
    void onStatisticsUpdate(Statistics statistics);

    void onStatisticsUpdateFailed(String message);
}
