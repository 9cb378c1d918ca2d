/*
 * Builds the enroll command (action 22, 88-byte payload) by writing fixed-position fields into the
 * inherited actionRecordBuffer. The SSID length goes at offset 6 with the SSID text from 7, and
 * the password length at 39 with the password from 40. A security byte sits at 73 and key bytes
 * start at 74. Every setter calls calcCRC after writing, so the checksum reflects the buffer as it
 * stands after each change.
 */
package it.candy.nfclibrary.models.dualtech;

import android.util.Log;

import it.candy.nfclibrary.classes.Utility;
import it.candy.nfclibrary.models.CandyNFCCommandMessageBase;

public class CandyNFCCommandMessage_01_ENROLL_APPLIANCE extends CandyNFCCommandMessageBase {

    @Override
    public void init() {
        initWithAction((byte) 22);
    }

    /**
     * Bytes reserved for the SSID text; the password fields are placed after this space.
     */
    int SSID_LEN_SPACE = 32;
    int PASS_LEN_SPACE = 33;

    // length byte at 6, SSID bytes from 7
    public void setSSID(String ssid) {
        final byte[] bytes = ssid.getBytes();
        Log.e("ContentValues", Utility.debugArray(bytes));

        int len = ssid.length();
        actionRecordBuffer[6] = (byte)len;
        System.arraycopy(bytes, 0, actionRecordBuffer, 7, bytes.length);

        calcCRC();
    }

    // length byte right after the SSID space, password bytes after it
    public void setPassword(String pass) {
        final byte[] bytes = pass.getBytes();
        int len = pass.length();

        // 7 + 32 = 39 holds the password length, so the text starts at 40 and has 33 slots before
        // the security byte.
        int pos = 7 + SSID_LEN_SPACE;
        actionRecordBuffer[pos] = (byte) len;
        System.arraycopy(bytes, 0, actionRecordBuffer, pos + 1, bytes.length);

        calcCRC();
    }

    public void setSecurity(int security) {
        // 7 + 32 + 1 + 33 = 73, the byte right after the password space.
        int pos = 7 + SSID_LEN_SPACE + 1 + PASS_LEN_SPACE;
        actionRecordBuffer[pos] = (byte)security;

        calcCRC();
    }

    public void setKey(String key) {
        // Key bytes start at 74, after the security byte, and have no length byte of their own.
        int pos = 7 + SSID_LEN_SPACE + 1 + PASS_LEN_SPACE + 1;
        final byte[] bytes = key.getBytes();
        System.arraycopy(bytes, 0, actionRecordBuffer, pos, bytes.length);

        calcCRC();
    }

    @Override
    protected int getPayloadLen() {
        return 88;
    }
}
