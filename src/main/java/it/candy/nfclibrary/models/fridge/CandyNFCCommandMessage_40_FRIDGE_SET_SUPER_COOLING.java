/*
 * Sends action 57 with a 4-byte payload; the class writes no payload bytes of its own.
 */
package it.candy.nfclibrary.models.fridge;

import it.candy.nfclibrary.models.CandyNFCCommandMessageBase;

public class CandyNFCCommandMessage_40_FRIDGE_SET_SUPER_COOLING extends CandyNFCCommandMessageBase {

    @Override
    public void init() {
        initWithAction((byte) 57);
    }

    @Override
    protected int getPayloadLen() {
        return 4;
    }
}
