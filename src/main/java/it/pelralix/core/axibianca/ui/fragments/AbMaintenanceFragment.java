/*
 * Hosts four child panels inside the statistics screen: the latest error, self-checkup,
 * maintenance statistics and consumable levels. It keeps them fed from the washer held by the
 * activity. On resume it registers as status delegate and statistics listener, refreshes the error
 * panel and pushes the statistics stored in Preferences. On pause it deregisters both and forwards
 * the self-checkup result. Status callbacks redraw the latest undismissed error, and statistics
 * reach the maintenance panel only outside demo mode and while that panel is resumed.
 */
package it.pelralix.core.axibianca.ui.fragments;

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
import it.pelralix.core.axibianca.interfaces.StatisticsListener;
import it.pelralix.core.axibianca.manager.Preferences;
import it.pelralix.core.axibianca.model.statistics.Statistics;
import it.pelralix.core.axibianca.ui.activities.AbActivity;
import it.pelralix.core.axibianca.ui.activities.AbStatisticsActivity;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;
import it.pelralix.core.models.appliances.CandyWarning;

import java.util.ArrayList;

public class AbMaintenanceFragment extends Fragment implements StatisticsListener, CandyApplianceStatusUpdateInterface {

    public static final String EXTRA_TITLE = "EXTRA_TITLE";
    /**
     * Taken from the runtime class, so log lines name the concrete fragment.
     */
    public final String TAG = getClass().getSimpleName();

    private View mView;
    private AbActivity mActivity;
    private AbStatsCheckupFragment mCheckupFragment;
    private AbStatsMaintenanceFragment mStatsMaintenanceFragment;
    private AbStatsLevelsFragment mLevelsFragment;
    private AbStatsErrorFragment mErrorFragment;
    private FrameLayout mErrorFragmentContainer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_ab_maintenance, container, false);
        // The cast makes this fragment usable only inside AbStatisticsActivity; any other host
        // throws ClassCastException here.
        mActivity = (AbStatisticsActivity) getActivity();

        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initUI();
        // When the washer is already present, the statistics listener is registered at once.
        // Otherwise the washer is fetched from the data manager, and registration waits for
        // onResume, which registers in both cases.
        if (mActivity.getWasher() != null)
            mActivity.getWasher().registerStatisticsListener(this);
        else mActivity.setWasher(CandyDataManager.getInstance(mActivity.getApplicationContext()).getAxiBiancaWasher());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on a washer having been set by onViewCreated; a null washer here throws
        // NullPointerException.
        mActivity.getWasher().registerStatusDelegate(this);
        mActivity.getWasher().registerStatisticsListener(this);
        updateErrorFragment();
        updateStatistics(Preferences.getInstance(mActivity).getStatistics(mActivity));
    }

    @Override
    public void onPause() {
        super.onPause();
        mActivity.getWasher().deregisterStatusDelegate(this);
        // The statistics listener is removed without an argument, unlike the status delegate.
        mActivity.getWasher().deregisterStatisticsListener();
        // The checkup panel receives the washer's latest self-checkup result each time this
        // fragment pauses.
        updateCheckupFragment();
    }

    // self checkup - fragment communication
    public void updateCheckupFragment() {
        if (mCheckupFragment != null && mActivity.getWasher() != null)
            mCheckupFragment.readSelfCheckUp(mActivity.getWasher().getSelfCheckupResult());
    }

    // show the latest error
    private void updateErrorFragment() {

        // Same fallback as onViewCreated, since status callbacks can arrive before the washer is
        // set.
        if (mActivity.getWasher() == null) mActivity.setWasher(CandyDataManager.getInstance(mActivity.getApplicationContext()).getAxiBiancaWasher());
        ArrayList<CandyWarning> errors = mActivity.getWasher().getUndismissedError();

        // Demo mode hides the panel even when errors exist. With three undismissed errors, index 2
        // is chosen, so the last element of the list is shown.
        if (errors.size() > 0 && !CandyApplication.isDemo(mActivity.getBaseContext())) {
            mErrorFragmentContainer.setVisibility(View.VISIBLE);
            int lErrorIndex = errors.size() - 1;
            mErrorFragment.setErrorWarning(errors.get(lErrorIndex));
        }
        else mErrorFragmentContainer.setVisibility(View.GONE);
    }

    // init UI
    private void initUI() {

        // fragments
        mErrorFragment = new AbStatsErrorFragment();
        mCheckupFragment = new AbStatsCheckupFragment();
        mStatsMaintenanceFragment = new AbStatsMaintenanceFragment();
        mLevelsFragment = new AbStatsLevelsFragment();

        // UI
        mErrorFragmentContainer = (FrameLayout)mActivity.findViewById(R.id.error_container);

        // Each panel receives its upper-cased title as the EXTRA_TITLE argument.
        addFragment(mErrorFragment, R.id.error_container, getString(R.string.GEN_ERROR).toUpperCase());
        addFragment(mCheckupFragment, R.id.self_checkup_container, getString(R.string.CNY_STATISTICS_MAINTENANCE_CELL_CHECKUP_TITLE).toUpperCase());
        addFragment(mStatsMaintenanceFragment, R.id.maintenance_container, getString(R.string.CNY_STATISTICS_MAINTENANCE_CELL_TITLE).toUpperCase());
        addFragment(mLevelsFragment, R.id.levels_container, getString(R.string.WM_CONSUMABLE_LEVELS_TITLE).toUpperCase());
    }

    /**
     * Uses the activity's support fragment manager, so the panels are activity-level fragments.
     * Replace, rather than add, keeps a recreated view from stacking a second copy in the same
     * container. Commit is asynchronous, so a panel is not resumed as soon as this returns.
     */
    private void addFragment(Fragment pFragment, int pContainer, String pTitle) {
        FragmentTransaction lTransaction = mActivity.getSupportFragmentManager().beginTransaction();

        // A null title leaves the fragment without arguments.
        if (pTitle != null) {
            Bundle lBundle = new Bundle();
            lBundle.putString(EXTRA_TITLE, pTitle);
            pFragment.setArguments(lBundle);
        }

        lTransaction.replace(pContainer, pFragment);
        lTransaction.commit();
        Log.d(TAG, "Fragment " + pFragment.getClass().getSimpleName() + " added successfully");
    }

    // implementations
    @Override
    public void onStatisticsUpdate(Statistics pStats) {
        updateStatistics(pStats);
    }

    @Override
    public void onStatisticsUpdateFailed(String pErrorDescription) {
        // empty
    }

    public void updateStatistics(Statistics pStats) {
        // In demo mode, incoming statistics are ignored completely.
        if (CandyApplication.isDemo(mActivity)) return;

        // Statistics that arrive before the maintenance panel is resumed are dropped, because its
        // views may not exist yet.
        if (pStats != null && mStatsMaintenanceFragment.isResumed()) {
            mStatsMaintenanceFragment.updateStatistics(pStats);
        }
    }

    @Override
    public void onStatusUpdated() {
        updateErrorFragment();
    }

    @Override
    public void onStatusUpdateFailed(Throwable t) {
        // empty
    }
}
