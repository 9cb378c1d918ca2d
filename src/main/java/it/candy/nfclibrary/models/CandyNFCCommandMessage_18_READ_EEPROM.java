/*
 * Fetches an area of a known total size through requests that each carry a length of up to 100 and
 * a byte offset, then joins the replies. initWithExpectedData sets the size and allocates one slot
 * per chunk. getChunk(i) builds the request for chunk i, correctResponse checks a reply, store(i,
 * reply) keeps its payload, and fullResponse joins all slots in index order. store must have
 * filled every slot before fullResponse runs, since it copies each slot with no null check.
 */
package it.candy.nfclibrary.models;

import android.util.Log;

import it.candy.nfclibrary.classes.NFCUtility;
import it.candy.nfclibrary.classes.Utility;

public class CandyNFCCommandMessage_18_READ_EEPROM extends CandyNFCCommandMessageBase {
    private static final String TAG = "READEEPROM";

    public CandyNFCCommandMessage_18_READ_EEPROM() {
    }

    private int eepromSize;
    private byte [][] readChunks;
    @Override
    protected int getPayloadLen() {
        return 0x10;
    }

    @Override
    public void init() {
        initWithAction((byte)0x14);
    }

    public void initWithExpectedData (int dataLen) {

        this.eepromSize = dataLen;
        readChunks = new byte[getNumOfExpectedChunks()][];
    }

    /**
     * Ceiling of eepromSize/100: 250 gives 3, 200 gives 2, 0 gives 0.
     */
    public int getNumOfExpectedChunks() {
        int numOfChunk = eepromSize / 100;
        if (eepromSize % 100 != 0){
            numOfChunk++;
        }
        return numOfChunk;
    }

    /**
     * Every chunk asks for 100 bytes at offset 100*index, except the last, which asks for the
     * remainder. With eepromSize 250, index 2 gives payloadLen 50 and offset 200. The command
     * reserves payloadLen bytes after the first five, which stay zero and are included in the CRC.
     */
    public byte [] getChunk (int index) {

        int payloadLen = -1;
        if ((index + 1) * 100 < eepromSize) {
            payloadLen = 100 ;
        }
        else  {
            payloadLen = eepromSize - (index) * 100;
        }
        int command_len = 5 + payloadLen +  2;
        byte[] action_len = intToByteArray(100 * index);

        byte[] header = {-44, 1, (byte) command_len, 2};

        byte[] command = new byte[command_len];

        command[0] = (byte) 0x80;
        command[1] = (byte) 20;
        command[2] = (byte) payloadLen;
        // The offset goes low byte first: offset 200 puts 0xC8 in command[3] and 0x00 in
        // command[4].
        command[3] = action_len[1];
        command[4] = action_len[0];
        Utility.debugArray(command);
        Log.e(">>>",Utility.debugArray(action_len));

        byte[] tempp = new byte[command_len - 2];
        System.arraycopy(command, 0, tempp, 0, tempp.length);

        byte[] databyt = Utility.intToByteArray(NFCUtility.crc16(tempp));
        command[command.length - 2] = databyt[0];
        command[command.length - 1] = databyt[1];

        byte[] ARR = new byte[header.length + command.length];

        System.arraycopy(header, 0, ARR, 0, header.length);

        System.arraycopy(command, 0, ARR, header.length, command.length);

        return ARR;
    }

    /**
     * Two-byte big-endian form with the high byte first; bits above the low 16 are dropped.
     */
    public static final byte[] intToByteArray(int value) {
        return new byte[]{(byte) (value >>> 8), (byte) value};
    }

    /**
     * Keeps the reply minus its first 9 and last 2 bytes, so a 61-byte reply stores 50 bytes in
     * slot index.
     */
    public void store (int index, byte[] responseChunk) {

        byte [] chunk = new byte[responseChunk.length-6 - 3 - 2];
        System.arraycopy(responseChunk,9,chunk,0,chunk.length);
        Log.e("CNK",Utility.debugArray(chunk));
        readChunks[index] = chunk;
    }

    @Override
    public boolean correctResponse( byte[] data) {

        Log.e(TAG , ">>" + Utility.debugArray(data));
        boolean statusERROR = false;
        // statusERROR becomes true only when byte 4 is 0, and the reply is accepted only when it
        // is true and both CRC bytes match.
        if (data[4] == 0) {
            statusERROR= true;
        }
        byte tempp[] = new byte[data.length - 2 - 4];
        System.arraycopy(data, 4, tempp, 0, tempp.length);
        byte[] databytr = Utility.intToByteArray(NFCUtility.crc16(tempp));
        byte[] crc = {data[data.length - 2], data[data.length - 1]};
        // the CRC bytes are expected in swapped order
        boolean crcHighOk = crc[1] == databytr[0];
        boolean crcLowOk = crc[0] == databytr[1];

        if (crcHighOk == false || crcLowOk == false)
            Log.e(TAG, "ERROR CRC");

        if (statusERROR == false || crcHighOk == false || crcLowOk == false) {
            return false;
        }
        return true;
    }

    /**
     * Copies the slots back to back into an eepromSize buffer; an unfilled slot, or slots
     * totalling more than eepromSize, makes arraycopy throw.
     */
    public byte [] fullResponse (){
        byte [] temp = new byte[eepromSize];
        int pos = 0;
        for (int i=0;i<readChunks.length;i++) {
            byte [] buf = readChunks[i];
            System.arraycopy(buf,0,temp,pos,buf.length);
            pos += buf.length;
        }
        return temp;
    }

    @Override
    public byte[] getResponse(byte[] data) {
        Utility.debugArray(data);
        return data;
    }
}
