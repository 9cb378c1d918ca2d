/*
 * Phone layout of the dual fridge status screen. It adds the phone appliance icon and three
 * decorative background images, loads them after onCreate and recycles them in onDestroy.
 */
package it.pelralix.core.activities.appliances.dualtech.fridge;

import android.os.Bundle;
import android.widget.ImageView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyMemoryTool;
import it.pelralix.core.classes.utilities.CandyUIUtility;

public class FRDG_00_ShowSelectedFridgeDualtechPhone extends FRDG_00_ShowSelectedFridgeDualtech {

	private ImageView phoneBottomShelf;
	private ImageView phoneTopShelf;
	private ImageView phoneBG;

	@Override
	public void initUI() {
		super.initUI();
		CandyUIUtility.initApplianceIconPhone(this, "fridge");
		phoneBG = (ImageView) findViewById(R.id.activity_show_fridge_status_bg);
		phoneTopShelf = (ImageView) findViewById(R.id.activity_show_fridge_status_top_shelf);
		phoneBottomShelf = (ImageView) findViewById(R.id.activity_show_fridge_status_bg_bottom_shelf);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The image views passed here are the fields set in initUI, so that set-up must have run
		// by this point.
		CandyMemoryTool.postLoadImage(phoneBG, getResources(),R.drawable.phone_background, "fridge status phone_background",this,true);
		CandyMemoryTool.postLoadImage(phoneBottomShelf, getResources(),R.drawable.phone_foreground_detail_bottom, "fridge status  phone_foreground_detail_bottom",this,true);
		CandyMemoryTool.postLoadImage(phoneTopShelf, getResources(),R.drawable.phone_foreground_detail_top, "fridge status phone_foreground_detail_top",this,false);
	}

	@Override
	public void onDestroy() {
		// Images are recycled and their references cleared before super.onDestroy, while the views
		// still exist.
		CandyMemoryTool.recycleImage(phoneBG);
		CandyMemoryTool.recycleImage(phoneTopShelf);
		CandyMemoryTool.recycleImage(phoneBottomShelf);
		CandyMemoryTool.recycleAppliancePhoneView(this);
		// Dropping the references lets the views and their images be collected once the activity
		// is gone.
		phoneBG = null;
		phoneTopShelf =null;
		phoneBottomShelf = null;
		super.onDestroy();
	}
}
