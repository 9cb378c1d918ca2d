/*
 * Phone variant of the cooktop home screen that adds a background image and two shelf images.
 * super.onCreate calls initUI by dynamic dispatch, so the three image views are already found when
 * onCreate queues their bitmaps. onDestroy recycles the images and the phone appliance view before
 * the base class tears down.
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

public class COOK_00_ShowSelectedCookTopPhone extends COOK_00_ShowSelectedCookTop implements View.OnClickListener, CandyApplianceStatusUpdateInterface,CandyApplianceFoundStatusInterface {
	
	
	private ImageView phoneBG;
	private ImageView phoneTopShelf;
	private ImageView phoneBottomShelf;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fields are non-null here because the override of initUI below ran inside
		// super.onCreate.
		CandyMemoryTool.postLoadImage(phoneBG, getResources(), R.drawable.phone_background,"hob status phone_background", this, true);
		CandyMemoryTool.postLoadImage(phoneTopShelf, getResources(), R.drawable.phone_foreground_detail_bottom,"hob status phone_foreground_detail_bottom", this, true);
		CandyMemoryTool.postLoadImage(phoneBottomShelf, getResources(), R.drawable.phone_foreground_detail_top,"hob status phone_foreground_detail_top", this, false);
	}
	
	@Override
	public void initUI(){
		super.initUI();
		// Sets the appliance icon in the phone top bar to "hob" after the base views exist.
		CandyUIUtility.initApplianceIconPhone(this, "hob");
		phoneBG = (ImageView) this.findViewById(R.id.activity_show_selected_cook_bg);
		phoneTopShelf = (ImageView) this.findViewById(R.id.activity_show_selected_cook_top_shelf);
		phoneBottomShelf = (ImageView) this.findViewById(R.id.activity_show_selected_cook_bottom_shelf);
		
	}

	@Override
	protected void onDestroy() {
		// Bitmaps are recycled and the fields cleared before super.onDestroy, so this activity
		// holds no image references once it is destroyed.
		CandyMemoryTool.recycleImage(phoneBG);
		CandyMemoryTool.recycleImage(phoneTopShelf);
		CandyMemoryTool.recycleImage(phoneBottomShelf);
		CandyMemoryTool.recycleAppliancePhoneView(this);
		phoneBG =null;
		phoneTopShelf = null;
		phoneBottomShelf = null;
		super.onDestroy();
	}
}
