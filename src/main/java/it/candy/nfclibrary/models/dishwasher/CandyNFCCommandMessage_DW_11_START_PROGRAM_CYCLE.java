/*
 * Builds the start-cycle command with action code 68, holding cycle, option and delay in bytes 6,
 * 7 and 8 of the action buffer. fromStore copies those three values from a store-cycle command
 * into a fresh instance.
 */
package it.candy.nfclibrary.models.dishwasher;

import it.candy.nfclibrary.models.CandyNFCCommandMessageBase;

public class CandyNFCCommandMessage_DW_11_START_PROGRAM_CYCLE extends CandyNFCCommandMessageBase {

    private boolean start;
    private byte delay;

    public boolean isDownload=false;

    @Override
    public void init() {
        initWithAction((byte) 68);
    }

    public void setCycleName(int value)
    {
        actionRecordBuffer[6]=(byte) value;
        calcCRC();
    }

    public int getCycleName()
    {
        return actionRecordBuffer[6];
    }

    public void setOption(int value)
    {
        actionRecordBuffer[7]=(byte) value;
        calcCRC();
    }

    public void setDelay(byte value)
    {
        // Unlike the store command, the delay goes into the buffer, and the CRC is recomputed to
        // include it.
        actionRecordBuffer[8]=value;
        calcCRC();
    }

    public static CandyNFCCommandMessage_DW_11_START_PROGRAM_CYCLE fromStore(CandyNFCCommandMessage_DW_10_STORE_PROGRAM_CYCLE store)
    {
        int cycle = store.getCycleName();
        int o = store.getOptions();
        int delay = store.getDelay();
        // init runs before the setters because they write into the action buffer and recompute the
        // CRC; the store's delay, read from its field rather than its buffer, is narrowed back to
        // a byte.
        CandyNFCCommandMessage_DW_11_START_PROGRAM_CYCLE instance = new CandyNFCCommandMessage_DW_11_START_PROGRAM_CYCLE();
        instance.init();
        instance.setCycleName(cycle);
        instance.setOption(o);
        instance.setDelay((byte)delay);
        return instance;
    }

    @Override
    protected int getPayloadLen() {
        return 7;
    }
}
