/*
 * Holds one selectable option's display name, an integer image id and three independent flags, all
 * plain fields read and written through getters and setters with no checks.
 */
package it.pelralix.core.axibianca.model;

public class AssistedWashingOption
{
    private String mName;
    private int mImageResId;
    private boolean mSelected;
    private boolean mDisabled;
    /**
     * The flags default to false and are not tied to each other, so selected and disabled can both
     * be true at once.
     */
    private boolean mNotRecommended;

    public String getName()
    {
        return mName;
    }

    public void setName(String name)
    {
        mName = name;
    }

    public int getImageResId()
    {
        return mImageResId;
    }

    public void setImageResId(int imageResId)
    {
        mImageResId = imageResId;
    }

    public boolean isSelected()
    {
        return mSelected;
    }

    public void setSelected(boolean selected)
    {
        mSelected = selected;
    }

    public boolean isDisabled()
    {
        return mDisabled;
    }

    public void setDisabled(boolean disabled)
    {
        mDisabled = disabled;
    }

    public boolean isNotRecommended()
    {
        return mNotRecommended;
    }

    public void setNotRecommended(boolean notRecommended)
    {
        mNotRecommended    = notRecommended;
    }
}
