/*
 * Builds the tumble-dryer request with action byte 80 and payload length 46, and turns its reply
 * bytes into a list of two-byte counters.
 */
package it.candy.nfclibrary.models.tumbledryer;

import it.candy.nfclibrary.models.CandyCounter;
import it.candy.nfclibrary.models.CandyNFCCommandMessageBase;

import java.util.ArrayList;
import java.util.List;

public class CandyNFCCommandMessage_TD_01_GET_PROGRAM_CYCLES_COUNTERS_DRY extends CandyNFCCommandMessageBase {

	@Override
	protected int getPayloadLen() {
		return 46;
	}

	@Override
	public void init() {
		initWithAction((byte) 80);
	}

	public static List<CandyCounter> parseResponse(byte[] get_program_cycles_counters_resp)
    {
        List<CandyCounter> ret = new ArrayList<CandyCounter>();
        // Reads 21 counters from consecutive byte pairs, so i=0 uses bytes 0 and 1 and i=40 uses
        // bytes 40 and 41. A reply shorter than 42 bytes throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 21*2; i += 2)
        {
            ret.add(CandyCounter.instanceWith(get_program_cycles_counters_resp[i], get_program_cycles_counters_resp[i+1]));
        }
        return ret;
    }
	
}
