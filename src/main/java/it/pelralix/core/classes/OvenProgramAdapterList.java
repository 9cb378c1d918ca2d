/*
 * Binds a list of oven programs to reusable two-sided cells. Each row shows its program in the
 * left half when its position is even and in the right half when it is odd, so programs alternate
 * sides down the list. getView creates the view holder once per inflated cell, then on every bind
 * fills the label, icon and button for the active side. The program named by currentProgram is
 * drawn as selected, with isFavs swapping the color scheme, and button taps report the bound
 * program to the delegate.
 */
package it.pelralix.core.classes;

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
import it.pelralix.core.interfaces.OvenProgramCellInterface;
import it.pelralix.core.models.programs.CandyOvenProgram;

import java.util.ArrayList;
import java.util.List;

public class OvenProgramAdapterList extends BaseAdapter {

	private LayoutInflater inflater; 
	/**
	 * The adapter holds the caller's list itself, so edits to that list show on the next redraw. A
	 * null list gives a count of zero.
	 */
	List<CandyOvenProgram> model;
	private Context ctx;
	/**
	 * Must be set before any button is tapped, because the click listeners call it without a null
	 * check.
	 */
	public OvenProgramCellInterface delegate;
	public String currentProgram;
	public boolean isFavs = false;

	public OvenProgramAdapterList(Context context, ArrayList<CandyOvenProgram> model) {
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

			view = inflater.inflate(R.layout.cell_oven_programcell, viewGroup, false); 
			final OvenProgramCellViewHolder holder = new OvenProgramCellViewHolder(); 

			holder.rightContainer = view.findViewById(R.id.cell_oven_prog_right_container); 
			holder.rightTextViewItem = (TextView) view.findViewById(R.id.cell_oven_prog_right_label);
			CandyUIUtility.setFontCrosbell(holder.rightTextViewItem, ctx); 
			holder.rightIconView = (ImageView) view.findViewById(R.id.cell_oven_prog_right_icon);
			holder.rightButton = (ImageButton) view.findViewById(R.id.cell_oven_prog_right_button);

			// The listener is made once per inflated cell but reads holder.model at tap time. Each
			// bind below overwrites holder.model, so a recycled cell reports the program it
			// currently shows.
			holder.rightButton.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { 
				delegate.setSelected(holder.model);
			}});


			holder.leftContainer = view.findViewById(R.id.cell_oven_prog_left_container);
			holder.leftTextViewItem = (TextView) view.findViewById(R.id.cell_oven_prog_left_label);
			CandyUIUtility.setFontCrosbell(holder.leftTextViewItem, ctx);  
			holder.leftIconView = (ImageView) view.findViewById(R.id.cell_oven_prog_left_icon);
			holder.leftButton = (ImageButton) view.findViewById(R.id.cell_oven_prog_left_button);

			holder.leftButton.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { 
				delegate.setSelected(holder.model);
			}});

			view.setTag(holder);
		}

		OvenProgramCellViewHolder viewHolder = (OvenProgramCellViewHolder) view.getTag();
		CandyOvenProgram program = getItem(position);
		// The program name is made resource-safe before both the localized label lookup and the
		// selection check, so currentProgram must be given in that converted form here.
		String iconName = CandyStringUtility.makeAndroidCompatibleResName(program.iconName);
		String locOvenProgName = CandyStringUtility.makeAndroidCompatibleResName(program.name);
		String currentTag = CandyStringUtility.localizedPrograName(locOvenProgName, ctx);

		// Odd positions go right: position 3 gives 3 % 2 = 1, so right is true, while position 4
		// gives 0 and goes left.
		boolean right = position % 2 != 0;

		if(right) {

			// Containers are switched only when the side differs from what isLeft records. A new
			// holder starts with isLeft false, so a fresh cell bound to an odd row keeps the
			// layout's own visibility.
			if(viewHolder.isLeft) {
				viewHolder.leftContainer.setVisibility(View.GONE);
				viewHolder.rightContainer.setVisibility(View.VISIBLE);
				viewHolder.isLeft = false;
			}

			viewHolder.rightTextViewItem.setText(currentTag);  

			// For the selected row with isFavs false, the icon gets the "_b" variant and the
			// button gets "oven_square_on". With isFavs true both flip, to "_w" and
			// "oven_square_off". Only the selected row shows its label.
			if(currentProgram != null && currentProgram.equals(locOvenProgName)) {
				viewHolder.rightIconView.setImageDrawable(CandyUIUtility.getDrawableWithString(iconName, ctx, isFavs ? "_w" : "_b"));
				viewHolder.rightButton.setImageDrawable(CandyUIUtility.getDrawableWithString(isFavs ? "oven_square_off" : "oven_square_on", ctx, ""));
				viewHolder.rightTextViewItem.setVisibility(View.VISIBLE);
			} else {
				viewHolder.rightIconView.setImageDrawable(CandyUIUtility.getDrawableWithString(iconName, ctx, isFavs ? "_b" : "_w"));
				viewHolder.rightButton.setImageDrawable(CandyUIUtility.getDrawableWithString(isFavs ? "oven_square_on" : "oven_square_off", ctx, ""));
				viewHolder.rightTextViewItem.setVisibility(View.GONE); 
			}

		} else {

			if(!viewHolder.isLeft) {
				viewHolder.leftContainer.setVisibility(View.VISIBLE);
				viewHolder.rightContainer.setVisibility(View.GONE);
				viewHolder.isLeft = true;
			}

			viewHolder.leftTextViewItem.setText(currentTag);  

			if(currentProgram != null && currentProgram.equals(locOvenProgName)) {
				viewHolder.leftIconView.setImageDrawable(CandyUIUtility.getDrawableWithString(iconName, ctx, isFavs ? "_w" : "_b"));
				viewHolder.leftButton.setImageDrawable(CandyUIUtility.getDrawableWithString(isFavs ? "oven_square_off" : "oven_square_on", ctx, ""));
				viewHolder.leftTextViewItem.setVisibility(View.VISIBLE);
			} else {
				viewHolder.leftIconView.setImageDrawable(CandyUIUtility.getDrawableWithString(iconName, ctx, isFavs ? "_b" : "_w"));
				viewHolder.leftButton.setImageDrawable(CandyUIUtility.getDrawableWithString(isFavs ? "oven_square_on" : "oven_square_off", ctx, ""));
				viewHolder.leftTextViewItem.setVisibility(View.GONE); 
			}
		}
		viewHolder.model = program;
		return view; 
	}

}
