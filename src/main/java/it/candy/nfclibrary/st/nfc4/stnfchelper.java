package it.candy.nfclibrary.st.nfc4;

import it.candy.nfclibrary.classes.Utility;

/**
 * Conversions used when preparing tag passwords.
 */
public class stnfchelper {

	/**
	 * Two hex characters make each byte, high nibble first: "1aFF" gives {0x1A, (byte)0xFF}.
	 */
	public static byte[] hexStringToByteArray(String s) {
		return Utility.hexStringToByteArray(s);
	}
}
