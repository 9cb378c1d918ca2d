/*
 * Wraps NdefRecord.createApplicationRecord to build an Android Application Record for a package
 * name.
 */
package it.candy.nfclibrary.models;

import android.nfc.NdefRecord;

public class CandyNFCAARRecord {
	
	public static NdefRecord getData(String packageName) {
		return NdefRecord.createApplicationRecord(packageName);
	}
}
