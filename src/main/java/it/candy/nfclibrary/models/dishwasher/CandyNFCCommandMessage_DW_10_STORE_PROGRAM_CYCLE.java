/*
 * Builds the store-cycle command with action code 67, writing cycle and option into bytes 6 and 7
 * of the action buffer and recomputing the CRC after each write. The start flag and delay are kept
 * only in fields and are not written to the buffer here.
 */
package it.candy.nfclibrary.models.dishwasher;

import it.candy.nfclibrary.models.CandyNFCCommandMessageBase;

public class CandyNFCCommandMessage_DW_10_STORE_PROGRAM_CYCLE extends CandyNFCCommandMessageBase {

    private boolean start;
    private byte delay;

    @Override
    public void init() {
        initWithAction((byte) 67);
    }

    public void setCycleName(int value)
    {
        actionRecordBuffer[6]=(byte) value;
        // Recomputed after every buffer write so the checksum always covers the new contents.
        calcCRC();
    }

    public int getCycleName()
    {
        // The stored byte is returned signed, so a cycle value of 200 reads back as -56.
        return actionRecordBuffer[6];
    }

    public void setOption(int value)
    {
        actionRecordBuffer[7]=(byte) value;
        calcCRC();
    }

    public int getOptions()
    {
        return(actionRecordBuffer[7]);
    }

    public void startNow(boolean value)
    {
        start=value;
    }

    public boolean isStartNow()
    {
        return start;
    }

    public byte startDelay()
    {
        return(delay);
    }

    public void setDelay(byte value)
    {
        delay=value;
    }

    public int getDelay()
    {
        // Widens the byte field to int with its sign, the value fromStore copies into the start
        // command.
        return(delay);
    }

    @Override
    protected int getPayloadLen() {
        return 6;
    }
}
