/*
 * Serializable cluster entry that Gson fills from the JSON keys category, cluster, superCluster,
 * image and name. These fields carry @Expose so they are still mapped when Gson is built to
 * require that annotation. Selection, disabled state and value carry no annotation. They are set
 * at runtime through setters and start as false or 0 after parsing.
 */
package it.pelralix.core.nautilus.model.assisted;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Cluster implements Serializable {

    @Expose
    @SerializedName("category")
    private String   mCategory;

    @Expose
    @SerializedName("cluster")
    private String   mCluster;

    @Expose
    @SerializedName("superCluster")
    private String   mSuperCluster;

    /**
     * The JSON key "image" holds the image name, so the key differs from the getter's name.
     */
    @Expose
    @SerializedName("image")
    private String   mImageName;

    @Expose
    @SerializedName("name")
    private String   mName;

    private boolean  mSelected;
    private boolean  mDisabled;
    private boolean  mRecommended;
    /**
     * Stays 0 until setValue is called, since no JSON key maps to it.
     */
    private int value;


    public String getCluster() {
        return mCluster;
    }
    public void setCluster(String cluster) {
        mCluster = cluster;
    }

    public String getCategory() {
        return mCategory;
    }
    public void setCategory(String category) {
        mCategory = category;
    }

    public String getSuperCluster() {
        return mSuperCluster;
    }
    public void setSuperCluster(String superCluster) {
        mSuperCluster = superCluster;
    }

    public String getImageName() {
        return mImageName;
    }
    public void setImageName(String imageName) {
        mImageName = imageName;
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

    public boolean isDisabled() {
        return mDisabled;
    }
    public void setDisabled(boolean disabled) {
        mDisabled = disabled;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
