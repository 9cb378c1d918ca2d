/*
 * Favorites list of oven programs, which inflates the cell_oven_programcell_fav layout with one
 * icon and one button per row. The program whose raw name equals currentProgram gets the "_w" icon
 * and the "oven_program_square_on" button. Every other row gets "_b" and
 * "oven_program_square_off", the reverse of the phone list's icon colors. A tap on a row's button
 * passes its currently bound program to the delegate.
 */
package it.pelralix.core.classes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.interfaces.OvenProgramCellInterface;
import it.pelralix.core.models.programs.CandyOvenProgram;

import java.util.ArrayList;
import java.util.List;

public class OvenProgramForFavoritesAdapterList extends BaseAdapter  {

	private LayoutInflater inflater; 
	/**
	 * This is the caller's own list, and a null list gives zero rows, with getItem returning null.
	 */
	List<CandyOvenProgram> model;
	private Context ctx;
	/**
	 * Needs to be set before the first tap, because the listener calls it unguarded.
	 */
	public OvenProgramCellInterface delegate;
	public String currentProgram;
	public boolean isFavs = false;

	public OvenProgramForFavoritesAdapterList(Context context, ArrayList<CandyOvenProgram> model) {
		inflater = LayoutInflater.from(context);
		this.model = model;
		this.ctx = context;
	}

	@Override
	public int getCount() {
		if(model != null){ return model.size(); } 
		return 0;
	}

	@Override
	public CandyOvenProgram getItem(int i) {
		if(model != null){ return model.get(i);}
		return null; 
	} 

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {

		if (null == view){ 

			view = inflater.inflate(R.layout.cell_oven_programcell_fav, viewGroup, false); 
			final OvenProgramCellFavViewHolder holder = new OvenProgramCellFavViewHolder(); 


			holder.iconView = (ImageView) view.findViewById(R.id.cell_oven_prog_icon);
			holder.button = (ImageButton) view.findViewById(R.id.cell_oven_prog_button);

			// The listener reads holder.model when tapped rather than when created, so after
			// recycling it reports the program bound by the latest getView.
			holder.button.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { 
				delegate.setSelected(holder.model);
			}});

			view.setTag(holder);
		}

		OvenProgramCellFavViewHolder viewHolder = (OvenProgramCellFavViewHolder) view.getTag();
		CandyOvenProgram program = getItem(position);
		String iconName = CandyStringUtility.makeAndroidCompatibleResName(program.iconName);
		String locOvenProgName = program.name;


		// Selection uses the raw program name, and a null currentProgram leaves every row
		// unselected.
		if(currentProgram != null && currentProgram.equals(locOvenProgName)) {
			viewHolder.iconView.setImageDrawable(CandyUIUtility.getDrawableWithString(iconName, ctx, "_w"));
			viewHolder.button.setImageDrawable(CandyUIUtility.getDrawableWithString("oven_program_square_on", ctx, ""));
		} else {
			viewHolder.iconView.setImageDrawable(CandyUIUtility.getDrawableWithString(iconName, ctx, "_b"));
			viewHolder.button.setImageDrawable(CandyUIUtility.getDrawableWithString("oven_program_square_off", ctx, ""));
		}

		viewHolder.model = program;
		return view; 
	}

	/**
	 * View cache for one favorites cell, plus the program bound to it so the button listener can
	 * report that program.
	 */
	private class OvenProgramCellFavViewHolder {
		public ImageView iconView;
		public ImageButton button;
		public CandyOvenProgram model; 
		public boolean selected = false;
	}



}
