/*
 * Row view for one dishwasher option that inflates its own layout. init must be called with the
 * option's properties map and position before the row is used, since that call finds the label and
 * image button and sets the title from the "name" entry. Tapping the button passes the map and
 * index to delegate unless the row is disabled. setSelected restyles the button and label, and
 * disable also clears the selection and dims the row to half opacity.
 */
package it.pelralix.core.customviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyUIUtility;

import java.util.HashMap;

public class CellDishWasherOption extends RelativeLayout implements View.OnClickListener {

	protected Context ctx;
	public HashMap<String, Object> dictDef;
	
	public boolean optionSelected = false;
	
	public CandyOptionDelegate delegate;
	
	private TextView lblTitle;
	private ImageButton btnSelection;
	int index;
	
	private boolean disabled;
	private Drawable rectangleOn;
	private Drawable rectangleOff;
	
	public CellDishWasherOption(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.ctx = context;
		
		LayoutInflater li = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.cell_dishwasher_option, this);
	}

	public CellDishWasherOption(Context context) {
		super(context);
		this.ctx = context;
		
		LayoutInflater li = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.cell_dishwasher_option, this);
		
		// Only this constructor loads the on and off backgrounds that setSelected passes to the
		// styling helper.
		rectangleOn = getResources().getDrawable(R.drawable.detail_button_standard_on);
		rectangleOff = getResources().getDrawable(R.drawable.detail_button_standard_off);
	}

	@Override
	public void onClick(View v) {
		
		if(disabled == true) {
			return ;
		}
		
		if(delegate != null) {
			delegate.onSelectedOption(dictDef, index);
		}
	}
	
	public void init(HashMap<String, Object> properties, int index) {
		dictDef = properties;
		this.index = index;
		
		wireUI();
		initUI();
	}
	
	private void wireUI() {
		lblTitle = (TextView)findViewById(R.id.cell_dishwasher_option_label);
		btnSelection = (ImageButton)findViewById(R.id.cell_dishwasher_option_imagebutton);
		btnSelection.setOnClickListener(this);
	}
	
	private void initUI() {
		// toString throws if the map has no "name" entry.
		String title = dictDef.get("name").toString();
		lblTitle.setText(title);
		CandyUIUtility.setFontCrosbell(lblTitle, ctx);
	}

	@Override
	public void setSelected(boolean s) {
		optionSelected = s;
		CandyUIUtility.setCandyButtonActive(btnSelection, lblTitle, optionSelected, ctx, rectangleOn, rectangleOff);
	}
	
	public boolean getSelected() {
		return optionSelected;
	}
	
	public int getBitmaskValue() {
		// The "bitmask" entry must be an Integer: a missing entry makes the unboxing throw, and
		// any other type fails the cast.
		return (Integer) dictDef.get("bitmask");
	}
	
	public void enable() {
		disabled = false;
		setAlpha(1);
	}
	
	public void disable() {
		// Clearing the selection first keeps a disabled option from staying selected.
		setSelected(false);
		setAlpha((float) 0.5);
		disabled = true;
	}

}
