package it.candy.nfclibrary.st.NDEF;

import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.util.Log;

/**
 * Wraps raw control bytes that become the payload of one external-type NDEF record.
 */
public class NDEFCandyCtrlTranspMessage extends NDEFSimplifiedMessage {


	/**
	 * Always holds a private copy of caller data, so later changes to the source array do not
	 * reach it.
	 */
	byte _myarrayofBytes[] = null;
	static final String TAG = "NDEFCandyCtrlMessage";
	
	
	 int _mynbbytes = 1;
	
	/**
	 * Creates a new transparent control message with a one-byte buffer.
	 */
	public  NDEFCandyCtrlTranspMessage() {

		super(
				NDEFSimplifiedMessageType.NDEF_SIMPLE_MSG_TYPE_EXT_TRANSP_CANDYCTRL);

		_myarrayofBytes = new byte[_mynbbytes];
	}

	/**
	 * Creates a new transparent control message from a copy of the given bytes.
	 * 
	 * @param rd
	 *            byte [] Control Message
	 */
	public NDEFCandyCtrlTranspMessage(byte[] rd) {
		super(
				NDEFSimplifiedMessageType.NDEF_SIMPLE_MSG_TYPE_EXT_TRANSP_CANDYCTRL);

		if (rd != null) {
			_myarrayofBytes = new byte[rd.length];
			System.arraycopy(rd, 0, _myarrayofBytes, 0, rd.length);

		}
	}

	/**
	 * Sets message data from a payload.
	 * 
	 * @param payLoad
	 *            byte [] Control Message
	 * 
	 */
	public  void parseAndSetNDEFMessage(byte[] payLoad) {
		if (payLoad == null) {
			Log.d(TAG, "Can't set NDEF message from payload");
			return;
		}
		// A same-length payload overwrites in place; any other length gets a new buffer sized to
		// it.
		if (payLoad.length == _myarrayofBytes.length ){
			System.arraycopy(payLoad, 0, _myarrayofBytes, 0, payLoad.length);
		}
		else {
			_myarrayofBytes = new byte[payLoad.length];
			System.arraycopy(payLoad, 0, _myarrayofBytes, 0, payLoad.length);
		}

	}

	@Override
	/**
	 * Sets message data from the first payload of a MessageHandler object.
	 * 
	 * @param recordTnf
	 * @param type
	 * @param ndefHandler
	 */
	public  void setNDEFMessage(tnf recordTnf, byte[] type,
			stnfcndefhandler ndefHandler) {

		if (isSimplifiedMessage(recordTnf, type)) {
			byte[] payload = ndefHandler.getpayload(0);
			if (payload.length == _myarrayofBytes.length ){
				System.arraycopy(payload, 0, _myarrayofBytes, 0, payload.length);
			}
			else {
				_myarrayofBytes = new byte[payload.length];
				System.arraycopy(payload, 0, _myarrayofBytes, 0, payload.length);
			}

		} else {
			Log.d(TAG,
					"Can't set NDEF message from ST ndefHandler object");
		}

	}

	
	/**
	 * Returns a buffer with the current message representation to be written in tag memory.
	 * 
	 * @return byte[] buffer representing the NDEF message
	 */
	public  byte[] serializeNDEFMessage() {
		// Returns a copy, so callers cannot modify the stored bytes.
		byte[] res = new byte[_myarrayofBytes.length];
		
		for (int i = 0; i < _myarrayofBytes.length; i++) {
            res[i] =_myarrayofBytes[i]; 
        }
		
		return res;
	}

	@Override
	/**
	 * Returns an NdefMessage object with the current message representation.
	 * 
	 * @return NdefMessage object with the current message representation.
	 */
	public  NdefMessage getNDEFMessage() {

		NdefMessage res = null;

		byte[] buffer = serializeNDEFMessage();
		if (buffer == null) {
			Log.v(this.getClass().getName(),
					"Error in NDEF msg creation: No input M24Discovery Ctrl Message");
		} else {
			try {
				 int NDEF_MSG_BEGIN = 0xD4; // MB, ME, SR, TNF external type
				 int NDEF_MSG_TYPE_LENGTH = 0x01;// length of type
				 int NDEF_MSG_PAYLOAD_LENGTH = buffer.length;
				 int NDEF_MSG_TYPE = 0x02; // type byte
				 // Four header bytes come before the payload: flags, type length, payload length
				 // and type. A 3-byte buffer yields a 7-byte record.
				 byte[] tmp = new byte[buffer.length + 4];
				tmp[0] = (byte) NDEF_MSG_BEGIN;
				tmp[1] = (byte) NDEF_MSG_TYPE_LENGTH;
				// With SR set the length field is one byte, so only the low 8 bits are kept; a
				// 10-byte buffer gives 0x0A.
				tmp[2] = (byte) NDEF_MSG_PAYLOAD_LENGTH;
				tmp[3] = (byte) NDEF_MSG_TYPE;
				System.arraycopy(buffer, 0, tmp, 4, buffer.length);
				res = new NdefMessage(tmp);
			} catch (FormatException e) {
				e.printStackTrace();
			}
		}
		return res;
	}

	/**
	 * Returns an NdefMessage object parsed directly from the current message bytes.
	 * 
	 * @return NdefMessage object with the current message representation.
	 */
	public  NdefMessage getNDEFMessage(String packageName) {

		NdefMessage res = null;

		byte[] buffer = serializeNDEFMessage();
		if (buffer == null) {
			Log.v(this.getClass().getName(),
					"Error in NDEF msg creation: No input Candy  Ctrl Message");
		} else {
			try {
				// Unlike getNDEFMessage(), no header is added, so the stored bytes must already
				// form a complete NDEF message.
				res = new NdefMessage(buffer);
			} catch (FormatException e) {
				e.printStackTrace();
			}
		}
		return res;
	}
	
	@Override
	public  void updateSTNDEFMessage(stnfcndefhandler ndefMsg) {
		ndefMsg.setNdefProprietaryCandyTransCtrlMsg(serializeNDEFMessage());
	}

	/**
	 * Accepts any TNF and type; both arguments are ignored.
	 */
	public static boolean isSimplifiedMessage(tnf recordTnf,
			byte[] type) {
		return true;
	}


}
