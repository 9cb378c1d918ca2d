/*
 * Shows the favourites list and the most-used list as two swipeable pages, with a TabLayout bound
 * to the ViewPager for their titles. The pages are created fresh each time the view is built and
 * handed to a statistics pager adapter in tab order.
 */
package it.pelralix.core.nautilus.ui.fragments;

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

    private Map<Integer, Fragment>  mFragmentsMap;

    private ViewPager               mViewPager;
    private TabLayout               mTabLayout;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_ab_favourite_most_used, container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mViewPager = (ViewPager) view.findViewById(R.id.contents_viewPager);
        mTabLayout = (TabLayout) view.findViewById(R.id.sliding_tabs_tabLayout);
        // Binding happens before the adapter is set; the tabs come from the adapter titles
        // supplied in initViewPager.
        mTabLayout.setupWithViewPager(mViewPager);

        initViewPager();
    }

    private void initViewPager() {

        // Keys are tab positions: 0 is favourites and 1 is most used. The order of the add calls
        // below fixes the tab order.
        mFragmentsMap       = new HashMap<>();

        mFragmentsMap.put(0, new AbFavouritesFragment());
        mFragmentsMap.put(1, new AbMostUsedFragment());

        // The child fragment manager ties the pages to this fragment's lifecycle rather than the
        // activity's.
        AbStatisticsViewPagerAdapter    statisticsAdapter  = new AbStatisticsViewPagerAdapter(getChildFragmentManager());
        statisticsAdapter.add(mFragmentsMap.get(0), getString(R.string.WM_WASHER_FAVORITES));
        statisticsAdapter.add(mFragmentsMap.get(1), getString(R.string.WM_FAVORITES_MOST_USED));


        mViewPager.setAdapter(statisticsAdapter);

    }
}
