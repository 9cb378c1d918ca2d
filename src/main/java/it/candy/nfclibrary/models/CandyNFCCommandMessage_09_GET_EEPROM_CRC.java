/*
 * Requests the EEPROM CRC; parseResponse returns the very array it receives, not a copy.
 */
package it.candy.nfclibrary.models;

public class CandyNFCCommandMessage_09_GET_EEPROM_CRC extends
		CandyNFCCommandMessageBase {

	@Override
	protected int getPayloadLen() {
		return 6;
	}

	@Override
	public void init() {
		initWithAction(GET_EEPROM_CRC);
	}
	
	public static byte[] parseResponse(byte[] response) {
		return response;
	}
}
