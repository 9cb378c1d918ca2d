/*
 * Adds phone-style background and shelf images to the selected-fridge screen. initUI finds the
 * three image views after the inherited setup, onCreate queues image loads into them once
 * super.onCreate has returned, and onDestroy recycles them. onCreate depends on the fields already
 * being set when super.onCreate returns.
 */
package it.pelralix.core.nfc.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyMemoryTool;
import it.pelralix.core.classes.utilities.CandyUIUtility;

public class FRDG_NFC_00_ShowSelectedWFridgeNoNFCPhone extends FRDG_NFC_00_ShowSelectedFridge implements View.OnClickListener {


    private ImageView phoneBG;
    private ImageView phoneTopShelf;
    private ImageView phoneBottomShelf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each load gets a label string and is queued rather than decoded right away.
        CandyMemoryTool.postLoadImage(phoneBG, getResources(), R.drawable.phone_background, "frdg nfc status phone_background", this, true);
        CandyMemoryTool.postLoadImage(phoneTopShelf, getResources(), R.drawable.phone_foreground_detail_bottom, "frdg nfc status phone_foreground_detail_bottom", this, true);
        CandyMemoryTool.postLoadImage(phoneBottomShelf, getResources(), R.drawable.phone_foreground_detail_top, "frdg nfc status phone_foreground_detail_top", this, false);

    }

    @Override
    protected void initUI() {
        super.initUI();
        // The appliance icon is set up with the "fridge" type before the image views are looked
        // up.
        CandyUIUtility.initApplianceIconPhone(this, "fridge");

        this.phoneBG = (ImageView) findViewById(R.id.activity_show_selected_oven_bg);
        this.phoneTopShelf = (ImageView) findViewById(R.id.activity_show_selected_oven_top_shelf);
        this.phoneBottomShelf = (ImageView) findViewById(R.id.activity_show_selected_oven_bottom_shelf);

    }


    @Override
    protected void onDestroy() {
        // The images are recycled and the fields set to null before super.onDestroy, while the
        // views are still in place.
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
