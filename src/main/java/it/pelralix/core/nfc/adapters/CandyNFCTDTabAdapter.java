/*
 * Supplies three pager pages and titles for the dryer passed in, using TD-specific fragments:
 * stats, programs and care. Only the stats page receives the uid, under APPLIANCE_KEY. Like
 * CandyNFCDWTabAdapter it extends FragmentPagerAdapter directly and keeps its own copies of the
 * context and appliance.
 */
package it.pelralix.core.nfc.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import it.pelralix.core.R;
import it.pelralix.core.models.appliances.CandyAppliance;
import it.pelralix.core.nfc.fragments.CandyNFCTDCareTab;
import it.pelralix.core.nfc.fragments.CandyNFCTDProgramsTab;
import it.pelralix.core.nfc.fragments.CandyNFCTDStatsTab;

public class CandyNFCTDTabAdapter extends FragmentPagerAdapter {

    private final Context ctx;
    /**
     * Package-private; only its uid is read, for the stats tab.
     */
    final CandyAppliance appliance;

    public CandyNFCTDTabAdapter(FragmentManager fm, Context ctx, CandyAppliance dryer) {
        super(fm);
        this.ctx = ctx;
        this.appliance = dryer;
    }

    @Override
    public Fragment getItem(int position) {

        // Only position 0 gets arguments; the programs and care fragments are created with none.
        Fragment frag;

        switch (position) {
            case 0:
                frag = new CandyNFCTDStatsTab();
                Bundle bundle = new Bundle();
                bundle.putString("APPLIANCE_KEY", appliance.uid);
                frag.setArguments(bundle);
                return frag;
            case 1:
                return new CandyNFCTDProgramsTab();
            case 2:
                return new CandyNFCTDCareTab();
            default:
                // Unreachable by the pager while getCount stays 3.
                return null;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles reuse the generic NFC tab strings.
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
