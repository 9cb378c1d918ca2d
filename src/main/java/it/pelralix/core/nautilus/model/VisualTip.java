package it.pelralix.core.nautilus.model;

import java.io.Serializable;

/**
 * A tip as shown on screen. The images are files on the external storage (downloaded tips), so
 * they are kept as full paths: imageFileName for the detail, thumbFileName for the grid.
 */
public class VisualTip implements Serializable {

    private String title;
    private String description;
    private String category;
    private String imageFileName;
    private String thumbFileName;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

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
