/*
 * Builds command 40, which carries no parameters and reports a payload length of 4.
 */
package it.candy.nfclibrary.models;

public class CandyNFCCommandMessage_28_FAT_START_LINE_TEST_CYCLE extends CandyNFCCommandMessageBase {

	@Override
	public void init() {
		initWithAction((byte) 40);
	}

	@Override
	protected int getPayloadLen() {
		return 4;
	}

}
