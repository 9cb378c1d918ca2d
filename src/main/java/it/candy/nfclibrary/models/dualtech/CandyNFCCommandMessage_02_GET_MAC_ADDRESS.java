/*
 * Sends action 23 with a 16-byte payload; parseResponse logs the reply through
 * Utility.debugArrayByte and decodes it to a String with the platform default charset.
 */
package it.candy.nfclibrary.models.dualtech;

import it.candy.nfclibrary.classes.Utility;
import it.candy.nfclibrary.models.CandyNFCCommandMessageBase;

public class CandyNFCCommandMessage_02_GET_MAC_ADDRESS extends CandyNFCCommandMessageBase {

    @Override
    public void init() {
        initWithAction((byte) 23);
    }

    @Override
    protected int getPayloadLen() {
        return 16;
    }

    public String parseResponse(byte[] response) {
        Utility.debugArrayByte(response);
        return new String(response);
    }

}
