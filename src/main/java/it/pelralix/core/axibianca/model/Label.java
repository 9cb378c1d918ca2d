package it.pelralix.core.axibianca.model;

import java.util.List;

/**
 * One group of the labels asset (washing, bleaching, drying...). Title and description are
 * string resource names; items are the care symbols of the group.
 */
public class Label {

	private String title;
	private String description;
	private List<LabelImage> items;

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

	public List<LabelImage> getItems() {
		return items;
	}

	public void setItems(List<LabelImage> items) {
		this.items = items;
	}
}
