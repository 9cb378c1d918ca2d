/*
 * Serializable soil level that Gson reads from the name, priority and image keys. Its selected and
 * disabled flags live only in memory and are set through setters.
 */
package it.pelralix.core.nautilus.model.assisted;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Soil implements Serializable {

    @Expose
    @SerializedName("name")
    private String   mName;

    /**
     * Parsed as a primitive int, so a missing key leaves 0.
     */
    @Expose
    @SerializedName("priority")
    private int      mPriority;

    @Expose
    @SerializedName("image")
    private String   mImageName;

    private boolean  mSelected;
    private boolean  mDisabled;


    public String getName() {
        return mName;
    }
    public void setName(String name) {
        mName = name;
    }

    public int getPriority() {
        return mPriority;
    }
    public void setPriority(int priority) {
        mPriority = priority;
    }

    public String getImageName() {
        return mImageName;
    }
    public void setImageName(String imageName) {
        mImageName = imageName;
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
