package it.pelralix.core.axibianca.model;

/**
 * Name, description and icon of one program option, as listed on the options info page.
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
