/*
 * Keeps a set of program settings in the base class actionRecordBuffer, built with action 37, with
 * one byte per setting at buffer indices 6 through 28. The buffer must therefore hold at least 29
 * bytes. Each setter stores the low byte of its value and then calls calcCRC, so the checksum
 * follows every change. Each getter returns the stored byte as a signed int. The start and delay
 * values live in plain fields, outside the buffer. toStartCommand copies the buffered settings
 * into a new start-cycle command.
 */
package it.candy.nfclibrary.models;

public class CandyNFCCommandMessage_25_FAT_STORE_PROGRAM_CYCLE extends CandyNFCCommandMessageBase {

    @Override
    protected int getPayloadLen() {
        return 0x1B;
    }

    @Override
    public void init() {
        initWithAction((byte)37);
    }

    /**
     * Only the low 8 bits are kept: 300 is stored as 44, and 200 reads back as -56 through the
     * signed getter.
     */
    public void setWaterFlow(int val) {
        actionRecordBuffer[6] = (byte) val;
        calcCRC();
    }
    public int getWaterFlow() {
        return actionRecordBuffer[6];
    }

    public void setSoakTime(int val) {
        actionRecordBuffer[7] = (byte) val;
        calcCRC();
    }
    public int getSoakTime() {
        return actionRecordBuffer[7];
    }

    public void setMainWashTime(int val) {
        actionRecordBuffer[8] = (byte) val;
        calcCRC();
    }
    public int getMainWashTimer() {
        return actionRecordBuffer[8];
    }

    public void setIntermediateIntermittentSpin(int val) {
        actionRecordBuffer[9] = (byte) val;
        calcCRC();
    }
    public int getIntermediateIntermittentSpin() {
        return actionRecordBuffer[9];
    }

    public void setIntermediateContinuousSpin(int val) {
        actionRecordBuffer[10] = (byte) val;
        calcCRC();
    }
    public int getIntermediateContinuousSpin() {
        return actionRecordBuffer[10];
    }
    public void setIntermediateInertiaSpin(int val) {
        actionRecordBuffer[11] = (byte) val;
        calcCRC();
    }
    public int getIntermediateInertiaSpin() {
        return actionRecordBuffer[11];
    }
    public void setIntermediateSpinPause(int val) {
        actionRecordBuffer[12] = (byte) val;
        calcCRC();
    }
    public int getIntermediateSpinPause() {
        return actionRecordBuffer[12];
    }
    public void setRinseTime(int val) {
        actionRecordBuffer[13] = (byte) val;
        calcCRC();
    }
    public int getRinseTime() {
        return actionRecordBuffer[13];
    }

    public void setRinseNumber(int val) {
        actionRecordBuffer[14] = (byte) val;
        calcCRC();
    }
    public int getRinseNumber() {
        return actionRecordBuffer[14];
    }
    public void setFinialIntermittentSpin(int val) {
        actionRecordBuffer[15] = (byte) val;
        calcCRC();
    }
    public int getFinialIntermittentSpin() {
        return actionRecordBuffer[15];
    }
    public void setFinialContinuousSpin(int val) {
        actionRecordBuffer[16] = (byte) val;
        calcCRC();
    }
    public int getFinialContinuousSpin() {
        return actionRecordBuffer[16];
    }
    public void setFinialInertiaSpin(int val) {
        actionRecordBuffer[17] = (byte) val;
        calcCRC();
    }
    public int getFinialIneriaSpin() {
        return actionRecordBuffer[17];
    }
    public void setFinialSpinPause(int val) {
        actionRecordBuffer[18] = (byte) val;
        calcCRC();

    }
    public int getFinialISpinPause() {
        return actionRecordBuffer[18];
    }
    /**
     * Takes a byte rather than an int, like the setters for indices 22 and 25 to 28, so int values
     * from getters must be cast, as toStartCommand does.
     */
    public void setFloodingRinse(byte val) {
        actionRecordBuffer[19] = val;
        calcCRC();
    }
    public int getFloodingRinse() {
        return actionRecordBuffer[19];
    }
    public void setDelayBeforeIntSpint(int val) {
        actionRecordBuffer[20] = (byte) val;
        calcCRC();
    }
    public int getDelayBeforeIntSpint() {
        return actionRecordBuffer[20];
    }

    public void setWaterLevel(int val) {
        actionRecordBuffer[21] = (byte) val;
        calcCRC();
    }
    public int getWaterLevel() {
        return actionRecordBuffer[21];
    }

    public void setWaterLevelRange(byte val) {
        actionRecordBuffer[22] = val;
        calcCRC();
    }
    public int getWaterLevelRange() {
        return actionRecordBuffer[22];
    }

    public void setWaterLevelOffse(int val) {
        actionRecordBuffer[23] = (byte) val;
        calcCRC();
    }
    public int getWaterLevelOffset() {
        return actionRecordBuffer[23];
    }

    public void setAutoAdd(int val) {
        actionRecordBuffer[24] = (byte) val;
        calcCRC();
    }
    public int getAutoAdd() {
        return actionRecordBuffer[24];
    }

    public void setOzone(byte val) {
        actionRecordBuffer[25] = val;
        calcCRC();
    }
    public int getOzone() {
        return actionRecordBuffer[25];
    }
    public void setOption1(byte val) {
        actionRecordBuffer[26] = val;
        calcCRC();
    }
    public int getOption1() {
        return actionRecordBuffer[26];
    }
    public void setOption2(byte val) {
        actionRecordBuffer[27] = val;
        calcCRC();
    }
    public int getOption2() {
        return actionRecordBuffer[27];
    }


    public void setWashSpeed(byte val) {
        actionRecordBuffer[28] = val;
        calcCRC();
    }

    public int getWashSpeed() {
        return actionRecordBuffer[28];
    }

    /**
     * Setting these writes nothing into actionRecordBuffer and calls no calcCRC; they default to
     * false and 0.
     */
    private boolean start;
    private byte delay;
    public void startNow(boolean now) {
        this.start = now;
    }
    public boolean isStartNow () {
        return this.start;
    }
    /**
     * Returns the value from the last setDelay call, or 0 if it was never called.
     */
    public byte startDelay() {
        return this.delay;
    }

    public void setDelay (byte delay) {
        this.delay = delay;
    }

    /**
     * Creates and inits a new start command, then passes each getter value for buffer indices 6 to
     * 27 to the matching setter, casting where that setter takes a byte. Wash speed at index 28
     * and the start and delay fields are not passed on. debugLog runs once before the copy and
     * once after it.
     */
    public CandyNFCCommandMessage_26_FAT_START_PROGRAM_CYCLE toStartCommand() {
        CandyNFCCommandMessage_26_FAT_START_PROGRAM_CYCLE protocol = new CandyNFCCommandMessage_26_FAT_START_PROGRAM_CYCLE();
        protocol.init();
        protocol.debugLog();
        protocol.setWaterFlow(this.getWaterFlow());
        protocol.setSoakTime(this.getSoakTime());
        protocol.setMainWashTime(this.getMainWashTimer());
        protocol.setIntermediateIntermittentSpin(this.getIntermediateIntermittentSpin());
        protocol.setIntermediateContinuousSpin(this.getIntermediateContinuousSpin());
        protocol.setIntermediateInertiaSpin(this.getIntermediateInertiaSpin());
        protocol.setIntermediateSpinPause (this.getIntermediateSpinPause());
        protocol.setRinseTime(this.getRinseTime());
        protocol.setRinseNumber(this.getRinseNumber());
        protocol.setFinialIntermittentSpin(this.getFinialIntermittentSpin());
        protocol.setFinialContinuousSpin(this.getFinialContinuousSpin());
        protocol.setFinialInertiaSpin(this.getFinialIneriaSpin());
        protocol.setFinialSpinPause(this.getFinialISpinPause());
        protocol.setFloodingRinse ((byte)this.getFloodingRinse());
        protocol.setDelayBeforeIntSpint (this.getDelayBeforeIntSpint());
        protocol.setWaterLevel(this.getWaterLevel());
        protocol.setWaterLevelRange ((byte)this.getWaterLevelRange());
        protocol.setWaterLevelOffse (this.getWaterLevelOffset());
        protocol.setAutoAdd (this.getAutoAdd());
        protocol.setOzone((byte)this.getOzone());
        protocol.setOption1 ((byte)this.getOption1());
        protocol.setOption2((byte)this.getOption2());
        protocol.debugLog();
        return protocol;

    }


}
