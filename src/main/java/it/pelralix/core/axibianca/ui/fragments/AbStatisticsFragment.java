package it.pelralix.core.axibianca.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.axibianca.interfaces.StatisticsListener;
import it.pelralix.core.axibianca.manager.Preferences;
import it.pelralix.core.axibianca.model.statistics.Statistics;
import it.pelralix.core.axibianca.model.statistics.TemperatureStatistics;
import it.pelralix.core.axibianca.ui.activities.AbActivity;
import it.pelralix.core.axibianca.ui.activities.AbStatisticsActivity;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;

/**
 * Hosts the six statistics cards. It pushes each Statistics object it gets from the washer, or
 * from Preferences on resume, to all of them.
 */
public class AbStatisticsFragment extends Fragment implements StatisticsListener, CandyApplianceStatusUpdateInterface {

    public static final String EXTRA_TITLE = "EXTRA_TITLE";
    public final String TAG = this.getClass().getSimpleName();

    private AbActivity mActivity;
    private View mView;

    private AbStatsProgramsFragment mProgramsFragment;
    private AbStatsTemperatureFragment mTemperatureFragment;
    private AbStatsConsumptionFragment mConsumptionFragment;
    private AbStatsGeneralFragment mGeneralFragment;
    private AbStatsLoadFragment mLoadFragment;
    private AbStatsEcoIndexFragment mEcoIndexFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_bianca_statistics, container, false);
        // The host must be an AbStatisticsActivity, or this cast throws.
        mActivity = (AbStatisticsActivity) getActivity();
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initUI();

        // In this method the statistics listener is registered only when the activity already
        // holds a washer; onResume registers it again. Otherwise the data manager's washer is
        // stored on the activity instead.
        if (mActivity.getWasher() != null) {
            mActivity.getWasher().registerStatisticsListener(AbStatisticsFragment.this);
        } else {
            mActivity.setWasher(CandyDataManager.getInstance(mActivity.getApplicationContext()).getAxiBiancaWasher());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // From here on a washer must be set on the activity, or these calls throw. Each
        // registration is undone in onPause.
        mActivity.getWasher().registerStatusDelegate(AbStatisticsFragment.this);
        mActivity.getWasher().registerStatisticsListener(AbStatisticsFragment.this);

        // Statistics cached in Preferences are shown straight away, before the washer sends fresh
        // ones.
        Statistics statistics = Preferences.getInstance(mActivity).getStatistics(mActivity);
        updateStatistics(statistics);
    }

    @Override
    public void onPause() {
        super.onPause();

        mActivity.getWasher().deregisterStatusDelegate(AbStatisticsFragment.this);
        mActivity.getWasher().deregisterStatisticsListener();
    }

    /**
     * Initialize the ui of this fragment
     */
    private void initUI() {
        // Add different fragments

        mTemperatureFragment = new AbStatsTemperatureFragment();
        // The card instances are kept in fields so updateStatistics can call them directly.
        mProgramsFragment = new AbStatsProgramsFragment();
        mConsumptionFragment = new AbStatsConsumptionFragment();
        mLoadFragment = new AbStatsLoadFragment();
        mGeneralFragment = new AbStatsGeneralFragment();
        mEcoIndexFragment = new AbStatsEcoIndexFragment();

        addFragment(mTemperatureFragment, R.id.temperature_usage_container, getString(
                R.string.CNY_SELECTED_CONTROLLER_TEMPERATURE_TITLE_SCROLLER));

        addFragment(mProgramsFragment, R.id.most_used_programs_container, getString(
                R.string.CNY_STATISTICS_TOP_CYCLES_CELL_TITLE));

        addFragment(mConsumptionFragment, R.id.consumption_container, getString(
                R.string.CNY_STATISTICS_CONSUMPTION_CELL_TITLE));

        addFragment(mLoadFragment, R.id.load_percentage_container, getString(
                R.string.CNY_STATISTICS_CHART_CELL_TITLE));

        addFragment(mEcoIndexFragment, R.id.eco_index_container, getString(
                R.string.CNY_STATISTICS_ECO_INDEX_CELL_TITLE));

        // The general card has no title, so it gets no arguments.
        addFragment(mGeneralFragment, R.id.general_stats_container, null);
    }

    /**
     * Adds a fragment
     *
     * @param fragment    Fragment to add
     * @param id          Container that will have this fragment
     * @param fragmentTag Title passed to the fragment as argument, or null for none
     */
    private void addFragment(Fragment fragment, int id, String fragmentTag) {

        // add the different fragments
        FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();

        if (fragmentTag != null) {
            // only create and fill an arg bundle if there is a title
            Bundle bundle = new Bundle();
            bundle.putString(EXTRA_TITLE, fragmentTag);
            fragment.setArguments(bundle);
        }

        // replace, not add, so a recreated view does not stack a second card in the same
        // container.
        transaction.replace(id, fragment);
        // commit only schedules the transaction, so a card's view may not exist yet when it is
        // first updated.
        transaction.commit();
        Log.d(TAG, "Fragment " + fragment.getClass().getSimpleName() + " added successfully");
    }

    @Override
    public void onStatisticsUpdate(Statistics statistics) {
        updateStatistics(statistics);
    }

    @Override
    public void onStatisticsUpdateFailed(String error) {

    }

    @Override
    public void onStatusUpdated() {

    }

    @Override
    public void onStatusUpdateFailed(Throwable e) {

    }

    /**
     * Updates the statistics data on every fragment of the view
     *
     * @param statistics Statistics object
     */
    private void updateStatistics(Statistics statistics) {
        // In demo mode the cards keep their demo content and are never overwritten.
        if(CandyApplication.isDemo(mActivity)){
            // statistics are not updated in demo mode
            return;
        }

        // This runs before the null check, but it ignores null itself, so with no statistics the
        // temperature card keeps its last visibility.
        checkTemperatureStatsAvailability(statistics);

        if(statistics==null){
            return;
        }

        // Skips callbacks that arrive while this fragment is being removed.
        if(isRemoving()){
            return;
        }

        mTemperatureFragment.updateStatistics(statistics);
        mGeneralFragment.updateStatistics(statistics);
        mConsumptionFragment.updateStatistics(statistics);
        mLoadFragment.updateStatistics(statistics);
        mProgramsFragment.updateStatistics(statistics);
        mEcoIndexFragment.updateStatistics(statistics);
    }

    /**
     * Check if the temperature stats are available in the statistics object
     * and if so then this method shows the temperature statistics
     * @param statistics The statistics object
     */
    private void checkTemperatureStatsAvailability(Statistics statistics) {
        if(statistics != null){
            TemperatureStatistics temperatureStats = statistics.getTemperatureStatistics();
            // The temperature card is hidden unless temperature data exists and reports itself
            // available.
            if(temperatureStats != null && temperatureStats.isDataAvailable()){
                mActivity.findViewById(R.id.temperature_usage_container).setVisibility(View.VISIBLE);
            } else {
                mActivity.findViewById(R.id.temperature_usage_container).setVisibility(View.GONE);
            }
        }
    }
}
