/*
 * Builds a URI record with a rewritten header and a fixed 27-byte master record, and uriMas joins
 * them. getUri matches the URI builder in CandyURI_plus_AAR_plus_NFCMasterRecord, including the
 * 0x91 header rewrite.
 */
package it.candy.nfclibrary.models;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import it.candy.nfclibrary.classes.NFCUtility;

public class CandyURI_plus_NFCMasterRecord {
	public static final int masterRecordPayload = 27;
	public static final int masterRecordPayloadRF = 20;
	    
    public static final byte[] getUri(){
    	NdefRecord record = NdefRecord.createUri("http://www.candy.it");
    	NdefRecord records[] = {record};
    	NdefMessage message = new NdefMessage(records);
    	byte[] ndefUriArray = message.toByteArray();
    	// overwrite the record header byte
    	ndefUriArray[0] = (byte)0x91;
    	return ndefUriArray;
    }

    
    public static final byte[] getMasterRecord(){
    	// Indices 0 to 24 are filled below, leaving 25 and 26 zero when appendCRC is called at
    	// offset 0.
    	byte MasterRecord[] = new byte[masterRecordPayload];
    	
    	MasterRecord[0] = 4;
    	MasterRecord[1] = 0;
    	MasterRecord[2] = 0;
    	MasterRecord[3] = 0;
    	MasterRecord[4] = 0;
    	MasterRecord[5] = 0;
    	MasterRecord[6] = 0;
    	MasterRecord[7] = 4;
    	MasterRecord[8] = 1;
    	MasterRecord[9] = 5;
    	MasterRecord[10] = 1;
    	MasterRecord[11] = 5;
    	MasterRecord[12] = 1;
    	MasterRecord[13] = 5;
    	MasterRecord[14] = 1;
    	MasterRecord[15] = 5;
    	MasterRecord[16] = 1;
    	MasterRecord[17] = 1;
    	MasterRecord[18] = 1;
    	MasterRecord[19] = 1;
    	MasterRecord[20] = 1;
    	MasterRecord[21] = 1;
    	MasterRecord[22] = 1;
    	MasterRecord[23] = 1;
    	MasterRecord[24] = 1;
    	
    	NFCUtility.appendCRC(MasterRecord, 0);
    	
    	byte[] newEmpty = {};
    	byte[] result = NFCUtility.appendArrays(newEmpty, MasterRecord);
    	
    	return result;
    }
    
    public static byte[] uriMas(){
    	byte[] uri = getUri();
    	byte[] mas = getMasterRecord();
    	
    	// uri is the first argument and mas the second, so appendArrays receives the URI record
    	// bytes ahead of the master record bytes.
    	byte[] result = NFCUtility.appendArrays(uri, mas);
    	
    	return result;
    }
    
}
