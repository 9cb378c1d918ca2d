/*
 * Builds the memory read command with action code 72 and interprets the reply's first byte as a
 * flag.
 */
package it.candy.nfclibrary.models.dishwasher;

import it.candy.nfclibrary.models.CandyNFCCommandMessageBase;

public class CandyNFCCommandMessage_DW_21_GET_DW_MEMORY extends CandyNFCCommandMessageBase {

    @Override
    public void init() {
        initWithAction((byte) 72);
    }

    public boolean booleanValue(byte[] data) {
        // True only when byte 0 is exactly 1; null, empty data or any other value give false.
        return((data==null||data.length<=0) ? false : data[0]==1);
    }


    @Override
    protected int getPayloadLen() {
        return 5;
    }
}
