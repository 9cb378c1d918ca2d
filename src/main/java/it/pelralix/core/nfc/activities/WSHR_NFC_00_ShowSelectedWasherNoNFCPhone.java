/*
 * Phone layout of the washer screen, adding three decorative images. initUI extends the parent's
 * setup to find the image views; they exist before onCreate loads the drawables because the
 * parent's onCreate calls initUI. onDestroy recycles the images and drops the references before
 * the parent's teardown.
 */
package it.pelralix.core.nfc.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyMemoryTool;
import it.pelralix.core.classes.utilities.CandyUIUtility;

public class WSHR_NFC_00_ShowSelectedWasherNoNFCPhone extends WSHR_NFC_00_ShowSelectedWasher implements View.OnClickListener {

	private ImageView phoneBG;
	private ImageView phoneBottomShelf;
	private ImageView phoneTopShelf;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		// Must come after super.onCreate, which runs initUI and assigns these fields; before that
		// call they are null.
		CandyMemoryTool.postLoadImage(phoneBG, this.getResources(), R.drawable.phone_background, "oven status phone_background", this, true);
		CandyMemoryTool.postLoadImage(phoneTopShelf, this.getResources(), R.drawable.phone_foreground_detail_bottom, "oven status phone_foreground_detail_bottom", this, true);
		CandyMemoryTool.postLoadImage(phoneBottomShelf, this.getResources(), R.drawable.phone_foreground_detail_top, "oven status phone_foreground_detail_top", this, false);


	}
	
	@Override
	protected void initUI() {
		
		super.initUI();
		//init Phone specific UI
		CandyUIUtility.initApplianceIconPhone(this, "washer");
		

		phoneBG  = (ImageView) findViewById(R.id.activity_show_selected_oven_bg);
		phoneTopShelf = (ImageView)findViewById(R.id.activity_show_selected_oven_top_shelf);
		phoneBottomShelf = (ImageView) findViewById(R.id.activity_show_selected_oven_bottom_shelf);
		

	}
	
	@Override
	protected void onDestroy() {
		
		// Images are recycled before the fields are set to null and before super.onDestroy runs.
		CandyMemoryTool.recycleImage(phoneBG);
		CandyMemoryTool.recycleImage(phoneTopShelf);
		CandyMemoryTool.recycleImage(phoneBottomShelf);
		CandyMemoryTool.recycleAppliancePhoneView(this);
		
		
		
		phoneBG = null;
		phoneTopShelf = null;
		phoneBottomShelf = null;
		
		super.onDestroy();
	}
	
}
