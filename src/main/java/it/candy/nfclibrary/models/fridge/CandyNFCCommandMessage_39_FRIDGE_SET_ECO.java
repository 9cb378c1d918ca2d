/*
 * Command for action 56 with a 5-byte payload; setEco writes 1 for true or 0 for false at offset
 * 6, then recomputes the CRC.
 */
package it.candy.nfclibrary.models.fridge;

import it.candy.nfclibrary.models.CandyNFCCommandMessageBase;

public class CandyNFCCommandMessage_39_FRIDGE_SET_ECO extends CandyNFCCommandMessageBase {

    @Override
    public void init() {
        initWithAction((byte) 56);
    }

    public void setEco(boolean val) {
        actionRecordBuffer[6] = (byte)(val?1:0);
        calcCRC();
    }

    @Override
    protected int getPayloadLen() {
        return 5;
    }
}
