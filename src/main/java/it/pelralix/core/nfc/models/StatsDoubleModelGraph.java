/*
 * Wraps the temperature counter array as a graph item. It keeps the array reference itself, not a
 * copy.
 */
package it.pelralix.core.nfc.models;

public class StatsDoubleModelGraph extends StatsAbstractModel {
    public final int[] tempCounter;
    public StatsDoubleModelGraph(int[] tempCounter) {
        this.tempCounter = tempCounter;
    }
    @Override
    public int getType() {
        return STATS_DOUBLE_GRAPH;
    }
}
