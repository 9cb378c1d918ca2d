/*
 * Supplies the four icon resources a CandyApplianceView subclass returns through its overridden
 * getters. Each state has its own drawable: plain when found, ghost when not found, active, and
 * selected.
 */
package it.pelralix.core.customviews;

import android.content.Context;

import it.pelralix.core.R;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;
import it.pelralix.core.models.appliances.CandyApplianceFoundStatusInterface;

public class CandyOvenView extends CandyApplianceView implements CandyApplianceStatusUpdateInterface, CandyApplianceFoundStatusInterface {

	public CandyOvenView(Context ctx) {
		super(ctx);
	}

	//icons
	int iconFound = R.drawable.icon_oven;
	int iconnotFound = R.drawable.icon_oven_ghost;
	int iconActive = R.drawable.icon_oven_active;
	int iconActiveSelected = R.drawable.icon_oven_selected;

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
}
