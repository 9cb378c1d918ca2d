/*
 * Phone variant of the selected-oven status screen. It reuses the parent's setup and click
 * handling, adds the phone appliance icon and three layered background images, and sends the back
 * button to the phone home screen. initUI binds the three image views, onCreate then loads
 * drawables into them, and onDestroy recycles them and clears the fields before the parent tears
 * down. The fields therefore point at live views only between initUI and onDestroy.
 */
package it.pelralix.core.activities.appliances.oven;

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
 * Shows the user screen related to the appliance on phone
 * 
 */
public class OVEN_00_ShowSelectedOvenPhone extends OVEN_00_ShowSelectedOven implements View.OnClickListener, FragmentErrorInterface,
CandyApplianceStatusUpdateInterface, CandyApplianceCommandsExecutionInterface, CandyApplianceFoundStatusInterface
{

	// UI
	private ImageView phoneBG;

	private ImageView phoneTopShelf;

	private ImageView phoneBottomShelf;

	/**
	 * @see it.pelralix.core.activities.appliances.oven.OVEN_00_ShowSelectedOven#initUI()
	 */
	@Override
	public void initUI()
	{
		super.initUI();

		// Runs after super.initUI(), so the parent's own bindings are done before the phone icon
		// is set up.
		CandyUIUtility.initApplianceIconPhone(this, "oven");

		// get the views
		phoneBG = (ImageView) findViewById(R.id.activity_show_selected_oven_bg);
		phoneTopShelf = (ImageView) findViewById(R.id.activity_show_selected_oven_top_shelf);
		phoneBottomShelf = (ImageView) findViewById(R.id.activity_show_selected_oven_bottom_shelf);


	}

	/**
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The image loads below read the fields set in initUI, so those views must be bound by the
		// time this call returns.
		super.onCreate(savedInstanceState);

		// load the background
		CandyMemoryTool.postLoadImage(phoneBG, getResources(), R.drawable.phone_background,
				"oven status phone_background", this, true);

		// Each load passes the view, the resources, a drawable id and a text label naming that
		// drawable; the final flag is true for the first two images and false for the third.
		CandyMemoryTool.postLoadImage(phoneTopShelf, getResources(),
				R.drawable.phone_foreground_detail_bottom, "oven status phone_foreground_detail_bottom", this, true);

		CandyMemoryTool.postLoadImage(phoneBottomShelf, getResources(),
				R.drawable.phone_foreground_detail_top, "oven status phone_foreground_detail_top", this, false);



	}

	/**
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy()
	{
		// Recycle while the fields still point at the views; the nulling below must come after, or
		// recycleImage would be handed null.
		CandyMemoryTool.recycleImage(phoneBG);
		CandyMemoryTool.recycleImage(phoneTopShelf);
		CandyMemoryTool.recycleImage(phoneBottomShelf);
		CandyMemoryTool.recycleAppliancePhoneView(this);

		// Clear the references so the destroyed activity no longer holds these views.
		phoneBG = null;
		phoneTopShelf = null;
		phoneBottomShelf = null;

		// Parent teardown runs last, after this subclass has released its own images.
		super.onDestroy();

	}

	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v)
	{
		// imgButtonBack is inherited from the parent; it is the only view given phone-specific
		// handling here.
		if (v == imgButtonBack)
		{
			// Go back by starting the phone home activity and finishing this one;
			// overridePendingTransition(0, 0) turns off the switch animation.
			startActivity(new Intent(getApplicationContext(), APP_01_HomeActivityPhone.class));
			finish();
			overridePendingTransition(0, 0);
		}
		else
		{
			// Every other view falls through to the parent's click handling.
			super.onClick(v);
		}
	}

}
