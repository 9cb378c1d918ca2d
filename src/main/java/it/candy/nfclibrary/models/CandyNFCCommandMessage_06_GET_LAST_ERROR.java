/*
 * Requests the last error code; parseResponse returns the first byte as signed, so 0xFF gives -1.
 */
package it.candy.nfclibrary.models;

public class CandyNFCCommandMessage_06_GET_LAST_ERROR extends CandyNFCCommandMessageBase {

	@Override
	protected int getPayloadLen() {
		return 5;
	}

	@Override
	public void init() {
		initWithAction(GET_LAST_ERROR);
	}
	
	public static int parseResponse(byte[] response) {
		return response[0];
	}
}
