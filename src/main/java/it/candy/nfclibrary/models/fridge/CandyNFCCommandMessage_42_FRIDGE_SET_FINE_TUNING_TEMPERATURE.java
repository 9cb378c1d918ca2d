/*
 * Command for action 59 with a 5-byte payload; setValue writes the value's low byte at offset 6
 * and recomputes the CRC.
 */
package it.candy.nfclibrary.models.fridge;

import it.candy.nfclibrary.models.CandyNFCCommandMessageBase;

public class CandyNFCCommandMessage_42_FRIDGE_SET_FINE_TUNING_TEMPERATURE extends CandyNFCCommandMessageBase {

    @Override
    public void init() {
        initWithAction((byte) 59);
    }

    public void setValue(int value) {
        actionRecordBuffer[6] = (byte)value;

        calcCRC();
    }

    @Override
    protected int getPayloadLen() {
        return 5;
    }

}
