package it.pelralix.chestfreezer.view;

import it.pelralix.chestfreezer.model.Grocery;

/**
 * What ChestFreezerViewModel asks of the screen that shows the groceries and the help cards.
 */
public interface ChestFreezerView {

	/**
	 * The grocery list changed (added, removed, edited or re-sorted).
	 */
	void refreshList();

	/**
	 * Opens the form to edit the given grocery.
	 */
	void modifyGrocery(Grocery grocery);

	/**
	 * Shows the online help section (call centre and website of the user's country).
	 */
	void openOnlineHelpSection();

	/**
	 * Opens a help page in the browser.
	 */
	void openHelpURL(String url);
}
