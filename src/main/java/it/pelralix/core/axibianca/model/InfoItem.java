package it.pelralix.core.axibianca.model;

import java.io.Serializable;

/**
 * Title and description of a label, a care symbol or a tip: string resource names as the assets
 * hold them, translated text once shown.
 */
public class InfoItem implements Serializable {

	private String title;
	private String description;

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
}
