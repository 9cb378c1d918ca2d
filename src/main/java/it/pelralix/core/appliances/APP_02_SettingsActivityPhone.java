/*
 * Phone version of the settings screen, drawn with phone background and shelf images. initUI first
 * lets the parent set up its views, then looks up four image views. onCreate loads bitmaps into
 * three of them through CandyMemoryTool, and relies on those fields already being filled once
 * super.onCreate returns. onDestroy recycles all four and clears the fields before the parent
 * tears the activity down.
 */
package it.pelralix.core.appliances;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyMemoryTool;

public class APP_02_SettingsActivityPhone extends APP_02_SettingsActivity implements View.OnClickListener {

    private ImageView phoneBG;
    private ImageView phoneTopShelf;
    private ImageView phoneBottomShelf;
    private ImageView hugeBox;

    /**
     * The parent runs first so its layout and views exist; any of these IDs missing from that
     * layout leaves the matching field null.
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

        // Each load gets the view, the resources, a drawable ID, a text label and this activity;
        // the final flag is true for the background and bottom shelf and false for the top shelf.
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
        // Images are recycled while the views are still reachable, before super.onDestroy runs.
        CandyMemoryTool.recycleImage( phoneBG );
        CandyMemoryTool.recycleImage( phoneTopShelf );
        CandyMemoryTool.recycleImage( phoneBottomShelf );
        CandyMemoryTool.recycleImage( hugeBox );

        // Clearing the fields drops this activity's references to the views after their images are
        // released.
        phoneBG = null;
        phoneTopShelf = null;
        phoneBottomShelf = null;
        hugeBox = null;

        super.onDestroy();
    }

}
