/*
 * Requests the DSP error counters; the 20-byte payload leaves 16 value bytes, handed to
 * DSPErrorsCounter.intanceWith.
 */
package it.candy.nfclibrary.models;

public class CandyNFCCommandMessage_05_GET_DSP_ERROR_COUNTERS extends CandyNFCCommandMessageBase {

	@Override
	protected int getPayloadLen() {
		return 20;
	}

	@Override
	public void init() {
		initWithAction(GET_DSP_ERROR_COUNTERS);
	}
	
	public static DSPErrorsCounter parseResponse(byte[] response) {
		return DSPErrorsCounter.intanceWith(response);
	}
}
