/*
 * Supplies the three pager pages and their titles for an appliance, using DW-specific fragments:
 * stats, programs and care. Only the stats page receives the appliance uid, under APPLIANCE_KEY.
 * It extends FragmentPagerAdapter directly instead of CandyNFCTabAdapter, so it holds its own
 * context and appliance fields.
 */
package it.pelralix.core.nfc.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import it.pelralix.core.R;
import it.pelralix.core.models.appliances.CandyAppliance;
import it.pelralix.core.nfc.fragments.CandyNFCDWCareTab;
import it.pelralix.core.nfc.fragments.CandyNFCDWProgramsTab;
import it.pelralix.core.nfc.fragments.CandyNFCDWStatsTab;

public class CandyNFCDWTabAdapter extends FragmentPagerAdapter {

    private final Context ctx;
    /**
     * Package-private; only its uid is read, to pass to the stats tab.
     */
    final CandyAppliance appliance;

    public CandyNFCDWTabAdapter(FragmentManager fm, Context ctx, CandyAppliance washer) {
        super(fm);
        this.ctx = ctx;
        this.appliance = washer;
    }

    @Override
    public Fragment getItem(int position) {

        // Only position 0 gets arguments; the programs and care tabs are created without the uid.
        Fragment frag ;

        switch (position) {
            case 0:
                frag = new CandyNFCDWStatsTab();
                Bundle bundle = new Bundle();
                bundle.putString("APPLIANCE_KEY", appliance.uid);
                frag.setArguments(bundle);
                return frag;
            case 1:
                return new CandyNFCDWProgramsTab();
            case 2:
                return new CandyNFCDWCareTab();
            // getCount is 3, so the pager asks only for positions 0 to 2.
            default:
                return null;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Uses the same tab title strings as CandyNFCTabAdapter.
        switch (position) {
            case 0:
                return ctx.getString(R.string.NFC_TAB_STATS);
            case 1:
                return ctx.getString(R.string.NFC_TAB_PROGRAMS);
            case 2:
                return ctx.getString(R.string.NFC_TAB_CARE);
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return 3;
    }
}
