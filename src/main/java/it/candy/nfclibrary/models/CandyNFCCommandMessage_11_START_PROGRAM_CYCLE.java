/*
 * Builds a start-program-cycle request with a 14-byte payload; setters write buffer indices 6-15
 * (payload bytes 2-11) and refresh the CRC, and init must run before any of them.
 */
package it.candy.nfclibrary.models;

import android.util.Log;

public class CandyNFCCommandMessage_11_START_PROGRAM_CYCLE extends CandyNFCCommandMessageBase {

	@Override
	protected int getPayloadLen() {
		return 14;
	}
	
	@Override
	public void init() {
		initWithAction(START_PROGRAM_CYCLE);
	}
	
	public void setSelector(int value) {
		actionRecordBuffer[6] = (byte) value;
		calcCRC();
	}

	public void setTemperature(int value) {
		actionRecordBuffer[7] = (byte) value;
		calcCRC();
	}
	
	public void setSpin(int value) {
		actionRecordBuffer[8] = (byte) value;
		calcCRC();
	}
	
	public void setSoil(int value) {
		actionRecordBuffer[9] = (byte) value;
		calcCRC();
	}
	
	/**
	 * The option and XR setters store the byte as given; the int setters keep only its low 8 bits.
	 */
	public void setOpt1(byte value) {
		actionRecordBuffer[10] = value;
		calcCRC();
	}
	
	public void setOpt2(byte value) {
		actionRecordBuffer[11] = value;
		calcCRC();
	}
	
	public void setOpt3(byte value) {
		actionRecordBuffer[12] = value;
		calcCRC();
	}
	
	public void setXR(byte value) {
		actionRecordBuffer[13] = value;
		calcCRC();
	}
	
	public void setDelay(int value) {
		actionRecordBuffer[14] = (byte) value;
		calcCRC();
	}

	public void setDry(int value) {
		actionRecordBuffer[15] = (byte) value;
		calcCRC();
	}

	/**
	 * Replaces the base hex dump with only the delay byte at buffer index 14.
	 */
	@Override
	public void debugLog() {
		Log.e("*","---");
		Log.e("*","   delay " + actionRecordBuffer[14]);
		Log.e("*","---");
	}

}
