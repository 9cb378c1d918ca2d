/*
 * Sets this command up with action code 66 and decodes the reply as one single-byte counter per
 * byte.
 */
package it.candy.nfclibrary.models.dishwasher;

import it.candy.nfclibrary.models.CandyCounterSingleByte;
import it.candy.nfclibrary.models.CandyNFCCommandMessageBase;

import java.util.ArrayList;
import java.util.List;

public class CandyNFCCommandMessage_DW_04_GET_ERROR_COUNTERS extends CandyNFCCommandMessageBase {

    @Override
    public void init() {
        initWithAction((byte) 66);
    }


    public static List<CandyCounterSingleByte> parseResponse(byte[] data)
    {
        List<CandyCounterSingleByte> counters = new ArrayList<>();

        // Unlike the paired-counter replies, every byte becomes a counter, so the list length
        // equals data.length and empty data gives an empty list.
        for (int i=0;i<data.length;i++)
            counters.add(CandyCounterSingleByte.instanceWith(data[i]));
        return counters;
    }

    @Override
    protected int getPayloadLen() {
        return 26;
    }
}
