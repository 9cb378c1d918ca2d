/*
 * Builds command 41, with no parameter setters and a payload length of 4.
 */
package it.candy.nfclibrary.models;

public class CandyNFCCommandMessage_29_FAT_CHECKUP_CYCLE extends CandyNFCCommandMessageBase {

	@Override
	public void init() {
		initWithAction((byte) 41);
	}

	@Override
	protected int getPayloadLen() {
		return 4;
	}

}
