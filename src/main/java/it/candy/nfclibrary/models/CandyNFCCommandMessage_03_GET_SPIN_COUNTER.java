/*
 * Requests the spin counter; the 6-byte payload leaves 2 value bytes, read as one counter with hb
 * first.
 */
package it.candy.nfclibrary.models;

public class CandyNFCCommandMessage_03_GET_SPIN_COUNTER extends CandyNFCCommandMessageBase {

	@Override
	protected int getPayloadLen() {
		return 6;
	}

	@Override
	public void init() {
		initWithAction(GET_SPIN_COUNTER);
	}
	
	public static CandyCounter parseResponse(byte[] response) {
		return CandyCounter.instanceWith(response[0], response[1]);
	}

}
