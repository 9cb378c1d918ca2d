package it.pelralix.core.axibianca.model;

import java.util.List;

/**
 * One group of the labels asset (washing, bleaching, drying...). Title and description are
 * string resource names; items are the care symbols of the group.
 */
public class Label extends InfoItem {

	private List<LabelImage> items;

	public List<LabelImage> getItems() {
		return items;
	}

	public void setItems(List<LabelImage> items) {
		this.items = items;
	}
}
