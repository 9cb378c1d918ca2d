/*
 * Phone layout variant of the tumble dryer status screen that adds a background image and two
 * shelf images. super.onCreate calls the overridden initUI, so the three image fields are found
 * before onCreate posts their image loads. onDestroy recycles the images and the appliance phone
 * view before the activity is torn down.
 */
package it.pelralix.core.nfc.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyMemoryTool;
import it.pelralix.core.classes.utilities.CandyUIUtility;

public class TMBD_NFC_00_ShowSelectedTumbleDryerNoNFCPhone extends TMBD_NFC_00_ShowSelectedTumbleDryer implements View.OnClickListener {

	private ImageView phoneBG;
	private ImageView phoneTopShelf;
	private ImageView phoneBottomShelf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CandyMemoryTool.postLoadImage(phoneBG,this.getResources(),R.drawable.phone_background,"oven status phone_background",this,true);
		CandyMemoryTool.postLoadImage(phoneTopShelf,this.getResources(),R.drawable.phone_foreground_detail_bottom,"oven status phone_foreground_detail_bottom",this,true);
		CandyMemoryTool.postLoadImage(phoneBottomShelf,this.getResources(),R.drawable.phone_foreground_detail_top,"oven status phone_foreground_detail_top",this,false);
	}

	@Override
	protected void initUI() {
		super.initUI();
		// Runs after the base initUI, so the base buttons are wired before the icon and image
		// views are set up.
		CandyUIUtility.initApplianceIconPhone(this, "tumble_dryer");
		this.phoneBG = (ImageView) findViewById(R.id.activity_show_selected_oven_bg);
		this.phoneTopShelf = (ImageView) findViewById(R.id.activity_show_selected_oven_top_shelf);
		this.phoneBottomShelf = (ImageView) findViewById(R.id.activity_show_selected_oven_bottom_shelf);
	}

	@Override
	protected void onDestroy() {

		// Images are recycled and the fields cleared before super.onDestroy, so these fields hold
		// no bitmaps once the activity is destroyed.
		CandyMemoryTool.recycleImage(this.phoneBG);
		CandyMemoryTool.recycleImage(this.phoneTopShelf);
		CandyMemoryTool.recycleImage(this.phoneBottomShelf);

		CandyMemoryTool.recycleAppliancePhoneView(this);

		this.phoneBG = null;
		this.phoneTopShelf = null;
		this.phoneBottomShelf = null;

		super.onDestroy();
	}
}
