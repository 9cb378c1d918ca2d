/*
 * Holds the last-sync date text and, optionally, the last stored program name for the header item.
 */
package it.pelralix.core.nfc.models;

public class StatsHeaderModel extends StatsAbstractModel {
    public String lastSychDate, lastStored;
    public StatsHeaderModel(String lastSychDate, String lastStored) {
        this.lastSychDate = lastSychDate;
        this.lastStored = lastStored;
    }
    /**
     * Use this when there is no stored program; lastStored is then null.
     */
    public StatsHeaderModel(String lastSychDate) {
        this.lastSychDate = lastSychDate;
        this.lastStored =null;
    }

    @Override
    public int getType() {
        return STATS_HEADER;
    }
}
