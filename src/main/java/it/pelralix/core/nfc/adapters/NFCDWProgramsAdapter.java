/*
 * Builds list rows for dishwasher programs. Item types 3 and 7 get a fresh programs cell, type 4
 * gets a my-programs cell, and every other type is handed to the parent's getView. Descriptions
 * are passed through untranslated.
 */
package it.pelralix.core.nfc.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.pelralix.core.R;
import it.pelralix.core.nfc.holder.ProgramCellViewHolder;
import it.pelralix.core.nfc.models.ProgramsListObject;

import java.util.List;

public class NFCDWProgramsAdapter extends NFCProgramsAdapter {

	boolean filterOpen = false;
	String [] flt = null;
	
	
	public NFCDWProgramsAdapter(Context ctx, int layoutResourceId, List<ProgramsListObject> data) {
		super(ctx, layoutResourceId, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        ProgramsListObject item = getItem(position);
        
        LayoutInflater inflater;
        ProgramCellViewHolder holder;
                
        // These types never reuse convertView: each call inflates a new row and binds a new
        // ProgramCellViewHolder with the inherited ctx and delegate, stored as the view's tag.
        if (item.type != 7 && item.type != 3 ) {
        	if (item.type == 4){
	        	inflater = LayoutInflater.from(parent.getContext());
	    		View view = inflater.inflate(R.layout.cell_nfc_myprograms, parent, false);
	
	    		holder = new ProgramCellViewHolder(view,ctx);
	    		holder.initWith(item, ctx, delegate);
	    		view.setTag(holder);
	        	
	            return view;
        	}
        	return super.getView(position, convertView, parent);
        }
        
        inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(R.layout.cell_nfc_programs, parent, false);

		holder = new ProgramCellViewHolder(view,ctx);
		holder.initWith(item, ctx, delegate);
		view.setTag(holder);
		return view;
	}
	
	@Override
	protected String getTranslatedText(String descr){
        return descr;
	}
}
