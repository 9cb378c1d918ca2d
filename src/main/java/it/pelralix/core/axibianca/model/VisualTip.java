package it.pelralix.core.axibianca.model;

/**
 * A tip or tip category as shown on a card: a symbol as shown (translated title and description,
 * the drawable of its picture) with its category key and the drawable of its thumbnail.
 */
public class VisualTip extends Symbol {

	private String category;
	private int thumbResId;

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public int getThumbResId() {
		return thumbResId;
	}

	public void setThumbResId(int thumbResId) {
		this.thumbResId = thumbResId;
	}
}
