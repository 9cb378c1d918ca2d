/*
 * Produces raw NDEF bytes for a URI record, an Android Application Record picked by a key string,
 * and a checksummed master record, with aarMas joining the last two. The URI and AAR builders
 * serialize a one-record NdefMessage and then rewrite its first header byte. getSerial goes the
 * other way, reading a digit string from a parsed message.
 */
package it.candy.nfclibrary.models;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.util.Log;

import it.candy.nfclibrary.classes.NFCUtility;
import it.candy.nfclibrary.classes.Utility;

public class CandyURI_plus_AAR_plus_NFCMasterRecord {
	
	public static final String CANDY = "candy";
	public static final String WIZARD = "wizard";
    
   
    public static final byte[] getUri(){
    	NdefRecord record = NdefRecord.createUri("http://www.candy.it");
    	NdefRecord records[] = {record};
    	NdefMessage message = new NdefMessage(records);
    	byte[] ndefUriArray = message.toByteArray();
    	// overwrite the record header byte
    	ndefUriArray[0] = (byte)0x91;
    	return ndefUriArray;
    }
    
    public static final byte[] getAAR(String pkg_name){
    	String pn = "it.candy.simplyfi";
    	
    	// A null key throws NullPointerException here; any key other than the two constants keeps
    	// the same default as CANDY.
    	if(pkg_name.equals(CANDY)){
    		pn = "it.candy.simplyfi";
    	} else if(pkg_name.equals(WIZARD)){
    		pn = "it.hoover.wizard";
    	}
    	    	
    	NdefRecord app = NdefRecord.createApplicationRecord(pn);
    	NdefRecord records[] = {app};    	
    	NdefMessage message = new NdefMessage(records);
    	byte[] ndefUriArray = message.toByteArray();
    	Log.e(">>", Utility.debugArray(ndefUriArray));
    	
    	// overwrite the record header byte
    	ndefUriArray[0] = (byte)0x94;
    	
    	return ndefUriArray;
    }

    
    public static final byte[] getMasterRecord(){
    	
    	byte MasterRecord[];
    	byte[] payload;    	
    	
    	String actualSerial = "";
    	// The string becomes nine ASCII digits, so the array below is 2 + 9 + 2 = 13 bytes, with
    	// indices 9 to 12 still zero when appendCRC runs.
    	actualSerial += "1";    	
    	actualSerial += "12345678";

    	payload = actualSerial.getBytes();

    	
    	int dim = payload.length;
    	
    	MasterRecord = new byte[2 + dim + 2];
    	
    	System.arraycopy(payload, 0, MasterRecord, 0, payload.length);	
    	
    	Log.e("-->", "master payload " + Utility.debugArray(MasterRecord));
    	NFCUtility.appendCRC(MasterRecord, 0);
    	Log.e("-->", "master payload with crc " + Utility.debugArray(MasterRecord));
    	
    	byte[] newEmpty = {};
    	byte[] result = NFCUtility.appendArrays(newEmpty, MasterRecord);
    	
    	return result;
    }
    
    public static byte[] aarMas(String pkg_name){
    	byte[] aar = getAAR(pkg_name);
    	byte[] mas = getMasterRecord();    	
    	byte[] result = NFCUtility.appendArrays(aar, mas);    	
    	return result;
    }
    
    private String getSerial(NdefMessage message){
    	if(message != null){
    		NdefRecord []records = message.getRecords();
    		if(records.length > 1){    			
    			NdefRecord nfcRecord = records[1];    			
    			byte[] payload = nfcRecord.getPayload();
    			// Returns an empty string unless the second record's payload is exactly 27 bytes;
    			// the first 16 bytes are appended as signed decimals, so bytes 4, 0, -1 start the
    			// result as "40-1".
    			if(payload.length == 27){
    				String serial = "";
    				for(int i = 0; i < 16; i++){
    					serial += (int)payload[i];
    				}
    				return serial;
    			}
    		}
    	}
    	return "";
    }
}
