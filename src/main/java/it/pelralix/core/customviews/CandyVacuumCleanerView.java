/*
 * Appliance icon view for a vacuum cleaner; it only hands its four drawable ids to
 * CandyApplianceView through the getters, for the found, not-found, active and active-selected
 * states.
 */
package it.pelralix.core.customviews;

import android.content.Context;

import it.pelralix.core.R;

public class CandyVacuumCleanerView extends CandyApplianceView {
    int iconFound = R.drawable.icon_aspirapolvere;
	int iconnotFound = R.drawable.icon_aspirapolvere_ghost;
	int iconActive = R.drawable.icon_aspirapolvere_active;
	int iconActiveSelected = R.drawable.icon_aspirapolvere_selected;
	
	public CandyVacuumCleanerView(Context context) {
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
