/*
 * Wraps NdefRecord.createUri to turn a URI string into one NDEF record.
 */
package it.candy.nfclibrary.models;

import android.nfc.NdefRecord;

public class CandyNFCURIRecord {
    public static NdefRecord getData(String base_urlName) {
    	NdefRecord record = NdefRecord.createUri(base_urlName);
    	return record;
    }

}
