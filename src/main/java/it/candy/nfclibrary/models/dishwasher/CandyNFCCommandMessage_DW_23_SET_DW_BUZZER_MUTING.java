/*
 * Builds the buzzer-muting set command with action code 73, storing the flag in byte 6 of the
 * action buffer.
 */
package it.candy.nfclibrary.models.dishwasher;

import it.candy.nfclibrary.models.CandyNFCCommandMessageBase;

public class CandyNFCCommandMessage_DW_23_SET_DW_BUZZER_MUTING extends CandyNFCCommandMessageBase {

    @Override
    public void init() {
        initWithAction((byte) 73);
    }

    public void setMuting(boolean value)
    {
        // Writes 1 for true and 0 for false, then recomputes the CRC over the changed buffer.
        actionRecordBuffer[6]=(byte) (value ? 1 : 0);
        calcCRC();
    }

    @Override
    protected int getPayloadLen() {
        return 5;
    }
}
