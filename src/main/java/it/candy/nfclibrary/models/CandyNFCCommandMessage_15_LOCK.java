/*
 * Command whose init passes action code 0x0f to the base class initWithAction, with payload length
 * 4.
 */
package it.candy.nfclibrary.models;

public class CandyNFCCommandMessage_15_LOCK extends CandyNFCCommandMessageBase {

    @Override
    protected int getPayloadLen() {
        return 0x04;
    }

    @Override
    public void init() {
        initWithAction((byte)0x0f);
    }
}
