/*
 * Holds a name, a description and an integer delta for the dishwasher glass graph item.
 */
package it.pelralix.core.nfc.models;

public class StatsDoubleModelGraphGlassDW extends StatsAbstractModel{
    public String name;
    public String description;
    public int delta;

    public StatsDoubleModelGraphGlassDW(String name, String description, int delta) {
        this.name = name;
        this.description = description;
        this.delta = delta;
    }

    @Override
    public int getType() {
        return STATS_DOUBLE_GRAPH_GLASS_DW;
    }
}
