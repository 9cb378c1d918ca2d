package it.pelralix.core.axibianca.model;

/**
 * A tip or tip category as shown on a card: translated title, description, its category key and
 * the drawables of its picture and thumbnail.
 */
public class VisualTip {

	private String title;
	private String description;
	private String category;
	private int imageResId;
	private int thumbResId;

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

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public int getImageResId() {
		return imageResId;
	}

	public void setImageResId(int imageResId) {
		this.imageResId = imageResId;
	}

	public int getThumbResId() {
		return thumbResId;
	}

	public void setThumbResId(int thumbResId) {
		this.thumbResId = thumbResId;
	}
}
