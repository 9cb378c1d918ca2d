/*
 * Builds command 19, which has no parameters and reports a payload length of 4.
 */
package it.candy.nfclibrary.models;

public class CandyNFCCommandMessage_31_START_CHECKUP_CYCLE extends CandyNFCCommandMessageBase {

	@Override
	public void init() {
		initWithAction((byte) 19);
	}

	@Override
	protected int getPayloadLen() {
		return 4;
	}

}
