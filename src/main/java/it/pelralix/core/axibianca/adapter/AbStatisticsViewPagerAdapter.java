package it.pelralix.core.axibianca.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Pages of the statistics and favourites screens, in the order they are added, each with its
 * tab title: the program areas' pager, with add for addFrag.
 */
public class AbStatisticsViewPagerAdapter extends AbViewPagerAdapter {

    public AbStatisticsViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void add(Fragment fragment, String title) {
        addFrag(fragment, title);
    }
}
