/*
 * Requests the washing temperature counters; the 10-byte payload leaves 6 value bytes, read as
 * three two-byte counters.
 */
package it.candy.nfclibrary.models;

import it.candy.nfclibrary.classes.Utility;

import java.util.ArrayList;
import java.util.List;

public class CandyNFCCommandMessage_02_GET_WASHING_TEMPERATURE_COUNTER extends
		CandyNFCCommandMessageBase {

	@Override
	protected int getPayloadLen() {
		return 10;
	}

	@Override
	public void init() {
		initWithAction(GET_WASHING_TEMPERATURE_COUNTERS);
	}
	
	public static List<CandyCounter> parseResponse(byte[] response) {
		ArrayList<CandyCounter> result = new ArrayList<CandyCounter>();
	
		String hex = Utility.bytArrayToHex(response);
		
		// Reads bytes 0-5 as hb, lb pairs; a response shorter than 6 bytes throws
		// ArrayIndexOutOfBoundsException.
		for (int i=0;i<6;i+=2) {
			
			result.add(CandyCounter.instanceWith(response[i], response[i+1]));
		}
		return result;
	}

}
