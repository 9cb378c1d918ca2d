/*
 * Mutable record of one tip entry: a priority, category, name, image and detail text, each null
 * until set; Priority is boxed so it can stay null.
 */
package it.pelralix.core.nautilus.model;

public class Result {

    /**
     * Field names start with a capital letter, so the setters assign them without this, which
     * works because each parameter name is lower case.
     */
    private Integer Priority;
    private String Category;
    private String Name;
    private String Image;
    private String Detail;

    public Integer getPriority() {
        return Priority;
    }

    public void setPriority(Integer priority) {
        Priority = priority;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public String getDetail() {
        return Detail;
    }

    public void setDetail(String detail) {
        Detail = detail;
    }
}
