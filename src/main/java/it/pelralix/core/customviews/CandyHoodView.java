/*
 * A hood appliance view that adds only its four drawable IDs for found, not-found, active and
 * active-selected. It returns each ID through the corresponding CandyApplianceView getter
 * override. The fields are package-private and not final, so changing one before the getters run
 * changes the icon returned.
 */
package it.pelralix.core.customviews;

import android.content.Context;

import it.pelralix.core.R;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;
import it.pelralix.core.models.appliances.CandyApplianceFoundStatusInterface;

public class CandyHoodView extends CandyApplianceView implements CandyApplianceStatusUpdateInterface, CandyApplianceFoundStatusInterface
{


    int iconFound = R.drawable.icon_hood ;
    int iconnotFound = R.drawable.icon_hood_ghost;
    int iconActive = R.drawable.icon_hood_active;
    int iconActiveSelected = R.drawable.icon_hood_selected;

    public CandyHoodView(Context context) {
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
