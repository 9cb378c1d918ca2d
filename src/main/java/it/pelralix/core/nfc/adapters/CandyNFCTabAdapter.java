/*
 * Base pager adapter for an NFC washer: three tabs (stats, programs, care), with the appliance uid
 * passed to every fragment under APPLIANCE_KEY. The FAT, RF and WD adapters extend it, reusing its
 * protected ctx and appliance fields, and also its titles and count where they do not override
 * them.
 */
package it.pelralix.core.nfc.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import it.pelralix.core.R;
import it.pelralix.core.models.appliances.CandyAppliance;
import it.pelralix.core.nfc.fragments.CandyNFCCareTab;
import it.pelralix.core.nfc.fragments.CandyNFCProgramsTab;
import it.pelralix.core.nfc.fragments.CandyNFCStatsTab;

public class CandyNFCTabAdapter extends FragmentPagerAdapter {

    /**
     * Protected so that subclasses can read string resources and the appliance uid.
     */
    protected final Context ctx;
    protected final CandyAppliance appliance;

    public CandyNFCTabAdapter(FragmentManager fm, Context ctx, CandyAppliance appliance) {
        super(fm);
        this.ctx = ctx;
        this.appliance = appliance;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle;
        String key = "APPLIANCE_KEY";

        Fragment frag;
        // An out-of-range position falls back to a new stats tab instead of returning null.
        switch (position) {
            case 0:
                    frag = new CandyNFCStatsTab();
                    break;
            case 1:
                frag = new CandyNFCProgramsTab();
                break;
            case 2:
                frag = new CandyNFCCareTab();
                break;
            default:
                frag = new CandyNFCStatsTab();
        }
        // Arguments are set for every position here, whereas the subclasses pass the uid only to
        // the stats tab.
        bundle = new Bundle();
        bundle.putString(key, appliance.uid);
        frag.setArguments(bundle);

        return frag;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return ctx.getString(R.string.NFC_TAB_STATS);
            case 1:
                return ctx.getString(R.string.NFC_TAB_PROGRAMS);
            case 2:
                return ctx.getString(R.string.NFC_TAB_CARE);
            default:
                // Positions outside 0 to 2 have no title.
                return null;
        }
    }

    @Override
    public int getCount() {
        // Fixes the valid positions at 0 to 2; the subclasses that do not override this rely on
        // it.
        return 3;
    }
}
