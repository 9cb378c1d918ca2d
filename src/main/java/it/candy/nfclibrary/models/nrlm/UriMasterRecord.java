/*
 * Builds a tag image of a URI record followed by the master data record. getUri wraps
 * NdefRecord.createUri in a one-record NdefMessage and replaces its first header byte with 0x91.
 * getBytes then appends the bytes from getMasterRecordNoCRC.
 */
package it.candy.nfclibrary.models.nrlm;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import it.candy.nfclibrary.classes.NFCUtility;

public class UriMasterRecord extends AbstractMasterRecord {


    /**
     * GET URI
     */
    public final static byte[] getUri(final String uri) {
        // createUri swaps a known scheme prefix for a one-byte code, so the stored record can be
        // shorter than the URI string.
        final NdefMessage ndefMsg = new NdefMessage(NdefRecord.createUri(uri));

        final byte[] arr = ndefMsg.toByteArray();

        arr[0] = (byte)0x91; // set correct flag

        return arr;
    }

    /**
     * Get URI + Master data
     */
    public static byte[] getBytes(final String appName,
                   final String uri,
                   final String product_code,
                   final String cmm_date,
                   final String cmm_sno,
                   final String soft_ver,
                   final String modl_code
    ) {
        final byte[] uriBytes = getUri(uri);
        final byte[] record = getMasterRecordNoCRC(
                product_code,
                cmm_date,
                cmm_sno,
                soft_ver,
                modl_code);

        return NFCUtility.appendArrays(uriBytes, record);
    }

}
