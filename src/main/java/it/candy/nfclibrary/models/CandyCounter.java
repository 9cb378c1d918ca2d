package it.candy.nfclibrary.models;

/**
 * Value Object which represents a counter of type:
 * byte[2] -> hb lb
 */
public class CandyCounter {

	byte lb;
	byte hb;
	private boolean isJinling;

	/**
	 * Generate an Object based on hb and lb byte value
	 * @param hb byte value to use as HB of counter
	 * @param lb byte value to use as LB of counter
	 * @return a CandyCounter object instance
	 */
	public static CandyCounter instanceWith(byte hb, byte lb) {
		CandyCounter cc = new CandyCounter();
		cc.lb = lb;
		cc.hb = hb;
		return cc;
	}

	public static CandyCounter instanceWith(byte hb, byte lb, boolean isJinling2) {
		CandyCounter cc = new CandyCounter();
		cc.lb = lb;
		cc.hb = hb;

        cc.isJinling = true;
		return cc;
	}

	/**
	 * Bitwise inverse of one byte, e.g. 0x0F becomes 0xF0.
	 */
	public static byte complement(byte b) {
		return (byte) (b ^ 0xFF);
	}
    
	/**
	 * Dump the Object data
	 */
	@Override
	public String toString() {
		return "hb: " + hb + "; lb: " + lb + " INT = " + getInt();
	}

	public int getInt() {
		int res = 0;
		res =  ((lb & 0x000000FF)	| ((hb & 0x000000FF) << 8));
        // Jinling counters return the raw value. Otherwise one is added, so hb=0x01, lb=0x02 gives
        // 259, and 0xFFFF wraps to 0.
        if(isJinling==false && ++res >65535){
            return 0;
        }
		return res;
	}

}
