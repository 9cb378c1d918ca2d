/*
 * The same add-program screen as AddProgramActivity, except that the list is shown through
 * NFCProgramsWDAvailableAdapter.
 */
package it.pelralix.core.nfc.activities;

import it.pelralix.core.nfc.adapters.NFCProgramsAdapter;
import it.pelralix.core.nfc.adapters.NFCProgramsAvailableAdapter;
import it.pelralix.core.nfc.adapters.NFCProgramsWDAvailableAdapter;
import it.pelralix.core.nfc.customviews.CandyButtonWithIcon;

public class AddProgramWDActivity extends AddProgramActivity implements NFCProgramsAdapter.NFCProgramsDelegate, CandyButtonWithIcon.CandyButtonDelegate{
	
	@Override
	protected NFCProgramsAvailableAdapter getProgramsAvailableDatapter() {
		
		// Called from the parent's onCreate after model is filled, so model is already set here.
		return new NFCProgramsWDAvailableAdapter(getApplicationContext(), 0, model);
	}

}
