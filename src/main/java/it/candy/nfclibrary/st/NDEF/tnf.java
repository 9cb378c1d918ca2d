package it.candy.nfclibrary.st.NDEF;

/**
 * Type Name Format of an NDEF record (the 3 low bits of the record header), in value order so
 * that ordinal() equals the TNF value.
 */
public enum tnf {
	empty,
	wellknown,
	media,
	absoluteuri,
	external,
	unknown,
	unchanged,
	reserved;

	/**
	 * The TNF of a header value; only its 3 low bits are used.
	 */
	public static tnf fromValue(int value) {
		return values()[value & 0x07];
	}
}
