/*
 * Help screen for the stored washer-dryer; overriding getWasher switches both the serial and the
 * 1D/2D title.
 */
package it.pelralix.core.nfc.activities;

import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.models.appliances.CandyAppliance;

public class HelpOnLineWDActivity extends HelpOnLineActivity{



	@Override
	protected CandyAppliance getWasher() {
		return CandyDataManager.getInstance(getApplicationContext()).getWasherDryerNFC();
	}
}
