package it.pelralix.core.activities.appliances.dualtech.fridge;

import it.pelralix.core.R;
import it.pelralix.core.activities.appliances.dualtech.classes.UICommonControls;

/*
 * Questa classe modella l'activity del contasportate per l'NFC RF su uno smartphone
 */
public class DoorCounterRFPhone extends DoorCounterRF {

	/**
	 * On a phone, the appliance header replaces the tablet's scrolling appliance bar.
	 */
	@Override
	protected void initHeader() {
		UICommonControls.initTopAppliancePhone(R.id.activity_bg, R.id.header,R.drawable.icon_fridge_phone, this);
	}
}
