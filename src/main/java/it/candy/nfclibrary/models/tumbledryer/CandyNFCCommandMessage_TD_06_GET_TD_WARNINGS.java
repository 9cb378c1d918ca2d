/*
 * Builds a request with action byte 85 and payload length 5, and reduces its reply to one byte.
 */
package it.candy.nfclibrary.models.tumbledryer;

import it.candy.nfclibrary.models.CandyNFCCommandMessageBase;

public class CandyNFCCommandMessage_TD_06_GET_TD_WARNINGS extends CandyNFCCommandMessageBase {

	@Override
	protected int getPayloadLen() {
		return 5;
	}

	@Override
	public void init() {
		initWithAction((byte) 85);
	}

	public static byte parseResponse(byte[] get_td_warnings_resp) {

		// Only the first reply byte is used, and an empty reply yields 0 instead of throwing.
		return get_td_warnings_resp.length > 0 ?  get_td_warnings_resp[0] : 0; 
	}
}
