/*
 * Binds a list of oven favourites to list rows, reusing inflated rows through a ViewHolder stored
 * in each row view's tag. Each bind fills the name and description and forwards taps on the delete
 * and select buttons to the delegate, along with the row's position. The edit flag, changed
 * through setEdit, decides whether the delete buttons show, and setEdit calls notifyDataSetChanged
 * so the visible rows are rebound. The adapter keeps the list reference it was given, so changes
 * to that list appear after the next notify.
 */
package it.pelralix.core.customviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.models.common.CandyOvenFavourite;

import java.util.ArrayList;

public class OvenFavoriteCellAdapter extends BaseAdapter {
	
	private final Context                  mContext;
	/**
	 * May be null, in which case getCount reports zero rows.
	 */
	private ArrayList<CandyOvenFavourite>  mModel;  
	private boolean 					   editMode = false;
	
	/**
	 * Receives row taps; while it is null the button listeners do nothing.
	 */
	public								   OvenFavoriteCellInterface delegate; // DELEGATE
	
	
	
	public OvenFavoriteCellAdapter(Context context, ArrayList<CandyOvenFavourite> model) {
		
		this.mContext = context;
		this.mModel   = model;
	}

	@Override
	public int getCount() {
		
		return mModel != null ? mModel.size() : 0;
	}

	@Override
	public CandyOvenFavourite getItem(int position) {
		
		return mModel.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// The id is the row position, so it follows the row's place in the list rather than the
		// favourite itself.
		return position;
	}
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		
		ViewHolder holder = null;

		// Only a new row is inflated, has its fonts set and its children looked up; a recycled row
		// reuses the holder saved in its tag.
		if (convertView == null) {
			
			LayoutInflater inflater = LayoutInflater.from(mContext);
			
			convertView = inflater.inflate(R.layout.cell_oven_favorite, parent, false);
				
			holder                    = new ViewHolder();
			holder.lblFavName         = (TextView) convertView.findViewById(R.id.cell_fav_oven_label_programname);
			CandyUIUtility.setFontCrosbell(holder.lblFavName, mContext);
			
			holder.lblDescription     = (TextView) convertView.findViewById(R.id.cell_fav_oven_label_programdescription);
			CandyUIUtility.setFontCrosbell(holder.lblDescription, mContext);
			
			holder.btnDelete          = (ImageButton) convertView.findViewById(R.id.cell_fav_oven_delete);
			holder.btnSelect          = (ImageButton) convertView.findViewById(R.id.cell_fav_oven_select_imagebutton);
			
			holder.txtSelect          = (TextView) convertView.findViewById(R.id.cell_fav_oven_select_txt);
			CandyUIUtility.setFontCrosbell(holder.txtSelect, mContext);
			
		
			
			convertView.setTag(holder);
			
		}
		else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Every bound row is set visible, whatever state the recycled view carried.
		convertView.setVisibility(View.VISIBLE);

		
		CandyOvenFavourite  item           = getItem(position);
		String              progran_name   = item.getName();
		// The description is text the favourite builds for itself from the context.
		String              progran_descr  = item.toString(mContext);
		
		

		holder.lblFavName.setText(progran_name);
		holder.lblDescription.setText(progran_descr);
		// Outside edit mode the delete button is INVISIBLE rather than GONE, so it keeps its space
		// and the row layout does not shift.
		holder.btnDelete.setVisibility(editMode==false ? View.INVISIBLE : View.VISIBLE);
		
		
		// Listeners are replaced on every bind, so a recycled row reports the position it now
		// shows, captured through the final parameter.
		holder.btnDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (delegate != null){ delegate.OnDeleteFav(position); }
				
				
			}
		});
		
		holder.btnSelect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (delegate != null){ delegate.OnSelectedFav(position); }
				
			}
		});
		

		return convertView;
		
		
	}
	
	
	
	public boolean isEdit() {
	    
		return editMode;
	
	}

	public void setEdit(boolean editMode) {
	 
		this.editMode = editMode;
	    // Rebinding makes every visible row show or hide its delete button at once.
	    this.notifyDataSetChanged();
	
	}
	
	
	
	
 /**
  * Caches each row's child views so recycled rows skip findViewById; txtSelect gets its font here
  * but no text.
  */
 class ViewHolder {
	     
		  public TextView      lblFavName;
		  public TextView      lblDescription;
		  public ImageButton   btnDelete;
		  public ImageButton   btnSelect;
		  public TextView 	   txtSelect;
			
	
	}
	
	
}
