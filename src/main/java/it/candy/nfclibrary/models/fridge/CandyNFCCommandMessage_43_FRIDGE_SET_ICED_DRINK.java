/*
 * Command for action 61 with a 5-byte payload. setMin keeps the full int for getMin, but only its
 * low byte goes to offset 6, so 300 is stored while 44 is sent.
 */
package it.candy.nfclibrary.models.fridge;

import it.candy.nfclibrary.models.CandyNFCCommandMessageBase;

public class CandyNFCCommandMessage_43_FRIDGE_SET_ICED_DRINK extends CandyNFCCommandMessageBase {

    @Override
    public void init() {
        initWithAction((byte) 61);
    }

    private int min;

    public void setMin(int min) {
        this.min = min;
        actionRecordBuffer[6] = (byte)min;

        calcCRC();
    }

    public int getMin() {
        return min;
    }

    @Override
    protected int getPayloadLen() {
        return 5;
    }
}
