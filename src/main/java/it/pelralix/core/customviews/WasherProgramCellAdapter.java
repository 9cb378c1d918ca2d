/*
 * Binds washer programs to list rows, reusing inflated rows through a ViewHolder kept in each
 * view's tag. On each bind the program name yields a localized title and, through a derived key, a
 * localized description. The program also supplies an icon name that is resolved to a drawable.
 * The favourite button and star are painted on or off from isFaved, and a tap on that button
 * passes the row position to the delegate's onMakeFav. setEdit stores the edit flag and rebinds
 * the visible rows.
 */
package it.pelralix.core.customviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.models.appliances.CandyWasher;
import it.pelralix.core.models.programs.CandyProgram;
import it.pelralix.core.models.programs.CandyWasherProgram;

import java.util.ArrayList;

public class WasherProgramCellAdapter extends BaseAdapter {
	
	private final Context                  mContext;
	private ArrayList<CandyProgram>    	   mModel;  
	private boolean 					   editMode = false;
	
	/**
	 * May be null, in which case tapping the favourite button does nothing.
	 */
	public								   CandyFavCellInterface        delegate; // DELEGATE
	
	public WasherProgramCellAdapter(Context context, ArrayList<CandyProgram> model) {
		
		this.mContext = context;
		this.mModel   = model;
	}

	@Override
	public int getCount() {
		
		return mModel != null ? mModel.size() : 0;
	}

	@Override
	public CandyProgram getItem(int position) {
		
		return mModel.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		
		ViewHolder holder = null;

		// A new row is inflated once, with fonts applied and every child looked up into the
		// holder; recycled rows take the holder from their tag.
		if (convertView == null) {
			
			LayoutInflater inflater = LayoutInflater.from(mContext);
			
			convertView = inflater.inflate(R.layout.cell_washer_program, parent, false);
				
			holder                = new ViewHolder();
			holder.imgProgramIcon = (ImageView) convertView.findViewById(R.id.cell_program_washer_image_programicon);
			holder.lblProgramName = (TextView) convertView.findViewById(R.id.cell_program_washer_label_programname);
			CandyUIUtility.setFontCandaraBold(holder.lblProgramName, mContext);
			
			holder.lblDescription = (TextView) convertView.findViewById(R.id.cell_program_washer_lbl_description);
			CandyUIUtility.setFontCrosbell(holder.lblDescription, mContext);
			
			holder.selectContianer   = convertView.findViewById(R.id.cell_program_washer_select_container);
			holder.imagebuttonSelect = (ImageButton) convertView.findViewById(R.id.cell_program_washer_select_imagebutton);
			holder.textSelect        = (TextView) convertView.findViewById(R.id.cell_program_washer_select_text);
			CandyUIUtility.setFontCrosbell(holder.textSelect, mContext);
			
			
			holder.makeFavContainer  = convertView.findViewById(R.id.cell_program_washer_makefav_container);
			holder.imagebuttonFav    = (ImageButton)convertView.findViewById(R.id.cell_program_washer_makefav_imagebutton);
			holder.starIcon          = (ImageView) convertView.findViewById(R.id.cell_program_washer_makefav_icon);
			holder.imageButtonDelete = (ImageButton) convertView.findViewById(R.id.cell_program_washer_delete_imagebutton);
			
			convertView.setTag(holder);
			
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Every bound row is made visible, whatever state the recycled view carried.
		convertView.setVisibility(View.VISIBLE);
		
		// The list is typed as CandyProgram, but each item is cast to CandyWasherProgram here, so
		// an element of any other type throws ClassCastException when its row is bound.
		CandyWasherProgram  item   = (CandyWasherProgram) getItem(position);
		String name               = item.name;
		// The description key is derived from the program name, and both the title and the
		// description then go through the same localized lookup.
		String descriptionKey      = CandyWasher.getDescriptioKey(name);
		String title 			   = CandyStringUtility.localizedPrograName(name, mContext);
		String text                = CandyStringUtility.localizedPrograName(descriptionKey, mContext);
		
		// The icon name comes from the program with the "b" argument and is then resolved to a
		// drawable by name.
		String clearname           = item.getIconName("b");
		
		// The angle brackets around the name make an empty name or stray spaces visible in the
		// log.
		Utility.logMessage("[utility]", ">" + clearname + "<", mContext);
		holder.imgProgramIcon.setImageDrawable(CandyUIUtility.getDrawableWithString(clearname, mContext, ""));
		holder.lblProgramName.setText(title);
		holder.lblDescription.setText(text);
		
		// Forced visible on every bind so that a recycled row cannot keep another visibility.
		holder.makeFavContainer.setVisibility(View.VISIBLE);
		// The listener is rebuilt on every bind so that it captures the position this row now
		// shows.
		holder.imagebuttonFav.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			  if (delegate != null) { delegate.onMakeFav(position); }
				
			}
		});
		
		// Both branches set both drawables, so a recycled row never keeps the previous program's
		// favourite look.
		if (item.isFaved == true) {
			holder.imagebuttonFav.setImageDrawable( mContext.getResources().getDrawable(R.drawable.detail_button_standard_on));
			holder.starIcon.setImageDrawable( mContext.getResources().getDrawable(R.drawable.icon_star_b));
		}
		else
		{
			holder.imagebuttonFav.setImageDrawable( mContext.getResources().getDrawable(R.drawable.detail_button_standard_off));
			holder.starIcon.setImageDrawable( mContext.getResources().getDrawable(R.drawable.icon_star_w));
		}		
		
		return convertView;
		
	}
	
	
	public boolean isEdit() {
	    
		return editMode;
	
	}

	public void setEdit(boolean editMode) {
	 
		this.editMode = editMode;
	    // Rebinds the visible rows after the flag changes.
	    this.notifyDataSetChanged();
	
	}
	
	
	
 /**
  * Caches each row's child views once per inflated row so that binding avoids repeated lookups.
  */
 class ViewHolder {
	 	 public ImageView   imgProgramIcon;
	     public TextView    lblProgramName;
	     public TextView    lblDescription; 
	     public ImageButton imagebuttonFav;
	     public View        makeFavContainer;	
	     public View        selectContianer;
	     public ImageButton imagebuttonSelect;
	     public TextView    textSelect;
	     public ImageView   starIcon;
	     public ImageButton imageButtonDelete;
	}
}
