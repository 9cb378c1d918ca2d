/*
 * Command for action 50 with a 6-byte payload; parseResponse builds a CandyCounter from the first
 * two reply bytes.
 */
package it.candy.nfclibrary.models.fridge;

import it.candy.nfclibrary.models.CandyCounter;
import it.candy.nfclibrary.models.CandyNFCCommandMessageBase;

public class CandyNFCCommandMessage_33_FRIDGE_GET_DOOR_OPEN_COUNTER extends CandyNFCCommandMessageBase {

    @Override
    public void init() {
        initWithAction((byte) 50);
    }

    @Override
    protected int getPayloadLen() {
        return 6;
    }

    public static CandyCounter parseResponse(byte[] response) {
        // The response must hold at least two bytes, or indexing throws
        // ArrayIndexOutOfBoundsException.
        return CandyCounter.instanceWith(response[0], response[1], true);
    }
}
