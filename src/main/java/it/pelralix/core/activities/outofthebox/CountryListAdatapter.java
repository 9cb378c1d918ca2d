/*
 * Shows a list of string arrays, one row per array, showing the element at index 1, and narrows
 * that list by a text search. The constructor stores the same list object as both the shown model
 * and the backup. searchTerm swaps mModel between that backup and a new filtered list, and
 * getFilteredModel always scans the backup, so searches never narrow one another. searchTerm does
 * not call notifyDataSetChanged, so the caller refreshes the list when it returns true.
 */
package it.pelralix.core.activities.outofthebox;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import it.pelralix.core.R;

import java.util.ArrayList;

public class CountryListAdatapter extends BaseAdapter {

	private final Context mContext;
	private ArrayList<String[]> mModel;
	
	private String lastSearchTerm;
	private final ArrayList<String[]> backupModel;
	
	public CountryListAdatapter(Context context, ArrayList<String[]> model) {
		mContext = context;
		mModel = model;
		backupModel = model;
	}
	
	@Override
	public int getCount() {
		// A null model shows as an empty list instead of failing.
		return mModel != null? mModel.size() : 0;
	}

	@Override
	public String[] getItem(int position) {
		return mModel.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		SimpleListItemHolder item;
		
	    // Inflates and tags a holder only for a new row; a recycled row reuses the TextView stored
	    // in its tag.
	    if(convertView == null) {
	    	convertView = LayoutInflater.from(mContext).inflate(R.layout.cell_simplelistitem, parent,false);
	    	
	        item = new SimpleListItemHolder();
	             
	        item.text = (TextView) convertView.findViewById(R.id.cell_simplelistitem_text);    
	        
	        convertView.setTag(item);
	    }
	    else {
	    	item = (SimpleListItemHolder)convertView.getTag();
	    }
	    
        //Populate the item
        
        String name = getItem(position)[1];
        
        item.text.setText(name);
        
        return convertView;
	}
	
	class SimpleListItemHolder {	
		public TextView text;					
	}

	public boolean searchTerm(String term) {
		//No change, don't search
		if(term.equals(lastSearchTerm))
			return false;
		
		// Storing the term before filtering lets a repeat of the same term return false without
		// rebuilding the list.
		lastSearchTerm = term;
		//Blank search, reverse to backup model
		if(term == null || term.trim().length() <= 0)
			mModel = backupModel;
		//Update list to be search results
		else
			mModel = getFilteredModel(term);
		
		return true;
	}
	
	private ArrayList<String[]> getFilteredModel(String term){
		//Extract filtered
		ArrayList<String[]> filtered = new ArrayList<String[]>();
		
		for(String[] country : backupModel) {
			String name = country[1];
			// Case-insensitive substring match, so "ITA" matches "Italy"; entries with a null name
			// are skipped.
			if(name != null && name.toLowerCase().contains(term.toLowerCase()))
				filtered.add(country);
		}
		
		return filtered;
	}
}
