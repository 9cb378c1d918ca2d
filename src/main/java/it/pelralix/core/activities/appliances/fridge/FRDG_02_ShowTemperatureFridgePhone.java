/*
 * Phone layout for the fridge temperature screen. On top of the parent's UI setup, it looks up
 * three decorative image views, queues their drawables to load once creation finishes, and
 * recycles them on destroy. The lookups in initUI fill the fields that onCreate and onDestroy then
 * use.
 */
package it.pelralix.core.activities.appliances.fridge;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyMemoryTool;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.customviews.CandyStepperInterface;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;
import it.pelralix.core.models.appliances.CandyApplianceCommandsExecutionInterface;

/**
 * Phone version of the activity which shows the fridge temperature
 */
public class FRDG_02_ShowTemperatureFridgePhone extends FRDG_02_ShowTemperatureFridge implements
		View.OnClickListener, CandyApplianceStatusUpdateInterface, CandyStepperInterface,
		CandyApplianceCommandsExecutionInterface {

	// UI
	private ImageView phoneBG, phoneTopShelf, phoneBottomShelf;

	@Override
	public void initUI() {
		super.initUI();
		CandyUIUtility.initApplianceIconPhone(this, "fridge");

		this.phoneBG = (ImageView) findViewById(R.id.activity_show_fridge_temp_bg);
		this.phoneTopShelf = (ImageView) findViewById(R.id.activity_show_fridge_temp_top_shelf);
		this.phoneBottomShelf = (ImageView) findViewById(R.id.activity_show_fridge_temp_bg_bottom_shelf);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The views passed here are non-null only if initUI has already run during super.onCreate.
		// The layers are queued background first, then the bottom detail, then the top detail, and
		// only the last passes false.
		CandyMemoryTool.postLoadImage(this.phoneBG, getResources(),
				R.drawable.phone_background, "fridge temp phone_background",
				this, true); // bg
		CandyMemoryTool.postLoadImage(this.phoneBottomShelf, getResources(),
				R.drawable.phone_foreground_detail_bottom,
				"fridge temp  phone_foreground_detail_bottom", this, true); // mid
		CandyMemoryTool.postLoadImage(this.phoneTopShelf, getResources(),
				R.drawable.phone_foreground_detail_top,
				"fridge temp phone_foreground_detail_top", this, false); // top
	}

	@Override
	public void onDestroy() {
		// The images are recycled while the fields still point at the views. The fields are then
		// cleared, and the parent's teardown runs last.
		CandyMemoryTool.recycleImage(this.phoneBG);
		CandyMemoryTool.recycleImage(this.phoneTopShelf);
		CandyMemoryTool.recycleImage(this.phoneBottomShelf);
		CandyMemoryTool.recycleAppliancePhoneView(this);

		this.phoneBG = null;
		this.phoneTopShelf = null;
		this.phoneBottomShelf = null;

		super.onDestroy();
	}

}
