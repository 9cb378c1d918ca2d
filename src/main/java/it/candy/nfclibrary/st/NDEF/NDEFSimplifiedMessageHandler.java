package it.candy.nfclibrary.st.NDEF;

/**
 * Builds the simplified message that matches the first record of an NDEF message read from the
 * tag.
 */
public class NDEFSimplifiedMessageHandler {

	private final stnfcndefhandler _ndefHandler;
	private NDEFSimplifiedMessage _simplifiedMessage;

	public NDEFSimplifiedMessageHandler(stnfcndefhandler ndefHandler) {
		_ndefHandler = ndefHandler;
		if (ndefHandler != null && ndefHandler.getNbOfRecords() > 0) {
			tnf recordTnf = ndefHandler.gettnf(0);
			byte[] type = ndefHandler.gettype(0);
			if (NDEFCandyCtrlTranspMessage.isSimplifiedMessage(recordTnf, type)) {
				NDEFCandyCtrlTranspMessage msg = new NDEFCandyCtrlTranspMessage();
				msg.setNDEFMessage(recordTnf, type, ndefHandler);
				_simplifiedMessage = msg;
			}
		}
	}

	/**
	 * The simplified message, or null when the NDEF message has no record.
	 */
	public NDEFSimplifiedMessage getNDEFSimplifiedMessage() {
		return _simplifiedMessage;
	}

	public stnfcndefhandler getNDEFHandler() {
		return _ndefHandler;
	}
}
