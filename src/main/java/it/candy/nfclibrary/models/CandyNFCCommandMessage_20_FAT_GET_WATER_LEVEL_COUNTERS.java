/*
 * Command using action 0x20 whose parseResponse builds a CandyCounter, passing true, from each of
 * the byte pairs 0-1, 2-3 and 4-5. Later bytes are ignored, and fewer than six bytes make the loop
 * run past the array.
 */
package it.candy.nfclibrary.models;

import it.candy.nfclibrary.classes.Utility;

import java.util.ArrayList;
import java.util.List;

public class CandyNFCCommandMessage_20_FAT_GET_WATER_LEVEL_COUNTERS extends CandyNFCCommandMessageBase {

    @Override
    protected int getPayloadLen() {
        return 0x0E;
    }

    @Override
    public void init() {
        initWithAction((byte)0x20);
    }

    public static List<CandyCounter> parseResponse (byte [] dataResponse) {
        List<CandyCounter> listOfCounter = new ArrayList<CandyCounter>();
        Utility.bytArrayToHex(dataResponse);
        for (int i=0;i<6;i=i+2) {
            listOfCounter.add (CandyCounter.instanceWith(dataResponse[i],dataResponse[i+1],true));
        }
        return listOfCounter;
    }
}
