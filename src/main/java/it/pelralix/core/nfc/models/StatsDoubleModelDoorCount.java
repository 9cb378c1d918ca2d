/*
 * Holds a door-open count value together with a message and a hint. Its getType code marks it as
 * the RF door-count graph item.
 */
package it.pelralix.core.nfc.models;

public class StatsDoubleModelDoorCount extends StatsAbstractModel {

    private final int val;
    private final String message;
    private final String hint;

    public String getHint(){
        return hint;
    }

    public int getVal() {
        return val;
    }

    public String getMessage() {
        return message;
    }

    public int getType(){
        return STATS_DOUBLE_GRAPH_DOORCOUNT_RF;
    }
    /**
     * All three values are final, so an item cannot change after it is built.
     */
    public StatsDoubleModelDoorCount(int val, String message, String hint){
        this.val = val;
        this.message = message;
        this.hint = hint;
    }

}
