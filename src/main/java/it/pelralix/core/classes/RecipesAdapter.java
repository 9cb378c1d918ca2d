/*
 * Shows recipes, each a String array whose second element is a recipe key, as single-TextView rows
 * holding the localized name for that key. setSelectedIndex records one highlighted position and
 * redraws the list, and getView colours every row from that index, so the selection lives in the
 * adapter and not in the row views.
 */
package it.pelralix.core.classes;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;

import java.util.ArrayList;

public class RecipesAdapter extends ArrayAdapter<String[]> {
	private final Context ctx;
	LayoutInflater mInflater;
	int      normalColor ;
	int      blueColor ;

	/**
	 * -1 means no row is highlighted, and the constructor starts there.
	 */
	private int selectedIndex ;
	public RecipesAdapter(Context context, int resource,
			ArrayList<String[]> data) {
		super(context, resource, data);
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.ctx = context;
		selectedIndex =-1 ;
		normalColor = ctx.getResources().getColor(R.color.pelralix_normalcolor);
		blueColor   = ctx.getResources().getColor(R.color.candy_blue);
	}
	public void setSelectedIndex(int index){
		selectedIndex = index;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;

		ViewHolder currentRow = null;
		// Only a newly inflated row gets a ViewHolder and the font; a recycled row keeps both
		// through its tag.
		if (row == null) {
			row = mInflater.inflate(R.layout.cell_oven_recipes, parent, false);

			// CARICO IL MODEL
			ViewHolder holder = new ViewHolder();

			// WIDGETS
			holder.text = ((TextView) row.findViewById(R.id.recipe_txt));
			CandyUIUtility.setFontCrosbell(holder.text, ctx);
			row.setTag(holder);
		}
		String[] object = this.getItem(position);
		currentRow = (ViewHolder) row.getTag();
		String name = localizedRecipeName(object[1], ctx);
		currentRow.text.setText(name);
		
		// Both branches set both colours because a recycled row may still carry another position's
		// highlight; with index 2, row 2 gets the normal colour as background and blue text, and
		// every other row gets a transparent background with normal text.
		if (selectedIndex!=-1 && position==selectedIndex){
			currentRow.text.setBackgroundColor(normalColor);
			currentRow.text.setTextColor(blueColor);
		}else{
			currentRow.text.setBackgroundColor(Color.TRANSPARENT);
			currentRow.text.setTextColor(normalColor);
		}
		return row;
	}
/**
 * Returns the resource string for name, or name itself when the lookup gives -1 or throws.
 */
public static String localizedRecipeName(String name, Context ctx){
	String localizedName = name;
	try {
		int id = Utility.getResourceWithString(name,ctx);
		if (id != -1) {
			localizedName = CandyStringUtility.internationalize(ctx, id,new String[] { "" });
		}
	} catch (Exception e) {
		Log.e("","not found "+name);
		e.printStackTrace();
	}
	// Reached only for an empty name or empty resource text; the retry maps É, È, Ç and Û to plain
	// capitals, so "ÉTÉ" is looked up as "ETE".
	if (TextUtils.isEmpty(localizedName)){
		// retry the lookup with accented capitals replaced
		name = name.replace("É", "E");
		name = name.replace("È", "E");
		name = name.replace("Ç", "C");
		name = name.replace("Û", "U");
		int id = Utility.getResourceWithString(name,ctx);
		if (id != -1) {
			localizedName = CandyStringUtility.internationalize(ctx, id,new String[] { "" });
		}
	}
return localizedName;
}
	private class ViewHolder {
		public TextView  text;
 
	}
}
