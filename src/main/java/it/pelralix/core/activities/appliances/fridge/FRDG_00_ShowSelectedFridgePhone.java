/*
 * Phone version of the fridge status screen: it keeps all status, click and command logic from the
 * parent and adds the phone appliance icon and three decorative images. The image views are looked
 * up in initUI, which the parent's onCreate calls, so they exist when this onCreate loads their
 * drawables after super.onCreate returns. onDestroy recycles the images and releases the
 * references before the parent's teardown.
 */
package it.pelralix.core.activities.appliances.fridge;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyMemoryTool;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;
import it.pelralix.core.models.appliances.CandyApplianceCommandsExecutionInterface;

public class FRDG_00_ShowSelectedFridgePhone extends FRDG_00_ShowSelectedFridge implements 
                                                                                                 View.OnClickListener, 
                                                                                                 CandyApplianceStatusUpdateInterface, 
                                                                                                 CandyApplianceCommandsExecutionInterface
{

    private ImageView phoneBG;
    
    private ImageView phoneTopShelf;
    
    private ImageView phoneBottomShelf;
    
    
    @Override
    public void initUI() {
        super.initUI();
        CandyUIUtility.initApplianceIconPhone(this,"fridge");
        
        phoneBG = (ImageView) findViewById(R.id.activity_show_fridge_status_bg);
        
        phoneTopShelf = (ImageView) findViewById(R.id.activity_show_fridge_status_top_shelf);
        
        phoneBottomShelf = (ImageView) findViewById(R.id.activity_show_fridge_status_bg_bottom_shelf);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        // Loading here relies on initUI having already assigned the three image fields during
        // super.onCreate.
        CandyMemoryTool.postLoadImage(this.phoneBG, getResources(), R.drawable.phone_background, "fridge status phone_background", this, true);
        CandyMemoryTool.postLoadImage(this.phoneBottomShelf, getResources(), R.drawable.phone_foreground_detail_bottom, "fridge status  phone_foreground_detail_bottom", this, true);
        CandyMemoryTool.postLoadImage(this.phoneTopShelf, getResources(), R.drawable.phone_foreground_detail_top, "fridge status phone_foreground_detail_top", this, false);
    }
    @Override
    public void onDestroy() 
    {
        // The images are recycled before super.onDestroy, and the fields are then set to null so
        // the activity drops its references to them.
        CandyMemoryTool.recycleImage(this.phoneBG);
        CandyMemoryTool.recycleImage(this.phoneTopShelf);
        CandyMemoryTool.recycleImage(this.phoneBottomShelf);
        CandyMemoryTool.recycleAppliancePhoneView(this);
        
        this.phoneBG= null;
        this.phoneTopShelf= null;
        this.phoneBottomShelf= null;
        super.onDestroy();
    }
}
