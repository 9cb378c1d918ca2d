/*
 * Appliance icon view that hands washer drawables to CandyApplianceView through four getters for
 * the found, not-found, active and active-selected states. Its ids are the same as those of
 * CandyWasherView, CandyWasherNFCView, CandyWasherFATView and CandyWasherDualTechView, so those
 * classes look alike.
 */
package it.pelralix.core.customviews;

import android.content.Context;

import it.pelralix.core.R;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;
import it.pelralix.core.models.appliances.CandyApplianceFoundStatusInterface;

public class CandyWasherDryerNFCView extends CandyApplianceView implements CandyApplianceStatusUpdateInterface, CandyApplianceFoundStatusInterface {
    int iconFound = R.drawable.icon_washer;
	int iconnotFound = R.drawable.icon_washer_ghost;
	int iconActive = R.drawable.icon_washer_active;
	int iconActiveSelected = R.drawable.icon_washer_selected;
	
	public CandyWasherDryerNFCView(Context context) {
		super(context);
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

}
