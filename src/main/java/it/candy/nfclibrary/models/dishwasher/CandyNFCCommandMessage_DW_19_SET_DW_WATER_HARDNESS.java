/*
 * Builds the water-hardness set command with action code 69, placing the hardness value in byte 6
 * of the action buffer.
 */
package it.candy.nfclibrary.models.dishwasher;

import it.candy.nfclibrary.models.CandyNFCCommandMessageBase;

public class CandyNFCCommandMessage_DW_19_SET_DW_WATER_HARDNESS extends CandyNFCCommandMessageBase {

    @Override
    public void init() {
        initWithAction((byte) 69);
    }

    public void setWaterHardness(int value)
    {
        // Only the low eight bits are kept, so 300 is stored as 44; the CRC is then recomputed.
        actionRecordBuffer[6]=(byte) value;
        calcCRC();
    }

    @Override
    protected int getPayloadLen() {
        return 5;
    }
}
