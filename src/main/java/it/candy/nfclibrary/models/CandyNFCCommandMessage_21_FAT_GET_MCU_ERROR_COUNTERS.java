/*
 * Command using action 0x21 whose parseResponse turns every reply byte, in order, into one
 * CandyCounterSingleByte; an empty reply gives an empty list.
 */
package it.candy.nfclibrary.models;

import java.util.ArrayList;

public class CandyNFCCommandMessage_21_FAT_GET_MCU_ERROR_COUNTERS extends CandyNFCCommandMessageBase {

    @Override
    protected int getPayloadLen() {
        return 0x1A;
    }

    @Override
    public void init() {
        initWithAction((byte)0x21);

    }

    public static ArrayList<CandyCounterSingleByte> parseResponse (byte [] dataResponse) {
        ArrayList<CandyCounterSingleByte> listOfCounter = new ArrayList<CandyCounterSingleByte>();
        for (int i=0;i<dataResponse.length;i++) {
            listOfCounter.add (CandyCounterSingleByte.instanceWith(dataResponse[i]));
        }

        return listOfCounter;
    }
}
