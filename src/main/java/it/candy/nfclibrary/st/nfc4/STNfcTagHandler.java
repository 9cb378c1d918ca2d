package it.candy.nfclibrary.st.nfc4;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.util.Log;

import java.io.IOException;

/**
 * ISO 7816-4 command set of an ST dynamic type-4 tag (M24SR family) sent over IsoDep: NDEF
 * application, CC / system / NDEF file selection, ReadBinary, UpdateBinary, Verify and the ST
 * proprietary StateControl that drives the GPO pin the appliance watches.
 * One handler keeps one IsoDep connection; close() ends it.
 */
public class STNfcTagHandler {

	private static final String TAG = "STNfcTagHandler";

	public static final int SW_OK = 0x9000;
	/** Verify without data: a password is needed. */
	public static final int SW_PASSWORD_REQUIRED_MASK = 0x6300;

	public static final int CC_FILE_ID = 0xE103;
	public static final int SYSTEM_FILE_ID = 0xE101;

	public static final byte PASSWORD_READ = 0x01;
	public static final byte PASSWORD_WRITE = 0x02;

	/** Largest data field of a ReadBinary / UpdateBinary when the CC file does not say. */
	public static final int DEFAULT_MAX_APDU_DATA = 0xF6;

	private static final byte[] NDEF_APPLICATION_ID = new byte[] { (byte) 0xD2, 0x76, 0x00, 0x00, (byte) 0x85, 0x01, 0x01 };

	private final Tag _tag;
	private IsoDep _isoDep;
	private int _lastStatusWord = 0;

	public STNfcTagHandler(Tag tag) {
		_tag = tag;
	}

	/**
	 * Opens the IsoDep connection if it is not open yet. False if the tag has no IsoDep or is gone.
	 */
	public boolean connect() {
		if (_tag == null) {
			return false;
		}
		try {
			if (_isoDep == null) {
				_isoDep = IsoDep.get(_tag);
			}
			if (_isoDep == null) {
				return false;
			}
			if (!_isoDep.isConnected()) {
				_isoDep.connect();
			}
			return true;
		} catch (Exception e) {
			Log.d(TAG, "connect failed: " + e);
			return false;
		}
	}

	public boolean isConnected() {
		return _isoDep != null && _isoDep.isConnected();
	}

	/**
	 * Ends the connection; the tag drops back to its idle state (no application or file selected).
	 */
	public void close() {
		if (_isoDep != null) {
			try {
				if (_isoDep.isConnected()) {
					_isoDep.close();
				}
			} catch (IOException e) {
				Log.d(TAG, "close failed: " + e);
			}
		}
	}

	/**
	 * Status word (SW1 SW2) of the last answered command, 0 when the last command got no answer.
	 */
	public int getLastStatusWord() {
		return _lastStatusWord;
	}

	/**
	 * Sends one command APDU; returns the response data without the status word, or null when the
	 * tag did not answer or the status word is not 0x9000.
	 */
	public byte[] transceive(byte[] apdu) {
		_lastStatusWord = 0;
		if (!connect()) {
			return null;
		}
		try {
			byte[] resp = _isoDep.transceive(apdu);
			if (resp == null || resp.length < 2) {
				return null;
			}
			_lastStatusWord = ((resp[resp.length - 2] & 0xFF) << 8) | (resp[resp.length - 1] & 0xFF);
			if (_lastStatusWord != SW_OK) {
				return null;
			}
			byte[] data = new byte[resp.length - 2];
			System.arraycopy(resp, 0, data, 0, data.length);
			return data;
		} catch (Exception e) {
			Log.d(TAG, "transceive failed: " + e);
			return null;
		}
	}

	/**
	 * Select by AID of the NDEF tag application (D2 76 00 00 85 01 01).
	 */
	public boolean selectNDEFApplication() {
		byte[] apdu = new byte[5 + NDEF_APPLICATION_ID.length + 1];
		apdu[0] = 0x00;
		apdu[1] = (byte) 0xA4;
		apdu[2] = 0x04;
		apdu[3] = 0x00;
		apdu[4] = (byte) NDEF_APPLICATION_ID.length;
		System.arraycopy(NDEF_APPLICATION_ID, 0, apdu, 5, NDEF_APPLICATION_ID.length);
		apdu[apdu.length - 1] = 0x00;
		return transceive(apdu) != null;
	}

	/**
	 * Select by file identifier (CC file, system file or an NDEF file) in the NDEF application.
	 */
	public boolean selectFile(int fileId) {
		byte[] apdu = new byte[] { 0x00, (byte) 0xA4, 0x00, 0x0C, 0x02, (byte) ((fileId >> 8) & 0xFF), (byte) (fileId & 0xFF) };
		return transceive(apdu) != null;
	}

	public boolean selectCCFile() {
		return selectFile(CC_FILE_ID);
	}

	public boolean selectSystemFile() {
		return selectFile(SYSTEM_FILE_ID);
	}

	/**
	 * ReadBinary of length bytes (at most 255) at offset of the selected file.
	 */
	public byte[] readBinary(int offset, int length) {
		byte[] apdu = new byte[] { 0x00, (byte) 0xB0, (byte) ((offset >> 8) & 0x7F), (byte) (offset & 0xFF), (byte) length };
		byte[] data = transceive(apdu);
		if (data == null || data.length != length) {
			return null;
		}
		return data;
	}

	/**
	 * UpdateBinary of data (at most 255 bytes) at offset of the selected file.
	 */
	public boolean updateBinary(int offset, byte[] data) {
		byte[] apdu = new byte[5 + data.length];
		apdu[0] = 0x00;
		apdu[1] = (byte) 0xD6;
		apdu[2] = (byte) ((offset >> 8) & 0x7F);
		apdu[3] = (byte) (offset & 0xFF);
		apdu[4] = (byte) data.length;
		System.arraycopy(data, 0, apdu, 5, data.length);
		return transceive(apdu) != null;
	}

	/**
	 * Verify of the read (0x01) or write (0x02) password of the selected NDEF file. With a null
	 * password it only asks whether the right is already granted. Returns the status word: 0x9000
	 * granted, 0x63Cx refused (x tries left), 0 no answer.
	 */
	public int verify(byte passwordId, byte[] password) {
		byte[] apdu;
		if (password == null) {
			apdu = new byte[] { 0x00, 0x20, 0x00, passwordId };
		} else {
			apdu = new byte[5 + password.length];
			apdu[0] = 0x00;
			apdu[1] = 0x20;
			apdu[2] = 0x00;
			apdu[3] = passwordId;
			apdu[4] = (byte) password.length;
			System.arraycopy(password, 0, apdu, 5, password.length);
		}
		transceive(apdu);
		return _lastStatusWord;
	}

	/**
	 * ST StateControl command (A2 D6 00 1F 01 state): with the GPO in state-control mode it drives
	 * the GPO pin low (false) or high (true); the system file must be selected. The session ends
	 * after the command.
	 */
	public void m24srSTStateCtrlcmd(boolean gpoState) {
		byte[] apdu = new byte[] { (byte) 0xA2, (byte) 0xD6, 0x00, 0x1F, 0x01, (byte) (gpoState ? 0x01 : 0x00) };
		if (transceive(apdu) == null) {
			Log.e(TAG, "state control refused, SW=" + Integer.toHexString(_lastStatusWord));
		}
		close();
	}
}
