/*
 * Splits a byte buffer of at most 2048 bytes into chunks of up to CHUNK_MAX_SIZE bytes and builds
 * one framed request per chunk. It also checks a reply for status and CRC. initWithData must run
 * before getNumOfChunks or getChunk, because both read the payloadChunk array it fills. Each
 * request is a fixed four-byte header plus a command made of two fixed bytes, an index byte, the
 * whitened chunk data and a two-byte CRC16. The index byte for the last chunk has its high bit
 * set.
 */
package it.candy.nfclibrary.models;

import android.util.Log;

import it.candy.nfclibrary.classes.NFCUtility;
import it.candy.nfclibrary.classes.Utility;

public class CandyNFCCommandMessage_14_WRITE_EEPROM extends CandyNFCCommandMessageBase {

    private static final String TAG = "Candy14_WRITE_EEPROM";
    public int extraChunk;
    /**
     * Also caps Chunk.create, which ignores any size above this value.
     */
    public static final int CHUNK_MAX_SIZE = 100;

    private byte[] messageData;
    private Chunk [] payloadChunk;
    public CandyNFCCommandMessage_14_WRITE_EEPROM() {
    }

    @Override
    protected int getPayloadLen() {
        return 0x06;
    }

    @Override
    public void init() {

    }

    /**
     * Copies data and cuts it into ceil(length/100) chunks; e.g. 250 bytes gives chunks of 100,
     * 100 and 50, and an empty array gives zero chunks. For null or more than 2048 bytes it
     * returns without touching any field, so earlier chunks, or a null array, remain.
     */
    public void initWithData (byte []data) {
        if (data == null || data.length > 2048) {
            return;
        }
        messageData = new byte[data.length];
        System.arraycopy(data,0,messageData,0,data.length);
        int numOfChunk = messageData.length / CHUNK_MAX_SIZE;
        if (messageData.length % CHUNK_MAX_SIZE != 0){
            numOfChunk++;
        }
        payloadChunk = new Chunk[numOfChunk];

        int offset = 0;
        for (int i=0;i<payloadChunk.length;i++) {
            payloadChunk[i] = new Chunk();
            if (messageData.length - offset > CHUNK_MAX_SIZE) {
                payloadChunk[i].create(messageData, offset,CHUNK_MAX_SIZE);
                offset += CHUNK_MAX_SIZE;
            }
            else {
                payloadChunk[i].create(messageData, offset, messageData.length - offset);
                offset += messageData.length - offset;
            }
        }
    }

    public int getNumOfChunks () {
        return payloadChunk.length;
    }
    /**
     * command_len is 3 prefix bytes plus the data plus 2 CRC bytes. For the third of three chunks
     * holding 50 bytes: command_len is 55, the data sits at positions 3 to 52, and the returned
     * array is 4+55=59 bytes.
     */
    public byte [] getChunk(int index) {

        Chunk chunk = payloadChunk[index];
        boolean isLastChunk = false;
        if (index == payloadChunk.length -1) {
            isLastChunk = true;
        }
        int command_len = 3 + chunk.getData().length + 2;

        byte[] header = {-44, 1, (byte) command_len, 2};

        byte[] command = new byte[command_len];
        command[0] = (byte) 0x80;
        command[1] = (byte) 14;
        command[2] = (byte) index;
        if (isLastChunk) {
            // At most 21 chunks exist for 2048 bytes, so index+128 (here 2+128=130) still fits in
            // one byte.
            command[2] = (byte) (index + 128);
        }

        System.arraycopy(chunk.getData(), 0, command, command.length - 2 - chunk.getData().length, chunk.getData().length);
        byte [] temp = new byte[1 + chunk.data.length];
        // Only the index byte and the data are whitened; the leading 0x80 and 14 stay plain. The
        // whitened bytes are copied back before the CRC is taken, so the CRC covers the whitened
        // form.
        System.arraycopy(command,2,temp,0,1+chunk.data.length);
        Log.e("WTN","NO W "+Utility.debugArray(temp));
        NFCUtility.whitening(temp);
        Log.e("WTN","Si W "+Utility.debugArray(temp));
        System.arraycopy(temp,0,command,2,temp.length);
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

    @Override
    public boolean correctResponse(byte[] data) {

        // Byte 4 is read as a status; any nonzero value is rejected without a CRC check.
        if (data[4] == 0) {
            // The CRC runs over bytes from index 4 up to, but not including, the last two, and the
            // received pair is accepted in either byte order.
            byte tempp[] = new byte[data.length - 2 - 4];
            System.arraycopy(data, 4, tempp, 0, tempp.length);
            byte[] databytr = Utility.intToByteArray(NFCUtility.crc16(tempp));
            byte[] crc = {data[data.length - 2], data[data.length - 1]};
            Log.e(TAG,"[" + Utility.debugArray(crc)+"]");
            if (( crc[1] == databytr[0] && crc[0] == databytr[1] )
                    || (crc[1] == databytr[1] && crc[0] == databytr[0] ))
                return true;

            return false;
        } else {
            Log.e(TAG, "ERROR NOT SERVED");
            return false;
        }
    }



    //----------------------------------------------------------------------------------------------------
    // internal class
    public class Chunk {

        private byte[] data;

        public void create(byte[] data, int offset, int size) {
            if (data == null || size > CHUNK_MAX_SIZE || offset + size > data.length) {
                return;
            }
            this.data = new byte[size];
            System.arraycopy(data, offset, this.data, 0, size);
        }

        public byte[] getData() {
            return data;
        }
    }
}
