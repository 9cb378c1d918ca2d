/*
 * Option holding its own name, image, program code and drying level, tied to a cluster only by the
 * cluster's name string. It has no Gson annotations, so any JSON mapping uses the plain field
 * names. Selected, disabled and steam flags all start false.
 */
package it.pelralix.core.axibianca.model.assisted;

import java.io.Serializable;

public class Option implements Serializable {

    private String mName;
    /**
     * A name, not a Cluster reference, so matching against a Cluster compares this value with that
     * cluster's name or code.
     */
    private String mClusterName;
    private String mProgramCode;
    private String mImageName;
    /**
     * A String here, while Program keeps the drying level as an Integer, so passing it from one to
     * the other needs a conversion.
     */
    private String mDryingLevel;
    private boolean mSelected;
    private boolean mDisabled;
    private boolean mSteamSelected;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getClusterName() {
        return mClusterName;
    }

    public void setClusterName(String clusterName) {
        this.mClusterName = clusterName;
    }

    public String getProgramCode() {
        return mProgramCode;
    }

    public void setProgramCode(String programCode) {
        this.mProgramCode = programCode;
    }

    public String getImageName() {
        return mImageName;
    }

    public void setImageName(String imageName) {
        this.mImageName = imageName;
    }

    public String getDryingLevel() {
        return mDryingLevel;
    }

    public void setDryingLevel(String dryingLevel) {
        mDryingLevel = dryingLevel;
    }

    public boolean isSteamSelected() {
        return mSteamSelected;
    }

    public void setSteamSelected(boolean steamSelected) {
        this.mSteamSelected = steamSelected;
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
