/*
 * Phone-layout version of the à la carte washer screen, built on the shared activity. It adds the
 * phone appliance icon and the background and shelf images, and fixes the grid at two columns. The
 * image views are looked up in initUI, loaded in onCreate after the base setup, and recycled and
 * released in onDestroy before the base teardown.
 */
package it.pelralix.core.activities.appliances.washer;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyMemoryTool;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.customviews.CandyOptionDelegate;
import it.pelralix.core.customviews.CandyStepperInterface;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;
import it.pelralix.core.interfaces.CandyFragmentDelayInterface;
import it.pelralix.core.models.appliances.CandyApplianceCommandsExecutionInterface;
import it.pelralix.core.models.appliances.CandyApplianceFoundStatusInterface;

public class WSHR_01_ALaCarteWasherPhone extends WSHR_01_ALaCarteWasher implements View.OnClickListener, CandyApplianceStatusUpdateInterface,CandyApplianceCommandsExecutionInterface,CandyStepperInterface, CandyOptionDelegate,CandyFragmentDelayInterface,CandyApplianceFoundStatusInterface{
	
	private ImageView phoneBG;
	private ImageView phoneTopShelf;
	private ImageView phoneBottomShelf;
	
	/**
	 * Runs the base setup first, then applies the phone appliance icon and finds the three image
	 * views that onCreate loads.
	 */
	public void initUI(){
		super.initUI();
		CandyUIUtility.initApplianceIconPhone(this, "washer");
		
        this.phoneBG = (ImageView)this.findViewById(R.id.activity_show_washer_alacarte_bg);
        this.phoneTopShelf = (ImageView)this.findViewById(R.id.activity_show_washer_alacarte_top_shelf);
        this.phoneBottomShelf = (ImageView) this.findViewById(R.id.activity_show_washer_alacarte_bg_bottom_shelf);
    }
    
	/**
	 * Depends on initUI having set the three image fields; the base onCreate finishes before the
	 * images are posted for loading.
	 */
	@Override
    protected void onCreate(Bundle bundle){
		super.onCreate(bundle);
		
		CandyMemoryTool.postLoadImage(this.phoneBG, this.getResources(), R.drawable.phone_background,"washer alacarte phone_background",this,true);
		CandyMemoryTool.postLoadImage(this.phoneBottomShelf, this.getResources(), R.drawable.phone_foreground_detail_bottom,"washer alacarte  phone_foreground_detail_bottom",this,true);
		CandyMemoryTool.postLoadImage(this.phoneTopShelf, this.getResources(), R.drawable.phone_foreground_detail_top,"washer alacarte phone_foreground_detail_top",this,false);
    }
	
	
	
	/**
	 * Frees the bitmaps and the phone appliance view while the activity is still alive, then
	 * clears the fields before the base teardown.
	 */
	@Override
	protected void onDestroy(){
		CandyMemoryTool.recycleImage(phoneBG);
		CandyMemoryTool.recycleImage(phoneTopShelf);
		CandyMemoryTool.recycleImage(phoneBottomShelf);
		CandyMemoryTool.recycleAppliancePhoneView(this);
		phoneBG = null;
		phoneTopShelf = null;
		phoneBottomShelf = null;
		super.onDestroy();
	}
	
	/**
	 * Fixed at two columns for the grid on this phone screen.
	 */
	protected int getColsForGrid(){
		return 2;
	}
}
