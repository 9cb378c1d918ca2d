/*
 * Byte-level helpers for the NFC exchanges: array concatenation, an in-place whitening pass, a
 * 16-bit CRC written into a frame's last two bytes, a GPO toggle through the tag's system file,
 * and parsing of a two-record NDEF reply. NFCLibraryEE uses updateGPO to pulse the output after
 * each successful write. validPack and getEEPROMData accept the same second-record payload
 * lengths, 20 and 27, so a message that passes validPack always yields a three-string result from
 * getEEPROMData.
 */
package it.candy.nfclibrary.classes;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.util.Log;

import it.candy.nfclibrary.st.nfc4.NFCTag;
import it.candy.nfclibrary.st.nfc4.STNfcTagHandler;

import java.util.Random;

public class NFCUtility {

    /**
     * Sums the lengths first so a single array is allocated. A null element throws
     * NullPointerException, and no arguments give an empty array.
     */
    public static byte[] appendArrays(byte[] ...arrays) {
        int finalLength = 0;
        for (int i = 0; i < arrays.length; i++) {
            finalLength += arrays[i].length;
        }

        byte[] dest = new byte[finalLength];
        int destPos = 0;

        for (int i = 0; i < arrays.length; i++) {
            int length = arrays[i].length;
            System.arraycopy(arrays[i], 0, dest, destPos, length);
            destPos += length;
        }

        return dest;
    }

    private static  byte[] randomData(int size) {
        byte[] data = new byte[size];
        new Random().nextBytes(data);
        return data;
    }

    /**
     * XORs each byte in place with an 8-bit register that starts at 0xff and steps eight times per
     * byte. The keystream depends only on position, so running this twice over the same bytes
     * restores them. Example: a first byte of 0x00 becomes 0xFF. The input is logged before it
     * changes.
     */
    public static void whitening(byte[] data)
    {
        Log.e("white",Utility.debugArray(data));
        byte load = (byte) 0xff;
        byte mask = 0x01;
        for(int i=0; i < data.length; i++)
        {
            data[i] = (byte)(data[i]^load);
            for (int j = 0; j < 8; j++)
            {
                // Each step shifts the register right and puts the previous step's feedback bit
                // (bit 5 XOR bit 0) into bit 7. mask holds that bit for one step and starts at 1.
                byte newbit = (byte)((((load>>5)&0x7)&1)^(load&1));
                load = (byte)((((load>>1)&0x7f)&0xff)|((((mask<<7)&0x80)&0x80)));
                mask = newbit;
            }
        }
    }

    /**
     * Overwrites rather than appends: the CRC covers data[frameOffset] through data[length-3] and
     * goes into the last two bytes, which the caller must reserve. A frame shorter than
     * frameOffset + 2 gives a negative buffer size and throws.
     */
    public static void appendCRC(byte[] data,int frameOffset){
        // calculate CRC of data buffer and append to the end buffer
        int crcCalc;// warning MSB = crc[0] LSB = crc[1]
        byte[] crc;
        byte[] crcBuffer = new byte[data.length - frameOffset-2];
        System.arraycopy(data,frameOffset, crcBuffer,0,crcBuffer.length);
        crcCalc = crc16(crcBuffer);
        crc = Utility.intToByteArray(crcCalc);
        data[data.length - 2] = crc[0];
        data[data.length - 1] = crc[1];
    }

    private static final int PRESET_VALUE = 0xFFFF;
    private static final int POLYNOMIAL = 0x6363; // bit reverse
    /**
     * Reflected CRC: starts at 0xFFFF, shifts right and XORs in POLYNOMIAL whenever the low bit is
     * set, then inverts all 16 bits, since & binds before ^. An empty array gives 0xFFFF ^ 0xFFFF
     * = 0.
     */
    public static int crc16(byte[] ptrData) {
        int wcrc = PRESET_VALUE;
        for (byte datum : ptrData) {
            wcrc ^= datum & 0xFF;
            for (int i = 0; i < 8; i++) {
                if ((wcrc & 0x0001) != 0) {
                    wcrc = (wcrc >>> 1) ^ POLYNOMIAL;
                } else
                    wcrc >>>= 1;
            }
        }
        return wcrc & 0xffff ^ 0xffff;
    }


    /**
     * Puts the tag into the system-file selected state, then sends the GPO state command through
     * the ST handler. A failed select is only logged and the command is still sent.
     */
    public static void updateGPO(boolean gpostate, Tag tag)
    {
        NFCTag nfcTag = new NFCTag(tag);
        Ndef ndefTech = Ndef.get(tag);
        int ret = nfcTag.setInSelectSysFileState();
        if(ret!=1)
        {
            Log.e("NFCLibraryEE","Can not put the tag in SYS selected State");
        }

        STNfcTagHandler handler = (STNfcTagHandler)(nfcTag.getSTTagHandler());
        handler.m24srSTStateCtrlcmd(gpostate);

    }

    public static boolean validPack(byte[] expectedResponseDatas , NdefMessage msg)
    {
        if ((msg !=null))
        {
            NdefRecord[] recs = msg.getRecords();
            if (recs.length>1) {
                // only get the second NDEF record
                byte[] rdtPayload = recs[1].getPayload();
                Log.e("ABC",">"+Utility.debugArray(rdtPayload)+"<");
                // Only the payload length is checked, not its content.
                if ((rdtPayload.length == 27) || (rdtPayload.length == 20))
                {
                    return true;
                }
            }
        }


        return false;
    }

    public static String[] getEEPROMData(NdefMessage msg )
    {
        String[] data = null;
        if ((msg !=null))
        {
            NdefRecord[] recs = msg.getRecords();
            if (recs.length>1) {
                // only get the second NDEF record
                byte[] rdtPayload = recs[1].getPayload();
                // Splits the payload into 16 bytes, 1 byte and 8 bytes at offsets 0, 16 and 17;
                // bytes 25 and 26 are never read. The strings use the platform default charset.
                if (rdtPayload.length == 27)
                {
                    byte[] imeibytes = new byte[16];
                    System.arraycopy(rdtPayload, 0, imeibytes, 0, imeibytes.length);
                    String imei= new String(imeibytes);
                    byte[] suffixbytes = new byte[1];
                    System.arraycopy(rdtPayload, 16, suffixbytes, 0, suffixbytes.length);
                    String suffix= new String(suffixbytes);
                    byte[] cisbytes = new byte[8];
                    System.arraycopy(rdtPayload, 17, cisbytes, 0, cisbytes.length);
                    String cis= new String(cisbytes);

                    data = new String[3];
                    data[0] = imei;
                    data[1] = suffix;
                    data[2] = cis;

                }
                else
                if (rdtPayload.length == 20)
                {
                    byte[] imeibytes = new byte[16];
                    System.arraycopy(rdtPayload, 0, imeibytes, 0, imeibytes.length);
                    String imei= new String(imeibytes);
                    byte[] suffixbytes = new byte[1];
                    System.arraycopy(rdtPayload, 16, suffixbytes, 0, suffixbytes.length);
                    String suffix= new String(suffixbytes);
                    byte[] cisbytes = new byte[1];
                    System.arraycopy(rdtPayload, 17, cisbytes, 0, cisbytes.length);
                    String cis= new String(cisbytes);

                    data = new String[3];
                    data[0] = imei;
                    data[1] = suffix;
                    data[2] = cis;
                }
            }
        }
        // Null when the message is null, has fewer than two records, or its second payload has
        // another length.
        return data;
    }
}
