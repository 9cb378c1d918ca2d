/*
 * Phone variant of the Bluetooth search screen that adds a background image and the NFC appliance
 * header to the parent's views.
 */
package it.pelralix.core.activities.enrollment;

import it.pelralix.core.R;
import it.pelralix.core.classes.NFCUIUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;

public class NRLM_BLE_SearchBLEActivityPhone extends
		NRLM_BLE_SearchBLEActivity {
	
	@Override
	protected void initUI() {
		// The parent setup runs first so its views exist before the phone additions.
		super.initUI();
		
		CandyUIUtility.loadBG(R.id.bgimage, this);
		NFCUIUtility.initApplianceNFCHeader(this);
	}

}
