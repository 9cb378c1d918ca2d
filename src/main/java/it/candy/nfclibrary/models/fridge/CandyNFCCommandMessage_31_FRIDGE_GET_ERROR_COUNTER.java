/*
 * Command for action 48 with a 24-byte payload; parseResponse returns the array it is given, so
 * callers interpret the raw reply bytes themselves.
 */
package it.candy.nfclibrary.models.fridge;

import it.candy.nfclibrary.models.CandyNFCCommandMessageBase;

public class CandyNFCCommandMessage_31_FRIDGE_GET_ERROR_COUNTER extends CandyNFCCommandMessageBase {

    @Override
    public void init() {
        initWithAction((byte) 48);
    }

    @Override
    protected int getPayloadLen() {
        return 24;
    }

    public static byte[] parseResponse(byte[] response) {
        return response;
    }
}
