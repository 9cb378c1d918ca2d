/*
 * Reuses the temperature graph data but reports the dishwasher graph type code.
 */
package it.pelralix.core.nfc.models;

import it.pelralix.core.models.programs.CandyDishwasherNFCProgram;

public class StatsDoubleModelGraphDW extends StatsDoubleModelGraph{

    CandyDishwasherNFCProgram p;


    public StatsDoubleModelGraphDW(int[] tempCounter) {
        super(tempCounter);
    }
    @Override
    public int getType() {
        return STATS_DOUBLE_GRAPH_DW;
    }
}
