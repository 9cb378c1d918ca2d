/*
 * Shows how many wash cycles remain before limestone cleaning, checkup and filter cleaning, and
 * lets the user start a checkup or maintenance program by finishing the hosting activity with a
 * result. Statistics arrive through updateStatistics, which stores them and redraws through
 * updateUI except in demo mode; fillWithDemoData instead fills fixed sample values. The washer is
 * fetched in onCreateView, so onResume and onPause, which register and unregister this fragment
 * for status callbacks, rely on the view having been created first. Status callbacks only toggle
 * the two start buttons. Starting an action stores the current total program count in Preferences,
 * and the next updateUI counts from that baseline.
 */
package it.pelralix.core.bianca.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.bianca.Preferences;
import it.pelralix.core.bianca.helper.ApplianceHelper;
import it.pelralix.core.bianca.helper.DialogHelper;
import it.pelralix.core.bianca.model.statistics.BiancaStatistics;
import it.pelralix.core.bianca.ui.widget.BiancaProgressBar;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;
import it.pelralix.core.models.appliances.CandyWasher;

/**
 * Maintenance fragment. From here maintenance and checkup program can be started.
 */
public class StatsMaintenanceFragment extends StatisticsBaseFragment implements CandyApplianceStatusUpdateInterface {

    /**
     * Root view from onCreateView; every findViewById here goes through it, so getTitle, updateUI
     * and fillWithDemoData need onCreateView to have run first.
     */
    private View mView;
    /**
     * Latest statistics from updateStatistics; null until then, in which case updateUI skips the
     * counters and returnMaintenanceAction stores no baseline.
     */
    private BiancaStatistics mStatistics;
    private Button mStartCheckupButton;
    private Button mStartMaintenanceButton;
    /**
     * Washer from the shared data manager, read on each view creation; its status decides whether
     * the start buttons are enabled, and this fragment is registered on it only between onResume
     * and onPause.
     */
    private CandyWasher mWasher;
    /**
     * Key under which returnMaintenanceAction puts the chosen MaintenanceAction in the result
     * intent.
     */
    public static final String EXTRA_MAINTENANCE_ACTION = "EXTRA_MAINTENANCE_ACTION";

    /**
     * Chooses which stored baseline returnMaintenanceAction resets (MAINTENANCE the limestone
     * count, CHECKUP the checkup count) and is returned to the caller in the result.
     */
    public static enum MaintenanceAction {
        CHECKUP,
        MAINTENANCE
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_bianca_stats_maintenance, container, false);
        mWasher = Utility.getSharedDataManager(getActivity()).getBiancaWasher();

        // The checkup button is shown only when ApplianceHelper places the washer's serial number
        // after this year and week barrier from resources; otherwise it is removed from the layout
        // with GONE.
        int minYear = getActivity().getResources().getInteger(R.integer.checkup_show_button_min_year);
        int minWeek = getActivity().getResources().getInteger(R.integer.checkup_show_button_min_week);
        mStartMaintenanceButton = (Button) mView.findViewById(R.id.start_maintenance);
        mStartCheckupButton = (Button) mView.findViewById(R.id.start_checkup);
        mStartCheckupButton.setVisibility(ApplianceHelper.isSerialAfterTimeBarrier(mWasher.serialNumber, minYear, minWeek) ? View.VISIBLE : View.GONE);

        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the title from the EXTRA_TITLE argument once mView exists; with no arguments the
        // layout's own title text stays.
        getTitle();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so status callbacks are only taken while the
        // fragment is resumed.
        mWasher.deregisterStatusDelegate(this);
    }

    private void getTitle() {
        if (getArguments() != null) {
            String title = getArguments().getString("EXTRA_TITLE");
            TextView tv = (TextView) mView.findViewById(R.id.title);
            tv.setText(title);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        mWasher.registerStatusDelegate(this);
    }

    @Override
    protected void updateUI() {
        boolean disabled = false;

        // Only the counters need statistics; the button state and handlers below are set either
        // way.
        if (mStatistics != null) {

            // widgets
            BiancaProgressBar limestoneMaintenanceProgressBar = (BiancaProgressBar) mView.findViewById(R.id.limestone_maintenance);
            BiancaProgressBar checkupMaintenanceProgressBar = (BiancaProgressBar) mView.findViewById(R.id.checkup_maintenance);
            BiancaProgressBar filterMaintenanceProgressBar = (BiancaProgressBar) mView.findViewById(R.id.filter_maintenance);
            TextView limestoneMaintenanceInfo = (TextView) mView.findViewById(R.id.resistance_cleaning_info);
            TextView checkupMaintenanceInfo = (TextView) mView.findViewById(R.id.checkup_info);
            TextView filterMaintenanceInfo = (TextView) mView.findViewById(R.id.filter_cleaning_info);
            TextView limestoneMaintenanceInfoZero = (TextView) mView.findViewById(R.id.resistance_cleaning_zero);
            TextView checkupMaintenanceInfoZero = (TextView) mView.findViewById(R.id.checkup_zero);
            TextView filterMaintenanceInfoZero = (TextView) mView.findViewById(R.id.filter_cleaning_zero);

            int programCount = mStatistics.getProgramCountTotal();
            // The limestone limit is picked from hardness_values using the stored hardness setting
            // as the index, so a setting outside the array's range throws
            // ArrayIndexOutOfBoundsException. Stored baselines default to 0, so before any
            // recorded maintenance or checkup the counters run from the first program.
            int[] hardnessValues = getResources().getIntArray(R.array.hardness_values);
            int hardnessSetting = Preferences.getInstance(getActivity()).getHardness();
            int lastLimestoneMaintenance = Preferences.getInstance(getActivity()).getLastLimestoneCycles(0);
            int lastCheckup = Preferences.getInstance(getActivity()).getLastCheckupCycles(0);
            int resistanceMaintenanceCycleLimit = hardnessValues[hardnessSetting];

            int filterMaintenanceCycleLimit = getContext().getResources().getInteger(R.integer.filter_maintenance_cycle_limit),
                    checkupMaintenanceCycleLimit = getContext().getResources().getInteger(R.integer.checkup_maintenance_cycle_limit);

            // The filter counter has no stored baseline and restarts every limit programs of the
            // total. Example: limit 30, count 75 gives 30 - 15 = 15; count 60 gives 30 - 0 = 30,
            // so the value runs from 1 to the limit and never shows 0.
            int filterMaintenanceCycles = filterMaintenanceCycleLimit - (programCount % filterMaintenanceCycleLimit);

            // Counts since the last checkup. Example: limit 100, count 250, last 120 gives 100 -
            // (130 % 100) = 70. A stored value above the current count makes the difference
            // negative. The remainder is shifted into range, so the result stays within the limit.
            // A limit of 0 throws ArithmeticException.
            int checkupMaintenanceCycles = checkupMaintenanceCycleLimit - ((programCount - lastCheckup) % checkupMaintenanceCycleLimit + checkupMaintenanceCycleLimit) % checkupMaintenanceCycleLimit;

            // Same wrapped count as the checkup, but from the last limestone maintenance. Example
            // with a baseline above the count: limit 80, count 50, last 70 gives -20 % 80 = -20,
            // plus 80 is 60, % 80 stays 60, so 80 - 60 = 20. Right after a baseline is stored the
            // difference is 0 and the counter shows the full limit.
            int limestoneMaintenanceCycles = resistanceMaintenanceCycleLimit - ((programCount - lastLimestoneMaintenance) % resistanceMaintenanceCycleLimit + resistanceMaintenanceCycleLimit) % resistanceMaintenanceCycleLimit;

            limestoneMaintenanceProgressBar.setProgress(limestoneMaintenanceCycles);
            checkupMaintenanceProgressBar.setProgress(checkupMaintenanceCycles);
            filterMaintenanceProgressBar.setProgress(filterMaintenanceCycles);

            String resistanceString = CandyStringUtility.internationalize(getActivity(),
                    R.string.CNY_SELECTED_CONTROLLER_CYCLES_TO_EXPIRE,
                    new String[]{String.valueOf(limestoneMaintenanceCycles)});

            String checkupString = CandyStringUtility.internationalize(getActivity(),
                    R.string.CNY_SELECTED_CONTROLLER_CYCLES_TO_EXPIRE,
                    new String[]{String.valueOf(checkupMaintenanceCycles)});

            String filterString = CandyStringUtility.internationalize(getActivity(),
                    R.string.CNY_SELECTED_CONTROLLER_CYCLES_TO_EXPIRE,
                    new String[]{String.valueOf(filterMaintenanceCycles)});

            // All three zero labels get the same text, with the count fixed at 0 whatever the
            // statistics say.
            String zeroString = CandyStringUtility.internationalize(getActivity(),
                    R.string.CNY_SELECTED_CONTROLLER_CYCLES_TO_EXPIRE,
                    new String[]{String.valueOf(0)});

            limestoneMaintenanceInfo.setText(resistanceString);
            checkupMaintenanceInfo.setText(checkupString);
            filterMaintenanceInfo.setText(filterString);

            limestoneMaintenanceInfoZero.setText(zeroString);
            checkupMaintenanceInfoZero.setText(zeroString);
            filterMaintenanceInfoZero.setText(zeroString);
        }

        // status 2 and 3: the washer is busy, so no program can be started
        disabled = mWasher.getStatus() == 2 || mWasher.getStatus() == 3;
        mStartCheckupButton.setEnabled(!disabled);
        // Handlers are reassigned on every updateUI call, replacing the previous ones; the checkup
        // is returned at once, while maintenance goes through a confirmation dialog first.
        mStartCheckupButton.setOnClickListener(v -> {
            returnMaintenanceAction(MaintenanceAction.CHECKUP);
        });
        mStartMaintenanceButton.setEnabled(!disabled);
        mStartMaintenanceButton.setOnClickListener(v -> {
            showMaintenanceConfirmationDialog();
        });
    }

    /**
     * Shows fixed sample values without statistics: the bars get 60, 97 and 45, each info text
     * uses the count 3, and the zero labels are not touched. Button state and handlers are set as
     * in updateUI.
     */
    @Override
    public void fillWithDemoData() {
        // widgets
        BiancaProgressBar limestoneMaintenanceProgressBar = (BiancaProgressBar) mView.findViewById(R.id.limestone_maintenance);
        BiancaProgressBar checkupMaintenanceProgressBar = (BiancaProgressBar) mView.findViewById(R.id.checkup_maintenance);
        BiancaProgressBar filterMaintenanceProgressBar = (BiancaProgressBar) mView.findViewById(R.id.filter_maintenance);
        TextView limestoneMaintenanceInfo = (TextView) mView.findViewById(R.id.resistance_cleaning_info);
        TextView checkupMaintenanceInfo = (TextView) mView.findViewById(R.id.checkup_info);
        TextView filterMaintenanceInfo = (TextView) mView.findViewById(R.id.filter_cleaning_info);


        int limestoneMaintenanceCycles = 60;
        int checkupMaintenanceCycles = 97;
        int filterMaintenanceCycles = 45;

        limestoneMaintenanceProgressBar.setProgress(limestoneMaintenanceCycles);
        checkupMaintenanceProgressBar.setProgress(checkupMaintenanceCycles);
        filterMaintenanceProgressBar.setProgress(filterMaintenanceCycles);

        String resistanceString = CandyStringUtility.internationalize(getActivity(),
                R.string.CNY_SELECTED_CONTROLLER_CYCLES_TO_EXPIRE,
                new String[]{String.valueOf(3)});

        String checkupString = CandyStringUtility.internationalize(getActivity(),
                R.string.CNY_SELECTED_CONTROLLER_CYCLES_TO_EXPIRE,
                new String[]{String.valueOf(3)});

        String filterString = CandyStringUtility.internationalize(getActivity(),
                R.string.CNY_SELECTED_CONTROLLER_CYCLES_TO_EXPIRE,
                new String[]{String.valueOf(3)});

        limestoneMaintenanceInfo.setText(resistanceString);
        checkupMaintenanceInfo.setText(checkupString);
        filterMaintenanceInfo.setText(filterString);

        boolean disabled = mWasher.getStatus() == 2 || mWasher.getStatus() == 3;
        mStartCheckupButton.setEnabled(!disabled);
        mStartCheckupButton.setOnClickListener(v -> {
            returnMaintenanceAction(MaintenanceAction.CHECKUP);
        });
        mStartMaintenanceButton.setEnabled(!disabled);
        mStartMaintenanceButton.setOnClickListener(v -> {
            showMaintenanceConfirmationDialog();
        });
    }

    @Override
    public void updateStatistics(BiancaStatistics statistics) {
        // Stored even in demo mode, so returnMaintenanceAction can still record baselines from it;
        // only the redraw is skipped there.
        mStatistics = statistics;
        if (!CandyApplication.isDemo(getActivity())) {
            updateUI();
        }
    }

    /**
     * Confirmation step used only for maintenance; the dialog's start-now button is the one path
     * here that calls returnMaintenanceAction with MAINTENANCE.
     */
    private void showMaintenanceConfirmationDialog() {
        DialogHelper.showCustomDialog(getActivity(),
                R.layout.custom_dialog,
                getString(R.string.CNY_STATISTICS_MAINTENANCE_CELL_TITLE),
                getString(R.string.DUAL_WM_WD_PROGRAM_NAME_MAINTENANCE_BIANCA_DESCRIPTION),
                getString(R.string.NFC_GEN_START_NOW),
                v -> {
                    returnMaintenanceAction(MaintenanceAction.MAINTENANCE);
                }, true);

    }

    /**
     * Re-evaluates enablement with the same busy rule as updateUI; click handlers stay as updateUI
     * or fillWithDemoData last set them.
     */
    @Override
    public void onStatusUpdated() {
        boolean disabled = mWasher.getStatus() == 2 || mWasher.getStatus() == 3;
        mStartCheckupButton.setEnabled(!disabled);
        mStartMaintenanceButton.setEnabled(!disabled);
    }

    @Override
    public void onStatusUpdateFailed(Throwable throwable) {

    }

    /**
     * Stores the current total program count as the new baseline for the chosen counter, which
     * puts it back to its full limit on the next updateUI; without statistics nothing is stored,
     * but the result is still returned. The filter counter has no baseline, so neither action
     * resets it.
     */
    protected void returnMaintenanceAction(MaintenanceAction maintenanceAction) {

        if (mStatistics != null) {
            if (maintenanceAction.equals(MaintenanceAction.MAINTENANCE)) {
                Preferences.getInstance(getActivity()).setLastLimestoneCycles(mStatistics.getProgramCountTotal());
            } else if (maintenanceAction.equals(MaintenanceAction.CHECKUP)) {
                Preferences.getInstance(getActivity()).setLastCheckupCycles(mStatistics.getProgramCountTotal());
            }
        }

        Intent mainIntent = new Intent();
        Bundle extras = new Bundle();
        // The enum is passed as a Serializable so the caller can read it back from the result
        // intent under EXTRA_MAINTENANCE_ACTION.
        extras.putSerializable(EXTRA_MAINTENANCE_ACTION, maintenanceAction);
        mainIntent.putExtras(extras);
        // setResult comes before finish so the result and the action travel with the closing
        // activity.
        getActivity().setResult(Activity.RESULT_OK, mainIntent);
        getActivity().finish();
    }
}
