/*
 * Requests the UI software version; parsing matches the main version, so bytes 1, 20, 3, 'R', 'C'
 * give "1203RC".
 */
package it.candy.nfclibrary.models;

public class CandyNFCCommandMessage_08_GET_UI_SW_VERSION extends
		CandyNFCCommandMessageBase {

	@Override
	protected int getPayloadLen() {
		return 9;
	}

	@Override
	public void init() {
		initWithAction(GET_UI_SW_VERSION);
	}
	
	public static String parseResponse(byte[] response) {
		String res = "";
		res += response[0];
		res += response[1];
		res += response[2];
		
		res += (char)response[3];
		res += (char)response[4];
		
		return res;
	}

}
