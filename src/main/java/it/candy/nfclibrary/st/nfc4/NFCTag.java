package it.candy.nfclibrary.st.nfc4;

import android.nfc.Tag;
import android.util.Log;

import it.candy.nfclibrary.classes.STDriver;
import it.candy.nfclibrary.st.NDEF.NDEFSimplifiedMessage;
import it.candy.nfclibrary.st.NDEF.NDEFSimplifiedMessageHandler;
import it.candy.nfclibrary.st.NDEF.stndefwritestatus;
import it.candy.nfclibrary.st.NDEF.stnfcndefhandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The appliance's ST type-4 tag. Its capability container (CC file E103) lists one NDEF File
 * Control TLV per NDEF file; the slot chosen with STDriver.useSlot(n) is the n-th of them
 * (counted from 1) and its block id is n - 1. Each public operation opens the IsoDep connection
 * and closes it again, except setInSelectSysFileState, which leaves the system file selected for
 * the next command of getSTTagHandler().
 */
public class NFCTag {

	private static final String TAG = "NFCTag";

	/** Password presented when an NDEF file is read- or write-locked: 16 zero bytes. */
	public static final byte[] DEFAULT_PASSWORD = new byte[16];

	/** NDEF File Control TLV tag in the CC file. */
	private static final int TLV_NDEF_FILE_CONTROL = 0x04;
	/** Access byte of a file that can be read / written without password. */
	private static final int ACCESS_FREE = 0x00;
	/** Access byte of a file that needs the password. */
	private static final int ACCESS_LOCKED = 0x80;

	private final Tag _tag;
	private final STNfcTagHandler _stHandler;

	private int _maxReadLength = STNfcTagHandler.DEFAULT_MAX_APDU_DATA;
	private int _maxWriteLength = STNfcTagHandler.DEFAULT_MAX_APDU_DATA;
	private final List<NdefFileControl> _ndefFiles = new ArrayList<NdefFileControl>();

	private int _currentBlockId = -1;
	private final Map<Integer, NDEFSimplifiedMessageHandler> _handlers = new HashMap<Integer, NDEFSimplifiedMessageHandler>();

	/**
	 * One NDEF File Control TLV of the CC file.
	 */
	private static class NdefFileControl {
		int fileId;
		int maxSize;
		int readAccess;
		int writeAccess;
	}

	public NFCTag(Tag tag) {
		_tag = tag;
		_stHandler = new STNfcTagHandler(tag);
	}

	/**
	 * True when the tag is in the field and answers the selection of the NDEF application.
	 */
	public boolean pingTag() {
		if (_tag == null) {
			return false;
		}
		try {
			return _stHandler.connect() && _stHandler.selectNDEFApplication();
		} finally {
			_stHandler.close();
		}
	}

	/**
	 * Reads the NDEF file of the current slot (STDriver.getSlot()) and builds its handler; the
	 * block id of that slot becomes the current one. Nothing changes when the read fails.
	 */
	public void decodeTag() {
		int blockId = STDriver.getSlot() - 1;
		try {
			if (!openNDEFApplication() || !readCapabilityContainer()) {
				return;
			}
			NdefFileControl file = fileOfBlock(blockId);
			if (file == null || (file.readAccess != ACCESS_FREE && file.readAccess != ACCESS_LOCKED)) {
				Log.e(TAG, "no readable NDEF file for slot " + STDriver.getSlot());
				return;
			}
			if (!_stHandler.selectFile(file.fileId)) {
				return;
			}
			if (file.readAccess == ACCESS_LOCKED
					&& _stHandler.verify(STNfcTagHandler.PASSWORD_READ, null) != STNfcTagHandler.SW_OK
					&& _stHandler.verify(STNfcTagHandler.PASSWORD_READ, DEFAULT_PASSWORD) != STNfcTagHandler.SW_OK) {
				return;
			}
			byte[] nlen = _stHandler.readBinary(0, 2);
			if (nlen == null) {
				return;
			}
			int length = ((nlen[0] & 0xFF) << 8) | (nlen[1] & 0xFF);
			if (length > file.maxSize - 2) {
				Log.e(TAG, "NLEN " + length + " beyond file size " + file.maxSize);
				return;
			}
			byte[] message = new byte[length];
			int read = 0;
			while (read < length) {
				int chunk = Math.min(_maxReadLength, length - read);
				byte[] part = _stHandler.readBinary(2 + read, chunk);
				if (part == null) {
					return;
				}
				System.arraycopy(part, 0, message, read, chunk);
				read += chunk;
			}
			_handlers.put(blockId, new NDEFSimplifiedMessageHandler(new stnfcndefhandler(message)));
			_currentBlockId = blockId;
		} finally {
			_stHandler.close();
		}
	}

	/**
	 * Block id of the NDEF file decoded last, -1 before a successful decodeTag().
	 */
	public int getCurrentValideTLVBlokID() {
		return _currentBlockId;
	}

	/**
	 * Handler of the message decoded from block id, null if that block was not decoded.
	 */
	public NDEFSimplifiedMessageHandler getNDEFSimplifiedHandler(int blockId) {
		return _handlers.get(blockId);
	}

	/**
	 * Writes message into the NDEF file of the current slot. When the file is write-locked the
	 * write password is presented first. As the NDEF mapping asks, NLEN is set to 0 while the
	 * message is written and to its length at the end, so a reader never sees half a message.
	 */
	public stndefwritestatus writeLockedNDEFMessage(NDEFSimplifiedMessage message) {
		if (message == null) {
			return stndefwritestatus.WRITE_STATUS_ERR_NO_MESSAGE;
		}
		stnfcndefhandler ndef = new stnfcndefhandler();
		message.updateSTNDEFMessage(ndef);
		byte[] data = ndef.serialize();
		try {
			if (!openNDEFApplication() || !readCapabilityContainer()) {
				return stndefwritestatus.WRITE_STATUS_ERR_IO;
			}
			NdefFileControl file = fileOfBlock(STDriver.getSlot() - 1);
			if (file == null) {
				return stndefwritestatus.WRITE_STATUS_ERR_IO;
			}
			if (data.length + 2 > file.maxSize) {
				return stndefwritestatus.WRITE_STATUS_ERR_SIZE;
			}
			if (file.writeAccess != ACCESS_FREE && file.writeAccess != ACCESS_LOCKED) {
				return stndefwritestatus.WRITE_STATUS_ERR_PASSWORD;
			}
			if (!_stHandler.selectFile(file.fileId)) {
				return stndefwritestatus.WRITE_STATUS_ERR_APDU;
			}
			if (file.writeAccess == ACCESS_LOCKED
					&& _stHandler.verify(STNfcTagHandler.PASSWORD_WRITE, null) != STNfcTagHandler.SW_OK
					&& _stHandler.verify(STNfcTagHandler.PASSWORD_WRITE, DEFAULT_PASSWORD) != STNfcTagHandler.SW_OK) {
				return _stHandler.getLastStatusWord() == 0 ? stndefwritestatus.WRITE_STATUS_ERR_IO
						: stndefwritestatus.WRITE_STATUS_ERR_PASSWORD;
			}
			if (!_stHandler.updateBinary(0, new byte[] { 0, 0 })) {
				return stndefwritestatus.WRITE_STATUS_ERR_APDU;
			}
			int written = 0;
			while (written < data.length) {
				int chunk = Math.min(_maxWriteLength, data.length - written);
				byte[] part = new byte[chunk];
				System.arraycopy(data, written, part, 0, chunk);
				if (!_stHandler.updateBinary(2 + written, part)) {
					return stndefwritestatus.WRITE_STATUS_ERR_APDU;
				}
				written += chunk;
			}
			byte[] nlen = new byte[] { (byte) ((data.length >> 8) & 0xFF), (byte) (data.length & 0xFF) };
			if (!_stHandler.updateBinary(0, nlen)) {
				return stndefwritestatus.WRITE_STATUS_ERR_APDU;
			}
			return stndefwritestatus.WRITE_STATUS_OK;
		} finally {
			_stHandler.close();
		}
	}

	/**
	 * Opens a session with the NDEF application and the system file (E101) selected, the state
	 * the ST proprietary commands of getSTTagHandler() need. Returns 1 on success, 0 otherwise;
	 * the connection stays open either way until that handler's command or close().
	 */
	public int setInSelectSysFileState() {
		if (openNDEFApplication() && _stHandler.selectSystemFile()) {
			return 1;
		}
		return 0;
	}

	/**
	 * The command layer of this tag, an STNfcTagHandler.
	 */
	public Object getSTTagHandler() {
		return _stHandler;
	}

	private boolean openNDEFApplication() {
		return _tag != null && _stHandler.connect() && _stHandler.selectNDEFApplication();
	}

	/**
	 * Reads the CC file: CCLEN(2) version(1) MLe(2) MLc(2) then the NDEF File Control TLVs
	 * (T=04 L=06: file id(2) max size(2) read access(1) write access(1)).
	 */
	private boolean readCapabilityContainer() {
		if (!_stHandler.selectCCFile()) {
			return false;
		}
		byte[] head = _stHandler.readBinary(0, 2);
		if (head == null) {
			return false;
		}
		int ccLength = ((head[0] & 0xFF) << 8) | (head[1] & 0xFF);
		if (ccLength < 15 || ccLength > 0xFF) {
			Log.e(TAG, "bad CC length " + ccLength);
			return false;
		}
		byte[] cc = _stHandler.readBinary(0, ccLength);
		if (cc == null) {
			return false;
		}
		int mle = ((cc[3] & 0xFF) << 8) | (cc[4] & 0xFF);
		int mlc = ((cc[5] & 0xFF) << 8) | (cc[6] & 0xFF);
		_maxReadLength = Math.max(1, Math.min(mle, STNfcTagHandler.DEFAULT_MAX_APDU_DATA));
		_maxWriteLength = Math.max(1, Math.min(mlc, STNfcTagHandler.DEFAULT_MAX_APDU_DATA));
		_ndefFiles.clear();
		int pos = 7;
		while (pos + 2 <= ccLength) {
			int t = cc[pos] & 0xFF;
			int l = cc[pos + 1] & 0xFF;
			if (pos + 2 + l > ccLength) {
				break;
			}
			if (t == TLV_NDEF_FILE_CONTROL && l >= 6) {
				NdefFileControl f = new NdefFileControl();
				f.fileId = ((cc[pos + 2] & 0xFF) << 8) | (cc[pos + 3] & 0xFF);
				f.maxSize = ((cc[pos + 4] & 0xFF) << 8) | (cc[pos + 5] & 0xFF);
				f.readAccess = cc[pos + 6] & 0xFF;
				f.writeAccess = cc[pos + 7] & 0xFF;
				_ndefFiles.add(f);
			}
			pos += 2 + l;
		}
		return !_ndefFiles.isEmpty();
	}

	private NdefFileControl fileOfBlock(int blockId) {
		if (blockId < 0 || blockId >= _ndefFiles.size()) {
			return null;
		}
		return _ndefFiles.get(blockId);
	}
}
