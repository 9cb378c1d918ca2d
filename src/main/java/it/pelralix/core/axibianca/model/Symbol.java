package it.pelralix.core.axibianca.model;

/**
 * A care symbol as shown: translated title and description and its drawable.
 */
public class Symbol extends InfoItem {

	private int imageResId;

	public int getImageResId() {
		return imageResId;
	}

	public void setImageResId(int imageResId) {
		this.imageResId = imageResId;
	}
}
