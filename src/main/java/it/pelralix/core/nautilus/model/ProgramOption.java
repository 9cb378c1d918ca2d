/*
 * Wraps one option definition held as a map, reading its "bitmask" entry as an Integer and
 * deriving from it a bit index that replaces ProgramItem's getIndex; the selectable flag is plain
 * state set from outside. OPTION_RULES lists eight masks in declaration order.
 */
package it.pelralix.core.nautilus.model;

import it.pelralix.core.axibianca.model.ProgramItem;

import java.util.HashMap;

public class ProgramOption extends ProgramItem {

    private static final int HYGIENE        = 0b11111111;
    private static final int PREWASH        = 0b11111111;
    private static final int GOODNIGHT      = 0b11110111;
    private static final int ANTICREASE     = 0b11111011;
    private static final int EXTRA_RINSE_1  = 0b10011111;
    private static final int EXTRA_RINSE_2  = 0b10101111;
    private static final int EXTRA_RINSE_3  = 0b11001111;
    private static final int AQUAPLUS       = 0b11111111;
    public static final int[] OPTION_RULES = new int[]{HYGIENE, PREWASH, GOODNIGHT, ANTICREASE, EXTRA_RINSE_1, EXTRA_RINSE_2, EXTRA_RINSE_3, AQUAPLUS};
    private int mIndex = 0;

    public boolean mSelectable;
    public HashMap<String, Object> mDictionaryDefinition;

    public ProgramOption(String title, HashMap<String, Object> dictionaryDefinition) {

        super(title);
        mDictionaryDefinition = dictionaryDefinition;
        // Index of the highest set bit: bitmask 8 gives "1000", length 4, index 3. A missing
        // "bitmask" entry throws on unboxing, a non-Integer throws ClassCastException, and 0 gives
        // index 0 just as 1 does.
        mIndex = Integer.toBinaryString(getBitmaskValue()).length() - 1;
    }

    public int getBitmaskValue() {
        return (Integer)mDictionaryDefinition.get("bitmask");
    }

    public boolean isSelectable() {
        return mSelectable;
    }

    public void setSelectable(boolean selectable) {
        mSelectable = selectable;
    }

    @Override
    public int getIndex() {
        return mIndex;
    }
}
