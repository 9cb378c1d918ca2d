/*
 * Builds the start-program-cycle command, action code 38, whose parameters each sit in one byte of
 * actionRecordBuffer at a fixed index from 6 to 29. Every setter writes its byte and then calls
 * calcCRC, so setters can be called in any order and calcCRC runs after each single write.
 */
package it.candy.nfclibrary.models;

public class CandyNFCCommandMessage_26_FAT_START_PROGRAM_CYCLE extends CandyNFCCommandMessageBase {

	@Override
	public void init() {
		initWithAction((byte) 38);
	}
	
	public void setWaterFlow(int flow){
		// The int is narrowed to its low 8 bits: 300 is stored as 44, and 200 becomes the signed
		// byte -56 with the same bit pattern.
		actionRecordBuffer[6] = (byte)flow;
		calcCRC();
	}
	public void setSoakTime(int soakTime){
		actionRecordBuffer[7] = (byte)soakTime;
		calcCRC();
	}
	public void setMainWashTime(int mainWashTime){
		actionRecordBuffer[8] = (byte)mainWashTime;
		calcCRC();
	}
	public void setIntermediateIntermittentSpin(int value){
		actionRecordBuffer[9] = (byte)value;
		calcCRC();
	}
	public void setIntermediateContinuousSpin(int value){
		actionRecordBuffer[10] = (byte)value;
		calcCRC();
	}
	public void setIntermediateInertiaSpin(int value){
		actionRecordBuffer[11] = (byte)value;
		calcCRC();
	}
	public void setIntermediateSpinPause(int value){
		actionRecordBuffer[12] = (byte)value;
		calcCRC();
	}
	public void setRinseTime(int value){
		actionRecordBuffer[13] = (byte)value;
		calcCRC();
	}
	public void setRinseNumber(int value){
		actionRecordBuffer[14] = (byte)value;
		calcCRC();
	}
	public void setFinialIntermittentSpin(int value){
		actionRecordBuffer[15] = (byte)value;
		calcCRC();
	}
	public void setFinialContinuousSpin(int value){
		actionRecordBuffer[16] = (byte)value;
		calcCRC();
	}
	public void setFinialInertiaSpin(int value){
		actionRecordBuffer[17] = (byte)value;
		calcCRC();
	}
	public void setFinialSpinPause(int value){
		actionRecordBuffer[18] = (byte)value;
		calcCRC();
	}
	/**
	 * Unlike the int setters this takes a byte, so the caller supplies the exact stored value with
	 * no narrowing.
	 */
	public void setFloodingRinse(byte value){
		actionRecordBuffer[19] = value;
		calcCRC();
	}
	public void setDelayBeforeIntSpint(int value){
		actionRecordBuffer[20] = (byte)value;
		calcCRC();
	}
	public void setWaterLevel(int value){
		actionRecordBuffer[21] = (byte)value;
		calcCRC();
	}
	public void setWaterLevelRange(byte value){
		actionRecordBuffer[22] = value;
		calcCRC();
	}
	public void setWaterLevelOffse(int value){
		actionRecordBuffer[23] = (byte)value;
		calcCRC();
	}
	public void setAutoAdd(int value){
		actionRecordBuffer[24] = (byte)value;
		calcCRC();
	}
	public void setOzone(byte value){
		actionRecordBuffer[25] = value;
		calcCRC();
	}
	public void setOption1(byte value){
		actionRecordBuffer[26] = value;
		calcCRC();
	}
	public void setOption2(byte value){
		actionRecordBuffer[27] = value;
		calcCRC();
	}
	public void setWashSpeed(byte value){
		actionRecordBuffer[28] = value;
		calcCRC();
	}
	public void setDelay(byte value){
		actionRecordBuffer[29] = value;
		calcCRC();
	}
	
	@Override
	protected int getPayloadLen() {
		// 28 is the 24 parameter bytes at indices 6 through 29 plus the 4 that the parameterless
		// commands in this package also report.
		return 28;
	}


}
