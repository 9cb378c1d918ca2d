/*
 * Phone layout of the smart drink assistant. It adds the phone appliance icon, loads and recycles
 * three background images like the phone status screen, and gives confirm its own button and
 * container. Next keeps the shared container with a phone label, while onConfirmVisible toggles
 * the separate confirm container. A tap on the confirm button calls presenter.next, the same as
 * the next button.
 */
package it.pelralix.core.activities.appliances.dualtech.fridge;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyMemoryTool;
import it.pelralix.core.classes.utilities.CandyUIUtility;

public class FRDG_01_SmartDrinkAssistantPhone extends FRDG_01_SmartDrinkAssistant {
	/**
	 * Shown or hidden by onConfirmVisible; initUI assigns it.
	 */
	View confirmButtonContainer;
	private View imageButtonConfirm;
	private ImageView phoneBottomShelf;
	private ImageView phoneTopShelf;
	private ImageView phoneBG;

	@Override
	public void initUI() {
		super.initUI();
		CandyUIUtility.initApplianceIconPhone(this, "fridge");
		phoneBG = (ImageView) findViewById(R.id.activity_show_fridge_temp_bg);
		phoneTopShelf = (ImageView) findViewById(R.id.activity_show_fridge_temp_top_shelf);
		phoneBottomShelf = (ImageView) findViewById(R.id.activity_show_fridge_temp_bg_bottom_shelf);
		confirmButtonContainer = findViewById(R.id.confirm_container);
		imageButtonConfirm = findViewById(R.id.drink_assistant_confirm);
		imageButtonConfirm.setOnClickListener(this);
		CandyUIUtility.setFontCrosbell((TextView) findViewById(R.id.drink_assistant_confirm_text), this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The image views come from initUI, so it must have run before these loads.
		CandyMemoryTool.postLoadImage(phoneBG, getResources(),R.drawable.phone_background, "fridge temp phone_background",this,true);
		CandyMemoryTool.postLoadImage(phoneBottomShelf, getResources(),R.drawable.phone_foreground_detail_bottom, "fridge temp  phone_foreground_detail_bottom",this,true);
		CandyMemoryTool.postLoadImage(phoneTopShelf, getResources(),R.drawable.phone_foreground_detail_top, "fridge temp phone_foreground_detail_top",this,false);
	}

	@Override
	public void onDestroy() {
		// Images are recycled and references cleared before super.onDestroy, which also shuts the
		// presenter down.
		CandyMemoryTool.recycleImage(phoneBG);
		CandyMemoryTool.recycleImage(phoneTopShelf);
		CandyMemoryTool.recycleImage(phoneBottomShelf);
		CandyMemoryTool.recycleAppliancePhoneView(this);
		phoneBG = null;
		phoneTopShelf =null;
		phoneBottomShelf = null;
		super.onDestroy();
	}

	// region Listeners
	@Override
	public void onClick(View v) {
		if (v == imageButtonConfirm) {
			// Confirm goes through presenter.next. Other clicks, such as back, next and the
			// disclaimer button, fall through to the base handler.
			presenter.next();
		} else {
			super.onClick(v);
		}
	}

	// endregion

	// region Handling Responder
	@Override
	public void onNextVisible(boolean show) {
		if (show) {
			nextButtonContainer.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.next_label)).setText(R.string.GEN_NEXT_PHONE);
		} else {
			nextButtonContainer.setVisibility(View.GONE);
		}
	}

	@Override
	public void onConfirmVisible(boolean show) {
		if (show) {
			confirmButtonContainer.setVisibility(View.VISIBLE);
		} else {
			confirmButtonContainer.setVisibility(View.GONE);
		}
	}
	// endregion

	@Override
	protected int getColumns() {
		// The grid uses the presenter's phone column count instead of the tablet one.
		return presenter.getColsNumberPhone();
	}
}
