/*
 * Supplies icon resources to the CandyApplianceView base through four overridden getters. The
 * found, active and active-selected states all use the same drawable; only the not-found state
 * uses the ghost variant.
 */
package it.pelralix.core.customviews;

import android.content.Context;

import it.pelralix.core.R;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;
import it.pelralix.core.models.appliances.CandyApplianceFoundStatusInterface;

public class CandyMicrowaveView extends CandyApplianceView implements CandyApplianceStatusUpdateInterface, CandyApplianceFoundStatusInterface {

	public CandyMicrowaveView(Context ctx) {
		super(ctx);
	}

	//icons
	int iconFound = R.drawable.icon_mwoven;
	int iconnotFound = R.drawable.icon_mwoven_ghost;
	int iconActive = R.drawable.icon_mwoven;
	int iconActiveSelected = R.drawable.icon_mwoven;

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
