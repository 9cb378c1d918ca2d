/*
 * Phone layout of the dual fridge temperature screen: it stacks the function buttons vertically
 * and adds a background image plus top and bottom shelf images. initUI looks up the three image
 * views, onCreate starts loading their drawables, and onDestroy recycles them before the
 * superclass tears the activity down.
 */
package it.pelralix.core.activities.appliances.dualtech.fridge;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.ImageView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyMemoryTool;
import it.pelralix.core.classes.utilities.CandyUIUtility;

public class FRDG_02_ShowTemperatureFridgeDualtechPhone extends FRDG_02_ShowTemperatureFridgeDualtech{

    @Override
    protected int getFunOrientation(){
        return LinearLayoutManager.VERTICAL;
    }

    private ImageView phoneBG;
    private ImageView phoneTopShelf;
    private ImageView phoneBottomShelf;



    @Override
    public void initUI() {
        super.initUI();
        CandyUIUtility.initApplianceIconPhone(this, "fridge");
        phoneBG = (ImageView) findViewById(R.id.activity_show_fridge_temp_bg);
        phoneTopShelf = (ImageView) findViewById(R.id.activity_show_fridge_temp_top_shelf);
        phoneBottomShelf = (ImageView)findViewById(R.id.activity_show_fridge_temp_bg_bottom_shelf);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String tag = "fridge temp ";

        // Runs after super.onCreate and relies on initUI having already filled the image view
        // fields; otherwise null views would be passed here. Each load gets its own tag built from
        // the shared prefix.
        CandyMemoryTool.postLoadImage(phoneBG, getResources(), R.drawable.phone_background, tag+"phone_background", this, true);
        CandyMemoryTool.postLoadImage(phoneBottomShelf, getResources(), R.drawable.phone_foreground_detail_bottom, tag+" phone_foreground_detail_bottom", this, true);
        CandyMemoryTool.postLoadImage(phoneTopShelf, getResources(), R.drawable.phone_foreground_detail_top, tag+"phone_foreground_detail_top", this, false);

    }

    @Override
    public void onDestroy() {

        // Images are released before super.onDestroy, while the views are still held. The fields
        // are then set to null so the activity keeps no reference to them.
        CandyMemoryTool.recycleImage(phoneBG);
        CandyMemoryTool.recycleImage(phoneTopShelf);
        CandyMemoryTool.recycleImage(phoneBottomShelf);
        CandyMemoryTool.recycleAppliancePhoneView(this);

        //clear from memory
        phoneBG = null;
        phoneTopShelf = null;
        phoneBottomShelf = null;

        super.onDestroy();
    }
}
