/*
 * Phone version of the sync-enabled settings screen. It keeps the parent's sync entry, dialog and
 * result handling, and adds phone background and shelf image views. initUI looks the image views
 * up after the parent's setup, and onCreate loads bitmaps into three of them once super.onCreate
 * has run. onDestroy recycles all four and clears the fields before the parent's teardown.
 */
package it.pelralix.core.appliances;

import android.os.Bundle;
import android.widget.ImageView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyMemoryTool;

public class APP_02_SettingsActivityTDSynchPhone extends APP_02_SettingsActivityTDSynch {

    private ImageView phoneBG;
    private ImageView phoneTopShelf;
    private ImageView phoneBottomShelf;
    private ImageView hugeBox;

    /**
     * The parent's initUI runs first so its views exist; an ID missing from the layout leaves its
     * field null.
     */
    public void initUI() {
        super.initUI();

        phoneBG = (ImageView) findViewById(R.id.activity_settings_bg);
        phoneTopShelf = (ImageView) findViewById(R.id.activity_settings_top_shelf);
        phoneBottomShelf = (ImageView) findViewById(R.id.activity_settings_bottom_shelf);
        hugeBox = (ImageView) findViewById(R.id.activity_settings_huge_box);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each call passes the view, resources, drawable ID, a label and this activity; the last
        // flag is true for the background and bottom shelf and false for the top shelf.
        CandyMemoryTool.postLoadImage(   phoneBG,
                                            this.getResources(),
                                            R.drawable.phone_background,
                                            " settings phone_background",
                                            this,
                                            true );

        CandyMemoryTool.postLoadImage(   phoneBottomShelf,
                                            this.getResources(),
                                            R.drawable.phone_foreground_detail_bottom,
                                            " settings phone_foreground_detail_bottom",
                                            this,
                                            true );

        CandyMemoryTool.postLoadImage(   phoneTopShelf,
                                            this.getResources(),
                                            R.drawable.phone_foreground_detail_top,
                                            " settings phone_foreground_detail_top",
                                            this,
                                            false );
    }

    @Override
    public void onDestroy() {
        // Recycling happens before super.onDestroy, while the views are still held here.
        CandyMemoryTool.recycleImage( phoneBG );
        CandyMemoryTool.recycleImage( phoneTopShelf );
        CandyMemoryTool.recycleImage( phoneBottomShelf );
        CandyMemoryTool.recycleImage( hugeBox );

        // Dropping the references after recycling keeps the destroyed activity from holding the
        // views.
        phoneBG = null;
        phoneTopShelf = null;
        phoneBottomShelf = null;
        hugeBox = null;

        super.onDestroy();
    }

}
