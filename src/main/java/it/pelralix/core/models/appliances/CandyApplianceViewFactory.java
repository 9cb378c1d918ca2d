/*
 * Maps an appliance type string to the view class that displays it, using exact case-sensitive
 * comparisons in order, so the first matching branch decides the view. Unlike the appliance
 * factory, it throws a RuntimeException for an unknown type instead of returning null, and it uses
 * the key washer-nfc.
 */
package it.pelralix.core.models.appliances;

import android.content.Context;

import it.pelralix.core.customviews.CandyApplianceView;
import it.pelralix.core.customviews.CandyCooktopView;
import it.pelralix.core.customviews.CandyDishwasherNFCView;
import it.pelralix.core.customviews.CandyDishwasherView;
import it.pelralix.core.customviews.CandyFridgeView;
import it.pelralix.core.customviews.CandyHoodView;
import it.pelralix.core.customviews.CandyMicrowaveView;
import it.pelralix.core.customviews.CandyOvenView;
import it.pelralix.core.customviews.CandyTDNFCView;
import it.pelralix.core.customviews.CandyVacuumCleanerView;
import it.pelralix.core.customviews.CandyWasherDryerNFCView;
import it.pelralix.core.customviews.CandyWasherDualTechView;
import it.pelralix.core.customviews.CandyWasherFATView;
import it.pelralix.core.customviews.CandyWasherNFCView;
import it.pelralix.core.customviews.CandyWasherView;
import it.pelralix.core.customviews.ChestFreezerView;

public class CandyApplianceViewFactory {
	
	/**
	 * type must be non-null because the first comparison dereferences it; each call builds a new
	 * view.
	 */
	public static CandyApplianceView applianceViewForType( String type, Context ctx){
		
		if(type.equals("oven"))
			return new CandyOvenView(ctx);
		
		else if (type.equals( "washer"))
			return new CandyWasherView(ctx);
		
		else if (type.equals( "dishwasher"))
			return new CandyDishwasherView(ctx);

		else if (type.equals("fridge"))
			return new CandyFridgeView(ctx);
		
		else if (type.equals("hood"))
			return new CandyHoodView(ctx);
		
		else if (type.equals("hob"))
			return new CandyCooktopView(ctx);
		
		else if (type.equals("washer-nfc"))
			return new CandyWasherNFCView(ctx);

		else if (type.equals("washer_fat"))
			return new CandyWasherFATView(ctx);

		else if (type.equals("washer_dryer"))
			return new CandyWasherDryerNFCView(ctx);

		else if (type.equals("microwave"))
			return new CandyMicrowaveView(ctx);

		else if (type.equals("chest_freezer"))
			return new ChestFreezerView(ctx);

		else if (type.equals("tumble_dryer"))
			return new CandyTDNFCView(ctx);

		else if (type.equals("dishwasher"))
			return new CandyDishwasherNFCView(ctx);

		else if (type.equals("washer_dryer"))
			return new CandyWasherDualTechView(ctx);

		else if (type.equals("vacuum_cleaner"))
			return new CandyVacuumCleanerView(ctx);

		// Callers must be ready for this unchecked exception whenever the type is not one of the
		// strings listed above.
		throw new RuntimeException("CandyApplianceView applianceViewForType() UNKNOWN TYPE = "+type);

	}

}
