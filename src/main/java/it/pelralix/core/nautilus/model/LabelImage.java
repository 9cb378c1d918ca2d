package it.pelralix.core.nautilus.model;

/**
 * One symbol of a washing label in the labels asset: title and description are string keys, image
 * the name of a drawable (optional).
 */
public class LabelImage {

    private String title;
    private String description;
    private String image;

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
