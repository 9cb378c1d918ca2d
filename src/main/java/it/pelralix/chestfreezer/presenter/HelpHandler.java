package it.pelralix.chestfreezer.presenter;

import it.pelralix.chestfreezer.model.HelpType;

/**
 * Handles the selection of a help item.
 */
public interface HelpHandler {

	void onHelp(HelpType helpItem);

}
