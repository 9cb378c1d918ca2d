/*
 * Color entry read from JSON as name, priority and image name, with selected and disabled flags
 * held beside it. The flags carry no @Expose and start false.
 */
package it.pelralix.core.axibianca.model.assisted;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Color implements Serializable {

    @SerializedName("name")
    @Expose
    private String mName;
    /**
     * Stays 0 when the JSON has no "priority" key, because Gson leaves missing fields at their
     * default.
     */
    @SerializedName("priority")
    @Expose
    private int mPriority;
    @SerializedName("image")
    @Expose
    private String mImageName;
    private boolean mSelected;
    private boolean mDisabled;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public int getPriority() {
        return mPriority;
    }

    public void setPriority(int priority) {
        this.mPriority = priority;
    }

    public String getImageName() {
        return mImageName;
    }

    public void setImageName(String imageName) {
        this.mImageName = imageName;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        this.mSelected = selected;
    }

    public boolean isDisabled() {
        return mDisabled;
    }

    public void setDisabled(boolean disabled) {
        this.mDisabled = disabled;
    }
}
