package it.candy.nfclibrary.st.NDEF;

import android.nfc.NdefMessage;

/**
 * A message of one known kind, built from or turned into the records of an stnfcndefhandler.
 */
public abstract class NDEFSimplifiedMessage {

	private final NDEFSimplifiedMessageType _type;

	public NDEFSimplifiedMessage(NDEFSimplifiedMessageType type) {
		_type = type;
	}

	public NDEFSimplifiedMessageType getType() {
		return _type;
	}

	/**
	 * Takes the message content from the records of ndefHandler, given the TNF and type of its
	 * first record.
	 */
	public abstract void setNDEFMessage(tnf recordTnf, byte[] type, stnfcndefhandler ndefHandler);

	/**
	 * The message as an Android NdefMessage, or null if it cannot be built.
	 */
	public abstract NdefMessage getNDEFMessage();

	/**
	 * Puts the message content into ndefMsg, ready to be written to the tag.
	 */
	public abstract void updateSTNDEFMessage(stnfcndefhandler ndefMsg);
}
