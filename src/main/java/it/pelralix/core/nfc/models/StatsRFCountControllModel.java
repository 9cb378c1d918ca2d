/*
 * Carries no data; only its type code marks the door-count control item.
 */
package it.pelralix.core.nfc.models;

public class StatsRFCountControllModel extends StatsAbstractModel {
    public int getType(){
        return STATS_DOUBLE_DOORCOUNT_CONTROL;
    }

}
