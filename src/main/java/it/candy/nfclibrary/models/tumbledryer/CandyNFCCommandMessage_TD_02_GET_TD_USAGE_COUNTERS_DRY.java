/*
 * Builds the tumble-dryer request with action byte 80 plus one, 81, and payload length 40, and
 * parses its reply into a list of two-byte counters.
 */
package it.candy.nfclibrary.models.tumbledryer;

import it.candy.nfclibrary.models.CandyCounter;
import it.candy.nfclibrary.models.CandyNFCCommandMessageBase;

import java.util.ArrayList;
import java.util.List;

public class CandyNFCCommandMessage_TD_02_GET_TD_USAGE_COUNTERS_DRY extends CandyNFCCommandMessageBase {

	@Override
	protected int getPayloadLen() {
		return 40;
	}

	@Override
	public void init() {
		initWithAction((byte) 81);
	}
	
	public static List<CandyCounter> parseResponse(byte[] get_usage_counters_resp)
    {
        List<CandyCounter> ret = new ArrayList<CandyCounter>();
        // Reads 18 byte pairs, bytes 0 to 35. A reply shorter than 36 bytes throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 18*2; i += 2)
        {
            ret.add(CandyCounter.instanceWith(get_usage_counters_resp[i], get_usage_counters_resp[i+1]));
        }
        return ret;
    }
}
