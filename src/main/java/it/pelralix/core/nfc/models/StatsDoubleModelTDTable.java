/*
 * Holds a list of most-used cycles for the TD table item.
 */
package it.pelralix.core.nfc.models;

import java.util.ArrayList;

public class StatsDoubleModelTDTable  extends StatsAbstractModel {
    public final ArrayList<MostUsedInfo> usedCycles;

    public StatsDoubleModelTDTable(ArrayList<MostUsedInfo> usedCycles) {
        this.usedCycles = usedCycles;
    }

    @Override
    public int getType() {
        return STATS_DOUBLE_TABLE_TD;
    }
}
