/*
 * Gives CandyApplianceView, through the four overridden getters, the drawable ids for the found,
 * not-found, active and active-selected states. The active and active-selected states use the same
 * image.
 */
package it.pelralix.core.customviews;

import android.content.Context;

import it.pelralix.core.R;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;
import it.pelralix.core.models.appliances.CandyApplianceFoundStatusInterface;

public class CandyTDNFCView extends CandyApplianceView implements
		CandyApplianceStatusUpdateInterface, CandyApplianceFoundStatusInterface {

	int iconFound = R.drawable.icon_td;
	int iconnotFound = R.drawable.icon_td_ghost;
	int iconActive = R.drawable.icon_td_selected;
	int iconActiveSelected = R.drawable.icon_td_selected;
	

	public CandyTDNFCView(Context context) {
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
