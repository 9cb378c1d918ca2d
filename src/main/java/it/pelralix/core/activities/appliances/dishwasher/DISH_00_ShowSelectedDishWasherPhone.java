/*
 * Phone layout of the dishwasher status screen: it reuses all of the parent's status logic, adds
 * the phone appliance icon, and loads three background and shelf images after creation. On
 * destroy, those images and the appliance phone view are recycled and the fields cleared before
 * the parent's teardown.
 */
package it.pelralix.core.activities.appliances.dishwasher;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyMemoryTool;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;
import it.pelralix.core.models.appliances.CandyApplianceCommandsExecutionInterface;
import it.pelralix.core.models.appliances.CandyApplianceFoundStatusInterface;

public class DISH_00_ShowSelectedDishWasherPhone extends DISH_00_ShowSelectedDishWasher implements
                      View.OnClickListener,
                      CandyApplianceStatusUpdateInterface,
                      CandyApplianceCommandsExecutionInterface,
                      CandyApplianceFoundStatusInterface
{

    private ImageView   phoneBG ;
    private ImageView   phoneTopShelf ;
    private ImageView   phoneBottomShelf ;

    @Override
    public void initUI()
    {
        // Runs the parent's lookups first, then finds the three phone-only image views.
        super.initUI() ;
        CandyUIUtility.initApplianceIconPhone(this, "dishwasher");
        this.phoneBG         = (ImageView)this.findViewById(R.id.activity_show_dishwasher_status_bg) ;
        this.phoneTopShelf   = (ImageView)this.findViewById(R.id.activity_show_dishwasher_status_top_shelf) ;
        this.phoneBottomShelf= (ImageView)this.findViewById(R.id.activity_show_dishwasher_status_bg_bottom_shelf) ;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The parent's onCreate calls setContentView and then initUI, which is overridden here, so
        // the three image views are already found when the loads below are queued.
        super.onCreate(savedInstanceState);


        CandyMemoryTool.postLoadImage(this.phoneBG          , getResources(), R.drawable.phone_background              , "dishwasher status phone_background"              , this, true);
        CandyMemoryTool.postLoadImage(this.phoneBottomShelf , getResources(), R.drawable.phone_foreground_detail_bottom, "dishwasher status phone_foreground_detail_bottom", this, true);
        CandyMemoryTool.postLoadImage(this.phoneTopShelf    , getResources(), R.drawable.phone_foreground_detail_top   , "dishwasher status phone_foreground_detail_top"   , this, false);
    }

    @Override
    protected void onDestroy()
    {
        // Images are recycled while the views still exist, then the references are dropped before
        // super.onDestroy.
        CandyMemoryTool.recycleImage (this.phoneBG) ;
        CandyMemoryTool.recycleImage (this.phoneTopShelf) ;
        CandyMemoryTool.recycleImage (this.phoneBottomShelf) ;
        CandyMemoryTool.recycleAppliancePhoneView (this);

        this.phoneBG            = null ;
        this.phoneTopShelf      = null ;
        this.phoneBottomShelf   = null ;


        super.onDestroy() ;
    }
}
