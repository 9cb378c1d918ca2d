/*
 * Builds the buzzer-muting read command with action code 74 and interprets the reply's first byte
 * as a flag.
 */
package it.candy.nfclibrary.models.dishwasher;

import it.candy.nfclibrary.models.CandyNFCCommandMessageBase;

public class CandyNFCCommandMessage_DW_24_GET_DW_BUZZER_MUTING extends CandyNFCCommandMessageBase {

    @Override
    public void init() {
        initWithAction((byte) 74);
    }

    public boolean booleanValue(byte[] data) {
        // Only a first byte of exactly 1 gives true; null or empty data returns false instead of
        // throwing.
        return((data==null||data.length<=0) ? false : data[0]==1);
    }

    @Override
    protected int getPayloadLen() {
        return 5;
    }
}
