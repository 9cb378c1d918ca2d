/*
 * Command for action 51 with a 52-byte payload; parseResponse hands the reply array back unchanged
 * for the caller to read.
 */
package it.candy.nfclibrary.models.fridge;

import it.candy.nfclibrary.models.CandyNFCCommandMessageBase;

public class CandyNFCCommandMessage_34_FRIDGE_GET_LOG_NTC extends CandyNFCCommandMessageBase {

    @Override
    public void init() {
        initWithAction((byte) 51);
    }

    @Override
    protected int getPayloadLen() {
        return 52;
    }

    public static byte[] parseResponse(byte[] response) {
        return response;
    }
}
