/*
 * Shows washer statistics as eight fragments, each in its own container. They are filled from
 * statistics cached in Preferences on resume and refreshed whenever the washer pushes new data
 * through onStatisticsUpdate. Appliance status updates drive an error container that shows the
 * newest undismissed error and stays hidden in demo mode. onResume registers this activity as
 * status delegate and statistics listener on mWasher, and onPause removes both, so these callbacks
 * only arrive between resume and pause.
 */
package it.pelralix.core.bianca.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.bianca.Preferences;
import it.pelralix.core.bianca.interfaces.CandyBiancaStatisticsListener;
import it.pelralix.core.bianca.model.statistics.BiancaStatistics;
import it.pelralix.core.bianca.model.statistics.TemperatureStatistics;
import it.pelralix.core.bianca.ui.fragments.StatsCheckupFragment;
import it.pelralix.core.bianca.ui.fragments.StatsConsumptionFragment;
import it.pelralix.core.bianca.ui.fragments.StatsErrorFragment;
import it.pelralix.core.bianca.ui.fragments.StatsGeneralFragment;
import it.pelralix.core.bianca.ui.fragments.StatsLoadFragment;
import it.pelralix.core.bianca.ui.fragments.StatsMaintenanceFragment;
import it.pelralix.core.bianca.ui.fragments.StatsProgramsFragment;
import it.pelralix.core.bianca.ui.fragments.StatsTemperatureFragment;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;
import it.pelralix.core.models.appliances.CandyWarning;

import java.util.ArrayList;

public class BiancaStatisticsActivity extends BiancaActivity implements CandyBiancaStatisticsListener, CandyApplianceStatusUpdateInterface {
    /**
     * Argument key under which addFragment hands each fragment its title string.
     */
    public static final String EXTRA_TITLE = "EXTRA_TITLE";
    private StatsTemperatureFragment mTemperatureFragment;
    private StatsProgramsFragment mProgramsFragment;
    private StatsConsumptionFragment mConsumptionFragment;
    private StatsMaintenanceFragment mMaintenanceFragment;
    private StatsCheckupFragment mCheckupFragment;
    private StatsLoadFragment mLoadFragment;
    private StatsGeneralFragment mGeneralFragment;
    private StatsErrorFragment mErrorFragment;
    private FrameLayout mErrorFragmentContainer;

    /**
     * Computed per instance from the runtime class, so a subclass logs under its own simple name.
     */
    public final String TAG = this.getClass().getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bianca_statistics);

        initUI();
        
        // The statistics listener is registered only when mWasher was already set. When it is
        // fetched here instead, the listener is registered later in onResume.
        if (mWasher != null) {
            mWasher.registerStatisticsListener(this);
        } else {
            mWasher = CandyDataManager.getInstance().getBiancaWasher();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPause and onResume use mWasher without a null check; they rely on onCreate having
        // assigned it, either through the superclass or from CandyDataManager.
        mWasher.deregisterStatusDelegate(this);
        mWasher.deregisterStatisticsListener();
        // Reads the washer's current self-check result into the checkup fragment after both
        // listeners are removed.
        updateCheckupFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWasher.registerStatusDelegate(this);
        mWasher.registerStatisticsListener(this);
        // The error container is refreshed before the statistics, using the washer state at resume
        // time.
        updateErrorFragment();

        Preferences preferences = Preferences.getInstance(this);
        BiancaStatistics oldStatisticArrFromPref = preferences.getStatistics(this);
        // Cached statistics are shown at once, before any push arrives; if the cache returns null,
        // updateStatistics leaves every fragment and the temperature container as they were.
        updateStatistics(oldStatisticArrFromPref);
    }

    /**
     * Does nothing when the checkup fragment or mWasher is null. Self-check results reach the
     * checkup fragment only through this method, never through updateStatistics.
     */
    public void updateCheckupFragment() {
        // Update the self check up fragment
        if (mCheckupFragment != null && mWasher != null)
            mCheckupFragment.readSelfCheckUp(mWasher.getSelfCheckupResult());

    }

    /**
     * Shows only the last entry of the undismissed error list. For example, with three undismissed
     * errors lastIndex is 2 and the third one is shown. The container is hidden when the list is
     * empty or the app is in demo mode.
     */
    private void updateErrorFragment() {
        if (mWasher == null)
            mWasher = CandyDataManager.getInstance().getBiancaWasher();
        ArrayList<CandyWarning> undismissedError = mWasher.getUndismissedError();
        if (undismissedError.size() > 0 && !CandyApplication.isDemo(getBaseContext())) {
            mErrorFragmentContainer.setVisibility(View.VISIBLE);
            int lastIndex = undismissedError.size() - 1;
            mErrorFragment.setErrorWarning(undismissedError.get(lastIndex));
        } else {
            mErrorFragmentContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps a reference to every fragment so that later updates can push data into them. Each
     * fragment goes into its own container, and the close button ends the activity.
     */
    private void initUI() {
        mTemperatureFragment = new StatsTemperatureFragment();
        mProgramsFragment = new StatsProgramsFragment();
        mConsumptionFragment = new StatsConsumptionFragment();
        mMaintenanceFragment = new StatsMaintenanceFragment();
        mCheckupFragment = new StatsCheckupFragment();
        mLoadFragment = new StatsLoadFragment();
        mGeneralFragment = new StatsGeneralFragment();
        mErrorFragment = new StatsErrorFragment();
        mErrorFragmentContainer = (FrameLayout) findViewById(R.id.error_container);

        addFragment(mTemperatureFragment, R.id.temperature_usage_container, getString(R.string.CNY_SELECTED_CONTROLLER_TEMPERATURE_TITLE_SCROLLER));
        addFragment(mProgramsFragment, R.id.most_used_programs_container, getString(R.string.CNY_STATISTICS_TOP_CYCLES_CELL_TITLE));
        addFragment(mConsumptionFragment, R.id.consumption_container, getString(R.string.CNY_STATISTICS_CONSUMPTION_CELL_TITLE));
        addFragment(mMaintenanceFragment, R.id.maintenance_container, getString(R.string.WA_PROG_MAINTENANCE));
        addFragment(mCheckupFragment, R.id.self_checkup_container, getString(R.string.CNY_STATISTICS_MAINTENANCE_CELL_CHECKUP_TITLE));
        addFragment(mLoadFragment, R.id.load_percentage_container, getString(R.string.CNY_STATISTICS_CHART_CELL_TITLE));
        // The general stats fragment gets no title, so addFragment sets no arguments bundle on it.
        addFragment(mGeneralFragment, R.id.general_stats_container, null);
        // The error fragment sits in error_container, whose visibility updateErrorFragment
        // switches between VISIBLE and GONE.
        addFragment(mErrorFragment, R.id.error_container, getString(R.string.GEN_ERROR));

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Uses replace, so any fragment already in the container is removed and only the newest
     * remains. When a title is given it is stored under EXTRA_TITLE and set as arguments before
     * the commit; a null title leaves the fragment without arguments.
     */
    private void addFragment(Fragment fragment, int container, String title) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        if (title != null) {
            Bundle bundle = new Bundle();
            bundle.putString(EXTRA_TITLE, title);
            fragment.setArguments(bundle);
        }
        fragmentTransaction.replace(container, fragment);
        fragmentTransaction.commit();
        // commit only schedules the transaction, so this log line is written before the fragment
        // is actually attached.
        Log.d(TAG, "Fragment " + fragment.getClass().getSimpleName() + " added successfully");
    }

    @Override
    public void onStatisticsUpdate(BiancaStatistics data) {

        // Pushed statistics follow the same path as the cached statistics loaded in onResume.
        updateStatistics(data);

    }

    /**
     * In demo mode nothing changes. Temperature visibility is decided before the null and
     * finishing checks, but that step also ignores null, so null data changes nothing. The checkup
     * and error fragments are not fed from here; they have their own update methods.
     */
    private void updateStatistics(BiancaStatistics data) {
        // Don't update in demo mode
        if (CandyApplication.isDemo(this))
            return;

        // Determine if there is Temperature data to show
        checkTemperatureStatsAvailability(data);

        // Update data
        if (data == null || isFinishing())
            return;
        mTemperatureFragment.updateStatistics(data);
        mGeneralFragment.updateStatistics(data);
        mConsumptionFragment.updateStatistics(data);
        mMaintenanceFragment.updateStatistics(data);
        mLoadFragment.updateStatistics(data);
        mProgramsFragment.updateStatistics(data);
    }

    /**
     * The temperature container is visible only when the statistics contain temperature data that
     * reports itself as available. For example, if getTemperatureStatistics returns null, show is
     * false and the container becomes GONE.
     */
    private void checkTemperatureStatsAvailability(BiancaStatistics data) {
        if (data != null) {

            // Find and set the visibility of the view
            TemperatureStatistics temperatureStatistics = data.getTemperatureStatistics();
            boolean show = temperatureStatistics != null && temperatureStatistics.isDataAvailable();
            findViewById(R.id.temperature_usage_container).setVisibility(
                    (show) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A failed statistics update is ignored, so the fragments keep whatever data they last
     * received.
     */
    @Override
    public void onStatisticsUpdateFailed(String error) {

    }

    //
    // CandyApplianceStatusUpdateInterface
    //

    @Override
    public void onStatusUpdated() {
        // Every status update checks the washer's undismissed errors again and shows or hides the
        // error container to match.
        updateErrorFragment();
    }

    /**
     * Status failures are ignored, so the error container keeps its last state.
     */
    @Override
    public void onStatusUpdateFailed(Throwable error) {

    }
}
