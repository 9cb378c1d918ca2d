package it.candy.nfclibrary.st.NDEF;

/**
 * Outcome of a write of an NDEF message into the tag's NDEF file.
 */
public enum stndefwritestatus {
	WRITE_STATUS_OK,
	/** The tag did not answer or the connection dropped. */
	WRITE_STATUS_ERR_IO,
	/** The tag refused the write password. */
	WRITE_STATUS_ERR_PASSWORD,
	/** The message does not fit in the NDEF file. */
	WRITE_STATUS_ERR_SIZE,
	/** The tag answered an APDU with an error status word. */
	WRITE_STATUS_ERR_APDU,
	/** Nothing to write. */
	WRITE_STATUS_ERR_NO_MESSAGE
}
