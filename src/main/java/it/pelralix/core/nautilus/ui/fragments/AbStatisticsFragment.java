package it.pelralix.core.nautilus.ui.fragments;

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
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;
import it.pelralix.core.nautilus.interfaces.StatisticsListener;
import it.pelralix.core.nautilus.manager.Preferences;
import it.pelralix.core.nautilus.model.statistics.Statistics;
import it.pelralix.core.nautilus.model.statistics.TemperatureStatistics;
import it.pelralix.core.nautilus.ui.activities.NautilusActivity;
import it.pelralix.core.nautilus.ui.activities.NautilusStatisticsActivity;

/**
 * Implementation of {@link Fragment} displaying statistics (temperatures measured, times and general statistics)
 * received from the dishwasher {@linkplain it.pelralix.core.nautilus.model.DishWasher} connected to the app.
 */
public class AbStatisticsFragment extends Fragment implements StatisticsListener, CandyApplianceStatusUpdateInterface {
    /**
     * The tag comes from the runtime class, so a subclass logs under its own name.
     */
    public final String TAG = this.getClass().getSimpleName();

    //title of the fragment
    public static final String EXTRA_TITLE = "EXTRA_TITLE";

    private View mView;

    private NautilusActivity mActivity;

    //UI Fragments
    private AbStatsTemperatureFragment mTemperatureFragment;
    private NautilusStatsConsumptionFragment mConsumptionFragment;
    private AbStatsGeneralFragment mGeneralFragment;
    private AbStatsProgramsFragment mProgramsFragment;
    private NautilusStatsEcoIndexFragment mEcoIndexFragment;

    /**
     * Inflate the fragment.
     *
     * @param inflater           The LayoutInflater
     * @param container          The container the fragment will be inflated in
     * @param savedInstanceState The saved state
     * @return the view
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_nautilus_statistics, container, false);
        // The host must be a NautilusStatisticsActivity; any other activity makes this cast throw
        // ClassCastException.
        mActivity = (NautilusStatisticsActivity) getActivity();
        return mView;
    }

    /**
     * Initialize UI and register fragment as listener for statistics coming from the washer.
     *
     * @param view               the inflated fragment
     * @param savedInstanceState the saved state
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initUI();

        // The statistics listener is registered only when the activity already has a washer.
        // Otherwise the activity is given the data manager's dishwasher, and no listener is
        // registered in this branch.
        if (mActivity.getWasher() != null) {
            mActivity.getWasher().registerStatisticsListener(this);
        } else {
            mActivity.setWasher(CandyDataManager.getInstance(mActivity.getApplicationContext()).getNautilusDishwasher());
        }

    }

    /**
     * Register fragment as status delegate for incoming data, get stored statistics and fill statistic fragments.
     */
    @Override
    public void onResume() {
        super.onResume();

        // getWasher must be non-null by now. This registration is paired with the deregistration
        // in onPause.
        mActivity.getWasher().registerStatusDelegate(this);
        mActivity.getWasher().registerStatisticsListener(this);

        //get statistics stored in Preference and fill fragments with this values
        Statistics stats = Preferences.getInstance(mActivity).getStatistics(mActivity);
        updateStatistics(stats);
    }

    /**
     * Stop listening for new statistics and status values.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Both deregistrations pair with the registrations above. deregisterStatisticsListener
        // takes no argument.
        mActivity.getWasher().deregisterStatusDelegate(this);
        mActivity.getWasher().deregisterStatisticsListener();
    }

    /**
     * Initialize all UI fragments.
     */
    private void initUI() {

        // New child fragments are created every time the view is built. replace, rather than add,
        // keeps a rebuilt view from stacking copies in the containers.
        mTemperatureFragment = new AbStatsTemperatureFragment();
        mProgramsFragment = new AbStatsProgramsFragment();
        mConsumptionFragment = new NautilusStatsConsumptionFragment();
        mGeneralFragment = new AbStatsGeneralFragment();
        mEcoIndexFragment = new NautilusStatsEcoIndexFragment();


        addFragment(mTemperatureFragment, R.id.temperature_usage_container, getString(R.string.CNY_SELECTED_CONTROLLER_TEMPERATURE_TITLE_SCROLLER));
        addFragment(mProgramsFragment, R.id.most_used_programs_container, getString(R.string.CNY_STATISTICS_TOP_CYCLES_CELL_TITLE));
        addFragment(mConsumptionFragment, R.id.consumption_container, getString(R.string.CNY_STATISTICS_CONSUMPTION_CELL_TITLE));
        addFragment(mEcoIndexFragment, R.id.eco_index_container, getString(R.string.CNY_STATISTICS_ECO_INDEX_CELL_TITLE));
        // The general statistics fragment gets no title, so it receives no arguments bundle.
        addFragment(mGeneralFragment, R.id.general_stats_container, null);

    }

    /**
     * Add a fragment to container and set its title.
     *
     * @param fragment  the fragment to add
     * @param container the ui container
     * @param title     the title for the fragment
     */
    private void addFragment(Fragment fragment, int container, String title) {
        // The activity's fragment manager is used, so the containers must exist in the activity's
        // layout. commit is asynchronous, so the fragments attach later.
        FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();

        if (title != null) {
            //add title as bundle
            Bundle bundle = new Bundle();
            bundle.putString(EXTRA_TITLE, title);
            fragment.setArguments(bundle);
        }
        transaction.replace(container, fragment);
        transaction.commit();

        Log.d(TAG, "Fragment " + fragment.getClass().getSimpleName() + " added successfully");
    }

    /**
     * Update data and the UI of each statistics fragment.
     *
     * @param newStats the new statistics
     */
    @Override
    public void onStatisticsUpdate(Statistics newStats) {
        updateStatistics(newStats);
    }

    @Override
    public void onStatisticsUpdateFailed(String reason) {

    }

    /**
     * Update data and the UI of each statistics fragment.
     *
     * @param newStats the new statistics
     */
    private void updateStatistics(Statistics newStats) {

        // In demo mode all statistics are ignored, including the temperature container visibility.
        if (CandyApplication.isDemo(mActivity))
            return;

        // Visibility is set before the null check. checkTemperatureStatsAvailability itself
        // ignores null.
        checkTemperatureStatsAvailability(newStats);
        // Updates are skipped while this fragment is being removed.
        if (newStats != null && !isRemoving()) {
            mTemperatureFragment.updateStatistics(newStats);
            mGeneralFragment.updateStatistics(newStats);
            mConsumptionFragment.updateStatistics(newStats);
            mProgramsFragment.updateStatistics(newStats);
            mEcoIndexFragment.updateStatistics(newStats);
        }
    }

    /**
     * Set visibility for temperature statistics fragment, depending if the statistics object contains temperature
     * data.
     *
     * @param stats the statistics object
     */
    private void checkTemperatureStatsAvailability(Statistics stats) {

        if (stats != null) {
            TemperatureStatistics tempStats = stats.getTemperatureStatistics();
            boolean isTempStatsAvailable = (tempStats != null) && tempStats.isDataAvailable();
            // The container is hidden when the temperature statistics are missing or report no
            // data. Null stats leave the visibility unchanged.
            mActivity.findViewById(R.id.temperature_usage_container)
                    .setVisibility(isTempStatsAvailable ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onStatusUpdateFailed(Throwable error) {

    }

    @Override
    public void onStatusUpdated() {

    }
}
