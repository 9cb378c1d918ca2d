/*
 * Holds a cluster array for the JL user-suggestion graph item.
 */
package it.pelralix.core.nfc.models;

public class StatsDoubleModelJLSuggestionGraph extends StatsAbstractModel {
    public final int[] clusters;

    public StatsDoubleModelJLSuggestionGraph(int[] clusters) {
        this.clusters = clusters;
    }

    @Override
    public int getType() {
        return STATS_DOUBLE_GRAPH_JL_USERSUGGESTION;
    }
}
