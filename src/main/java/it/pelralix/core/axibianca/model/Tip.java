package it.pelralix.core.axibianca.model;

/**
 * One entry of the tips asset. Category, title and description are string resource names,
 * translated when shown; image is a drawable name (its thumbnail is image + "_thumb").
 */
public class Tip {

	private String category;
	private String title;
	private String description;
	private String image;

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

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
