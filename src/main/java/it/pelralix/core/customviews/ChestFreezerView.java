/*
 * Supplies chest freezer drawables by overriding the four icon getters of CandyApplianceView. The
 * found, not-found and active states share one image, and only the active-selected state uses its
 * own.
 */
package it.pelralix.core.customviews;

import android.content.Context;

import it.pelralix.core.R;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;
import it.pelralix.core.models.appliances.CandyApplianceFoundStatusInterface;

public class ChestFreezerView extends CandyApplianceView implements CandyApplianceStatusUpdateInterface, CandyApplianceFoundStatusInterface  {

	
	/**
	 * Resource ids are fixed when the view is created, and each getter returns its field
	 * unchanged.
	 */
	private int iconFound = R.drawable.icon_chestfreezer;
    private int iconnotFound = R.drawable.icon_chestfreezer;
    private int iconActive = R.drawable.icon_chestfreezer;
    private int iconActiveSelected = R.drawable.icon_chestfreezer_selected;
	
 	public ChestFreezerView(Context context) {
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
