/*
 * Builds a store-program-cycle request. init lays out a 17-byte payload, and each setter then
 * writes one parameter into the buffer and recomputes the CRC, so init must come first.
 */
package it.candy.nfclibrary.models;

public class CandyNFCCommandMessage_10_STORE_PROGRAM_CYCLE extends CandyNFCCommandMessageBase {

	@Override
	protected int getPayloadLen() {
		return 17;
	}
	
	
	@Override
	public void init() {
		initWithAction(STORE_PROGRAM_CYCLE);
	}
	
	/**
	 * Buffer index 6 is payload byte 2, right after the 0x80 byte and the key; the setters fill
	 * buffer indices 6-18 and leave the last two payload bytes untouched.
	 */
	public void setChartPage(int value) {
		actionRecordBuffer[6] = (byte) value;
		calcCRC();
	}
	public void setSubCycle(int value) {
		actionRecordBuffer[7] = (byte) value;
		calcCRC();
	}
	
	public void setDefTemp(int value) {

		// Keeps only the low 8 bits, so 300 is stored as 44.
		actionRecordBuffer[8] = (byte) value;
		calcCRC();
	}
	
	public int getDefaultTemp(){
		// Reads back as signed: after setDefTemp(200) this returns -56.
		return actionRecordBuffer[8] ;
	}
	
	
	public void setMaxTemp(int value) {
		actionRecordBuffer[9] = (byte) value;
		calcCRC();
	}
	
	public void setDefSoil(int value) {
		actionRecordBuffer[10] = (byte) value;
		calcCRC();
	}
	
	public int getDefaultSoil(){
		return actionRecordBuffer[10] ;
	}
	
	public void setDefSpin(int value) {
		actionRecordBuffer[11] = (byte) value;
		calcCRC();
	}
	
	public int getDefaultSpin(){
		return actionRecordBuffer[11] ;
	}
	
	public void setMaxSpin(int value) {
		actionRecordBuffer[12] = (byte) value;
		calcCRC();
	}
	
	public void setOpt1(int value) {
		actionRecordBuffer[13] = (byte) value;
		calcCRC();
	}
	
	public void setOpt2(int value) {
		actionRecordBuffer[14] = (byte) value;
		calcCRC();
	}
	
	public void setOpt3(int value) {
		actionRecordBuffer[15] = (byte) value;
		calcCRC();
	}
	
	public void setCharge1(int value) {
		actionRecordBuffer[16] = (byte) value;
		calcCRC();
	}
	
	public void setCharge2(int value) {
		actionRecordBuffer[17] = (byte) value;
		calcCRC();
	}
	
	public void setCharge3(int value) {
		actionRecordBuffer[18] = (byte) value;
		calcCRC();
	}
	
	/**
	 * start and delay live only in these fields and are never written into the buffer, so they
	 * don't change what getData sends.
	 */
	private boolean start;

	public void startNow(boolean b) {
		this.start = b;
	}

	public boolean isStartNow() {
		return start;
	}
	
	private byte delay;

	public byte startDelay() {
		return delay;
	}

	public void setDelay(byte val) {
		this.delay = val;
	}
}
