package it.candy.nfclibrary.st.NDEF;

/**
 * Kinds of simplified message the library builds from an NDEF record.
 */
public enum NDEFSimplifiedMessageType {
	/** External-type record whose payload is a transparent appliance control frame. */
	NDEF_SIMPLE_MSG_TYPE_EXT_TRANSP_CANDYCTRL
}
