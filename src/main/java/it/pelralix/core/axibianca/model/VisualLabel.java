package it.pelralix.core.axibianca.model;

import java.util.List;

/**
 * A label group as shown: translated title and description and its symbols.
 */
public class VisualLabel extends InfoItem {

	private List<Symbol> symbolList;

	public List<Symbol> getSymbolList() {
		return symbolList;
	}

	public void setSymbolList(List<Symbol> symbolList) {
		this.symbolList = symbolList;
	}
}
