package it.pelralix.core.vacuumcleaner.models;

/**
 * Stats card with one title and one value. The value may hold HTML markup (for example a
 * superscript unit), the adapter renders it with Html.fromHtml.
 */
public class VacuumStatsSingleModel extends VacuumStatsAbstractModel {

    public String title;
    public String value;

    public VacuumStatsSingleModel(String title, String value) {
        this.title = title;
        this.value = value;
        this.type = STATS_SINGLE;
    }

    @Override
    public int getType() {
        return STATS_SINGLE;
    }
}
