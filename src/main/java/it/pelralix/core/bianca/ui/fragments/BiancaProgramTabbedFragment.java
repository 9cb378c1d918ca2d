/*
 * Hosts a tabbed pager of BiancaProgramListFragment pages: the fixed custom area first, then one
 * tab per downloadable area key reported by the washer. onViewCreated caches the washer's
 * area-to-programs map and key list, which child pages later read through getProgramsPerArea. The
 * pager opens on the tab whose title matches the selected program's localized area. setResult
 * hands a chosen program's name and area back to the host activity and finishes it.
 */
package it.pelralix.core.bianca.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.pelralix.core.R;
import it.pelralix.core.activities.appliances.dualtech.washer.models.WasherDTDownloadableProgram;
import it.pelralix.core.axibianca.adapter.AbViewPagerAdapter;
import it.pelralix.core.bianca.model.BiancaProgram;
import it.pelralix.core.bianca.model.BiancaWasher;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.datamanager.CandyDataManager;

import java.util.ArrayList;
import java.util.HashMap;

public class BiancaProgramTabbedFragment extends Fragment {

    private AbViewPagerAdapter mViewPagerAdapter;
    private View mView;
    private BiancaWasher mWasher;

    public static final String EXTRA_PROGRAM = "EXTRA_PROGRAM";
    public static final String EXTRA_AREA = "EXTRA_AREA";

    private ArrayList<String> mCategories;
    private HashMap<String, ArrayList<WasherDTDownloadableProgram>> mCategoryGroupedPrograms;


    /**
     * Sets the left and right margin of every tab view inside the TabLayout's first child to
     * marginOffset, in pixels as layout params use, then requests a layout. Nothing changes if
     * that first child is not a ViewGroup, and tabs without margin params are skipped.
     */
    public static void reduceMarginsInTabs(TabLayout tabLayout, int marginOffset) {

        View tabStrip = tabLayout.getChildAt(0);
        if (tabStrip instanceof ViewGroup) {
            ViewGroup tabStripGroup = (ViewGroup) tabStrip;
            for (int i = 0; i < tabStripGroup.getChildCount(); i++) {
                View tabView = tabStripGroup.getChildAt(i);
                if (tabView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) tabView.getLayoutParams()).leftMargin = marginOffset;
                    ((ViewGroup.MarginLayoutParams) tabView.getLayoutParams()).rightMargin = marginOffset;
                }
            }

            tabLayout.requestLayout();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.bianca_programme_list_fragment, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Gets the washer from the data manager singleton rather than through the activity.
        mWasher = CandyDataManager.getInstance().getBiancaWasher();

        // Cached before initUi so child pages can query them; both may be null, which
        // addDownloadableAreas handles.
        mCategoryGroupedPrograms = mWasher.getAreaToDownloadableProgramsMap();
        mCategories = mWasher.getDownloadableProgramAreaKeys();

        initUi();
    }

    private void initUi() {
        fillViewPager();
    }


    private void fillViewPager() {

        final TabLayout tabLayout = (TabLayout) mView.findViewById(R.id.tabLayout);
        ViewPager pager = (ViewPager) mView.findViewById(R.id.viewPager);
        mViewPagerAdapter = new AbViewPagerAdapter(getChildFragmentManager());

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //Adding our custom program
        String area = getString(R.string.CNY_FLANGE_PROGRAMS).toUpperCase();
        // A null area makes the first page fall back to the custom area; its title is upper-cased
        // like the others.
        mViewPagerAdapter.addFrag(BiancaProgramListFragment.newInstance(null), area);
        addDownloadableAreas();

        pager.setAdapter(mViewPagerAdapter);

        pager.setCurrentItem(getCurrentPage());
        tabLayout.setupWithViewPager(pager);
    }

    /**
     * Returns the index of the first tab whose title equals the selected program's localized area,
     * ignoring case. Returns 0 when no program is selected or no title matches. Example: if the
     * area localizes to the third tab's title, the result is 2.
     */
    private int getCurrentPage() {

        int position = 0;
        BiancaProgram selectedProgram = mWasher.getWashingCycleCommand().getProgram();

        if (selectedProgram == null) {
            return position;
        }

        for (int i = 0; i < mViewPagerAdapter.getCount(); i++) {
            if (String.valueOf(mViewPagerAdapter.getPageTitle(i)).equalsIgnoreCase(CandyStringUtility.localizedPrograName(selectedProgram.getArea(), getActivity()))) {

                position = i;
                break;
            }
        }

        return position;
    }

    private void addDownloadableAreas() {
        // If either cached value is missing, only the custom tab is shown.
        if (mCategories == null || mCategoryGroupedPrograms == null) return;

        for (String key : mCategories) {
            String area = CandyStringUtility.localizedPrograName(key, getActivity());
            // The page gets the raw key, so getProgramsPerArea is later called with the key, while
            // the tab shows the localized upper-cased name.
            mViewPagerAdapter.addFrag(BiancaProgramListFragment.newInstance(key), area.toUpperCase());

        }
    }

    public ArrayList<BiancaProgram> getProgramsPerArea(String area) {

        ArrayList<BiancaProgram> programs = new ArrayList<>();
        // The area must be a key in the cached map, since the returned list is iterated directly.
        ArrayList<WasherDTDownloadableProgram> downloadablePrograms = mCategoryGroupedPrograms.get(area);
        for (WasherDTDownloadableProgram downloadableProgram : downloadablePrograms ) {
            programs.add(new BiancaProgram(downloadableProgram, getActivity()));

        }

        return programs;
    }

    /**
     * Puts the program's name and area into the result extras with RESULT_OK and finishes the host
     * activity; the list page calls this only on phones.
     */
    public void setResult(BiancaProgram program) {

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_PROGRAM, program.name);
        bundle.putString(EXTRA_AREA, program.getArea());
        intent.putExtras(bundle);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }
}
