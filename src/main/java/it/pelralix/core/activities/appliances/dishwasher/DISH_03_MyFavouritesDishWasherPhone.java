package it.pelralix.core.activities.appliances.dishwasher;

import android.os.Bundle;
import android.widget.ImageView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyMemoryTool;
import it.pelralix.core.classes.utilities.CandyUIUtility;

/**
 * Phone variant of the dishwasher favourites screen: adds the background and shelf images over
 * the base layout and frees them on destroy.
 */
public class DISH_03_MyFavouritesDishWasherPhone extends DISH_03_MyFavouritesDishWasher
{
    private ImageView phoneBG;
    private ImageView phoneTopShelf;
    private ImageView phoneBottomShelf;

    /**
     * The base onCreate calls initUI, so the image views are assigned before this class's onCreate
     * posts the images.
     */
    @Override
    protected void initUI()
    {
        super.initUI();

        CandyUIUtility.initApplianceIconPhone(this, "dishwasher");

        phoneBG = (ImageView) findViewById(R.id.activity_dishwasher_myfavs_bg);
        phoneTopShelf = (ImageView) findViewById(R.id.activity_dishwasher_myfavs_top_shelf);
        phoneBottomShelf = (ImageView) findViewById(R.id.activity_dishwasher_myfavs_bottom_shelf);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        CandyMemoryTool.postLoadImage(phoneBG, getResources(), R.drawable.phone_background, "dishwasher favs phone_background", this, true);
        CandyMemoryTool.postLoadImage(phoneBottomShelf, getResources(), R.drawable.phone_foreground_detail_bottom, "dishwasher favs phone_foreground_detail_bottom", this, true);
        CandyMemoryTool.postLoadImage(phoneTopShelf, getResources(), R.drawable.phone_foreground_detail_top, "dishwasher favs phone_foreground_detail_top", this, false);
    }

    @Override
    protected void onDestroy()
    {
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
