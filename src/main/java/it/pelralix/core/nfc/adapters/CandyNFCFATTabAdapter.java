/*
 * Reuses CandyNFCTabAdapter's titles and its count of three but swaps in the FAT fragments. Only
 * the stats tab gets the appliance uid; the programs and care tabs get no arguments.
 */
package it.pelralix.core.nfc.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import it.pelralix.core.models.appliances.CandyAppliance;
import it.pelralix.core.nfc.fragments.CandyNFCFATCareTab;
import it.pelralix.core.nfc.fragments.CandyNFCFATProgramsTab;
import it.pelralix.core.nfc.fragments.CandyNFCFATStatsTab;

public class CandyNFCFATTabAdapter extends CandyNFCTabAdapter{

    public CandyNFCFATTabAdapter(FragmentManager fm, Context ctx, CandyAppliance appliance) {
        super(fm, ctx, appliance);
    }

    @Override
    public Fragment getItem(int position) {

        // Starts at null so that an out-of-range position breaks out of the switch and returns
        // null.
        Fragment frag = null;

        switch (position) {
            case 0:
                frag = new CandyNFCFATStatsTab();
                Bundle bundle = new Bundle();
                // Uses the inherited protected appliance field; its uid goes under the same
                // APPLIANCE_KEY that the base adapter uses.
                bundle.putString("APPLIANCE_KEY", appliance.uid);
                frag.setArguments(bundle);
                return frag;
            case 1:
                return new CandyNFCFATProgramsTab();
            case 2:
                return new CandyNFCFATCareTab();
            default:
                break;
        }
        return null;
    }

}
