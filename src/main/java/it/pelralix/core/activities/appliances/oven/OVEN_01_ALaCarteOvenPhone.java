/*
 * Phone variant of the oven à la carte screen: it binds and loads three layered background images
 * and a grid of supported food, and recycles the images on destroy. getSupportedFood reads the
 * food list from CandyOvenALaCarteAccess, then on the UI thread rebuilds the per-food views,
 * attaches a new grid adapter, shows the first step and hides the wait dialog. onClickedFood
 * stores the choice in inherited fields and marks it in that adapter, so it relies on that UI work
 * having finished first.
 */
package it.pelralix.core.activities.appliances.oven;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import it.pelralix.core.R;
import it.pelralix.core.classes.OvenSupportedFoodAdapter;
import it.pelralix.core.classes.utilities.CandyMemoryTool;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.customviews.CandyOvenSupportedFood;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;
import it.pelralix.core.models.appliances.CandyApplianceCommandsExecutionInterface;
import it.pelralix.core.models.appliances.CandyApplianceFoundStatusInterface;
import it.pelralix.core.persistence.CandyOvenALaCarteAccess;

import java.util.HashMap;

/**
 * Oven A la carte feature on phone
 * 
 */
public class OVEN_01_ALaCarteOvenPhone extends OVEN_01_ALaCarteOven implements View.OnClickListener, CandyApplianceStatusUpdateInterface, CandyApplianceCommandsExecutionInterface, CandyApplianceFoundStatusInterface
{
	// UI
	private ImageView phoneBG;

	private ImageView phoneTopShelf;

	private ImageView phoneBottomShelf;

	/**
	 * Grid with supported food
	 */
	private GridView gridSupportedFood;

	/**
	 * Adapter for the food types
	 */
	private OvenSupportedFoodAdapter gridAdapter;

	/**
	 * @see it.pelralix.core.activities.appliances.oven.OVEN_01_ALaCarteOven#initUI()
	 */
	@Override
	protected void initUI()
	{
		// Parent bindings come first; each background image below is loaded right after its view
		// is found.
		super.initUI();
		// get the views and load background
		phoneBG = (ImageView) findViewById(R.id.activity_oven_alacarte_phone_bg);
		// Each postLoadImage call gets the view, the resources, a drawable id, a text label and a
		// flag; the flag is false only for the top-shelf image here.
		CandyMemoryTool.postLoadImage(phoneBG, getResources(),
				R.drawable.phone_background, "oven status phone_background", this, true);
		phoneBottomShelf = (ImageView) findViewById(R.id.activity_oven_alacarte_phone_bottom);
		CandyMemoryTool.postLoadImage(phoneBottomShelf, getResources(), R.drawable.phone_foreground_detail_bottom,
				"oven status phone_foreground_detail_bottom", this, true);
		phoneTopShelf = (ImageView) findViewById(R.id.activity_oven_alacarte_phone_top);
		CandyMemoryTool.postLoadImage(phoneTopShelf, getResources(), R.drawable.phone_foreground_detail_top,
				"oven status phone_foreground_detail_top", this, false);

		CandyUIUtility.initApplianceIconPhone(this, "oven");

		// grid of supported food
		gridSupportedFood = (GridView) findViewById(R.id.activity_oven_01_alacarte_step1_foodcontainer);

	}


	/**
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy()
	{
		// unset background resources
		CandyMemoryTool.recycleImage(phoneBG);
		// Release the image resources before the fields are cleared below, since recycleImage
		// needs the live views.
		CandyMemoryTool.recycleImage(phoneTopShelf);
		CandyMemoryTool.recycleImage(phoneBottomShelf);
		CandyMemoryTool.recycleAppliancePhoneView(this);

		// Clear the references only after recycling, so the destroyed activity holds none of them.
		phoneBG = null;
		phoneTopShelf = null;
		phoneBottomShelf = null;

		// Parent teardown runs only after the phone-specific images are released.
		super.onDestroy();
	}

	/**
	 * @see it.pelralix.core.activities.appliances.oven.OVEN_01_ALaCarteOven#getSupportedFood()
	 */
	@Override
	protected void getSupportedFood()
	{
		// The list is fetched outside the runnable, on whatever thread calls getSupportedFood;
		// only the view work below is moved to the UI thread.
		supportedFood = CandyOvenALaCarteAccess.getSupportedFood(this);

		// update the UI
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Clearing first keeps the views in step with supportedFood: two calls still give
				// one view per food, not two.
				supportedFoodView.clear();
				// Each map describes one food; with an empty list no item views are made, but the
				// grid, the step container and the progress hiding still run.
				for (HashMap<String, String> food : supportedFood)
				{
					CandyOvenSupportedFood item = new CandyOvenSupportedFood(OVEN_01_ALaCarteOvenPhone.this);
					item.init(OVEN_01_ALaCarteOvenPhone.this, food);
					supportedFoodView.add(item);
				}

				// The adapter is built from the raw map list, not from supportedFoodView, and a
				// fresh one replaces any earlier adapter on each call.
				gridAdapter = new OvenSupportedFoodAdapter(OVEN_01_ALaCarteOvenPhone.this, supportedFood);
				gridSupportedFood.setAdapter(gridAdapter);
				// The first step is shown and the wait dialog pd hidden only once the grid has its
				// adapter.
				step1Container.setVisibility(View.VISIBLE);
				CandyUIUtility.hideWaitProgress(OVEN_01_ALaCarteOvenPhone.this, pd);
			}
		});
	}

	/**
	 * @see it.pelralix.core.activities.appliances.oven.OVEN_01_ALaCarteOven#onClickedFood(java.lang.String, java.lang.String)
	 */
	@Override
	public void onClickedFood(String type, String icon)
	{
		// store the selection and notify the adapter
		selectedFoodType = type;
		selectedFoodIcon = icon;
		// gridAdapter is set only inside getSupportedFood's UI runnable, so a food click before
		// that runs has no adapter to update.
		gridAdapter.setSelectedFood(selectedFoodType);
		// The next container is shown on every selection, including a repeat of the same type.
		nextContainer.setVisibility(View.VISIBLE);
	}
}
