/*
 * Command for action 54 with a 5-byte payload; setTemp stores the temperature at offset 6 and
 * recomputes the CRC.
 */
package it.candy.nfclibrary.models.fridge;

import it.candy.nfclibrary.models.CandyNFCCommandMessageBase;

public class CandyNFCCommandMessage_37_FRIDGE_SET_FZ_TEMPERATURE extends CandyNFCCommandMessageBase {

    @Override
    public void init() {
        initWithAction((byte) 54);
    }

    public void setTemp(int temp) {
        // Narrowing keeps only the low byte, so 130 is sent as -126.
        actionRecordBuffer[6] = (byte)temp;
        calcCRC();
    }

    @Override
    protected int getPayloadLen() {
        return 5;
    }

    public static byte[] parseResponse(byte[] response) {
        return response;
    }
}
