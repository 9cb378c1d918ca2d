/*
 * Wraps one option definition dictionary, whose "bitmask" entry must be an Integer; if it is
 * missing, the constructor throws on unboxing. The option's index is the position of the highest
 * set bit in that mask, and the selectable flag is left for callers to set.
 */
package it.pelralix.core.axibianca.model;

import java.util.HashMap;

public class ProgramOption extends ProgramItem {
	
	public HashMap<String, Object> mDictionaryDefinition;
	public boolean mSelectable;
	private int mIndex;

	private static final int PREWASH = 255; //binary 11111111
	private static final int HYGIENE = 255;
	private static final int AQUAPLUS = 255;
	
	private static final int GOODNIGHT = 247; //binary 11110111
	private static final int ANTICREASE = 251; // binary 11111011
	private static final int EXTRA_RINSE_1 = 159; //binary 10011111
	private static final int EXTRA_RINSE_2 = 175; //binary 10101111
	private static final int EXTRA_RINSE_3 = 207; //binary 11001111
	public static final int[] OPTION_RULES = {PREWASH, HYGIENE, GOODNIGHT, ANTICREASE, EXTRA_RINSE_1, EXTRA_RINSE_2, EXTRA_RINSE_3, AQUAPLUS};
	
	public ProgramOption(String pName, HashMap<String, Object> pDictDef) {
		super(pName);
		mDictionaryDefinition = pDictDef;
		Integer aBitmask = (Integer) pDictDef.get("bitmask");
		// The length of the binary string minus one gives the top bit's position: bitmask 8 is
		// "1000", so the index is 3, and bitmask 0 gives 0.
		mIndex = Integer.toBinaryString(((int) aBitmask)).length() - 1;
	}
	
	public int getBitmaskValue() {
		return (Integer) mDictionaryDefinition.get("bitmask");
	}
	
	@Override
	public int getIndex() {
		return mIndex;
	}
	
	public boolean isSelectable() {
		return mSelectable;
	}
	
	public void setSelectable(boolean pSelectable) {
		mSelectable = pSelectable;
	}
}
