/*
 * Builds a request with action byte 86 and payload length 4; it has no fields, setters or response
 * parser.
 */
package it.candy.nfclibrary.models.tumbledryer;

import it.candy.nfclibrary.models.CandyNFCCommandMessageBase;

public class CandyNFCCommandMessage_TD_17_START_CHECKUP_CYCLE extends CandyNFCCommandMessageBase {

	@Override
	protected int getPayloadLen() {
		return 4;
	}

	@Override
	public void init() {
		initWithAction((byte) 86);
	}
}
