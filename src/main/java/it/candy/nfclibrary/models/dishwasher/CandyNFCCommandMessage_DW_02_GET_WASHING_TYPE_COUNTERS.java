/*
 * Sets this command up with action code 65 and decodes the reply into counters built from
 * consecutive byte pairs.
 */
package it.candy.nfclibrary.models.dishwasher;

import it.candy.nfclibrary.models.CandyCounter;
import it.candy.nfclibrary.models.CandyNFCCommandMessageBase;

import java.util.ArrayList;
import java.util.List;

public class CandyNFCCommandMessage_DW_02_GET_WASHING_TYPE_COUNTERS extends CandyNFCCommandMessageBase {

    @Override
    public void init() {
        initWithAction((byte) 65);
    }

    public static List<CandyCounter> parseResponse(byte[] data)
    {
        List<CandyCounter> counters = new ArrayList<>();

        // Only bytes 0 to 5 are read, giving three counters; data shorter than 6 bytes throws an
        // index error.
        for (int i=0;i<6;i+=2)
            counters.add(CandyCounter.instanceWith(data[i], data[i + 1],true));
        return(counters);
    }

    @Override
    protected int getPayloadLen() {
        return 10;
    }
}
