/*
 * Builds a tag image made of an Android Application Record followed by the master data record.
 * getAAR chooses a package name from the brand, serializes a one-record NdefMessage and overwrites
 * its first header byte with 0x94. getBytes appends the bytes from getMasterRecordNoCRC to that
 * result.
 */
package it.candy.nfclibrary.models.nrlm;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.util.Log;

import it.candy.nfclibrary.classes.NFCUtility;
import it.candy.nfclibrary.classes.Utility;

public class AARMasterRecord extends AbstractMasterRecord {

    /**
     * GET AAR
     */
    public static byte[] getAAR(String brand) {
        String appName = "it.candy.simplyfi";
        // The brand comparison is case-sensitive, and a null brand throws; any unmatched brand
        // keeps the default package name.
        if (brand.equals(AbstractMasterRecord.CANDY)) {
            appName = "it.candy.simplyfi";
        } else if (brand.equals(AbstractMasterRecord.WIZARD)) {
            appName = "it.hoover.wizard";
        }
        final NdefMessage ndefMsg = new NdefMessage(NdefRecord.createApplicationRecord(appName));

        final byte[] arr = ndefMsg.toByteArray();
        Log.e(">>", Utility.debugArray(arr));

        arr[0] = (byte)0x94; // set correct flag

        return arr;
    }

    /**
     * Get AAR + Master data
     */
    public static byte[] getBytes(final String appName,
                                  final String product_code,
                                  final String cmm_date,
                                  final String cmm_sno,
                                  final String soft_ver,
                                  final String modl_code
    ) {
        // The parameter named appName is used as the brand here, so it selects the package through
        // getAAR.
        final byte[] aar = getAAR(appName);
        final byte[] record = getMasterRecordNoCRC(
                product_code,
                cmm_date,
                cmm_sno,
                soft_ver,
                modl_code);

        return NFCUtility.appendArrays(aar, record);
    }
}
