/*
 * Builds the cycle-index read command with action code 75; the static helpers read the cycle from
 * reply byte 0 and the option from byte 1.
 */
package it.candy.nfclibrary.models.dishwasher;

import it.candy.nfclibrary.models.CandyNFCCommandMessageBase;

public class CandyNFCCommandMessage_DW_25_GET_DW_CYCLE_INDEX extends CandyNFCCommandMessageBase {

    @Override
    public void init() {
        initWithAction((byte) 75);
    }

    public static int getCycle(byte[] data)
    {
        // No length or null check here: empty or null data throws, and the byte is returned
        // signed.
        return(data[0]);
    }

    public static int getOption(byte[] data)
    {
        return(data[1]);
    }

    @Override
    protected int getPayloadLen() {
        return 6;
    }
}
