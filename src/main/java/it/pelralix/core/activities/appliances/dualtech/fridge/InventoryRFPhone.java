/*
 * Phone variant of the fridge inventory screen: it draws the phone-style appliance header and
 * forwards next-button visibility changes without their key.
 */
package it.pelralix.core.activities.appliances.dualtech.fridge;

import it.pelralix.core.R;
import it.pelralix.core.activities.appliances.dualtech.classes.UICommonControls;

public class InventoryRFPhone extends InventoryRF {

	@Override
	protected void initHeader() {
		
		UICommonControls.initTopAppliancePhone(R.id.activity_bg, R.id.header_appliance, R.drawable.icon_fridge_phone,this);
	}
	
	@Override
	public void onNextVisible(int key, boolean visible) {
		onNextVisible(visible);
	}
}
