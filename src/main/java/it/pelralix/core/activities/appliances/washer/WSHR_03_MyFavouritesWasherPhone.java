/*
 * Phone variant of the favourites washer screen that decorates the parent's controls with the
 * appliance icon and three layered images. initUI calls the parent's initUI and then looks up the
 * background and shelf image views, and onCreate loads images into them once super.onCreate has
 * returned. onDestroy recycles those images and the phone appliance view, then drops the view
 * references before the parent is destroyed.
 */
package it.pelralix.core.activities.appliances.washer;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyMemoryTool;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.customviews.CandyFavCellInterface;
import it.pelralix.core.customviews.CandyOptionDelegate;
import it.pelralix.core.customviews.CandyStepperInterface;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;
import it.pelralix.core.interfaces.CandyFavManagerInterface;
import it.pelralix.core.interfaces.CandyFragmentDelayInterface;
import it.pelralix.core.models.appliances.CandyApplianceCommandsExecutionInterface;
import it.pelralix.core.models.appliances.CandyApplianceFoundStatusInterface;

public class WSHR_03_MyFavouritesWasherPhone extends WSHR_03_MyFavouritesWasher implements View.OnClickListener, CandyFavManagerInterface, CandyFavCellInterface, CandyStepperInterface,CandyOptionDelegate, CandyApplianceCommandsExecutionInterface, CandyApplianceStatusUpdateInterface, CandyFragmentDelayInterface, CandyApplianceFoundStatusInterface {

	//Images:
	private ImageView phoneBG;
	private ImageView phoneTopShelf;
	private ImageView phoneBottomShelf;
	
	@Override
	public void initUI(){
		super.initUI();
		
		CandyUIUtility.initApplianceIconPhone(
				this, 
				"washer");
		
		// These favourites layout ids differ from the quick-start ones, and onCreate reaches the
		// views only through these fields.
		this.phoneBG=(ImageView)findViewById(R.id.activity_show_washer_favs_bg);
		this.phoneTopShelf=(ImageView)findViewById(R.id.activity_show_washer_favs_top_shelf);
		this.phoneBottomShelf=(ImageView)findViewById(R.id.activity_show_washer_favs_bg_bottom_shelf);
		
	}
	
	@Override
	protected void onCreate(Bundle bundle){
		
		// The image views read below are assigned only in initUI, so they are set only if
		// super.onCreate has run it.
		super.onCreate(bundle);
		
		//Background layer
		CandyMemoryTool.postLoadImage(
				this.phoneBG, 
				this.getResources(), 
				R.drawable.phone_background, 
				"washer alacarte phone_background", 
				this, 
				true);

		//Bottom shelf on detail view
		CandyMemoryTool.postLoadImage(
				this.phoneBottomShelf, 
				this.getResources(), 
				R.drawable.phone_foreground_detail_bottom,
				"washer alacarte  phone_foreground_detail_bottom",
				this, 
				true);

		//Top shelf on detail view
		CandyMemoryTool.postLoadImage(
				this.phoneTopShelf, 
				this.getResources(), 
				R.drawable.phone_foreground_detail_top,
				"washer alacarte phone_foreground_detail_top",
				this, 
				false);
		
	}

		
	@Override
	protected void onDestroy() {
		// Recycling comes before super.onDestroy, and the fields are nulled afterwards so no view
		// stays referenced.
		CandyMemoryTool.recycleImage(this.phoneBG);
		CandyMemoryTool.recycleImage(this.phoneTopShelf);
		CandyMemoryTool.recycleImage(this.phoneBottomShelf);
		
		CandyMemoryTool.recycleAppliancePhoneView(this);
		
		this.phoneBG=null;
		this.phoneTopShelf=null;
		this.phoneBottomShelf=null;
		
		super.onDestroy();
	}

}
