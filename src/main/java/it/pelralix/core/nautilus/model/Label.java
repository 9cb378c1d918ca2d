package it.pelralix.core.nautilus.model;

import java.util.List;

/**
 * One washing label of the labels asset (R.string.labels_file_name): title and description are
 * string keys, items the symbols of the label.
 */
public class Label {

    private String title;
    private String description;
    private List<LabelImage> items;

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

    public List<LabelImage> getItems() {
        return items;
    }

    public void setItems(List<LabelImage> items) {
        this.items = items;
    }
}
