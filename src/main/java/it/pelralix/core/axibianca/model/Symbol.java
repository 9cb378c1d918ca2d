package it.pelralix.core.axibianca.model;

import java.io.Serializable;

/**
 * A care symbol as shown: translated title and description and its drawable.
 */
public class Symbol implements Serializable {

	private String title;
	private String description;
	private int imageResId;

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

	public int getImageResId() {
		return imageResId;
	}

	public void setImageResId(int imageResId) {
		this.imageResId = imageResId;
	}
}
