/*
 * Shows one washer option as a row with an icon, a title and a selection button, all built from a
 * definition map. After construction, init must be called with the map and its index, because init
 * finds the child views that setSelected, disable and the click handler use. A tap on the button
 * is ignored while the row is disabled; otherwise the map and index go to the delegate. Selection
 * changes only through setSelected, which restyles the button and swaps the icon variant.
 */
package it.pelralix.core.customviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyUIUtility;

import java.util.HashMap;

public class CellWasherOption extends RelativeLayout implements View.OnClickListener {

	public HashMap<String, Object> dictDef;
	private ImageButton btnSelection;
	protected ImageView icon;
	private TextView lblTitle;
	/**
	 * Read by setIcon to choose between the coloured and the plain icon; change it through
	 * setSelected so the button and icon follow.
	 */
	public	boolean optionSelected = false;
	private	boolean disabled;

	protected 	Context ctx;
	
	public	CandyOptionDelegate	delegate;
	
	private Drawable rectangleOn;
	private Drawable rectangleOff;
	
	public CellWasherOption(Context context) {
		super(context);
		
		this.ctx = context;

		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.cell_washer_option, this);
		rectangleOn = getResources().getDrawable(R.drawable.detail_button_standard_on);
		rectangleOff = getResources().getDrawable(R.drawable.detail_button_standard_off);
	}

	public CellWasherOption(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.ctx = context;

		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.cell_washer_option, this);
	}

	@Override
	public void onClick(View v) {
		// While disabled, taps are swallowed and the delegate never hears of them.
		if (disabled) return;
		if (delegate != null) {
			delegate.onSelectedOption(dictDef, index);
		}
	}

	int index;
	/**
	 * wireUI has to run before initUI, because initUI writes to the label and icon that wireUI
	 * looks up.
	 */
	public void init(HashMap<String, Object> dictDef, int index) {
		this.dictDef = dictDef;
		this.index = index;
		wireUI();
		initUI();
	}

	private void wireUI() {
		this.icon = (ImageView)findViewById(R.id.cell_washer_option_icon);
		this.lblTitle = (TextView)findViewById(R.id.cell_washer_option_label);
		this.btnSelection = (ImageButton)findViewById(R.id.cell_washer_option_imagebutton);
		this.btnSelection.setOnClickListener(this);
	}


	private void initUI() {
		// The map must hold a "name" entry; if it is missing, toString on null throws a
		// NullPointerException.
		String optionName = dictDef.get("name").toString();
		lblTitle.setText(optionName);
        CandyUIUtility.setFontCrosbell(lblTitle, ctx);
		setIcon();
	}

	private void setIcon() {
		String icon = (String) dictDef.get("image");
		// A missing or empty "image" entry clears the icon. Otherwise "#COLOR#" picks the variant:
		// a template "icon#COLOR#" loads "icon_blue" when selected and "icon" when not.
		if (icon != null && icon.length() > 0) {
			String iconImageOn = icon.replace("#COLOR#", "_blue");
			String iconImageOff = icon.replace("#COLOR#", "");
			if (optionSelected) {
				Drawable img = CandyUIUtility.getDrawableWithString(iconImageOn, ctx, "");
				this.icon.setImageDrawable(img);
			} else {
				Drawable img = CandyUIUtility.getDrawableWithString(iconImageOff, ctx, "");
				this.icon.setImageDrawable(img);
			}
		} else {
			this.icon.setImageDrawable(null);
		}
	}

	public void setSelected(boolean selected) {
		optionSelected = selected;
		CandyUIUtility.setCandyButtonActive(btnSelection, lblTitle, optionSelected, ctx, rectangleOn, rectangleOff);
		setIcon();
	}
	
	public boolean getSelected() {
		return optionSelected;
	}
	
	public int getBitmaskValue() {
		// The "bitmask" entry must be an Integer; a missing entry fails on unboxing and any other
		// type fails on the cast.
		return (Integer)dictDef.get("bitmask");
	}
	
	public void enable() {
		disabled = false;
		setAlpha(1f);
	}
	
	public void disable() {
		// Deselects before blocking clicks and fading to half opacity; enable later restores
		// opacity but not the earlier selection.
		setSelected(false);
		setAlpha(0.5f);
		disabled = true;
	}
	
}
