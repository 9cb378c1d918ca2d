/*
 * Holds the brand constants and builds the master data record. The five fields are joined in fixed
 * order, encoded to bytes and copied into an array two bytes longer. NFCUtility.appendCRC is then
 * called on that array with 0. Both builders produce the same bytes; getMasterRecord also logs the
 * payload before and after the CRC step.
 */
package it.candy.nfclibrary.models.nrlm;

import android.util.Log;

import it.candy.nfclibrary.classes.NFCUtility;
import it.candy.nfclibrary.classes.Utility;

public class  AbstractMasterRecord {

    public static final String CANDY = "candy";
    public static final String WIZARD = "wizard";

    /**
     * Get Master record
     */
    public final static byte[] getMasterRecord(final String product_code,
                                                  final String cmm_date,
                                                  final String cmm_sno,
                                                  final String soft_ver,
                                                  final String modl_code
    ) {
        // Fields are joined with no separators or padding, so their lengths decide where each
        // begins. For example, a 4-character product code puts cmm_date at byte 4. A null argument
        // adds the text "null".
        final String recordString = product_code +
                cmm_date +
                cmm_sno +
                soft_ver +
                modl_code;

        final byte[] recordBytes = recordString.getBytes();
        final int l = recordBytes.length;

        // reserve room for the CRC
        final byte[] payload = new byte[recordBytes.length + 2];
        // The copy fills all but the last two bytes, which stay zero until appendCRC runs.
        System.arraycopy(recordBytes, 0, payload, 0, recordBytes.length);

        Log.e("-->", "master payload " + Utility.debugArray(payload));

        // add crc
        NFCUtility.appendCRC(payload, 0);

        Log.e("-->", "master payload with crc " + Utility.debugArray(payload));

        return NFCUtility.appendArrays(new byte[] {}, payload);
    }

    /**
     * Get Master record
     */
    public final static byte[] getMasterRecordNoCRC(final String product_code,
                                                  final String cmm_date,
                                                  final String cmm_sno,
                                                  final String soft_ver,
                                                  final String modl_code
    ) {
        final String recordString = product_code +
                cmm_date +
                cmm_sno +
                soft_ver +
                modl_code;

        // getBytes uses the platform default charset, so a non-ASCII character can take several
        // bytes and make the record longer.
        final byte[] recordBytes = recordString.getBytes();

        // reserve room for the CRC
        final byte[] payload = new byte[recordBytes.length + 2];
        System.arraycopy(recordBytes, 0, payload, 0, recordBytes.length);

        // add crc
        NFCUtility.appendCRC(payload, 0);

        return NFCUtility.appendArrays(new byte[] {}, payload);
    }

}
