/*
 * Temperature graph data reported under the TD graph type code.
 */
package it.pelralix.core.nfc.models;

public class StatsDoubleModelGraphTD extends StatsDoubleModelGraph{
    public StatsDoubleModelGraphTD(int[] tempCounter) {
        super(tempCounter);
    }
    @Override
    public int getType() {
        return STATS_DOUBLE_GRAPH_TD;
    }
}
