/*
 * Command for action 52 with a 5-byte payload. A reply counts as correct only when its payload's
 * first byte is zero. getLevelResponse maps a level byte onto one of the four LEVEL constants.
 */
package it.candy.nfclibrary.models.fridge;

import it.candy.nfclibrary.models.CandyNFCCommandMessageBase;

public class CandyNFCCommandMessage_35_FRIDGE_GET_COMPRESSOR_DUTY extends CandyNFCCommandMessageBase {

    public static final int LEVEL_0 = 0;
    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_3 = 3;

    @Override
    public void init() {
        initWithAction((byte) 52);

    }

    @Override
    public boolean correctResponse(byte[] response) {
        // r[0] is read directly, so the extracted payload needs at least one byte.
        final byte[] r = getResponsePayload(response);
        return (r[0] == 0);
    }

    @Override
    protected int getPayloadLen() {
        return 5;
    }

    /**
     * Bytes 1 to 3 map to the level of the same number; anything else, such as 0, 4 or a negative
     * byte, falls back to LEVEL_0.
     */
    public static int getLevelResponse(byte level) {
        switch(level) {
            case 1:
                return LEVEL_1;

            case 2:
                return LEVEL_2;

            case 3:
                return LEVEL_3;
        }

        return LEVEL_0;
    }

    public static byte parseResponse(byte response) {
        return response;
    }

}
