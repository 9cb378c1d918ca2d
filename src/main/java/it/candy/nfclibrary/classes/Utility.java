package it.candy.nfclibrary.classes;

import android.util.Log;

/**
 * Byte helpers shared by the NFC library, its command models and the enrollment screens.
 */
public class Utility {

	private static final String TAG = "NFCUtility";

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/**
	 * Upper-case hex digits, two per byte, with no separator: {0x0A, (byte)0xFF} gives "0AFF".
	 * A null array gives "".
	 */
	public static String debugArray(byte[] data) {
		if (data == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data) {
			sb.append(HEX[(b >> 4) & 0x0F]);
			sb.append(HEX[b & 0x0F]);
		}
		return sb.toString();
	}

	/**
	 * Upper-case hex digits, two per byte, separated by one space: {0x0A, (byte)0xFF} gives
	 * "0A FF". A null array gives "".
	 */
	public static String bytArrayToHex(byte[] data) {
		if (data == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(data.length * 3);
		for (int i = 0; i < data.length; i++) {
			if (i > 0) {
				sb.append(' ');
			}
			sb.append(HEX[(data[i] >> 4) & 0x0F]);
			sb.append(HEX[data[i] & 0x0F]);
		}
		return sb.toString();
	}

	/**
	 * Logs every byte with its index and signed/unsigned value, and returns the hex dump.
	 */
	public static String debugArrayByte(byte[] data) {
		if (data == null) {
			Log.d(TAG, "null array");
			return "";
		}
		for (int i = 0; i < data.length; i++) {
			Log.d(TAG, "[" + i + "] " + data[i] + " (" + (data[i] & 0xFF) + ")");
		}
		return debugArray(data);
	}

	/**
	 * The low 16 bits of value, most significant byte first: 0x1234 gives {0x12, 0x34}.
	 */
	public static byte[] intToByteArray(int value) {
		return new byte[] { (byte) ((value >>> 8) & 0xFF), (byte) (value & 0xFF) };
	}

	/**
	 * A new array holding the one's complement of every byte: {0x00, 0x0F} gives
	 * {(byte)0xFF, (byte)0xF0}. A null array gives null.
	 */
	public static byte[] supercomplement(byte[] data) {
		if (data == null) {
			return null;
		}
		byte[] result = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			result[i] = (byte) ~data[i];
		}
		return result;
	}

	/**
	 * Two hex characters make each byte, high nibble first: "1aFF" gives {0x1A, (byte)0xFF}. A
	 * trailing odd character is ignored.
	 */
	public static byte[] hexStringToByteArray(String s) {
		int len = s.length();
		byte[] data = new byte[len / 2];
		for (int i = 0; i + 1 < len; i += 2) {
			data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
					+ Character.digit(s.charAt(i + 1), 16));
		}
		return data;
	}
}
