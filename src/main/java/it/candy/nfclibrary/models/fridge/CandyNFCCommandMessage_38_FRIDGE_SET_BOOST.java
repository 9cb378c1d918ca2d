/*
 * Command for action 55 with a 5-byte payload; setBoost writes 1 for true or 0 for false at offset
 * 6, then recomputes the CRC.
 */
package it.candy.nfclibrary.models.fridge;

import it.candy.nfclibrary.models.CandyNFCCommandMessageBase;

public class CandyNFCCommandMessage_38_FRIDGE_SET_BOOST extends CandyNFCCommandMessageBase {

    @Override
    public void init() {
        initWithAction((byte) 55);
    }

    public void setBoost(boolean val) {
        actionRecordBuffer[6] = (byte)(val?1:0);
        calcCRC();
    }

    @Override
    protected int getPayloadLen() {
        return 5;
    }
}
