/*
 * Requests the microcontroller error counters; the 26-byte payload leaves 22 value bytes, which
 * parseResponse hands whole to MicroControllerErrorsCounter.intanceWith.
 */
package it.candy.nfclibrary.models;

public class CandyNFCCommandMessage_04_GET_MICROCONTROLLER_ERROR_COUNTERS extends CandyNFCCommandMessageBase {

	@Override
	protected int getPayloadLen() {
		return 26;
	}

	@Override
	public void init() {
		initWithAction(GET_MICROCONTROLLER_ERROR_COUNTERS);
	}
	
	public static MicroControllerErrorsCounter parseResponse(byte[] response) {
		return MicroControllerErrorsCounter.intanceWith(response);
	}
}
