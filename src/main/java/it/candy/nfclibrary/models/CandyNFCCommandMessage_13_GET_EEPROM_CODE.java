/*
 * Requests the EEPROM code; the 16-byte payload leaves 12 value bytes for getResponse.
 */
package it.candy.nfclibrary.models;

public class CandyNFCCommandMessage_13_GET_EEPROM_CODE extends CandyNFCCommandMessageBase {

	@Override
	protected int getPayloadLen() {
		return 16;
	}

	@Override
	public void init() {
		initWithAction(GET_EEPROM_CODE);
	}

}
