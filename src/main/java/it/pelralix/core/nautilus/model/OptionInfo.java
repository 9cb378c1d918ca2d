package it.pelralix.core.nautilus.model;

/**
 * One row of the options info page: option name, description and icon drawable.
 */
public class OptionInfo {

    private String name;
    private String description;
    private int iconRes;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }
}
