/*
 * Cell of a food list: an icon and a title button built from a model map. Both are dimmed to about
 * half opacity until the cell is marked selected. A tap on either forwards the food id and icon
 * name to the oven screen set in init, until terminate clears it.
 */
package it.pelralix.core.customviews;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import it.pelralix.core.R;
import it.pelralix.core.activities.appliances.oven.OVEN_01_ALaCarteOven;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;

import java.util.HashMap;

public class CandyOvenSupportedFood extends LinearLayout implements View.OnClickListener{

	protected Context ctx;
	protected ImageButton icon;
	private OVEN_01_ALaCarteOven delegate;
	private HashMap<String, String> model;
	private Button lblTitle;
	String foodIcon;
	String foodId;


	/**
	 * An Activity is swapped for its application context before inflating and for later resource
	 * lookups.
	 */
	public CandyOvenSupportedFood(Context context) {
		super(context);
		if(context instanceof Activity){
			this.ctx = context.getApplicationContext();
		}
		else{
			this.ctx = context;
		}

		LayoutInflater inflater = (LayoutInflater) this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.oven_supported_food_cell, this);

		this.icon = ((ImageButton)this.findViewById(R.id.selection_icon));
		this.icon.setOnClickListener(this);
		this.lblTitle = ((Button)this.findViewById(R.id.selection_text));
		this.lblTitle.setOnClickListener(this);

	}

	public void init(OVEN_01_ALaCarteOven delegate, HashMap<String, String> model){
		this.delegate = delegate;
		this.model = model;

		// Reads the keys id, string and img. The first_course id always gets the appetizer icon,
		// and the icon is looked up with a _w suffix.
		foodId = this.model.get("id");
		String title = CandyStringUtility.localizedPrograName(this.model.get("string"), this.ctx);


		this.lblTitle.setText(title);
		// 0.49803922 is 127/255, matching the icon alpha of 127.
		this.lblTitle.setAlpha(0.49803922f);
		CandyUIUtility.setFontCrosbell(this.lblTitle, ctx);

		foodIcon = this.model.get("img");
		if(foodId!=null && foodId.equalsIgnoreCase("first_course")){
			foodIcon = "oven_icon_appetizer";
		}
		this.icon.setImageDrawable(CandyUIUtility.getDrawableWithString(foodIcon, this.ctx,"_w"));
		CandyUIUtility.setAlpha(this.icon, 127);


	}




	@Override
	public void onClick(View v) {
		if(v==this.icon || v==this.lblTitle){
			if(this.delegate!=null){
				this.delegate.onClickedFood(this.foodId, this.foodIcon);
			}
		}

	}

	public void setFoodSelected(String foodId) {

		// foodId must not be null. The cell whose id matches goes fully opaque, and every other
		// cell returns to half opacity.
		boolean bool = foodId.equals(this.foodId);

		CandyUIUtility.setAlpha(this.icon, (bool?255:127));
		this.lblTitle.setAlpha((bool?1.0f:0.49803922f));

	}
	public void terminate(){
		this.delegate = null;
	}
}
