/*
 * Requests the program cycle counters and parses the reply as 21 two-byte counters.
 */
package it.candy.nfclibrary.models;

import it.candy.nfclibrary.classes.Utility;

import java.util.ArrayList;
import java.util.List;

public class CandyNFCCommandMessage_01_GET_PROGRAM_CYCLES_COUNTERS extends
		CandyNFCCommandMessageBase {

	@Override
	protected int getPayloadLen() {
		// With the base framing, getResponse of this payload yields exactly the 42 bytes the
		// parsers read.
		return 42+4;//+4byte IDLE
	}

	@Override
	public void init() {
		initWithAction(GET_PROGRAM_CYCLES_COUNTERS);
	}
	
	public static List<CandyCounter> parseResponse(byte[] response) {
		ArrayList<CandyCounter> result = new ArrayList<CandyCounter>();
		int stopForIDLEondisde=42;
		
		// Reads hb, lb pairs: 42 bytes give 21 counters, and CandyCounter.getInt adds 1 to each.
		for (int i=0;i<stopForIDLEondisde;i+=2) {
			result.add(CandyCounter.instanceWith(response[i], response[i+1]));
		}
		return result;
	}
	
	
	public static List<CandyCounter> parseResponseForJinling(byte[] response) {
		ArrayList<CandyCounter> result = new ArrayList<CandyCounter>();
		String hex = Utility.bytArrayToHex(response);
		int stopForIDLEondisde=42;
		
		for (int i=0;i<stopForIDLEondisde;i+=2) {
			// The three-argument instanceWith marks the counter Jinling, so getInt reports the raw
			// value without the +1.
			result.add(CandyCounter.instanceWith(response[i], response[i+1],true));
		}
		return result;
	}
	

}
