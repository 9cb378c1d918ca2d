/*
 * Sends action 49 with a 4-byte payload; the class writes no payload bytes of its own.
 */
package it.candy.nfclibrary.models.fridge;

import it.candy.nfclibrary.models.CandyNFCCommandMessageBase;

public class CandyNFCCommandMessage_32_FRIDGE_START_DOOR_OPEN_COUNTER extends CandyNFCCommandMessageBase {

    @Override
    public void init() {
        initWithAction((byte) 49);
    }

    @Override
    protected int getPayloadLen() {
        return 4;
    }
}
