/*
 * Reuses the help screen for a dishwasher. The serial and placing instruction come from the stored
 * dishwasher, and the title is always the 1D text. The last-error command, phone icon and result
 * screen are the dishwasher versions, while the rest of the base flow is unchanged.
 */
package it.pelralix.core.nfc.activities;

import android.support.annotation.NonNull;

import it.candy.nfclibrary.models.CandyNFCCommandMessageBase;
import it.candy.nfclibrary.models.dishwasher.CandyNFCCommandMessage_DW_06_GET_LAST_ERROR;
import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.Utility;

public class HelpOnLineDWActivity extends HelpOnLineActivity{
	

	@Override
	protected String getMessage() {
		return getString(R.string.NFC_CARE_HELP_ONLINE_TROUBLESHOOTING_TITLE_1D);
	}
	@Override
	protected String getSerial() {
		return Utility.getSharedDataManager(this).getDishWasherNFC().serialNumber;
	}
	@Override
	protected int getApplianceSynchIcon() {
		return R.drawable.phone_dishwasher_img;
	}

	@Override
	protected Class<?> getCheckupResultActivity() {
		return CheckUpResultDWActivity.class;
	}

	@Override
	@NonNull
	protected CandyNFCCommandMessageBase getLastErrorCommand() {
		// The base success callback reacts only if this command is an instance of the base
		// GET_LAST_ERROR message class.
		return new CandyNFCCommandMessage_DW_06_GET_LAST_ERROR();
	}

	@Override
	protected String getPlacingMessage() {
		// The placing instruction is taken from the stored dishwasher rather than from a fixed
		// string resource.
		return CandyStringUtility.internationalize(this, Utility.getSharedDataManager(this).getDishWasherNFC().getPlacingInstruction(), new String[]{""});
	}


}
