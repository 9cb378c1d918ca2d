/*
 * Stats item holding labelled percentage values for a double-graph row. getType returns
 * STATS_DOUBLE_GRAPH in every case. The title is not set by the constructor and has to be assigned
 * separately.
 */
package it.pelralix.core.vacuumcleaner.models;

import java.util.List;

public class VacuumStatsDoubleModelGraph extends VacuumStatsAbstractModel {

    public List<VacuumStatsGraphValue> values;
    public String title;

    public VacuumStatsDoubleModelGraph(List<VacuumStatsGraphValue> values) {
        this.values = values;
    }

    @Override
    public int getType() {
        return STATS_DOUBLE_GRAPH;
    }

    /**
     * One bar or point of the graph: a float percentage with its label.
     */
    public static class VacuumStatsGraphValue{
        public float percentValue;
        public String label;

        public VacuumStatsGraphValue(float percentValue, String label) {
            this.percentValue = percentValue;
            this.label = label;
        }
    }
}
