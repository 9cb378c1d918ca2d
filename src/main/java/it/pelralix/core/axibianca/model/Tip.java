package it.pelralix.core.axibianca.model;

/**
 * One entry of the tips asset: the fields of a labels-asset symbol (title and description are
 * string resource names, translated when shown; image is a drawable name, its thumbnail is
 * image + "_thumb") and the category of the tip.
 */
public class Tip extends LabelImage {

	private String category;

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}
}
