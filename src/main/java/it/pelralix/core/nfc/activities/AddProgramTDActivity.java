/*
 * Reuses AddProgramActivity unchanged; the interfaces listed here are already implemented by that
 * parent.
 */
package it.pelralix.core.nfc.activities;

import it.pelralix.core.nfc.adapters.NFCProgramsAdapter;
import it.pelralix.core.nfc.customviews.CandyButtonWithIcon;

public class AddProgramTDActivity extends AddProgramActivity implements NFCProgramsAdapter.NFCProgramsDelegate, CandyButtonWithIcon.CandyButtonDelegate{
	
}
