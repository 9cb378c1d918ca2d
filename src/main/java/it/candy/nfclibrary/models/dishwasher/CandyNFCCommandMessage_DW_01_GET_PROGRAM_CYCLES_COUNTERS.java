/*
 * Sets this command up with action code 64 and turns the reply bytes into a list of counters, each
 * built from two consecutive bytes.
 */
package it.candy.nfclibrary.models.dishwasher;

import it.candy.nfclibrary.classes.Utility;
import it.candy.nfclibrary.models.CandyCounter;
import it.candy.nfclibrary.models.CandyNFCCommandMessageBase;

import java.util.ArrayList;
import java.util.List;

public class CandyNFCCommandMessage_DW_01_GET_PROGRAM_CYCLES_COUNTERS extends CandyNFCCommandMessageBase {

    @Override
    public void init() {
        initWithAction((byte) 64);
    }

    public static List<CandyCounter> parseResponse(byte[] data)
    {
        List<CandyCounter> counters = new ArrayList<>();
        Utility.bytArrayToHex(data);

        // Reads bytes 0 to 19 as ten pairs, byte i with byte i+1, so data shorter than 20 bytes
        // throws an index error.
        for (int i=0;i<20;i+=2)
            counters.add(CandyCounter.instanceWith(data[i], data[i + 1],true));
        return(counters);
    }


    @Override
    protected int getPayloadLen() {
        return 24;
    }
}
