package it.pelralix.core.nautilus.model;

import java.util.List;

/**
 * A washing label as shown on screen: localized title and description and its symbols.
 */
public class VisualLabel {

    private String title;
    private String description;
    private List<Symbol> symbolList;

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

    public List<Symbol> getSymbolList() {
        return symbolList;
    }

    public void setSymbolList(List<Symbol> symbolList) {
        this.symbolList = symbolList;
    }
}
