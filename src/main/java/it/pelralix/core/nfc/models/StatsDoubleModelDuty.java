/*
 * Holds a duty level value together with a message and a hint. Its getType code marks it as the RF
 * duty graph item.
 */
package it.pelralix.core.nfc.models;

public class StatsDoubleModelDuty extends StatsAbstractModel {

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
        return STATS_DOUBLE_GRAPH_DUTY_RF;
    }
    /**
     * All values are final and are set only here.
     */
    public StatsDoubleModelDuty(int val, String message, String hint){
        this.val = val;
        this.message = message;
        this.hint = hint;
    }

}
