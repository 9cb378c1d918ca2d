package it.pelralix.core.models.appliances;

import java.io.Serializable;

/**
 * Serializable, so changing its fields changes its serialized form.
 */
public class CandyMessage implements Serializable{

    /**
     * Type codes for the type field. They are not final, so they can be reassigned at runtime.
     */
    public static int CNYMessageTypeDryingInPlaceOfTumbling = 5;
    public static int CNYMessageTypeTumbling = 6;
    public static int CNYMessageTypeTDCompleteDefault = 10;
    public static int CNYMessageTypeTDCompleteAskRefresh = 12;


    public int type;
    public boolean displayCheck;
    public boolean displayTumbling;
    public boolean displayOpenDoorRequest;
    public boolean displayHeatReached;
    public Object tag;
    public boolean critical;
    public String text_extra;






    public String code;
    String text;
    int progNumber;
    public boolean dismissed;
    boolean sendResetWhenDismissed;


    /**
     * Leaves code null; calling equals on such a message throws a NullPointerException.
     */
    public CandyMessage(){

    }


    /**
     *
     * @param code The message code
     * @param text The message text
     * @param progNumber The number of the program affected by this message
     * @param dismissed To indicate if this Message was dismissed
     * @param sendResetWhenDismissed Boolean flag to indicate if a reset should be sent when this
     *                               message is dismissed.
     */
    public CandyMessage(String code, String text, int progNumber, boolean dismissed, boolean sendResetWhenDismissed) {
        this.code = code;
        this.text = text;
        this.progNumber = progNumber;
        this.dismissed = dismissed;
        this.sendResetWhenDismissed = sendResetWhenDismissed;
    }



    /**
     * Equality is by code alone, so list lookups such as contains treat two messages with the same
     * code as one. A null code on this message throws a NullPointerException.
     */
    @Override
    public boolean equals(Object obj) {

        if(obj instanceof CandyMessage){
            return this.code.equals(((CandyMessage)obj).code);
        }else{
            return false;
        }

    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }


    public int getProgNumber() {
        return progNumber;
    }

    public void setProgNumber(int progNumber) {
        this.progNumber = progNumber;
    }

    public boolean isDismissed() {
        return dismissed;
    }

    public void setDismissed(boolean dismissed) {
        this.dismissed = dismissed;
    }

    public boolean isSendResetWhenDismissed() {
        return sendResetWhenDismissed;
    }

    public void setSendResetWhenDismissed(boolean sendResetWhenDismissed) {
        this.sendResetWhenDismissed = sendResetWhenDismissed;
    }

}
