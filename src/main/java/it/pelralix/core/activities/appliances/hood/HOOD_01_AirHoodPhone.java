/*
 * Phone variant of the hood air screen. It keeps all control logic from the parent and adds the
 * phone appliance icon and three full-screen images. The images are loaded after creation and
 * recycled on destroy.
 */
package it.pelralix.core.activities.appliances.hood;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyMemoryTool;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;
import it.pelralix.core.models.appliances.CandyApplianceCommandsExecutionInterface;
import it.pelralix.core.models.appliances.CandyApplianceFoundStatusInterface;

public class HOOD_01_AirHoodPhone extends HOOD_01_AirHood implements View.OnClickListener,
        CandyApplianceStatusUpdateInterface, CandyApplianceCommandsExecutionInterface,
        CandyApplianceFoundStatusInterface {
    private ImageView phoneBG, phoneTopShelf, phoneBottomShelf;

    @Override
    public void initUI() {

        super.initUI();
        CandyUIUtility.initApplianceIconPhone(this, "hood");

        phoneBG = (ImageView) findViewById(R.id.activity_hood_air_bg);
        phoneTopShelf = (ImageView) findViewById(R.id.activity_hood_air_top_shelf);
        phoneBottomShelf = (ImageView) findViewById(R.id.activity_hood_air_bottom_shelf);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The loads start after super.onCreate, because the views only exist once the parent has
        // set the layout and called initUI.
        CandyMemoryTool
                .postLoadImage(phoneBG, getResources(), R.drawable.phone_background,
                        "hood  phone_background", this, true);
        CandyMemoryTool
                .postLoadImage(phoneBottomShelf, getResources(),
                        R.drawable.phone_foreground_detail_bottom,
                        "hood   phone_foreground_detail_bottom", this, true);
        CandyMemoryTool
                .postLoadImage(phoneTopShelf, getResources(),
                        R.drawable.phone_foreground_detail_top,
                        "hood  phone_foreground_detail_top", this, false);

    }

    @Override
    protected void onDestroy() {

        // Recycles the images and clears the references before super.onDestroy, so the bitmaps are
        // released along with the screen.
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
