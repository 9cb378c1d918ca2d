/*
 * Phone variant of the quick-start screen that adds the phone appliance icon and three layered
 * background images. The parent's onCreate calls initUI, so this override runs inside
 * super.onCreate and sets the image fields before postLoadImage uses them. onDestroy recycles the
 * images and the appliance phone view, clears the fields, and only then calls super.onDestroy.
 */
package it.pelralix.core.activities.appliances.dishwasher;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyMemoryTool;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.customviews.CandyOptionDelegate;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;
import it.pelralix.core.interfaces.CandyFragmentDelayInterface;
import it.pelralix.core.models.appliances.CandyApplianceCommandsExecutionInterface;

public class DISH_02_QuickStartDishWasherPhone extends DISH_02_QuickStartDishWasher
                                               implements View.OnClickListener, CandyOptionDelegate, CandyApplianceCommandsExecutionInterface, 
                                                          CandyApplianceStatusUpdateInterface, CandyFragmentDelayInterface
{
    private ImageView phoneBG;
    private ImageView phoneTopShelf;
    private ImageView phoneBottomShelf;
    
    @Override
    public void initUI()
    {
        // The parent UI is built first, so the icon and images are bound on top of the complete
        // layout.
        super.initUI();
        
        CandyUIUtility.initApplianceIconPhone(this, "dishwasher");
        
        phoneBG = (ImageView) findViewById(R.id.activity_dishwasher_quickstart_bg);
        phoneTopShelf = (ImageView) findViewById(R.id.activity_dishwasher_quickstart_top_shelf);
        phoneBottomShelf = (ImageView) findViewById(R.id.activity__dishwasher_quickstart_bottom_shelf);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        CandyMemoryTool.postLoadImage(phoneBG, getResources(), R.drawable.phone_background, "dishwasher status phone_background", this, true);
        CandyMemoryTool.postLoadImage(phoneBottomShelf, getResources(), R.drawable.phone_foreground_detail_bottom, "dishwasher status phone_foreground_detail_bottom", this, true);
        CandyMemoryTool.postLoadImage(phoneTopShelf, getResources(), R.drawable.phone_foreground_detail_top, "dishwasher status phone_foreground_detail_top", this, false);
    }
    
    @Override
    protected void onDestroy()
    {
        // Recycling comes before super.onDestroy, while the views are still held by these fields.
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
