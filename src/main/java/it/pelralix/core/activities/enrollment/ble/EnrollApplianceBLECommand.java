/*
 * Builds the enrollment frame for the appliance: a key-value text with network mode, SSID,
 * password and key, placed between a three-byte header and two bytes left for a CRC.
 */
package it.pelralix.core.activities.enrollment.ble;

import it.candy.nfclibrary.classes.NFCUtility;

public class EnrollApplianceBLECommand {

    public int security;

    public String ssid;
    public String pass;
    public String key;

    private static final int MAGIC_CODE_LEN = 1;
    private static final int DATA_LEN_LEN = 1;
    private static final int ACTION_CODE_LEN = 1;
    private static final int CRC_LEN = 2;

    public byte[] getCommad() {
        // security is formatted in decimal, and getBytes uses the platform default charset, so
        // non-ASCII values lengthen the frame.
        String command = String.format("NTW_MODE=%s&SSID=%s&PASSWORD=%s&ENCRYPT_KEY=%s", security, ssid, pass, key);

        byte[] commanByte = command.getBytes();
        // The length covers the whole frame; a 60-byte text gives 1+1+1+60+2 = 65.
        int full_len = MAGIC_CODE_LEN + DATA_LEN_LEN + ACTION_CODE_LEN + commanByte.length + CRC_LEN;
        byte[] comByte = new byte[full_len];
        comByte[0] = (byte) 0xA5;
        // Written as one byte, so the value is exact only for frames up to 255 bytes.
        comByte[1] = (byte) full_len;
        comByte[2] = (byte) 0x16;

        System.arraycopy(commanByte, 0, comByte, 3, commanByte.length);

        // The last CRC_LEN bytes are still zero from allocation and sit after the copied text.
        NFCUtility.appendCRC(comByte, 0);

        return comByte;
    }
}
