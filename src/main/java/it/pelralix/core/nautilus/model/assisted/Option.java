/*
 * Plain Serializable holder for one option, with no JSON annotations, so every field is set
 * through setters. Strings start null and flags start false. It links an option to a cluster by
 * name and to a program by code, and carries extra-dry and half-load flags plus selection and
 * disabled state.
 */
package it.pelralix.core.nautilus.model.assisted;

import java.io.Serializable;

public class Option implements Serializable {

    private String   mName;
    /**
     * Refers to a cluster only by its name string and not by a Cluster object, so any match must
     * be done by comparing names.
     */
    private String   mClusterName;
    private String   mProgramCode;
    private String   mImageName;
    /**
     * Primitive flags start false until set.
     */
    private boolean  mExtraDry;
    private boolean  mHalfLoad;
    private boolean  mSelected;
    private boolean  mDisabled;


    public String getName() {
        return mName;
    }
    public void setName(String name) {
        mName = name;
    }

    public String getClusterName() {
        return mClusterName;
    }
    public void setClusterName(String clusterName) {
        mClusterName = clusterName;
    }

    public String getProgramCode() {
        return mProgramCode;
    }
    public void setProgramCode(String programCode) {
        mProgramCode = programCode;
    }

    public String getImageName() {
        return mImageName;
    }
    public void setImageName(String imageName) {
        mImageName = imageName;
    }

    public boolean isExtraDry() {
        return mExtraDry;
    }
    public void setExtraDry(boolean extraDry) {
        mExtraDry = extraDry;
    }

    public boolean isHalfLoad() {
        return mHalfLoad;
    }
    public void setHalfLoad(boolean halfLoad) {
        mHalfLoad = halfLoad;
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
