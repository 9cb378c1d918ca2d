/*
 * Phone layout for the hood status screen. It adds three decorative image views to the parent's UI
 * setup, queues their drawables to load after creation and recycles them on destroy. It also sends
 * the back button to the phone home screen instead of the parent's handling. Fields assigned in
 * initUI are read later by onCreate and onDestroy, so initUI must run before either of them uses
 * the fields.
 */
package it.pelralix.core.activities.appliances.hood;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import it.pelralix.core.R;
import it.pelralix.core.appliances.APP_01_HomeActivityPhone;
import it.pelralix.core.classes.utilities.CandyMemoryTool;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;
import it.pelralix.core.interfaces.FragmentErrorInterface;
import it.pelralix.core.models.appliances.CandyApplianceCommandsExecutionInterface;
import it.pelralix.core.models.appliances.CandyApplianceFoundStatusInterface;

/**
 * Activity which shows the selected Hood status
 */
public class HOOD_00_ShowSelectedHoodPhone extends HOOD_00_ShowSelectedHood implements View.OnClickListener,
		CandyApplianceStatusUpdateInterface, CandyApplianceCommandsExecutionInterface,
		CandyApplianceFoundStatusInterface, FragmentErrorInterface {

	// UI
	private ImageView phoneBG, phoneTopShelf, phoneBottomShelf;

	@Override
	public void initUI() {
		super.initUI();
		CandyUIUtility.initApplianceIconPhone(this, "hood");

		// Until these lookups run, the fields stay null, and so do the views that onCreate hands
		// to postLoadImage.
		this.phoneBG = (ImageView) findViewById(R.id.activity_show_selected_hood_bg);
		this.phoneTopShelf = (ImageView) findViewById(R.id.activity_show_selected_hood_top_shelf);
		this.phoneBottomShelf = (ImageView) findViewById(R.id.activity_show_selected_hood_bottom_shelf);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// These calls depend on initUI having filled the fields during super.onCreate. The load
		// order runs from background to foreground, and only the final call passes false.
		CandyMemoryTool.postLoadImage(this.phoneBG, getResources(),
				R.drawable.phone_background, "hood status phone_background",
				this, true); // bg
		CandyMemoryTool.postLoadImage(this.phoneTopShelf, getResources(),
				R.drawable.phone_foreground_detail_bottom,
				"hood status phone_foreground_detail_bottom", this, true); // mid
		CandyMemoryTool.postLoadImage(this.phoneBottomShelf, getResources(),
				R.drawable.phone_foreground_detail_top,
				"hood status phone_foreground_detail_top", this, false); // top
	}

	@Override
	protected void onDestroy() {
		// Recycling must happen before the fields are nulled, because afterwards the views can no
		// longer be reached. The parent's onDestroy runs only after this phone-specific cleanup.
		CandyMemoryTool.recycleImage(this.phoneBG);
		CandyMemoryTool.recycleImage(this.phoneTopShelf);
		CandyMemoryTool.recycleImage(this.phoneBottomShelf);
		CandyMemoryTool.recycleAppliancePhoneView(this);

		this.phoneBG = null;
		this.phoneTopShelf = null;
		this.phoneBottomShelf = null;

		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		// Back opens the phone home activity and finishes this one, so the hood screen is not left
		// on the back stack. Passing 0, 0 to overridePendingTransition turns off the switch
		// animation. Every other view goes to the parent's handler.
		if (view == this.imgButtonBack) {
			startActivity(new Intent(getApplicationContext(), APP_01_HomeActivityPhone.class));
			finish();
			overridePendingTransition(0, 0);
		} else {
			super.onClick(view);
		}
	}

}
