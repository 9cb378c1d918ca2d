/*
 * Shows how many wash cycles remain before limestone cleaning, checkup and filter cleaning,
 * computed from the stored statistics' total program count, and lets the user start a checkup or
 * maintenance. onResume registers for washer status updates and passes the stored statistics to
 * updateStatistics, which redraws through updateUI except in demo; onPause deregisters. Both start
 * buttons are disabled while the washer status is 2 or 3. Choosing an action records the current
 * total as that action's baseline in Preferences, then returns the action as the host activity's
 * result and closes it.
 */
package it.pelralix.core.axibianca.ui.fragments;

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
import it.pelralix.core.axibianca.helper.ApplianceHelper;
import it.pelralix.core.axibianca.helper.DialogHelper;
import it.pelralix.core.axibianca.manager.Preferences;
import it.pelralix.core.axibianca.model.Washer;
import it.pelralix.core.axibianca.model.statistics.Statistics;
import it.pelralix.core.axibianca.ui.widget.AbProgressBar;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;

@SuppressWarnings("all")
public class AbStatsMaintenanceFragment extends AbStatisticsBaseFragment implements CandyApplianceStatusUpdateInterface {

	/**
	 * Key under which the chosen MaintenanceAction is returned, as a Serializable extra, in the
	 * result Intent.
	 */
	public static final String EXTRA_MAINTENANCE_ACTION = "EXTRA_MAINTENANCE_ACTION";

	/**
	 * CHECKUP resets the checkup countdown and MAINTENANCE resets the limestone one; the filter
	 * countdown has no baseline to reset.
	 */
	public enum MaintenanceAction {
		CHECKUP, MAINTENANCE;
	}

	private View mView;
	private Button mStartMaintenanceButton;
	private Button mStartCheckupButton;

	/**
	 * Last statistics given to updateStatistics. While it is null, updateUI skips the counters and
	 * returnMaintenanceAction records no baseline.
	 */
	private Statistics mStatistics;
	private Washer mWasher;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_bianca_stats_maintenance, container, false);

		// The washer is read once here and reused for the serial check, status reads and delegate
		// registration.
		mWasher = Utility.getSharedDataManager(getActivity()).getAxiBiancaWasher();
		int checkupMinYear = getActivity().getResources().getInteger(R.integer.checkup_show_button_min_year);
		int checkupMinWeek = getActivity().getResources().getInteger(R.integer.checkup_show_button_min_week);

		mStartMaintenanceButton = (Button) mView.findViewById(R.id.start_maintenance);
		mStartCheckupButton = (Button) mView.findViewById(R.id.start_checkup);
		// The checkup button is shown only when ApplianceHelper judges the serial number to be
		// past the year and week read from resources; otherwise it is GONE and takes no layout
		// space.
		mStartCheckupButton.setVisibility(ApplianceHelper.isSerialAfterTimeBarrier(mWasher.serialNumber, checkupMinYear, checkupMinWeek)?View.VISIBLE:View.GONE);
		return mView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Get title from bundle
		getTitle();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so status callbacks stop while the fragment is
		// paused.
		mWasher.deregisterStatusDelegate(this);
	}

	private void getTitle() {
		Bundle arguments = getArguments();
		if (arguments != null) {
			String title = getArguments().getString("EXTRA_TITLE");
			TextView tv = (TextView) mView.findViewById(R.id.title);
			tv.setText(title);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Registered before the statistics load, so status changes while resumed reach
		// onStatusUpdated.
		mWasher.registerStatusDelegate(this);

		Statistics statistics = Preferences.getInstance(getActivity())
			.getStatistics(getActivity());
		updateStatistics(statistics);

	}

	@Override
	protected void updateUI() {
		if (mStatistics != null) {
			AbProgressBar limestoneMaintenanceProgress = (AbProgressBar) mView.findViewById(R.id.limestone_maintenance);
			AbProgressBar checkupMaintenanceProgress = (AbProgressBar) mView.findViewById(R.id.checkup_maintenance);
			AbProgressBar filterMaintenanceProgress = (AbProgressBar) mView.findViewById(R.id.filter_maintenance);

			TextView limeStoneMaintenanceText = (TextView) mView.findViewById(R.id.resistance_cleaning_info);
			TextView checkupMaintenanceText = (TextView) mView.findViewById(R.id.checkup_info);
			TextView filterMaintenanceText = (TextView) mView.findViewById(R.id.filter_cleaning_info);

			int totalProgramCount = mStatistics.getProgramCountTotal();
			// Autodose washers use their own hardness table. The stored hardness index picks the
			// limestone cycle limit from it and must lie within that array.
			int[] hardnessValues = mWasher.supportsAutodose() ? getResources().getIntArray(R.array.hardness_values_autodose) : getResources().getIntArray(R.array.hardness_values);
			int lastLimestone = Preferences.getInstance(getActivity()).getHardness();
			int lastLimeStoneCycles = Preferences.getInstance(getActivity()).getLastLimestoneCycles(0);
			int lastCheckupCycles = Preferences.getInstance(getActivity()).getLastCheckupCycles(0);
			int actualLimeStoneLimit = hardnessValues[lastLimestone];
			int filterMaintenanceCycleLimit = this.getContext().getResources().getInteger(R.integer.filter_maintenance_cycle_limit);
			int checkupMaintenanceCycleLimit = this.getContext().getResources().getInteger(R.integer.checkup_maintenance_cycle_limit);

			// Filter cleaning has no stored baseline, so it counts from the total: with limit 50
			// and 120 programs, 50 - 20 = 30 cycles are left. All three limits are divisors and
			// must be nonzero.
			int filterCleaningInfo = filterMaintenanceCycleLimit - totalProgramCount % filterMaintenanceCycleLimit;
			// Cycles left since the last checkup, kept in 1..limit; adding the limit before the
			// second % wraps a negative difference. Limit 100, total 250, last 30 gives 100 - 20 =
			// 80; total 10, last 30 gives -20, then 80, so 20 are left. A difference that is an
			// exact multiple of the limit gives the full limit.
			int checkupInfo = checkupMaintenanceCycleLimit - ((totalProgramCount - lastCheckupCycles) % checkupMaintenanceCycleLimit + checkupMaintenanceCycleLimit) % checkupMaintenanceCycleLimit;
			// Same wrap-around formula for limestone, using the hardness-based limit.
			int limestoneCleaningInfo = actualLimeStoneLimit - ((totalProgramCount - lastLimeStoneCycles) % actualLimeStoneLimit + actualLimeStoneLimit) % actualLimeStoneLimit;

			// Each bar's maximum is its limit, so a bar is full right after its baseline is reset
			// and empties as programs run.
			limestoneMaintenanceProgress.setMax(actualLimeStoneLimit);
			checkupMaintenanceProgress.setMax(checkupMaintenanceCycleLimit);
			filterMaintenanceProgress.setMax(filterMaintenanceCycleLimit);

			limestoneMaintenanceProgress.setProgress(limestoneCleaningInfo);
			checkupMaintenanceProgress.setProgress(checkupInfo);
			filterMaintenanceProgress.setProgress(filterCleaningInfo);

			// Each remaining count is inserted into the same localized template.
			String cycles_before_to_expire_1 = CandyStringUtility.internationalize(getActivity(), R.string.WM_SELECTED_CONTROLLER_CYCLES_BEFORE_TO_EXPIRE, new String[]{String.valueOf(limestoneCleaningInfo)});
			String cycles_before_to_expire_2 = CandyStringUtility.internationalize(getActivity(), R.string.WM_SELECTED_CONTROLLER_CYCLES_BEFORE_TO_EXPIRE, new String[]{String.valueOf(checkupInfo)});
			String cycles_before_to_expire_3 = CandyStringUtility.internationalize(getActivity(), R.string.WM_SELECTED_CONTROLLER_CYCLES_BEFORE_TO_EXPIRE, new String[]{String.valueOf(filterCleaningInfo)});

			limeStoneMaintenanceText.setText(cycles_before_to_expire_1);
			checkupMaintenanceText.setText(cycles_before_to_expire_2);
			filterMaintenanceText.setText(cycles_before_to_expire_3);

		}

		// Status 2 and 3: the washer is busy
		boolean isBusy = (mWasher.getStatus() == 2 ||
			mWasher.getStatus() == 3);

		// Listeners are set on every refresh; checkup returns at once, while maintenance asks for
		// confirmation first.
		mStartCheckupButton.setEnabled(!isBusy);
		mStartCheckupButton.setOnClickListener((v) -> returnMaintenanceAction(MaintenanceAction.CHECKUP));

		mStartMaintenanceButton.setEnabled(!isBusy);
		mStartMaintenanceButton.setOnClickListener((v) -> showMaintenanceConfirmationDialog());



	}

	/**
	 * Fills fixed sample bars and texts instead of stored statistics, then applies the same busy
	 * check and button wiring as updateUI, so the buttons respond in demo as well.
	 */
	@Override
	public void fillWithDemoData() {
		AbProgressBar limestoneMaintenanceProgress = (AbProgressBar) mView.findViewById(R.id.limestone_maintenance);
		AbProgressBar checkupMaintenanceProgress = (AbProgressBar) mView.findViewById(R.id.checkup_maintenance);
		AbProgressBar filterMaintenanceProgress = (AbProgressBar) mView.findViewById(R.id.filter_maintenance);

		TextView limeStoneMaintenanceText = (TextView) mView.findViewById(R.id.resistance_cleaning_info);
		TextView checkupMaintenanceText = (TextView) mView.findViewById(R.id.checkup_info);
		TextView filterMaintenanceText = (TextView) mView.findViewById(R.id.filter_cleaning_info);

		limestoneMaintenanceProgress.setProgress(60);
		checkupMaintenanceProgress.setProgress(97);
		filterMaintenanceProgress.setProgress(45);

		String cycles_to_expire_1 = CandyStringUtility.internationalize(getActivity(), R.string.CNY_SELECTED_CONTROLLER_CYCLES_TO_EXPIRE, new String[]{String.valueOf(3)});
		String cycles_to_expire_2 = CandyStringUtility.internationalize(getActivity(), R.string.CNY_SELECTED_CONTROLLER_CYCLES_TO_EXPIRE, new String[]{String.valueOf(3)});
		String cycles_to_expire_3 = CandyStringUtility.internationalize(getActivity(), R.string.CNY_SELECTED_CONTROLLER_CYCLES_TO_EXPIRE, new String[]{String.valueOf(3)});


		limeStoneMaintenanceText.setText(cycles_to_expire_1);
		checkupMaintenanceText.setText(cycles_to_expire_2);
		filterMaintenanceText.setText(cycles_to_expire_3);

		// Status 2 and 3: the washer is busy
		boolean isBusy = (mWasher.getStatus() == 2 ||
			mWasher.getStatus() == 3);

		mStartCheckupButton.setEnabled(!isBusy);
		mStartCheckupButton.setOnClickListener((v) -> returnMaintenanceAction(MaintenanceAction.CHECKUP));

		mStartMaintenanceButton.setEnabled(!isBusy);
		mStartMaintenanceButton.setOnClickListener((v) -> showMaintenanceConfirmationDialog());
	}

	/**
	 * Stores the statistics even in demo, so returnMaintenanceAction can still record a baseline,
	 * but redraws only outside demo.
	 */
	@Override
	public void updateStatistics(Statistics statistics) {
		mStatistics = statistics;
		boolean demo = CandyApplication.isDemo(getActivity());
		if (!demo) {
			updateUI();
		}
	}

	private void showMaintenanceConfirmationDialog() {

		int title = R.string.CNY_STATISTICS_MAINTENANCE_CELL_TITLE;
		int content = R.string.DUAL_WM_WD_PROGRAM_NAME_MAINTENANCE_BIANCA_DESCRIPTION;
		int layoutId = R.layout.custom_dialog;

		// The dialog's single action button returns MAINTENANCE.
		DialogHelper.showSingleActionCustomDialog(getActivity(), layoutId, getString(title), getString(content), getString(R.string.NFC_GEN_START_NOW), (v) -> {
			returnMaintenanceAction(MaintenanceAction.MAINTENANCE);
		}, true);
	}

	/**
	 * Only toggles the enabled state; click listeners stay as set by updateUI or fillWithDemoData.
	 */
	@Override
	public void onStatusUpdated() {

		// Status 2 and 3: the washer is busy
		boolean isBusy = (mWasher.getStatus() == 2 ||
			mWasher.getStatus() == 3);

		mStartCheckupButton.setEnabled(!isBusy);
		mStartMaintenanceButton.setEnabled(!isBusy);
	}

	/**
	 * A failed status update leaves the buttons in their last state.
	 */
	@Override
	public void onStatusUpdateFailed(Throwable throwable) {
		//NOP
	}

	/**
	 * Saves the current total program count as the chosen action's baseline, so the next updateUI
	 * shows the full limit for it. It then sets RESULT_OK with the action and finishes the host
	 * activity. Without statistics no baseline is saved, but the result is still returned.
	 */
	protected void returnMaintenanceAction(MaintenanceAction action) {
		if (mStatistics != null) {
			if (action.equals(MaintenanceAction.MAINTENANCE)) {
				Preferences.getInstance(getActivity())
					.setLastLimestoneCycles(mStatistics.getProgramCountTotal());
			} else if (action.equals(MaintenanceAction.CHECKUP)) {
				Preferences.getInstance(getActivity())
					.setLastCheckupCycles(mStatistics.getProgramCountTotal());
			}
		}
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable(EXTRA_MAINTENANCE_ACTION, action);
		intent.putExtras(bundle);
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();

	}
}
