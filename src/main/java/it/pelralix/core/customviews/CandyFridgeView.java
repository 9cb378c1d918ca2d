/*
 * Represents a fridge in the appliance view by giving the base appliance view four fridge
 * drawables: found, not found, active, and active-selected. The constructor fills the four icon
 * fields after the super call, and each getter returns its field unchanged.
 */
package it.pelralix.core.customviews;

import android.content.Context;

import it.pelralix.core.R;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;
import it.pelralix.core.models.appliances.CandyApplianceFoundStatusInterface;

public class CandyFridgeView extends CandyApplianceView implements CandyApplianceStatusUpdateInterface, CandyApplianceFoundStatusInterface {


	public CandyFridgeView(Context context) {
		super(context);

		iconFound = R.drawable.icon_fridge;
		iconnotFound = R.drawable.icon_fridge_ghost;
		iconActive = R.drawable.icon_fridge_active;
		iconActiveSelected = R.drawable.icon_fridge_selected;

	}

	@Override
	protected int getIconFound() {
		return iconFound;
	}

	@Override
	protected int getIconnotFound() {
		return iconnotFound;
	}

	@Override
	protected int getIconActive() {
		return iconActive;
	}

	@Override
	protected int getIconActiveSelected() {
		return iconActiveSelected;
	}

	/**
	 * These fields have no initializer; they are set only in the constructor.
	 */
	int iconFound;
	int iconnotFound;
	int iconActive;
	int iconActiveSelected;

}
