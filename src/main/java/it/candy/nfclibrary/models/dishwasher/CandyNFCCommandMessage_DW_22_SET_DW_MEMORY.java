/*
 * Builds the memory set command with action code 71, encoding the flag in byte 6 of the action
 * buffer.
 */
package it.candy.nfclibrary.models.dishwasher;

import it.candy.nfclibrary.models.CandyNFCCommandMessageBase;

public class CandyNFCCommandMessage_DW_22_SET_DW_MEMORY extends CandyNFCCommandMessageBase {

    @Override
    public void init() {
        initWithAction((byte) 71);
    }

    public void setMemory(boolean value)
    {
        // Writes 1 for true and 0 for false, matching the memory read command, which treats only 1
        // as true.
        actionRecordBuffer[6]=(byte) (value ? 1 : 0);
        calcCRC();
    }

    @Override
    protected int getPayloadLen() {
        return 5;
    }
}
