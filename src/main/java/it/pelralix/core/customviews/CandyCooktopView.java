/*
 * Gives the CandyApplianceView base class the cooktop's drawable resource ids for its found, not
 * found, active and active-and-selected states by overriding the base class's protected icon
 * getters. The constructor only passes the context on to the base class.
 */
package it.pelralix.core.customviews;

import android.content.Context;

import it.pelralix.core.R;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;
import it.pelralix.core.models.appliances.CandyApplianceFoundStatusInterface;

public class CandyCooktopView extends  CandyApplianceView implements CandyApplianceStatusUpdateInterface, CandyApplianceFoundStatusInterface {


    public CandyCooktopView(Context context) {
        super(context);
    }


    /**
     * Each getter reads its field when it is called, so a value assigned here is what the next
     * call returns.
     */
    int iconFound=R.drawable.icon_stove;
    int iconnotFound=R.drawable.icon_stove_ghost;
    int iconActive=R.drawable.icon_stove_active;
    int iconActiveSelected=R.drawable.icon_stove_selected;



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
