/*
 * Cluster description filled from JSON by Gson, plus selection state kept alongside it. Only the
 * five annotated fields are bound to JSON keys. The selected, recommended and disabled flags and
 * value carry no @Expose, so a Gson built to require @Expose neither reads nor writes them. All
 * fields, flags included, go through Java serialization.
 */
package it.pelralix.core.axibianca.model.assisted;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Cluster implements Serializable {

    /**
     * JSON key names differ from field names, for example "image" fills mImageName; rename keys
     * only in the annotation.
     */
    @SerializedName("cluster")
    @Expose
    private String mCluster;
    @SerializedName("category")
    @Expose
    private String mCategory;
    @SerializedName("superCluster")
    @Expose
    private String mSuperCluster;
    @SerializedName("image")
    @Expose
    private String mImageName;
    @SerializedName("name")
    @Expose
    private String mName;
    /**
     * Start as false and 0 and stay so until set, since nothing is taken from JSON for them.
     */
    private boolean mSelected;
    private boolean mRecommended;
    private boolean mDisabled;
    private int value;

    public String getCluster() {
        return mCluster;
    }

    public void setCluster(String cluster) {
        this.mCluster = cluster;
    }

    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String category) {
        this.mCategory = category;
    }

    public String getSuperCluster() {
        return mSuperCluster;
    }

    public void setSuperCluster(String superCluster) {
        this.mSuperCluster = superCluster;
    }

    public String getImageName() {
        return mImageName;
    }

    public void setImageName(String imageName) {
        this.mImageName = imageName;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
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

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
