/*
 * Two-page screen that shows a maintenance fragment and a statistics fragment in a ViewPager with
 * a matching tab strip. onCreate links the tabs to the pager and sets up the close button.
 * initViewPager then builds both fragments, keeps them in a map keyed by page index and hands each
 * one, with its title from string resources, to the adapter.
 */
package it.pelralix.core.nautilus.ui.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import it.pelralix.core.R;
import it.pelralix.core.axibianca.adapter.AbStatisticsViewPagerAdapter;
import it.pelralix.core.nautilus.ui.fragments.AbStatisticsFragment;
import it.pelralix.core.nautilus.ui.fragments.NautilusMaintenanceFragment;

import java.util.HashMap;
import java.util.Map;

public class NautilusStatisticsActivity extends NautilusActivity {

    public static final String EXTRA_TITLE = "EXTRA_TITLE";
    public final String TAG = getClass().getSimpleName();

    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    /**
     * Fragments keyed by page index: 0 is maintenance and 1 is statistics. Filled only by
     * initViewPager.
     */
    private Map<Integer, Fragment> mFragmentsMap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ab_statistics);

        mViewPager = (ViewPager) findViewById(R.id.contents_viewPager);
        mTabLayout = (TabLayout) findViewById(R.id.sliding_tabs_tabLayout);
        // This runs before the pager has an adapter; the TabLayout builds its tabs from the
        // adapter once initViewPager sets it.
        mTabLayout.setupWithViewPager(mViewPager);

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        initViewPager();
    }

    private void initViewPager() {

        mFragmentsMap = new HashMap<>();

        mFragmentsMap.put(0, new NautilusMaintenanceFragment());
        mFragmentsMap.put(1, new AbStatisticsFragment());

        // The adapter is built on the support fragment manager. Each add pairs a map entry with
        // the title shown on its tab.
        AbStatisticsViewPagerAdapter abStatisticsViewPagerAdapter = new AbStatisticsViewPagerAdapter(getSupportFragmentManager());
        abStatisticsViewPagerAdapter.add(mFragmentsMap.get(0), this.getString(R.string.WA_MAINTENANCE_TITLE));
        abStatisticsViewPagerAdapter.add(mFragmentsMap.get(1), this.getString(R.string.CNY_STATISTICS_TITLE));
        mViewPager.setAdapter(abStatisticsViewPagerAdapter);
    }
}
