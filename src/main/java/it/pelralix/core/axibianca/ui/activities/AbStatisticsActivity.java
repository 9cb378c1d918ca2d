package it.pelralix.core.axibianca.ui.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import it.pelralix.core.R;
import it.pelralix.core.axibianca.adapter.AbStatisticsViewPagerAdapter;
import it.pelralix.core.axibianca.ui.fragments.AbMaintenanceFragment;
import it.pelralix.core.axibianca.ui.fragments.AbStatisticsFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows two tabbed pages, maintenance first and statistics second. A ViewPager is bound to a
 * TabLayout, and the pages are fed through the statistics pager adapter. The tabs are linked in
 * onCreate before initViewPager sets the adapter, and close finishes the activity.
 */
public class AbStatisticsActivity  extends AbActivity {

    public final String TAG = this.getClass().getSimpleName();
    public static final String EXTRA_TITLE = "EXTRA_TITLE";

    /**
     * Holds the two page fragments keyed by position, filled only in initViewPager.
     */
    private Map<Integer, Fragment> mFragmentsMap;

    private ViewPager mViewPager;
    private TabLayout mTabLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ab_statistics);

        mViewPager = (ViewPager) findViewById(R.id.contents_viewPager);
        mTabLayout = (TabLayout) findViewById(R.id.sliding_tabs_tabLayout);
        // Links the tabs to the pager before any adapter exists; the adapter is set later in
        // initViewPager.
        mTabLayout.setupWithViewPager(mViewPager);

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initViewPager();
    }

    private void initViewPager() {

        // Keys 0 and 1 match the order in which the fragments are added to the adapter. Page 0
        // shows the maintenance title and page 1 shows the statistics title.
        mFragmentsMap = new HashMap<>();
        mFragmentsMap.put(0, new AbMaintenanceFragment());
        mFragmentsMap.put(1, new AbStatisticsFragment());

        // The adapter is built on the support FragmentManager, which matches the support Fragment
        // types stored in the map.
        AbStatisticsViewPagerAdapter mAdapter = new AbStatisticsViewPagerAdapter(getSupportFragmentManager());

        mAdapter.add(mFragmentsMap.get(0), getString(R.string.WA_MAINTENANCE_TITLE));
        mAdapter.add(mFragmentsMap.get(1), getString(R.string.CNY_STATISTICS_TITLE));

        mViewPager.setAdapter(mAdapter);

    }

}
