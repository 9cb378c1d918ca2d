package it.pelralix.core.nautilus.model;

/**
 * A selectable entry of the program screen (an option, a level...): its name, whether it is
 * selected, its position and the value it sends.
 */
public class ProgramItem {

    private String mName;
    private boolean mSelected;
    private int mIndex;
    private int mValue;

    public ProgramItem(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public int getValue() {
        return mValue;
    }

    public void setValue(int value) {
        mValue = value;
    }
}
