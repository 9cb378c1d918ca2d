package it.pelralix.core.nautilus.model;

import it.pelralix.core.axibianca.model.InfoItem;

/**
 * A tip as shown on screen: translated title and description, its category key and its images.
 * The images are files on the external storage (downloaded tips), so they are kept as full
 * paths: imageFileName for the detail, thumbFileName for the grid.
 */
public class VisualTip extends InfoItem {

    private String category;
    private String imageFileName;
    private String thumbFileName;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getImageFileName() {
        return imageFileName;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public String getThumbFileName() {
        return thumbFileName;
    }

    public void setThumbFileName(String thumbFileName) {
        this.thumbFileName = thumbFileName;
    }
}
