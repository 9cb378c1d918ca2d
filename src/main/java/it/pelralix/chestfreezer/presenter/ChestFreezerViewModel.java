/*
 * Keeps the groceries shown by the view in memory, beside a list of every known id, and writes
 * each add, edit and delete to the database, opening and closing DatabaseAdapter around it.
 * loadData must run before any add because it seeds the id list. Adds and edits re-sort in the
 * last chosen order and refresh the view, and help choices become view calls.
 */
package it.pelralix.chestfreezer.presenter;

import android.content.Context;
import android.view.View;

import it.pelralix.chestfreezer.R;
import it.pelralix.chestfreezer.config.Config;
import it.pelralix.chestfreezer.config.SharedContextHolder;
import it.pelralix.chestfreezer.config.Utils;
import it.pelralix.chestfreezer.database.DatabaseAdapter;
import it.pelralix.chestfreezer.manager.ChestFreezerManager;
import it.pelralix.chestfreezer.manager.DateComparator;
import it.pelralix.chestfreezer.manager.NameComparator;
import it.pelralix.chestfreezer.model.Grocery;
import it.pelralix.chestfreezer.model.Help;
import it.pelralix.chestfreezer.model.HelpType;
import it.pelralix.chestfreezer.view.ChestFreezerView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the groceries of the appliance, stores them in the database
 * and handles the grocery and help actions of the view.
 */
public class ChestFreezerViewModel implements GroceryHandler, HelpHandler {


	/**
	 * The order matches what the view shows, so the positions passed to onDelete and
	 * changeBestBefore index into it.
	 */
	ArrayList<Grocery> groceries = new ArrayList<Grocery>();
	private ChestFreezerView view;
	private boolean sortByDate = true;
	/**
	 * Holds loaded and issued ids; a 0 is added when nothing was loaded, so the first new id is 1.
	 */
	List<Integer> groceryIds = new ArrayList<Integer>();
	private Context context;

	public ChestFreezerViewModel(ChestFreezerView view, Context context) {
		super();
		this.view = view;
		this.context = context;
	}

	/**
	 * Linear search by id that returns null when the id is absent; the Integer id is unboxed, so
	 * ids match by value.
	 */
	private Grocery findGrocery(int id) {
		if(groceries.isEmpty()) {
			return null;
		}
		for(Grocery aGrocery : groceries) {
			if(aGrocery.getId() == id){
				return aGrocery;
			}

		}
		return null;
	}

	/**
	 * Adds to memory only, with no database write, and refreshes the view once per call.
	 */
	public void addGroceries(String groceryName, String date, int id) {
		groceries.add(new Grocery(groceryName, id, date));
		view.refreshList();
	}

	public void addNewGrocery(Context context, String groceryName, String date) {
		// A new id is one more than the largest known id, so ids 0 and 7 give 8; Collections.max
		// throws on an empty list, which loadData prevents.
		int newId = Collections.max(groceryIds) + 1;
		groceryIds.add(newId);
		Grocery aGrocery = new Grocery(groceryName, newId, date);
		groceries.add(aGrocery);
		try {
			DatabaseAdapter daModel = DatabaseAdapter.getInstance(SharedContextHolder.getInstance().getContext());
			daModel.open();

			daModel.insertGrocery(ChestFreezerManager.getInstance().getBrand(), ChestFreezerManager.getInstance().getApplianceId(), aGrocery);
			daModel.close();

			if(sortByDate) {
				orderByDate();
			} else {
				orderByName();
			}
			view.refreshList();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void changeBestBefore(View view,	int selectedIndex) {
		this.view.modifyGrocery(groceries.get(selectedIndex));
	}

	/**
	 * Clears the in-memory list and removes every stored row, then reports the current appliance
	 * id as deleted.
	 */
	public void deleteAppliance(Context context) {
		try {
			groceries.clear();
			DatabaseAdapter model = DatabaseAdapter.getInstance(context);
			model.open();
			model.removeAll();
			model.close();
			ChestFreezerManager.getInstance().applianceDeleted(ChestFreezerManager.getInstance().getApplianceId());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public ArrayList<Grocery> getGroceries() {
		return groceries;
	}

	public ArrayList<Help> getHelpItems(Context ctx) {

		ArrayList<Help> listItems = new ArrayList<>();
		listItems.add(new Help(ctx.getString(R.string.support_userManual), HelpType.MANUAL));
		listItems.add(new Help(ctx.getString(R.string.support_onlineHelp), HelpType.ONLINE));
		listItems.add(new Help(ctx.getString(R.string.support_usefulTips), HelpType.TIPS));

		return listItems;
	}

	public boolean isSortByDate() {
		return sortByDate;
	}

	/**
	 * Each stored grocery records its id and goes through addGroceries, which refreshes the view
	 * per item; the final sort by date also makes date the current order.
	 */
	public void loadData(Context ctx) {
		DatabaseAdapter model;
		try {
			model = DatabaseAdapter.getInstance(ctx);
			model.open();
			ArrayList<Grocery> loadedGroceries = model.retrieveGroceries();
			groceryIds.clear();
			for(Grocery aGrocery : loadedGroceries) {
				groceryIds.add(aGrocery.getId());
				addGroceries(aGrocery.getName(), aGrocery.getBestBefore(), aGrocery.getId());
			}
			model.close();
			orderByDate();

			// Seeds 0 so addNewGrocery can take a maximum when the database is empty.
			if(loadedGroceries.size() == 0) {
				groceryIds.add(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			// After a failure the seed is added only if no id was recorded before it.
			if(groceryIds.isEmpty()) {
				groceryIds.add(0);
			}
		}
	}

	@Override
	public void onAddGrocery(String groceryName, String date) {
		addNewGrocery(context, groceryName, date);
	}

	@Override
	public void onDelete(View anchor, int lastSelected) {
		try {
			DatabaseAdapter daModel = DatabaseAdapter.getInstance(anchor.getContext());
			daModel.open();
			// The row is deleted by the grocery's id first, then the item is removed from memory
			// by position.
			daModel.deleteGrocery(ChestFreezerManager.getInstance().getBrand(), ChestFreezerManager.getInstance().getApplianceId(), groceries.get(lastSelected).getId());
			groceries.remove(lastSelected);
			daModel.close();
			view.refreshList();
		} catch(SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onHelp(HelpType item) {
		String url = null;

		// ONLINE opens an in-app section and returns without a URL; MANUAL builds one from the
		// user's country, and TIPS uses the configured one.
		switch (item) {
		case ONLINE:
			view.openOnlineHelpSection();
			return;
		case MANUAL:
			url = Utils.getManualUrl(ChestFreezerManager.getInstance().getUserCountry());
			break;
		case TIPS:
			url = Config.getTipsUrl();
			break;
		default:
			return;
		}

		view.openHelpURL(url);
	}

	@Override
	public void onModifyGrocery(int id, String name, String bestBefore) {
		// An unknown id changes nothing and writes nothing.
		Grocery aGrocery = findGrocery(id);
		if(aGrocery != null) {
			aGrocery.setBestBefore(bestBefore);
			aGrocery.setName(name);
			try {
				DatabaseAdapter daModel = DatabaseAdapter.getInstance(SharedContextHolder.getInstance().getContext());
				daModel.open();
				daModel.updateGrocery(ChestFreezerManager.getInstance().getBrand(), ChestFreezerManager.getInstance().getApplianceId(), aGrocery);
				daModel.close();
				if(sortByDate) {
					orderByDate();
				} else {
					orderByName();
				}
				view.refreshList();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void orderByDate() {
		sortByDate = true;
		Collections.sort(groceries, new DateComparator());
		view.refreshList();
	}

	@Override
	public void orderByName() {
		sortByDate = false;
		Collections.sort(groceries, new NameComparator());
		view.refreshList();
	}

	/**
	 * Outside demo mode, deletes each listed grocery's row by id and then inserts the whole list
	 * again, so the stored rows for these ids match memory.
	 */
	public void saveData(Context ctx) {
		if(!ChestFreezerManager.getInstance().isDemo()) {
			DatabaseAdapter model;
			try {
				model = DatabaseAdapter.getInstance(ctx);
				model.open();
				for(Grocery loadedGrocery : groceries) {
					model.deleteGrocery(loadedGrocery.getId());
				}
				model.insertGroceries(groceries);
				model.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
}
