package it.pelralix.core.axibianca.model;

/**
 * One care symbol of the labels asset: string resource names of its title and description and
 * the drawable name of its picture (optional).
 */
public class LabelImage extends InfoItem {

	private String image;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
