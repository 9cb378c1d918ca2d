/*
 * Uses the generic NFC start dialog, but getWasher returns the FAT washer held by the shared data
 * manager.
 */
package it.pelralix.core.nfc.dialogs;

import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.models.appliances.CandyWasherNFC;

public class NFCStartProgramFATActivity extends NFCStartProgramActivity
{
    @Override
    protected CandyWasherNFC getWasher()
    {
        CandyWasherNFC washer = Utility.getSharedDataManager(this).getWasherNFCFAT();

        return washer;
    }
}
