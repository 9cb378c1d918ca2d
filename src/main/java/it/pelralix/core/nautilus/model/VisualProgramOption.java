/*
 * Wraps one entry of a program-option list, backed by a ProgramOption, a ProgramItem, or only its
 * own fields. Accessors delegate in a fixed order: a non-null ProgramOption wins, then a non-null
 * ProgramItem, then the local fields. So when a backing object is set, reads and writes go to that
 * object's state and not to this one. The type code is fixed at construction and only says which
 * kind of entry this is; delegation depends solely on which backing reference is non-null.
 */
package it.pelralix.core.nautilus.model;

import it.pelralix.core.axibianca.model.ProgramItem;

public class VisualProgramOption {
    /**
     * Type codes stored in mType and tested by the is... predicates; the ProgramOption constructor
     * always sets TYPE_OPTION.
     */
    public static final int TYPE_OPTION = 0;
    public static final int TYPE_DRY = 1;
    public static final int TYPE_STEAM = 2;
    public static final int TYPE_EXTRADOSE = 3;
    public static final int TYPE_ZOOM = 4;

    /**
     * There is no setter, so attaching a backing object later through setProgramOption or
     * setProgramItem leaves the type unchanged.
     */
    private int mType;

    private ProgramOption mProgramOption;
    private ProgramItem mProgramItem;
    /**
     * Local fallbacks: mName and mSelected are used only when both backing objects are null,
     * mEnabled only when mProgramOption is null, and mImageResId is always local.
     */
    private String mName;
    private int mImageResId;
    private boolean mEnabled;
    private boolean mSelected;


    /**
     * The default int value leaves the type at 0, which equals TYPE_OPTION.
     */
    private VisualProgramOption() {
        /*do nothing*/
    }

    public VisualProgramOption(int type) {
        mType = type;
    }

    public VisualProgramOption(ProgramOption option) {
        mType = TYPE_OPTION;
        mProgramOption = option;
    }

    public VisualProgramOption(int type, ProgramItem item) {
        mType = type;
        mProgramItem = item;
    }

    public String getName() {
        if (mProgramOption != null) {
            return mProgramOption.getName();
        }
        if (mProgramItem != null) {
            return mProgramItem.getName();
        }
        return mName;
    }

    public void setName(String name) {
        if (mProgramOption != null) {
            mProgramOption.setName(name);
        } else if (mProgramItem != null) {
            mProgramItem.setName(name);
        } else {
            mName = name;
        }
    }

    public int getImageResId() {
        return mImageResId;
    }

    public void setImageResId(int imageResId) {
        mImageResId = imageResId;
    }

    /**
     * Enabled maps to the option's selectable flag; a ProgramItem is never consulted, so an
     * item-backed entry reads mEnabled.
     */
    public boolean isEnabled() {
        if (mProgramOption != null) {
            return mProgramOption.isSelectable();
        }
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        if (mProgramOption != null) {
            mProgramOption.setSelectable(enabled);
        } else {
            mEnabled = enabled;
        }
    }

    public boolean isSelected() {
        if (mProgramOption != null) {
            return mProgramOption.isSelected();
        }
        if (mProgramItem != null) {
            return mProgramItem.isSelected();
        }
        return mSelected;
    }

    public void setSelected(boolean selected) {
        if (mProgramOption != null) {
            mProgramOption.setSelected(selected);
        } else if (mProgramItem != null) {
            mProgramItem.setSelected(selected);
        } else {
            mSelected = selected;
        }
    }

    public int getType() {
        return mType;
    }

    public ProgramOption getProgramOption() {
        return mProgramOption;
    }

    public void setProgramOption(ProgramOption option) {
        mProgramOption = option;
    }

    public ProgramItem getProgramItem() {
        return mProgramItem;
    }

    public void setProgramItem(ProgramItem item) {
        mProgramItem = item;
    }

    /**
     * Yields null when neither backing object is set; the option's index is boxed with
     * Integer.valueOf.
     */
    public Integer getIndex() {
        return mProgramOption != null ? Integer.valueOf(mProgramOption.getIndex()) :
                mProgramItem != null ? mProgramItem.getIndex() : null;
    }

    public Integer getValue() {
        return mProgramOption != null ? Integer.valueOf(mProgramOption.getValue()) :
                mProgramItem != null ? mProgramItem.getValue() : null;
    }

    /**
     * With no backing object the value is dropped, and getValue keeps returning null.
     */
    public void setValue(int value) {
        if (mProgramOption != null) {
            mProgramOption.setValue(value);
        } else if (mProgramItem != null) {
            mProgramItem.setValue(value);
        }
    }

    /**
     * Only an option-backed entry has a bitmask; every other entry yields null.
     */
    public Integer getBitmaskValue() {
        return mProgramOption != null ? mProgramOption.getBitmaskValue() : null;
    }

    /**
     * Checks only the type code, so an entry built as (TYPE_OPTION, item) reports true even though
     * getProgramOption returns null.
     */
    public boolean isMappedOption() {
        return mType == TYPE_OPTION;
    }

    public boolean isDry() {
        return mType == TYPE_DRY;
    }

    public boolean isSteam() {
        return mType == TYPE_STEAM;
    }

    public boolean isExtradose() {
        return mType == TYPE_EXTRADOSE;
    }

    public boolean isZoom() {
        return mType == TYPE_ZOOM;
    }
}
