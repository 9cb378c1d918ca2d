/*
 * Callback pair that delivers either freshly obtained BiancaStatistics or a failure message to a
 * listener.
 */
package it.pelralix.core.bianca.interfaces;

import it.pelralix.core.bianca.model.statistics.BiancaStatistics;

public interface CandyBiancaStatisticsListener {

    void onStatisticsUpdate(BiancaStatistics biancaStatistics);
    void onStatisticsUpdateFailed(String message);

}
