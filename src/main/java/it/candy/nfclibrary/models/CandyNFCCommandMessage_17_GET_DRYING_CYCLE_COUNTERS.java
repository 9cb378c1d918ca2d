/*
 * Command built from action 0x12 whose reply parseResponse turns into a list of CandyCounter
 * objects, one for each consecutive byte pair in order. The reply length must be even, because an
 * odd length makes the final i+1 index run past the array.
 */
package it.candy.nfclibrary.models;

import it.candy.nfclibrary.classes.Utility;

import java.util.ArrayList;
import java.util.List;

public class CandyNFCCommandMessage_17_GET_DRYING_CYCLE_COUNTERS extends CandyNFCCommandMessageBase {

    @Override
    protected int getPayloadLen() {
        return 0x20;
    }

    @Override
    public void init() {
        initWithAction((byte)0x12);
    }

    public static List<CandyCounter> parseResponse (byte [] dataResponse) {
        List<CandyCounter> listOfCounter = new ArrayList<CandyCounter>();
        Utility.bytArrayToHex(dataResponse);
        for (int i=0;i<dataResponse.length;i=i+2) {
            listOfCounter.add (CandyCounter.instanceWith(dataResponse[i],dataResponse[i+1]));
        }
        return listOfCounter;
    }
}
