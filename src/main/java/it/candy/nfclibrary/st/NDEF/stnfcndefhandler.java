package it.candy.nfclibrary.st.NDEF;

import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.util.Log;

/**
 * The NDEF message held in (or going to) one NDEF file of the tag: its serialized bytes, as
 * stored after the 2-byte NLEN field, and the records parsed from them.
 */
public class stnfcndefhandler {

	private static final String TAG = "stnfcndefhandler";

	private byte[] _rawMessage = new byte[0];
	private NdefRecord[] _records = new NdefRecord[0];

	/**
	 * An empty message (no record).
	 */
	public stnfcndefhandler() {
	}

	/**
	 * A message read from the tag: rawMessage holds the NLEN bytes that follow the length field.
	 */
	public stnfcndefhandler(byte[] rawMessage) {
		setRawMessage(rawMessage);
	}

	private void setRawMessage(byte[] rawMessage) {
		if (rawMessage == null) {
			rawMessage = new byte[0];
		}
		_rawMessage = new byte[rawMessage.length];
		System.arraycopy(rawMessage, 0, _rawMessage, 0, rawMessage.length);
		_records = new NdefRecord[0];
		if (_rawMessage.length == 0) {
			return;
		}
		try {
			_records = new NdefMessage(_rawMessage).getRecords();
		} catch (FormatException e) {
			Log.d(TAG, "not a valid NDEF message: " + e.getMessage());
		}
	}

	public int getNbOfRecords() {
		return _records.length;
	}

	/**
	 * TNF of record index; records are counted from 0.
	 */
	public tnf gettnf(int index) {
		return tnf.fromValue(_records[index].getTnf());
	}

	public byte[] gettype(int index) {
		return _records[index].getType();
	}

	/**
	 * Payload of record index, or an empty array when there is no such record.
	 */
	public byte[] getpayload(int index) {
		if (index < 0 || index >= _records.length) {
			return new byte[0];
		}
		return _records[index].getPayload();
	}

	/**
	 * Sets the message from an appliance control frame, which already is a complete serialized
	 * NDEF message (a short external record 0xD4 0x01 len 0x02 followed by the payload): it is
	 * stored as is.
	 */
	public void setNdefProprietaryCandyTransCtrlMsg(byte[] ctrlMessage) {
		setRawMessage(ctrlMessage);
	}

	/**
	 * The bytes to write after the NLEN field of the NDEF file.
	 */
	public byte[] serialize() {
		byte[] res = new byte[_rawMessage.length];
		System.arraycopy(_rawMessage, 0, res, 0, _rawMessage.length);
		return res;
	}
}
