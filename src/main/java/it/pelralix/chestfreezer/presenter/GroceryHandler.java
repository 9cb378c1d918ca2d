/*
 * Grocery actions a view forwards; deleting and opening an edit take a list position, while saving
 * an edit takes the grocery id.
 */
package it.pelralix.chestfreezer.presenter;

import android.view.View;

/**
 * Handles the actions on the groceries.
 */
public interface GroceryHandler {
	
	void onAddGrocery(String groceryName, String date);
	
	void onDelete(View view, int selectedIndex);
	
	void changeBestBefore(View view, int selectedIndex);
	
	void onModifyGrocery(int id, String name, String bestBefore);

	void orderByDate();
	
	void orderByName();
}
