/*
 * Shows how many cycles remain before filter cleaning and limestone maintenance, as progress bars
 * and text, and warns once either count runs out. Remaining cycles are a limit minus the programs
 * run since a baseline total saved in Preferences. The filter dialog's OK resets that baseline to
 * the current total. onResume registers this fragment with the dishwasher and passes saved
 * statistics through updateStatistics, which calls updateUI only outside demo mode. When updateUI
 * runs in demo mode, it replaces the statistics with a fixed Statistics(898) before computing.
 * onPause deregisters the delegate.
 */
package it.pelralix.core.nautilus.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;
import it.pelralix.core.models.appliances.CandyDishWasher;
import it.pelralix.core.nautilus.helper.DialogHelper;
import it.pelralix.core.nautilus.manager.Preferences;
import it.pelralix.core.nautilus.model.statistics.Statistics;
import it.pelralix.core.nautilus.ui.widget.NautilusProgressBar;

public class NautilusStatsMaintenanceFragment extends NautilusStatisticsBaseFragment
  implements CandyApplianceStatusUpdateInterface {
  private View mView;
  private Statistics mStatistics;
  private CandyDishWasher mWasher;
  /**
   * Used both to load statistics and to read and write the cycle baselines.
   */
  private Preferences mPreferences;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    mView = inflater.inflate(R.layout.fragment_nautilus_stats_maintenance, container, false);
    mWasher = Utility.getSharedDataManager(getActivity()).getNautilusDishwasher();
    mPreferences = Preferences.getInstance(getActivity());
    return mView;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    getTitle();
  }

  @Override
  public void onPause() {
    super.onPause();
    mWasher.deregisterStatusDelegate(this);
  }

  private void getTitle() {
    if (getArguments() != null) {
      String title = getArguments().getString("EXTRA_TITLE");
      ((TextView) mView.findViewById(R.id.title)).setText(title);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    mWasher.registerStatusDelegate(this);
    // Reloads saved statistics on every resume, so the counts are recomputed each time the screen
    // returns to the foreground.
    updateStatistics(mPreferences.getStatistics(getActivity()));
  }

  @Override
  protected void updateUI() {
    if (CandyApplication.isDemo(getActivity())) {
      mStatistics = new Statistics(898);
    }
    // With no saved statistics outside demo mode nothing is drawn and no dialog can appear.
    if (mStatistics != null) {
      NautilusProgressBar progressLimestone = (NautilusProgressBar) mView.findViewById(R.id.limestone_maintenance);
      NautilusProgressBar progressFilter = (NautilusProgressBar) mView.findViewById(R.id.filter_maintenance);
      TextView resistanceInfo = (TextView) mView.findViewById(R.id.resistance_cleaning_info);
      TextView filterInfo = (TextView) mView.findViewById(R.id.filter_cleaning_info);
      TextView resistanceZero = (TextView) mView.findViewById(R.id.resistance_cleaning_zero);
      TextView filterZero = (TextView) mView.findViewById(R.id.filter_cleaning_zero);

      // program counts stored at the last filter / limestone cleaning
      int totalProgramsCount = mStatistics.getProgramCountTotal();
      // Both baselines default to the current total, so before any baseline is saved no cycles
      // have elapsed and each counter starts at its full limit.
      int totalFilterCount = mPreferences.getInt("NAUTILUS_TOTAL_CYCLE_FILTER", totalProgramsCount);
      int totalLimestoneCount = mPreferences.getInt("NAUTILUS_TOTAL_CYCLE_", totalProgramsCount);
      // The limestone limit is looked up in the array from getCyclesPerHardness at the washer's
      // hardnessLevel, which must be a valid index into it.
      int limestoneLeft = mWasher.getCyclesPerHardness(getActivity())[mWasher.hardnessLevel];
      // For example, with a limit of 30, a total of 50 and a filter baseline of 35, filterLeft =
      // 30 - (50 - 35) = 15. The value can go negative once more cycles than the limit have run.
      int filterLeft = getContext().getResources().getInteger(R.integer.filter_maintenance_cycle_limit) - (totalProgramsCount - totalFilterCount);
      limestoneLeft = limestoneLeft - (totalProgramsCount - totalLimestoneCount);

      // Below 1 means the limit is reached or passed. The check runs on every updateUI, so the
      // dialog appears again on each refresh until the baseline moves.
      if (filterLeft < 1) {
        DialogHelper.showSingleActionCustomDialog(getActivity(),
          R.layout.custom_dialog,
          getString(R.string.GEN_WARNING),
          CandyStringUtility.internationalize(getActivity(), R.string.DW_FILTER_CLEANING_NOTIFICATION, new String[]{""}),
          getString(R.string.GEN_OK),
          v -> mPreferences.set("NAUTILUS_TOTAL_CYCLE_FILTER", totalProgramsCount),
          false);
      }
      if (limestoneLeft < 1) {
        DialogHelper.showSingleActionCustomDialog(getActivity(),
          R.layout.custom_dialog,
          getString(R.string.GEN_WARNING),
          CandyStringUtility.internationalize(getActivity(), R.string.DW_LIMESTONE_CLEANING_NOTIFICATION, new String[]{""}),
          getString(R.string.GEN_OK),
          null,
          false);
      }
      // The bars receive the raw remaining counts, including zero or negative values.
      progressLimestone.setProgress(limestoneLeft);
      progressFilter.setProgress(filterLeft);
      String left = CandyStringUtility.internationalize(getActivity(), R.string.CNY_SELECTED_CONTROLLER_CYCLES_TO_EXPIRE, new String[]{String.valueOf(limestoneLeft)});
      String filterLeftSt = CandyStringUtility.internationalize(getActivity(), R.string.CNY_SELECTED_CONTROLLER_CYCLES_TO_EXPIRE, new String[]{String.valueOf(filterLeft)});
      // The zero label reuses the same cycles-to-expire text with 0 as its argument, for both the
      // limestone and filter rows.
      String zero = CandyStringUtility.internationalize(getActivity(), R.string.CNY_SELECTED_CONTROLLER_CYCLES_TO_EXPIRE, new String[]{String.valueOf(0)});
      resistanceInfo.setText(left);
      filterInfo.setText(filterLeftSt);
      resistanceZero.setText(zero);
      filterZero.setText(zero);
    }
  }

  @Override
  public void onStatusUpdateFailed(Throwable e) {

  }

  @Override
  public void onStatusUpdated() {

  }

  @Override
  public void updateStatistics(Statistics statistics) {
    mStatistics = statistics;
    // In demo mode the statistics are only stored, and updateUI is not run from here.
    if (!CandyApplication.isDemo(getActivity())) {
      updateUI();
    }
  }
}
