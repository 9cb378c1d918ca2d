/*
 * Hosts the washer's maintenance screen as six child fragments, each placed in its own container.
 * It also listens to the washer for statistics and status changes while resumed. onCreateView
 * caches the host activity, and onViewCreated creates the children and makes sure a washer is set.
 * onResume then registers both listeners, shows stored statistics and refreshes the error section.
 * onPause removes both listeners and pushes the washer's self-checkup result into the checkup
 * section. Statistics go only to the maintenance child, and the newest undismissed error goes only
 * to the error child.
 */
package it.pelralix.core.nautilus.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;
import it.pelralix.core.models.appliances.CandyWarning;
import it.pelralix.core.nautilus.interfaces.StatisticsListener;
import it.pelralix.core.nautilus.manager.Preferences;
import it.pelralix.core.nautilus.model.statistics.Statistics;
import it.pelralix.core.nautilus.ui.activities.NautilusActivity;
import it.pelralix.core.nautilus.ui.activities.NautilusStatisticsActivity;

import java.util.ArrayList;

public class NautilusMaintenanceFragment extends Fragment implements StatisticsListener,
        CandyApplianceStatusUpdateInterface {

    /**
     * Argument key under which addFragment passes each child its section title.
     */
    public static final String EXTRA_TITLE = "EXTRA_TITLE";
    private NautilusActivity mActivity;
    private NautilusStatsMaintenanceFragment mStatsMaintenanceFragment;
    private NautilusTabsProgressBarFragment mTabsFragment;
    private NautilusStatsLevelsFragment mLevelsFragment;
    private AbStatsErrorFragment mErrorFragment;
    private AbStatsCheckupFragment mCheckupFragment;
    private NautilusAutoCleanFragment mNautilusAutoCleanFragment;
    private FrameLayout errorFragmentContainer;
    private View mView;
    public final String TAG = getClass().getSimpleName();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_nautilus_maintenance, container, false);
        // The cast requires the host to be a NautilusStatisticsActivity, or a ClassCastException
        // follows.
        mActivity = (NautilusStatisticsActivity) getActivity();

        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
        // When the washer is missing it is fetched here without registering; onResume registers
        // the listeners in either case, and it relies on the washer being set by this point.
        if (mActivity.getWasher() != null) {
            mActivity.getWasher().registerStatisticsListener(this);
        } else {
            mActivity.setWasher(CandyDataManager.getInstance(mActivity.getApplicationContext()).getNautilusDishwasher());
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        Statistics st;
        mActivity.getWasher().registerStatusDelegate(this);
        mActivity.getWasher().registerStatisticsListener(this);
        updateErrorFragment();
        // Statistics saved in Preferences are shown at once, so the section is filled before the
        // washer sends a fresh update.
        st = Preferences.getInstance(mActivity).getStatistics(mActivity);
        updateStatistics(st);
    }

    @Override
    public void onPause() {
        super.onPause();
        mActivity.getWasher().deregisterStatusDelegate(this);
        mActivity.getWasher().deregisterStatisticsListener();
        // Checkup data is refreshed when the screen is paused rather than when it is resumed.
        updateCheckupFragment();
    }

    public void updateCheckupFragment() {
        // Checks the washer for null because this method is public and may be called outside
        // onPause.
        if (mCheckupFragment != null && mActivity.getWasher() != null) {
            mCheckupFragment.readSelfCheckUp(mActivity.getWasher().getSelfCheckupResult());
        }
    }

    private void updateErrorFragment() {

        if (mActivity.getWasher() == null) {
            mActivity.setWasher(CandyDataManager.getInstance(mActivity.getApplicationContext()).getNautilusDishwasher());
        }
        ArrayList<CandyWarning> errors = mActivity.getWasher().getUndismissedError();
        CandyWarning warning;

        // In demo mode the error section stays hidden even when errors exist.
        if (errors.size() > 0 && !CandyApplication.isDemo(mActivity.getBaseContext())) {
            errorFragmentContainer.setVisibility(View.VISIBLE);
            // Only the last error in the list is shown; with three undismissed errors the one at
            // index 2 is used.
            warning = errors.get(errors.size() - 1);

            mErrorFragment.setErrorWarning(warning);
        } else {
            errorFragmentContainer.setVisibility(View.GONE);
        }
    }

    private void initUI() {

        mErrorFragment = new AbStatsErrorFragment();
        mCheckupFragment = new AbStatsCheckupFragment();
        mStatsMaintenanceFragment = new NautilusStatsMaintenanceFragment();
        mNautilusAutoCleanFragment = new NautilusAutoCleanFragment();
        mLevelsFragment = new NautilusStatsLevelsFragment();
        mTabsFragment = new NautilusTabsProgressBarFragment();
        // The container is looked up through the activity's views, not through mView.
        errorFragmentContainer =  (FrameLayout)mActivity.findViewById(R.id.error_container);

        // Titles are upper-cased except the auto-clean one, and the levels and tabs sections get
        // the same title.
        addFragment(mErrorFragment, R.id.error_container, getString(R.string.GEN_ERROR).toUpperCase());
        addFragment(mCheckupFragment, R.id.self_checkup_container, getString(R.string.CNY_STATISTICS_MAINTENANCE_CELL_CHECKUP_TITLE).toUpperCase());
        addFragment(mStatsMaintenanceFragment, R.id.maintenance_container, getString(R.string.CNY_STATISTICS_MAINTENANCE_CELL_TITLE).toUpperCase());
        addFragment(mNautilusAutoCleanFragment,R.id.autclean_container,getString(R.string.DW_STATISTICS_AUTO_CLEAN));
        addFragment(mLevelsFragment, R.id.levels_container, getString(R.string.WM_CONSUMABLE_LEVELS_TITLE).toUpperCase());
        addFragment(mTabsFragment, R.id.tabs_container, getString(R.string.WM_CONSUMABLE_LEVELS_TITLE).toUpperCase());
    }

    /**
     * Sets a title argument only when extra is non-null, then replaces whatever sits in the
     * container, so running this again swaps in the new child.
     */
    private void addFragment(Fragment fragment, int id, String extra) {
        FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
        if (extra != null) {
            Bundle args = new Bundle();
            args.putString(EXTRA_TITLE, extra);
            fragment.setArguments(args);
        }

        (ft).replace(id, fragment);
        // commit() only schedules the transaction, so the child is not yet attached or resumed
        // when this method returns.
        ft.commit();
        Log.d(TAG, "Fragment " + fragment.getClass().getSimpleName() + " added successfully");
    }

    @Override
    public void onStatisticsUpdate(final Statistics statistics) {
        updateStatistics(statistics);
    }

    @Override
    public void onStatisticsUpdateFailed(String message) {

    }

    public void updateStatistics(final Statistics statistics) {
        // Demo mode ignores all statistics, both stored and live.
        if (CandyApplication.isDemo(mActivity)) {
            return;
        }

        // An update that arrives while the maintenance child is not resumed is dropped, not
        // queued.
        if (statistics != null && mStatsMaintenanceFragment.isResumed()) {
            mStatsMaintenanceFragment.updateStatistics(statistics);
        }
    }


    @Override
    public void onStatusUpdated() {
        // Each status change re-checks the undismissed errors, so the error section can appear or
        // hide while the screen is open.
        updateErrorFragment();
    }

    @Override
    public void onStatusUpdateFailed(Throwable throwable) {

    }
}
