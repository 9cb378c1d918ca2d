/*
 * Builds the water-hardness read command with action code 70 and reads the hardness from the
 * reply's first byte.
 */
package it.candy.nfclibrary.models.dishwasher;

import it.candy.nfclibrary.models.CandyNFCCommandMessageBase;

public class CandyNFCCommandMessage_DW_20_GET_DW_WATER_HARDNESS extends CandyNFCCommandMessageBase {

    @Override
    public void init() {
        initWithAction((byte) 70);
    }

    public int getWaterHardness(byte[] data) {
        // Null or empty data yields -1; otherwise byte 0 is returned signed, without range checks.
        return((data==null||data.length<=0) ? -1 : data[0]);
    }

    @Override
    protected int getPayloadLen() {
        return 5;
    }
}
