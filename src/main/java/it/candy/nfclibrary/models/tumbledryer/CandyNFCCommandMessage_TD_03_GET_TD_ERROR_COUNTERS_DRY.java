/*
 * Builds the request with action byte 82 and payload length 32, and parses its reply into a list
 * of single-byte counters.
 */
package it.candy.nfclibrary.models.tumbledryer;

import it.candy.nfclibrary.models.CandyCounterSingleByte;
import it.candy.nfclibrary.models.CandyNFCCommandMessageBase;

import java.util.ArrayList;
import java.util.List;

public class CandyNFCCommandMessage_TD_03_GET_TD_ERROR_COUNTERS_DRY extends CandyNFCCommandMessageBase {

	@Override
	protected int getPayloadLen() {
		return 32;
	}

	@Override
	public void init() {
		initWithAction((byte) 82);
	}
	
	public static List<CandyCounterSingleByte> parseResponse(byte[] get_error_counters_resp)
    {
        List<CandyCounterSingleByte> ret = new ArrayList<CandyCounterSingleByte>();
        // Steps by 2 over 14 entries but reads only the even byte of each pair (0, 2, ... 26), so
        // the odd bytes are skipped. A reply shorter than 27 bytes throws.
        for (int i = 0; i < 14*2; i += 2)
        {
            ret.add(CandyCounterSingleByte.instanceWith(get_error_counters_resp[i], true));
        }
        return ret;
    }
}
