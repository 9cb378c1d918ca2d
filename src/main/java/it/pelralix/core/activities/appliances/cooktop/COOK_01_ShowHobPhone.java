/*
 * Phone variant of the hob detail screen that adds a background and two shelf images. Its initUI
 * runs from the base onCreate, finds the image views and sets the top-bar icon, so onCreate can
 * then queue the bitmaps. onDestroy recycles the images and the phone appliance view before the
 * base class is destroyed.
 */
package it.pelralix.core.activities.appliances.cooktop;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyMemoryTool;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;
import it.pelralix.core.models.appliances.CandyApplianceFoundStatusInterface;

public class COOK_01_ShowHobPhone extends COOK_01_ShowHob implements
		View.OnClickListener, CandyApplianceStatusUpdateInterface,CandyApplianceFoundStatusInterface {

	private ImageView phoneBG;
	private ImageView phoneTopShelf;
	private ImageView phoneBottomShelf;

	@Override
	protected void initUI() {
		// The base views are built first, so the base class has already flagged every hob view as
		// phone by this point.
		super.initUI();
		// update icon in topbar
		CandyUIUtility.initApplianceIconPhone(this,
				"hob");
		phoneBG = (ImageView) this.findViewById(R.id.activity_show_hob_status_bg);
		phoneTopShelf = (ImageView) this.findViewById(R.id.activity_show_hob_top_shelf);
		phoneBottomShelf = (ImageView) this.findViewById(R.id.activity_show_hob_bg_bottom_shelf);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		// By now the image fields hold views, because initUI ran inside super.onCreate.
		CandyMemoryTool.postLoadImage(phoneBG, getResources(), R.drawable.phone_background,"show hob phone_background", this,true);
		CandyMemoryTool.postLoadImage(phoneBottomShelf, getResources(), R.drawable.phone_foreground_detail_bottom,"show hob phone_foreground_detail_bottom", this,true);
		CandyMemoryTool.postLoadImage(phoneTopShelf, getResources(), R.drawable.phone_foreground_detail_top,"show hob phone_foreground_detail_top", this,false);
	}


	@Override
	protected void onDestroy() {
		// Bitmaps are recycled and references cleared before super.onDestroy, so no image stays
		// held after destruction.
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
