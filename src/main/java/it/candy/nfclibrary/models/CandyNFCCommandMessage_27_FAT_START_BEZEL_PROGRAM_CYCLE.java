/*
 * Builds command 39, which carries a selector position at index 6 and a raw delay byte at index 7.
 */
package it.candy.nfclibrary.models;

public class CandyNFCCommandMessage_27_FAT_START_BEZEL_PROGRAM_CYCLE extends CandyNFCCommandMessageBase {

	@Override
	public void init() {
		initWithAction((byte) 39);
	}
	
	public void setSelectorPosition(int position){
		actionRecordBuffer[6] = (byte)position;
		calcCRC();
	}
	public void setDelat(byte delay){
		actionRecordBuffer[7] = delay;
		calcCRC();
	}
	
	@Override
	protected int getPayloadLen() {
		return 6;
	}

}
