package it.pelralix.core.nautilus.ui.fragments;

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
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.axibianca.adapter.AbViewPagerAdapter;
import it.pelralix.core.nautilus.model.DishWasher;
import it.pelralix.core.nautilus.model.Program;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fragment that shows all program with a Tab Layout containing program areas.
 *
 */
public class AbProgramTabbedFragment extends Fragment {

    //save program name as extra
    public static final String EXTRA_PROGRAM = "EXTRA_PROGRAM";

    //save area as extra
    public static final String EXTRA_AREA = "EXTRA_AREA";

    /**
     * Maps an area name to its downloadable programs. getProgramsPerArea reads from it by key.
     */
    private HashMap<String, ArrayList<WasherDTDownloadableProgram>> mCategoryGroupedPrograms;
    private ArrayList<String> mCategories;

    private View mView;

    //fragment adapter for viewPager, used for displaying area fragment (tab functionality)
    private AbViewPagerAdapter mViewPagerAdapter;

    private DishWasher mWasher;


    /**
     * Set Tab Layout's tabs margin to given value
     * @param tabLayout the tab layout
     * @param marginValue the value to set on tab's margin
     */
    public static void reduceMarginsInTabs(TabLayout tabLayout, int marginValue) {
        // The first child of a TabLayout is the strip that holds the tab views. If it is not a
        // ViewGroup, nothing is changed. The margin is applied to both sides, so a value of 4
        // leaves 8 between neighbouring tabs.
        View tabStrip = tabLayout.getChildAt(0);
        if(tabStrip instanceof ViewGroup) {
            ViewGroup tabStripGroup = (ViewGroup) tabStrip;
            for(int i = 0; i < ((ViewGroup) tabStrip).getChildCount(); i++) {
                View tabView = tabStripGroup.getChildAt(i);
                if(tabView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) tabView.getLayoutParams()).leftMargin = marginValue;
                    ((ViewGroup.MarginLayoutParams) tabView.getLayoutParams()).rightMargin = marginValue;
                }
            }
            // The layout is requested again so the changed margins take effect.
            tabLayout.requestLayout();
        }
    }

    /**
     * Inflate the fragment's view
     * @param inflater The LayoutInflater
     * @param container The container the fragment will be inflated in
     * @param savedInstanceState The saved state
     * @return the inflated view
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.bianca_programme_list_fragment, container, false);
        return mView;
    }

    /**
     * Get dishwasher stored in DataManager, get downloadable programs located by program area and initialize ui.
     * @param view The inflated  view
     * @param savedInstanceState the saved state
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The washer and its area data are loaded before initUi, because getCurrentPage reads
        // mWasher.
        mWasher = CandyDataManager.getInstance(getActivity()).getNautilusDishwasher();

        mCategoryGroupedPrograms = mWasher.getAreaToDownloadableProgramsMap();

        mCategories = mWasher.getDownloadableProgramAreaKeys();


        initUi();

    }

    /**
     * Initialize ui, creating tab layout and custom program area fragment.
     */
    private void initUi() {


        fillViewPager();

    }

    /**
     * Initialize fragment for custom area
     */
    private void fillViewPager() {
        TabLayout tabLayout = (TabLayout) mView.findViewById(R.id.tabLayout);
        ViewPager viewPager = (ViewPager) mView.findViewById(R.id.viewPager);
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

        // Only the custom programs page is added. newInstance(null) gives it no arguments, and its
        // tab title is upper-cased.
        mViewPagerAdapter.addFrag(AbProgramListFragment.newInstance(null), getString(R.string.CNY_FLANGE_PROGRAMS).toUpperCase());

        // The adapter must be set before setCurrentItem and before setupWithViewPager, so the tabs
        // are built from its pages.
        viewPager.setAdapter(mViewPagerAdapter);

        viewPager.setCurrentItem(getCurrentPage());

        tabLayout.setupWithViewPager(viewPager);

    }

    /**
     * Get current page number.
     * Get current program area from current program and then search current program area fragment page.
     *
     * @return the current program area page.
     */
    private int getCurrentPage() {
        // getWashingCycleCommand must not return null. Only a null program is handled, and it
        // falls back to the first page.
        Program program = mWasher.getWashingCycleCommand().getProgram();

        if (program == null) {
            return 0;
        }

        //get program area and search it in view pager
        for (int i = 0; i < mViewPagerAdapter.getCount(); i++) {
            // Page titles are upper-cased and the localized area name may not be, so the
            // comparison ignores case. String.valueOf turns a null title into "null" instead of
            // throwing.
            if (String.valueOf(mViewPagerAdapter.getPageTitle(i)).equalsIgnoreCase(CandyStringUtility.localizedPrograName(program.getArea(), getActivity()))) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Return the list of program inside the incoming program area.
     *
     * @param area program area
     * @return a list containing all programs inside a program area
     */
    public ArrayList<Program> getProgramsPerArea(String area) {
        ArrayList<Program> programs = new ArrayList<>();

        // area must be a key of the map. A missing key yields null and the loop throws
        // NullPointerException.
        for (WasherDTDownloadableProgram program : mCategoryGroupedPrograms.get(area)) {
             programs.add(new Program(program, getActivity()));
        }
        return programs;
    }

    /**
     * Send data to activity (program and area), setting activity result.
     * This method is called when user launch the program.
     *
     * @param program the selected program
     */
    public void setResult(Program program) {
        // The program name and area go back under EXTRA_PROGRAM and EXTRA_AREA. The host activity
        // then finishes, so nothing may touch this fragment after the call.
        Intent returnIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_PROGRAM, program.name);
        bundle.putString(EXTRA_AREA, program.getArea());

        returnIntent.putExtras(bundle);
        getActivity().setResult(Activity.RESULT_OK, returnIntent);
        getActivity().finish();
    }
}
