/*
 * Holds one inventory item: label, expiry date string, compartment number and row id. It reads
 * them from a cursor by column name, gives the date for display or a localized expired label, and
 * builds placeholder maps for insertion and removal by id.
 */
package it.pelralix.core.models;

import android.content.Context;
import android.database.Cursor;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.DateTimeUtility;

import java.util.Date;
import java.util.HashMap;

public class RFInventoryItem {
	
	public String label;
	public String date;
	private int id;
	public int compartment;

	public RFInventoryItem(Cursor item) {

		// With a null cursor every field keeps its default: null strings and 0 numbers.
		if (item != null) {
			
			int id 			= item.getInt(item.getColumnIndex("id"));
			String label 	= item.getString(item.getColumnIndex("item"));
			String  date 	= item.getString(item.getColumnIndex("exp_date"));
			int container 	= item.getInt(item.getColumnIndex("container"));
			
			this.id			= id;
			this.label		= label;
			this.date		= date;
			this.compartment	 = container;
		}
	}
	
	public RFInventoryItem() {}
	

	public String getDate(Context ctx) {
		// Past or unparseable dates show the localized GEN_EXPIRED text instead of a date.
		if (expired(date)) return ctx.getString(R.string.GEN_EXPIRED);
		return DateTimeUtility.getStingDD_MM_YYYY(DateTimeUtility.getDateYYYYMMDD(date));
	}
	
	private boolean expired(String date) {
		Date d = DateTimeUtility.getDateYYYYMMDD(date);
		// A date that does not parse counts as expired.
		if (d == null) return true;
		
		// Today is formatted and parsed back so both sides have the same day granularity; an item
		// dated today is not expired, because after() is false for equal dates.
		String today = DateTimeUtility.getStingYYYYMMDD(new Date());
		Date t = DateTimeUtility.getDateYYYYMMDD(today);
		
		return t.after(d);
	}
	
	

	
	
	public String getName() {
		return label;
	}
	
	/**
	 * 
	 * item 	= :item:
	 * exp_date = :exp_date:
	 * container = :container:
	 * 
	 */
	public HashMap<String, String> getInsertionMap() {
		// label and date go in unchanged, so they may be null.
		HashMap<String, String> map = new HashMap<String, String>(5);
		map.put(":item:", label);
		map.put(":exp_date:", date);
		map.put(":container:", ""+this.compartment);
		return map;
	}

	public HashMap<String, String> getRemoveMap() {
		HashMap<String, String> map = new HashMap<String, String>(5);
		// id is set only by the cursor constructor; items built otherwise send 0.
		map.put(":id:", 			""+id);
		return map;
	}

}
