/*
 * Builds a two-tab pager that shows a favourites page and a most-used page. On view creation it
 * binds the tab strip to the pager, then fills the pager through an adapter that runs on this
 * fragment's child fragment manager. Each page gets a tab title from a string resource, in the
 * order the pages are added.
 */
package it.pelralix.core.axibianca.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.pelralix.core.R;
import it.pelralix.core.axibianca.adapter.AbStatisticsViewPagerAdapter;

import java.util.HashMap;
import java.util.Map;

public class AbFavouritesMostUsedFragment extends Fragment {

    private ViewPager mViewPager;
    private TabLayout mTabLayout;

    private Map<Integer, Fragment> mFragmentsMap;

    // life cycle
    @Nullable
    @Override
    public View onCreateView(LayoutInflater pInflater, @Nullable ViewGroup pContainer, @Nullable Bundle pSavedInstanceState) {
        View mView = pInflater.inflate(R.layout.fragment_ab_favourite_most_used, pContainer, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // UI
        mViewPager = (ViewPager)view.findViewById(R.id.contents_viewPager);
        mTabLayout = (TabLayout)view.findViewById(R.id.sliding_tabs_tabLayout);
        mTabLayout.setupWithViewPager(mViewPager);
        initViewPager();
    }

    // implementations
    private void initViewPager() {
        // Keys 0 and 1 are the page positions, and the pages are added to the adapter in that same
        // order.
        mFragmentsMap = new HashMap<>();
        mFragmentsMap.put(0, new AbFavouritesFragment());
        mFragmentsMap.put(1, new AbMostUsedFragment());

        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity, so they follow its lifecycle.
        AbStatisticsViewPagerAdapter lAdapter = new AbStatisticsViewPagerAdapter(getChildFragmentManager());
        lAdapter.add(mFragmentsMap.get(0), getString(R.string.WM_WASHER_FAVORITES));
        lAdapter.add(mFragmentsMap.get(1), getString(R.string.WM_FAVORITES_MOST_USED));
        mViewPager.setAdapter(lAdapter);
    }

}
