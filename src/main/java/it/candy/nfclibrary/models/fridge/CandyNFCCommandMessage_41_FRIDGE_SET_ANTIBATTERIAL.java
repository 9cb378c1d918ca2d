/*
 * Sends action 58 with a 4-byte payload; the class writes no payload bytes of its own.
 */
package it.candy.nfclibrary.models.fridge;

import it.candy.nfclibrary.models.CandyNFCCommandMessageBase;

public class CandyNFCCommandMessage_41_FRIDGE_SET_ANTIBATTERIAL extends CandyNFCCommandMessageBase {

    @Override
    public void init() {
        initWithAction((byte) 58);
    }

    @Override
    protected int getPayloadLen() {
        return 4;
    }
}
