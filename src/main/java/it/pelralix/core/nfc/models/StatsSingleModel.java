package it.pelralix.core.nfc.models;

/**
 * One statistics card with a title and a single value (totals, averages, levels).
 */
public class StatsSingleModel extends StatsAbstractModel {
    public String title, value;

    public StatsSingleModel(String title, String value) {
        this.title = title;
        this.value = value;
    }

    @Override
    public int getType() {
        return STATS_SINGLE;
    }
}
