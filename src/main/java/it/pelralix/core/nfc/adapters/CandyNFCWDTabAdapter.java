/*
 * Swaps CandyNFCTabAdapter's fragments for the WD set and keeps the base titles and the count of
 * three. Only the stats tab gets the appliance uid.
 */
package it.pelralix.core.nfc.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import it.pelralix.core.models.appliances.CandyAppliance;
import it.pelralix.core.nfc.fragments.CandyNFCWDCareTab;
import it.pelralix.core.nfc.fragments.CandyNFCWDProgramsTab;
import it.pelralix.core.nfc.fragments.CandyNFCWDStatsTab;

public class CandyNFCWDTabAdapter extends CandyNFCTabAdapter {

    public CandyNFCWDTabAdapter(FragmentManager fm, Context ctx, CandyAppliance appliance) {
        super(fm, ctx, appliance);
    }

    @Override
    public Fragment getItem(int position) {

        // Only position 0 receives the APPLIANCE_KEY argument; position 1 and 2 fragments get
        // none.
        Fragment frag;

        switch (position) {
            case 0:
                frag = new CandyNFCWDStatsTab();
                Bundle bundle = new Bundle();
                bundle.putString("APPLIANCE_KEY", appliance.uid);
                frag.setArguments(bundle);
                return frag;
            case 1:
                return new CandyNFCWDProgramsTab();
            case 2:
                return new CandyNFCWDCareTab();
            default:
                // Positions outside 0 to 2 give null, unlike the base adapter's fallback to a
                // stats tab.
                return null;
        }
    }
}
