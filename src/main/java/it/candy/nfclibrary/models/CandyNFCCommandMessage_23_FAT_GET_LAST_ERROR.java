/*
 * Command using action 0x23 whose parseResponse returns the first reply byte as a signed int, from
 * -128 to 127.
 */
package it.candy.nfclibrary.models;

public class CandyNFCCommandMessage_23_FAT_GET_LAST_ERROR extends CandyNFCCommandMessageBase {

    @Override
    protected int getPayloadLen() {
        return 0x05;
    }

    @Override
    public void init() {
        initWithAction((byte)0x23);
    }

    public static int parseResponse (byte [] data) {
        return data[0];
    }
}
