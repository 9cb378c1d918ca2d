/*
 * Help screen whose serial comes from the FAT washer record, with all other behaviour kept from
 * the base washer screen.
 */
package it.pelralix.core.nfc.activities;

import it.pelralix.core.datamanager.CandyDataManager;

public class HelpOnLineFATActivity extends HelpOnLineActivity {

	@Override
	protected String getSerial() {
		return CandyDataManager.getInstance(getApplicationContext()).getWasherNFCFAT().serialNumber;
	}
}
