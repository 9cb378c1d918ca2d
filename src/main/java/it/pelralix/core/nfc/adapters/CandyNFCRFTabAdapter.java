/*
 * Pages for an appliance whose fragments come from the fridge package: stats, functions and care.
 * It subclasses CandyNFCTabAdapter for the shared context and appliance fields, but it overrides
 * both the pages and the titles, which come from the RF menu strings. Only the stats page receives
 * the appliance uid.
 */
package it.pelralix.core.nfc.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import it.pelralix.core.R;
import it.pelralix.core.models.appliances.CandyAppliance;
import it.pelralix.core.nfc.fragments.fridge.CandyNFCRFCareTab;
import it.pelralix.core.nfc.fragments.fridge.CandyNFCRFFunctionsTab;
import it.pelralix.core.nfc.fragments.fridge.CandyNFCRFStatsTab;

public class CandyNFCRFTabAdapter extends CandyNFCTabAdapter {

    public CandyNFCRFTabAdapter(FragmentManager fm, Context ctx, CandyAppliance appliance) {
        super(fm, ctx, appliance);
    }

    @Override
    public Fragment getItem(int position) {

        Fragment frag;

        // Only position 0 gets arguments; the functions and care tabs get none, unlike the base
        // adapter, which passes the uid to every tab.
        switch (position) {
            case 0:
                frag = new CandyNFCRFStatsTab();
                Bundle bundle = new Bundle();
                bundle.putString("APPLIANCE_KEY", appliance.uid);
                frag.setArguments(bundle);
                return frag;
            case 1:
                return new CandyNFCRFFunctionsTab();
            case 2:
                return new CandyNFCRFCareTab();
            default:
                return null;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The titles differ from the base adapter's: the middle tab is Functions, not Programs.
        switch (position) {
            case 0:
                return ctx.getString(R.string.NFC_RF_MENU_STATS);
            case 1:
                return ctx.getString(R.string.NFC_RF_MENU_FUNCTIONS);
            case 2:
                return ctx.getString(R.string.NFC_RF_MENU_CARE);
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // Matches the base count, so positions 0 to 2 are the only ones requested.
        return 3;
    }
}
