/*
 * Wraps one washer option whose definition dictionary carries a "bitmask" integer, and derives the
 * option's bit position from that mask for getIndex. The selectable flag is a public field with
 * accessors that only read or write it. OPTION_RULES gathers the eight private rule masks in a
 * fixed order for callers to index.
 */
package it.pelralix.core.bianca.model;

import it.pelralix.core.axibianca.model.ProgramItem;

import java.util.HashMap;

public class BiancaProgramOption extends ProgramItem {

    private static final int PREWASH = 0xFF;
    private static final int HYGIENE = 0xFF;
    private static final int GOODNIGHT = 0xF7;
    private static final int ANTICREASE = 0xFB;
    private static final int AQUAPLUS = 0xFF;
    private static final int EXTRA_RINSE_1 = 0x9F;
    private static final int EXTRA_RINSE_2 = 0xAF;
    private static final int EXTRA_RINSE_3 = 0xCF;

    /**
     * Element order is PREWASH, HYGIENE, GOODNIGHT, ANTICREASE, the three extra-rinse masks, then
     * AQUAPLUS. This differs from the declaration order of the constants, so index positions
     * follow this array, not the constant list above.
     */
    public static final int[] OPTION_RULES =    {
                                                    PREWASH,
                                                    HYGIENE,
                                                    GOODNIGHT,
                                                    ANTICREASE,
                                                    EXTRA_RINSE_1,
                                                    EXTRA_RINSE_2,
                                                    EXTRA_RINSE_3,
                                                    AQUAPLUS
                                                };

//--------------------------------------------------------
// Fields
//--------------------------------------------------------

    public HashMap<String, Object> mDictionaryDefinition;

    public boolean mSelectable;

    private int mIndex;

//--------------------------------------------------------
// Constructor
//--------------------------------------------------------

    public BiancaProgramOption(String labelResourceName, HashMap<String, Object> dictionaryDefinition) {

        super(labelResourceName);

        this.mDictionaryDefinition = dictionaryDefinition;
        // The index is the position of the mask's highest set bit: 8 gives "1000", so the index is
        // 3, and 1 gives 0. The dictionary must hold an Integer under "bitmask"; if it is absent,
        // the unboxing throws a NullPointerException.
        this.mIndex = Integer.toBinaryString(
                (Integer)this.mDictionaryDefinition.get("bitmask")).length() - 1;

    }

//--------------------------------------------------------
// Getters/setters
//--------------------------------------------------------

    public int getBitmaskValue() {

        // Reads the dictionary on each call, so later changes to the shared map show up here,
        // while mIndex keeps the value computed in the constructor.
        return (Integer)this.mDictionaryDefinition.get("bitmask");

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
