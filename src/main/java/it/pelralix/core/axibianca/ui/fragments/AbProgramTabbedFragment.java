/*
 * Builds the tabbed program picker: a view pager whose first tab lists the washer's custom
 * programs and whose other tabs each hold one downloadable-program area. onViewCreated reads the
 * washer's area-to-program map and filters it by the program type passed in EXTRA_TYPE. Only after
 * that does it create the tabs, because the tab list comes from the filtered keys. Each child
 * AbProgramListFragment calls back into getCustomPrograms or getProgramsPerArea for its rows and,
 * on a phone, into setResult to hand the chosen program back.
 */
package it.pelralix.core.axibianca.ui.fragments;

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
import it.pelralix.core.axibianca.model.Program;
import it.pelralix.core.axibianca.model.Washer;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.models.programs.CandyProgram;
import it.pelralix.core.models.programs.CandyWasherProgram;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AbProgramTabbedFragment extends Fragment {

    public static final String EXTRA_PROGRAM = "EXTRA_PROGRAM";
    public static final String EXTRA_AREA = "EXTRA_AREA";
    public static final String EXTRA_TYPE = "EXTRA_TYPE";

    private View mView;

    private ArrayList<String> mCategories;
    /**
     * Area key to its downloadable programs; after filtering it holds only areas with at least one
     * program of the selected type.
     */
    private HashMap<String, ArrayList<WasherDTDownloadableProgram>> mCategoryGroupedPrograms;

    private AbViewPagerAdapter mViewPagerAdapter;

    /**
     * One of the AbProgramTypeSelectionFragment type constants; stays 0, the washer type, when
     * there are no arguments or no EXTRA_TYPE.
     */
    private int mProgramType;

    private Washer mWasher;

    /**
     * Sets the same left and right margin on every tab view. It relies on the tab layout's first
     * child being the strip that holds the tabs and does nothing if that child is not a ViewGroup.
     */
    public static void reduceMarginsInTabs(TabLayout tabLayout, int marginOffset) {
        View tabStrip = tabLayout.getChildAt(0);
        if (tabStrip instanceof ViewGroup) {
            ViewGroup tabStripVg = (ViewGroup) tabStrip;
            for (int j = 0; j < tabStripVg.getChildCount(); j++) {
                View tabView = tabStripVg.getChildAt(j);
                if (tabView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) tabView.getLayoutParams()).leftMargin = marginOffset;
                    ((ViewGroup.MarginLayoutParams) tabView.getLayoutParams()).rightMargin = marginOffset;
                }
            }
            // Margins changed on the existing layout params take effect only after a new layout
            // pass.
            tabLayout.requestLayout();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.bianca_programme_list_fragment, container, false);
        Bundle extras = getArguments();
        if (extras != null) {
            mProgramType = extras.getInt(EXTRA_TYPE, 0);
        }
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mWasher = CandyDataManager.getInstance(getActivity()).getAxiBiancaWasher();
        mCategoryGroupedPrograms = mWasher.getAreaToDownloadableProgramsMap();
        mCategories = mWasher.getDownloadableProgramAreaKeys();
        // Filtering must come before initUi: the downloadable tabs are created from mCategories,
        // which the filter rebuilds.
        filterDownloadableCategoriesAndPrograms();
        initUi();
    }

    private void initUi() {
        fillViewPager();
    }

    private void fillViewPager() {
        final TabLayout tabLayout = (TabLayout) mView.findViewById(R.id.tabLayout);
        final ViewPager viewPager = (ViewPager) mView.findViewById(R.id.viewPager);
        mViewPagerAdapter = new AbViewPagerAdapter(getChildFragmentManager());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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

        // Custom programs fragment
        AbProgramListFragment cny50FlangeFragment = AbProgramListFragment.newInstance(null);
        // The custom tab always sits at index 0, titled with the custom-programs label in upper
        // case.
        mViewPagerAdapter.addFrag(cny50FlangeFragment, getString(R.string.CNY_FLANGE_PROGRAMS).toUpperCase());

        // Downloadable Programs Category Fragments
        addDownloadableAreas();

        viewPager.setAdapter(mViewPagerAdapter);

        // The pager position is set before the tab layout is attached, so the tab strip opens on
        // the page of the current program's area.
        int currentPage = getCurrentPage();
        viewPager.setCurrentItem(currentPage);

        tabLayout.setupWithViewPager(viewPager);
    }

    private int getCurrentPage() {
        int currentPage = 0;
        // Pages are matched by title. Each title is an uppercased, localized area name, so a
        // case-insensitive comparison with the current program's localized area returns the first
        // matching tab. The result is 0 when no title matches or there is no current program.
        Program currentProgram = mWasher.getWashingCycleCommand().getProgram();
        if (currentProgram == null) {
            return currentPage;
        }
        for (int i = 0; i < mViewPagerAdapter.getCount(); i++) {
            String pageTitle = String.valueOf(mViewPagerAdapter.getPageTitle(i));
            if (pageTitle.equalsIgnoreCase(CandyStringUtility.localizedPrograName(currentProgram.getArea(), getActivity()))) {
                return i;
            }
        }
        return currentPage;
    }

    private void filterDownloadableCategoriesAndPrograms() {
        HashMap<String, ArrayList<WasherDTDownloadableProgram>> filteredCategories = new HashMap<>();
        ArrayList<WasherDTDownloadableProgram> filteredPrograms = null;
        for (Map.Entry<String, ArrayList<WasherDTDownloadableProgram>> entry : mCategoryGroupedPrograms.entrySet()) {
            filteredPrograms = new ArrayList<>();
            for (WasherDTDownloadableProgram program : entry.getValue()) {
                Program convertedProgram = new Program(program, getActivity());
                // A washer that cannot dry shows every program. Otherwise washer type keeps
                // wash-only and dry-capable programs, washer-dryer keeps dry-capable ones whose
                // dry value is 0, and dryer keeps those whose dry value is above 0. For example, a
                // dry-capable program with dry "2" shows for washer and dryer but not for
                // washer-dryer. The dry field must parse as an integer.
                if (!mWasher.supportsDry()) {
                    filteredPrograms.add(program);
                    continue;
                }
                if (mProgramType == AbProgramTypeSelectionFragment.WASHER_TYPE && (convertedProgram.isOnlyWash() || convertedProgram.supportsDry())) {
                    filteredPrograms.add(program);
                    continue;
                }
                if (mProgramType == AbProgramTypeSelectionFragment.WASHER_DRYER_TYPE &&
                        convertedProgram.supportsDry() && Integer.parseInt(program.dry) == 0) {
                    filteredPrograms.add(program);
                    continue;
                }
                if (mProgramType == AbProgramTypeSelectionFragment.DRYER_TYPE && Integer.parseInt(program.dry) > 0) {
                    filteredPrograms.add(program);
                }
            }
            if (!filteredPrograms.isEmpty()) {
                filteredCategories.put(entry.getKey(), filteredPrograms);
            }
        }
        // The map obtained in onViewCreated is cleared and refilled in place, and the category
        // list is rebuilt from its keys, so tab order follows HashMap iteration order.
        mCategoryGroupedPrograms.clear();
        mCategoryGroupedPrograms.putAll(filteredCategories);
        mCategories = new ArrayList<>(mCategoryGroupedPrograms.keySet());
    }

    private void addDownloadableAreas() {
        if (mCategories == null || mCategoryGroupedPrograms == null) {
            return;
        }
        for (String category : mCategories) {
            // The tab title is the localized, uppercased name, while the fragment gets the raw key
            // that getProgramsPerArea later looks up.
            String areaLanguage = CandyStringUtility.localizedPrograName(category, getActivity());
            AbProgramListFragment tab = AbProgramListFragment.newInstance(category);
            mViewPagerAdapter.addFrag(tab, areaLanguage.toUpperCase());
        }
    }

    public List<Program> getCustomPrograms() {
        List<Program> filteredPrograms = new ArrayList<>();
        // Uses the same type rules as the downloadable filter, with three differences: washer also
        // keeps the active-steam program by name, washer-dryer keeps every dry-capable program
        // regardless of dry value, and dryer keeps only dry-only programs. Every entry must be a
        // CandyWasherProgram for the cast.
        List<CandyProgram> programs = mWasher.getSortedProgram();
        for (CandyProgram program : programs) {
            Program convertedProgram = new Program((CandyWasherProgram) program, getActivity());
            if (!mWasher.supportsDry()) {
                filteredPrograms.add(convertedProgram);
                continue;
            }
            if (mProgramType == AbProgramTypeSelectionFragment.WASHER_TYPE &&
                    (convertedProgram.isOnlyWash() || convertedProgram.supportsDry() ||
                            convertedProgram.name.equalsIgnoreCase("DUAL_WM_WD_PROGRAM_NAME_ACTIVE_STEAM"))) {
                filteredPrograms.add(convertedProgram);
                continue;
            }
            if (mProgramType == AbProgramTypeSelectionFragment.WASHER_DRYER_TYPE &&
                    convertedProgram.supportsDry()) {
                filteredPrograms.add(convertedProgram);
                continue;
            }
            if (mProgramType == AbProgramTypeSelectionFragment.DRYER_TYPE &&
                    convertedProgram.isOnlyDry()) {
                filteredPrograms.add(convertedProgram);
            }
        }
        return filteredPrograms;
    }

    public ArrayList<Program> getProgramsPerArea(String area) {
        ArrayList<Program> convertedPrograms = new ArrayList<>();
        // area must be a key left after filtering, which are exactly the keys handed to the list
        // tabs; the map gives null for any other key.
        ArrayList<WasherDTDownloadableProgram> mappedPrograms = mCategoryGroupedPrograms.get(area);
        for (WasherDTDownloadableProgram program : mappedPrograms) {
            convertedPrograms.add(new Program(program, getActivity()));
        }
        return convertedPrograms;
    }

    public void setResult(Program program) {
        // Hands the program's name and area to the hosting activity under EXTRA_PROGRAM and
        // EXTRA_AREA with RESULT_OK, then finishes that activity, closing this picker too.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString(AbProgramTabbedFragment.EXTRA_PROGRAM, program.name);
        bundle.putString(AbProgramTabbedFragment.EXTRA_AREA, program.getArea());
        intent.putExtras(bundle);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }
}
