/*
 * Supplies the three tabs of the vacuum cleaner screen to a pager. Each page's fragment comes from
 * VacuumTabFactory by position. Titles come from localized strings: statistics at 0, maintenance
 * at 1 and support at 2.
 */
package it.pelralix.core.vacuumcleaner.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.vacuumcleaner.factories.VacuumTabFactory;

public class VacuumTabAdapter extends FragmentPagerAdapter {
    private final Context ctx;

    public VacuumTabAdapter(FragmentManager fm,Context ctx) {
        super(fm);
        this.ctx = ctx;
    }

    @Override
    public Fragment getItem(int position) {

        // The position is passed straight to the factory, which must handle 0 to 2.
        return VacuumTabFactory.instance(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // An empty title is returned when ctx is null or the position is outside 0 to 2.
        String result = "";
        if(ctx != null) {
            switch (position) {
                case 0:
                    result = CandyStringUtility.internationalize(ctx, R.string.VACUUM_CLEANER_STATS, new String[]{""});
                    break;
                case 1:
                    result = CandyStringUtility.internationalize(ctx, R.string.VACUUM_CLEANER_MAINTENANCE, new String[]{""});
                    break;
                case 2:
                    result = CandyStringUtility.internationalize(ctx, R.string.VACUUM_CLEANER_SUPPORT, new String[]{""});
                    break;
            }
        }
        return result;
    }

    @Override
    public int getCount() {
        // Fixed at three pages, matching the three title cases.
        return 3;
    }
}
