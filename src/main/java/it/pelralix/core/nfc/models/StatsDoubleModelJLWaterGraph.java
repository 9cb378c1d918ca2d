/*
 * Holds a water-level array for the JL water graph item.
 */
package it.pelralix.core.nfc.models;

public class StatsDoubleModelJLWaterGraph extends StatsAbstractModel {
    public final int[] waterlevel;

    /**
     * The clusters argument is stored as waterlevel.
     */
    public StatsDoubleModelJLWaterGraph(int[] clusters) {
        this.waterlevel = clusters;
    }

    @Override
    public int getType() {
        return STATS_DOUBLE_GRAPH_JL_WATER;
    }
}
