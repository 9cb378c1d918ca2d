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
    /** Background, bottom shelf and top shelf of the phone layout, with their pictures; the top shelf is not stretched. */
    private static final int[] PHONE_VIEWS = { R.id.activity_dishwasher_myfavs_bg, R.id.activity_dishwasher_myfavs_bottom_shelf, R.id.activity_dishwasher_myfavs_top_shelf };
    private static final int[] PHONE_IMAGES = { R.drawable.phone_background, R.drawable.phone_foreground_detail_bottom, R.drawable.phone_foreground_detail_top };

    @Override
    protected void initUI()
    {
        super.initUI();
        CandyUIUtility.initApplianceIconPhone(this, "dishwasher");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        for (int i = 0; i < PHONE_VIEWS.length; i++)
            CandyMemoryTool.postLoadImage((ImageView) findViewById(PHONE_VIEWS[i]), getResources(), PHONE_IMAGES[i],
                    "dishwasher favs " + getResources().getResourceEntryName(PHONE_IMAGES[i]), this, i < 2);
    }

    @Override
    protected void onDestroy()
    {
        for (int id : PHONE_VIEWS)
            CandyMemoryTool.recycleImage((ImageView) findViewById(id));
        CandyMemoryTool.recycleAppliancePhoneView(this);
        super.onDestroy();
    }
}
