/*
 * Phone layout of the settings screen. The parent onCreate runs initUI, which here also binds
 * three background image views; only after that does this onCreate load the drawables into them.
 * onDestroy passes each image to recycleImage and drops the view references before the parent
 * teardown runs.
 */
package it.pelralix.core.appliances;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyMemoryTool;

public class APP_08_GeneralSettingsPhone extends APP_08_GeneralSettings implements View.OnClickListener {
    private ImageView phoneTopShelf, phoneBG, hugeBox;

    @Override
    public void initUI() {
        super.initUI();
        this.phoneBG = ((ImageView) findViewById(R.id.activity_gen_settings_bg));
        this.phoneTopShelf = ((ImageView) findViewById(R.id.activity_gen_settings_top_shelf));
        this.hugeBox = ((ImageView) findViewById(R.id.activity_gen_settings_huge_box));
    }

    /**
     * The images are loaded after super.onCreate, because that call runs initUI, which binds the
     * views they go into.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CandyMemoryTool.postLoadImage(this.phoneBG, getResources(), R.drawable.phone_background, "gen settings phone_background", this, true);

        CandyMemoryTool.postLoadImage(this.phoneTopShelf, getResources(), R.drawable.phone_foreground_home, "gen settings phone_foreground_detail_top", this, false);

        CandyMemoryTool.postLoadImage(this.hugeBox, getResources(), R.drawable.huge_white_box, "gen settings huge box", this, false);
    }

    public void onDestroy() {
        CandyMemoryTool.recycleImage(this.phoneBG);
        CandyMemoryTool.recycleImage(this.phoneTopShelf);
        CandyMemoryTool.recycleImage(this.hugeBox);
        // The fields are cleared only after recycleImage has been called on each of them, and
        // super.onDestroy runs last.
        this.phoneBG = null;
        this.phoneTopShelf = null;
        this.hugeBox = null;
        super.onDestroy();
    }
}
