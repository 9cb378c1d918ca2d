/*
 * Command using action 0x24 whose parseResponse renders the first three reply bytes as signed
 * decimals and the next two as characters, joined with no separator. For example, bytes 1, 2, 3,
 * 'A', 'B' give "123AB", and a byte of 12 adds two digits.
 */
package it.candy.nfclibrary.models;

public class CandyNFCCommandMessage_24_FAT_GET_SW_VERSION extends CandyNFCCommandMessageBase {

    @Override
    protected int getPayloadLen() {
        return 0x9;
    }

    @Override
    public void init() {
        initWithAction((byte)0x24);
    }

    public static String parseResponse (byte [] data) {

        byte first = data[0];
        byte second = data[1];
        byte third = data[2];
        char fourth = (char) data[3];
        char fifth = (char) data[4];
        return String.valueOf(first) + String.valueOf(second) + String.valueOf(third) + String.valueOf(fourth) + String.valueOf(fifth);
    }
}
