/*
 * Builds command 42 and reads its one-byte result from the first byte of a response.
 */
package it.candy.nfclibrary.models;

public class CandyNFCCommandMessage_30_FAT_GET_TEST_CYCLE_RESULT extends CandyNFCCommandMessageBase {

	@Override
	public void init() {
		initWithAction((byte) 42);
	}

	@Override
	protected int getPayloadLen() {
		return 5;
	}
	
	public static int parseResponse(byte[] data) {
		// The byte is sign-extended, so 0xFF yields -1; an empty array throws
		// ArrayIndexOutOfBoundsException.
		int value = data[0];
		return value;
	}

}
