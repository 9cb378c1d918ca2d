/*
 * Mutable holder for an option's name, drawable resource id and two independent flags; nothing
 * stops an option from being both selected and disabled.
 */
package it.pelralix.core.nautilus.model;

public class AssistedWashingOption {

    private String mName;
    /**
     * Stays 0 until set, and 0 is never a valid Android resource id.
     */
    private int mImageResId;
    private boolean mSelected;
    private boolean mDisabled;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public int getImageResId() {
        return mImageResId;
    }

    public void setImageResId(int imageResId) {
        mImageResId = imageResId;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    public boolean isDisabled() {
        return mDisabled;
    }

    public void setDisabled(boolean disabled) {
        mDisabled = disabled;
    }
}
