/*
 * Lists the foods an oven screen supports, where each row is an icon button plus a title button
 * built from a map with "id", "img" and "string" entries. The adapter is tied to
 * OVEN_01_ALaCarteOvenPhone: its constructor casts the context to that activity, and taps on
 * either button call its onClickedFood with the row's id and icon. setSelectedFood marks one food
 * at full opacity and redraws the list, while the other rows are dimmed.
 */
package it.pelralix.core.classes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;

import it.pelralix.core.R;
import it.pelralix.core.activities.appliances.oven.OVEN_01_ALaCarteOvenPhone;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class OvenSupportedFoodAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	ArrayList<HashMap<String, String>> model;
	public OVEN_01_ALaCarteOvenPhone delegate;
	public String selectedFood = null;
	/**
	 * This value equals 127/255, so dimmed titles fade to the same level as icons given alpha 127
	 * below.
	 */
	float alf = 0.49803922f;
	private Context ctx;

	public void setSelectedFood(String selectedFood){
		this.selectedFood = selectedFood;

				notifyDataSetChanged();

	}

	public OvenSupportedFoodAdapter(Context context, ArrayList<HashMap<String, String>> model) {


		inflater = LayoutInflater.from(context);
		this.model = model;

		// Throws ClassCastException unless the context is that activity.
		delegate = (OVEN_01_ALaCarteOvenPhone) context;
		this.ctx = context;

	}

	@Override
	public int getCount() {
		if(model != null){ return model.size(); } 
		return 0;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public HashMap<String, String> getItem(int i) {
		if(model != null){ return model.get(i); }
		return null; 
	}

	/**
	 * One object serves as the view cache and as the click listener for both buttons. Its id and
	 * icon are rewritten on each bind, so taps report the row currently shown.
	 */
	private class ViewHolder implements View.OnClickListener{

		public ImageButton icon;
		public Button lblTitle;

		String foodId = "";
		String foodIcon = "";

		@Override
		public void onClick(View v) {
			delegate.onClickedFood(this.foodId, this.foodIcon);
		}
	}



	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {

		if (null == view){ 

			view = inflater.inflate(R.layout.oven_supported_food_cell, viewGroup, false); 
			ViewHolder holder = new ViewHolder();
			holder.icon = (ImageButton)view.findViewById(R.id.selection_icon);
			holder.lblTitle = (Button)view.findViewById(R.id.selection_text);
			CandyUIUtility.setFontCrosbell(holder.lblTitle, ctx);
			view.setTag(holder);
		}

		HashMap<String, String> el = getItem(position);
		// The "string" entry is a key passed to the localizer, not display text.
		String name = CandyStringUtility.localizedPrograName(el.get("string"), ctx); 
	
		final ViewHolder viewHolder = (ViewHolder) view.getTag();

		viewHolder.foodId = el.get("id");
		viewHolder.foodIcon = el.get("img");

		// "first_course" gets a fixed icon, whatever its image entry says
		if (viewHolder.foodId!=null){
			if (viewHolder.foodId.equalsIgnoreCase("first_course")){
				viewHolder.foodIcon = "oven_icon_appetizer";
			}
		}

		viewHolder.icon.setOnClickListener(viewHolder);
		viewHolder.icon.setImageDrawable(CandyUIUtility.getDrawableWithString(viewHolder.foodIcon, ctx, "_w"));

		viewHolder.lblTitle.setOnClickListener(viewHolder);

		viewHolder.lblTitle.setText(name);

		// A null selectedFood, or a row whose id differs, is dimmed. Only an exact, case-sensitive
		// id match is drawn at full opacity.
		if(selectedFood!=null && selectedFood.equals(viewHolder.foodId)){
			CandyUIUtility.setAlpha(viewHolder.icon, 255);
			viewHolder.lblTitle.setAlpha(1f);

		} else{
			CandyUIUtility.setAlpha(viewHolder.icon, 127);
			viewHolder.lblTitle.setAlpha(alf );
		}

		return view; 
	} 

}
