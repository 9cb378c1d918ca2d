/*
 * Wraps either a ProgramOption, a ProgramItem or neither, and exposes name, selection, index and
 * value through one interface. Each accessor forwards to the backing object when there is one and
 * otherwise falls back to this object's own fields. A ProgramOption always takes precedence over a
 * ProgramItem. The image resource id is always held here, and mType tags which kind of option the
 * instance represents.
 */
package it.pelralix.core.axibianca.model;

public class VisualProgramOption {

    /**
     * Type codes stored in mType; mType defaults to TYPE_OPTION, so an instance built from a
     * ProgramOption counts as a mapped option.
     */
    public static final int TYPE_OPTION = 0;
    public static final int TYPE_DRY = 1;
    public static final int TYPE_STEAM = 2;
    public static final int TYPE_EXTRADOSE = 3;
    public static final int TYPE_ZOOM = 4;

    private int mType = TYPE_OPTION;
    private int mImageResId;
    private boolean mEnabled;
    private boolean mSelected;
    private String mName;

    private ProgramOption mProgramOption;
    private ProgramItem mProgramItem;

    private VisualProgramOption() {

    }

    public VisualProgramOption(int type) {
        mType = type;
    }

    public VisualProgramOption(ProgramOption option) {
        mProgramOption = option;
    }

    public VisualProgramOption(int type, ProgramItem programItem) {
        mType = type;
        mProgramItem = programItem;
    }

    public String getName() {
        // Lookup order is ProgramOption, then ProgramItem, then the local mName, so mName is
        // ignored once either backing object is set.
        return mProgramOption != null ? mProgramOption.getName() : mProgramItem != null ? mProgramItem.getName() : mName;
    }

    public void setName(String name) {
        // Writes to the same target getName reads from, so a set followed by a get returns the new
        // name.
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

    public boolean isEnabled() {
        // Only a ProgramOption backs this flag, through its selectable state; a ProgramItem-backed
        // instance reads and writes the local mEnabled.
        return mProgramOption != null ? mProgramOption.isSelectable() : mEnabled;
    }

    public void setEnabled(boolean enabled) {
        if (mProgramOption != null) {
            mProgramOption.setSelectable(enabled);
        } else {
            mEnabled = enabled;
        }
    }

    public boolean isSelected() {
        return mProgramOption != null ? mProgramOption.isSelected() : mProgramItem != null ? mProgramItem.isSelected() : mSelected;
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

    public void setProgramOption(ProgramOption programOption) {
        mProgramOption = programOption;
    }

    public ProgramItem getProgramItem() {
        return mProgramItem;
    }

    public void setProgramItem(ProgramItem programItem) {
        mProgramItem = programItem;
    }

    public Integer getIndex() {
        // Boxed so it can return null when neither backing object is set; the same holds for
        // getValue.
        return mProgramOption != null ? Integer.valueOf(mProgramOption.getIndex()) : (mProgramItem != null ? Integer.valueOf(mProgramItem.getIndex()) : null);
    }

    public Integer getValue() {
        return mProgramOption != null ? Integer.valueOf(mProgramOption.getValue()) : (mProgramItem != null ? Integer.valueOf(mProgramItem.getValue()) : null);
    }

    /**
     * With no backing object the value is not stored anywhere, and getValue keeps returning null.
     */
    public void setValue(int value) {
        if (mProgramOption != null) {
            mProgramOption.setValue(value);
        } else if (mProgramItem != null) {
            mProgramItem.setValue(value);
        }
    }

    public Integer getBitmaskValue() {
        // Only a ProgramOption carries a bitmask value; ProgramItem-backed and standalone
        // instances get null.
        return mProgramOption != null ? mProgramOption.getBitmaskValue(): null;
    }

    public boolean isMappedOption() {
        // True for any instance whose type is 0, including one made with VisualProgramOption(int)
        // and no backing object.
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
