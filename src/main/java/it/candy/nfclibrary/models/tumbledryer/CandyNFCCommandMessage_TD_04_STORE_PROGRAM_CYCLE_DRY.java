/*
 * Builds a store-program request with action byte 83 and payload length 12. Each program parameter
 * occupies one fixed byte of actionRecordBuffer, from index 6 to 12. Setters write a byte and
 * recompute the CRC, and getters read the same slots back. Start, delay and rapido values are kept
 * in plain fields, and the start command's fromStore copies options, drying level, default time
 * and rapido out of an instance of this class.
 */
package it.candy.nfclibrary.models.tumbledryer;

import it.candy.nfclibrary.models.CandyNFCCommandMessageBase;

public class CandyNFCCommandMessage_TD_04_STORE_PROGRAM_CYCLE_DRY extends CandyNFCCommandMessageBase {

	/**
	 * start, delay and rapidoLevel live only in these fields. Their setters neither touch
	 * actionRecordBuffer nor call calcCRC, so they are not part of the encoded bytes; only
	 * rapidoLevel is read, by fromStore.
	 */
	private boolean start;
	private byte delay;
	private int rapidoLevel;

	@Override
	protected int getPayloadLen() {
		return 12;
	}

	@Override
	public void init() {
		initWithAction((byte) 83);
	}
	
	public void setFabricType(int fabricType) {
		// Each setter keeps only the low 8 bits, so 300 is stored as 44. It then calls calcCRC so
		// the checksum matches the buffer after every single write, whatever the call order.
		actionRecordBuffer[6] = (byte) fabricType;
		calcCRC();
	}
	
	public void setProgramType(int programType) {
		actionRecordBuffer[7] = (byte) programType;
		calcCRC();
	}
	
	public int getProgramType()
	{
		// Returns the stored byte sign-extended, so 200 written through setProgramType reads back
		// as -56.
		return actionRecordBuffer[7]; 
	}
	
	public void setProgramSelection(int programSelection) {
		actionRecordBuffer[8] = (byte) programSelection;
		calcCRC();
	}
	
	public void setProgramOptions(int programOptions) {
		actionRecordBuffer[9] = (byte) programOptions;
		calcCRC();
	}
	
	public int getProgramOptions()
	{
		return actionRecordBuffer[9]; 
	}
	
	public void setProgramDryingLevel(int programDryingLevel) {
		actionRecordBuffer[10] = (byte) programDryingLevel;
		calcCRC();
	}
	
	public int getProgramDryingLevel()
	{
		return actionRecordBuffer[10]; 
	}
	
	public void setProgramTimeDefault(int programTimeDefault) {
		actionRecordBuffer[11] = (byte) programTimeDefault;
		calcCRC();
	}
	
	public int getProgramTimeDefault()
	{
		return actionRecordBuffer[11]; 
	}
	
	public void setProgramTimeMax(int programTimeMax) {
		actionRecordBuffer[12] = (byte) programTimeMax;
		calcCRC();
	}
	
	public byte getWarning() {
		// Indexes from the buffer's length rather than a fixed position like the setters, so it
		// follows any change in buffer size.
		return actionRecordBuffer[actionRecordBuffer.length - 1];
	}

	public void  startNow(boolean b) {
		this.start = b;
		
	}

	public boolean isStartNow() {
		return this.start;
	}

	public byte startDelay() {
		return this.delay;
	}

	public void setDelay(byte i) {
		this.delay = i;
		
	}

	public void setRapidoLaunch(int r) {
		this.rapidoLevel = r;
		
	}

	public int getRapidoLaunch() {
		return this.rapidoLevel;
	}
}
