/*
 * Command using action 0x15 whose parseResponse returns the first reply byte as a signed int, from
 * -128 to 127.
 */
package it.candy.nfclibrary.models;

public class CandyNFCCommandMessage_19_GET_LINE_TEST_RESULT extends CandyNFCCommandMessageBase {

    @Override
    protected int getPayloadLen() {
        return 0x05;
    }

    @Override
    public void init() {
        initWithAction((byte)0x15);
    }

    public static int parseResponse (byte [] data) {
        return data[0];
    }
}
