package it.pelralix.core.axibianca.model;

/**
 * One selectable step of a program setting (a temperature, a spin speed, a soil level, a steam or
 * dry level, an option). The index is its position in the list it belongs to and the value the
 * number sent to the washer for it.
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
