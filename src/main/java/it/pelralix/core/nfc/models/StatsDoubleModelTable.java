/*
 * Holds a list of most-used cycles for the default table item.
 */
package it.pelralix.core.nfc.models;

import java.util.ArrayList;

public class StatsDoubleModelTable extends StatsAbstractModel{

    public final ArrayList<MostUsedInfo> usedCycles;
    public StatsDoubleModelTable(ArrayList<MostUsedInfo> usedCycles) {
        this.usedCycles = usedCycles;
    }

    @Override
    public int getType() {
        return STATS_DOUBLE_TABLE;
    }
}
