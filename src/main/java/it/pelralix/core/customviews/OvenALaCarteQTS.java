/*
 * Shows one quantity choice as two buttons, the quantity and its localized measure label. A tap on
 * either button sends the quantity string to the oven activity. init must be called after
 * construction to set the delegate and the texts. Selection shows only through opacity: the
 * matching quantity is fully opaque and the others are about half. terminate drops the delegate,
 * so later taps do nothing.
 */
package it.pelralix.core.customviews;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import it.pelralix.core.R;
import it.pelralix.core.activities.appliances.oven.OVEN_01_ALaCarteOven;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;

public class OvenALaCarteQTS extends LinearLayout implements View.OnClickListener {

	String	value;
	String	ms;
	private final Button lblQT;
	private final Button lblMS;
	private OVEN_01_ALaCarteOven delegate;
	protected 	Context ctx;

	public OvenALaCarteQTS(Context context) {
		super(context);
		
		// When handed an Activity, the view inflates and styles itself with the application
		// context instead.
		if(context instanceof Activity){
			ctx = context.getApplicationContext();
		}else{
			ctx = context;
		}
		
		
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.cell_oven_qts, this);
		
		
		lblQT = (Button) findViewById(R.id.selection_qt);
		lblQT.setOnClickListener(this);
		
		lblMS = (Button) findViewById(R.id.selection_ms);
		lblMS.setOnClickListener(this);
	}

	public void init(OVEN_01_ALaCarteOven delegate, String value, String ms) {
		this.delegate = delegate;
		this.value = value;
		this.ms = ms;
		lblQT.setText(""+value);
		// Starts at the unselected opacity until setQuantitySelected marks this entry.
		lblQT.setAlpha(0.49803922f);
        CandyUIUtility.setFontCrosbell(lblQT, ctx);
		
		lblMS.setText(CandyStringUtility.localizedPrograName(ms, ctx));
		lblMS.setAlpha(0.49803922f);
        CandyUIUtility.setFontCrosbell(lblMS, ctx);
		
	}
	
	@Override
	public void onClick(View v) {

		if (v == lblQT || v == lblMS) {
			if (delegate != null) {
				delegate.onClickedQuantity(value);
			}
		}

	}
	
	public	void setQuantitySelected(String quantity) {
		// Throws if quantity is null, and compares whole strings, so "2" and "2.0" count as
		// different.
		boolean selected = quantity.equals(value);
		
		lblQT.setAlpha(selected == true ? 1f : 0.49803922f);
		lblMS.setAlpha(selected == true ? 1f : 0.49803922f);
	}
	
	public	void	terminate() {
		delegate = null;
	}
}
