/*
 * Phone variant of the washer-dryer home screen that returns the same layout as its parent.
 */
package it.pelralix.core.activities.appliances.dualtech.washer;

import it.pelralix.core.R;

public class WSHR_00_ShowSelectedWasherDryerDualTechPhone extends WSHR_00_ShowSelectedWasherDryerDualTech {
	
	@Override
	protected int getLayout() {
		return R.layout.activity_washerdryer_dt_00_status;
	}


}
