/*
 * Requests a line test cycle with a bare 4-byte payload, so getResponse returns an empty array.
 */
package it.candy.nfclibrary.models;

public class CandyNFCCommandMessage_12_START_LINE_TEST_CYCLE extends CandyNFCCommandMessageBase {

	@Override
	protected int getPayloadLen() {
		return 4;
	}

	@Override
	public void init() {
		initWithAction(START_LINE_TEST_CYCLE);
	}

}
