/*
 * Base for stats list items; each subclass reports which of the three layout kinds it is through
 * getType.
 */
package it.pelralix.core.vacuumcleaner.models;

public abstract class VacuumStatsAbstractModel {

    public static final int STATS_SINGLE_WITH_MEASUREMENT = 1;
    public static final int STATS_DOUBLE_GRAPH = 2;
    public static final int STATS_SINGLE = 0;

    public int type;

    public abstract int getType();
}
