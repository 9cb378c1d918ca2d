/*
 * Shows the selected dishwasher screen with a drawn phone image, for devices without NFC. initUI
 * finds three image views and marks the appliance icon as "dishwasher". onCreate then queues a
 * drawable for each view through CandyMemoryTool, and onDestroy recycles those images before the
 * base class is torn down.
 */
package it.pelralix.core.nfc.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyMemoryTool;
import it.pelralix.core.classes.utilities.CandyUIUtility;

/**
 * Show selected dish washer information with no NFC Phone
 */
public class DSWH_NFC_00_ShowSelectedDishwasherNoNFCPhone extends DSWH_NFC_00_ShowSelectedDishwasher implements View.OnClickListener {

	/**
	 * A reference to the phone imageview
	 */
	private ImageView phoneBG;
	
	/**
	 * A reference to the phone top shelf imageview
	 */
	private ImageView phoneTopShelf;
	
	/**
	 * A reference to the phone bottom shelf imageview
	 */
	private ImageView phoneBottomShelf;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// These loads run after super.onCreate and use the fields that initUI assigns, so the
		// views must already be found here; the top-shelf view gets the "bottom" drawable and the
		// bottom-shelf view gets the "top" one.
		CandyMemoryTool.postLoadImage(this.phoneBG, this.getResources(), R.drawable.phone_background, "oven status phone_background",this,true); 
		CandyMemoryTool.postLoadImage(this.phoneTopShelf, this.getResources(), R.drawable.phone_foreground_detail_bottom, "oven status phone_foreground_detail_bottom",this,true);
		CandyMemoryTool.postLoadImage(this.phoneBottomShelf, this.getResources(), R.drawable.phone_foreground_detail_top, "oven status phone_foreground_detail_top",this, false);
	}
	
	/**
	 * Initialize the UI
	 */
	@Override
	protected void initUI() {
		super.initUI();
		
		CandyUIUtility.initApplianceIconPhone(this, "dishwasher");
		
		this.phoneBG = (ImageView)this.findViewById(R.id.activity_show_selected_oven_bg);
		this.phoneTopShelf = (ImageView)this.findViewById(R.id.activity_show_selected_oven_top_shelf);
		this.phoneBottomShelf = (ImageView)this.findViewById(R.id.activity_show_selected_oven_bottom_shelf);		
		
	}
	
	@Override
	protected void onDestroy()
	{
		// The bitmaps are recycled while the views are still referenced, and only then are the
		// fields cleared.
		CandyMemoryTool.recycleImage(this.phoneBG);
		CandyMemoryTool.recycleImage(this.phoneTopShelf);
		CandyMemoryTool.recycleImage(this.phoneBottomShelf);

		// The appliance phone view set up in initUI through CandyUIUtility is released here too,
		// before super.onDestroy runs last.
		CandyMemoryTool.recycleAppliancePhoneView(this);
 
		this.phoneBG = null;
		this.phoneTopShelf = null;
		this.phoneBottomShelf = null;		
		
		super.onDestroy();
	}
	
}
