package it.pelralix.core.axibianca.model;

/**
 * One care symbol of the labels asset: string resource names of its title and description and
 * the drawable name of its picture (optional).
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
