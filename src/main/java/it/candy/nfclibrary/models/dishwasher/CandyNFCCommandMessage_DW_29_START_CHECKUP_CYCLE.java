/*
 * Builds the check-up cycle start command with action code 19 and a payload length of 4; it has no
 * setters and no reply parser.
 */
package it.candy.nfclibrary.models.dishwasher;

import it.candy.nfclibrary.models.CandyNFCCommandMessageBase;

public class CandyNFCCommandMessage_DW_29_START_CHECKUP_CYCLE extends CandyNFCCommandMessageBase {

    @Override
    public void init() {
        initWithAction((byte) 19);
    }

    @Override
    protected int getPayloadLen() {
        return 4;
    }
}
