/*
 * Shows whether the shared dishwasher reports a salt warning and a rinse-aid warning. onCreateView
 * fetches the dishwasher once. onResume registers this fragment as its status delegate and paints
 * both labels from its ConsumableLevel, and onPause deregisters, so the registration matches the
 * time the screen is in the foreground. The status callbacks, updateUI and fillWithDemoData do
 * nothing, so the labels change only when the fragment resumes. updateStatistics only stores the
 * value and calls the empty updateUI outside demo mode.
 */
package it.pelralix.core.nautilus.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;
import it.pelralix.core.nautilus.model.ConsumableLevel;
import it.pelralix.core.nautilus.model.DishWasher;
import it.pelralix.core.nautilus.model.statistics.Statistics;

public class NautilusStatsLevelsFragment extends NautilusStatisticsBaseFragment
  implements CandyApplianceStatusUpdateInterface {
  private DishWasher mWasher;
  private View mView;
  private Statistics mStatistics;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    mView = inflater.inflate(R.layout.fragment_nautilus_stats_levels, container, false);
    // Fetched here so it exists before onResume and onPause use it, since onCreateView always runs
    // before them.
    mWasher = Utility.getSharedDataManager(getActivity()).getNautilusDishwasher();
    return mView;
  }

  @Override
  public void onPause() {
    super.onPause();
    // Pairs with the registration in onResume so the dishwasher stops calling back while the
    // fragment is not in the foreground.
    mWasher.deregisterStatusDelegate(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    mWasher.registerStatusDelegate(this);
    TextView saltStatusTextView = (TextView) mView.findViewById(R.id.salt_status_textView);
    TextView rinseStatusTextView = (TextView) mView.findViewById(R.id.rinse_status_textView);

    ConsumableLevel consumableLevel = mWasher.getConsumableLevel();
    // A warning selects bianca_color_01, the exhausted text and a warning icon; otherwise
    // bianca_color_02 and the available text. Resource 0 in
    // setCompoundDrawablesWithIntrinsicBounds means no drawable, which removes the icon.
    int saltColor = ResourcesCompat.getColor(getResources(), consumableLevel.isSaltWarning() ? R.color.bianca_color_01 : R.color.bianca_color_02, null);
    saltStatusTextView.setText(consumableLevel.isSaltWarning() ? R.string.WM_CONSUMABLE_LEVELS_EXHAUST : R.string.WM_CONSUMABLE_LEVELS_AVAILABLE);
    saltStatusTextView.setTextColor(saltColor);
    saltStatusTextView.setCompoundDrawablesWithIntrinsicBounds(consumableLevel.isSaltWarning() ? R.drawable.ic_warning_24dp : 0, 0, 0, 0);
    // Rinse aid follows the same three-way choice as salt, driven by isRinseWarning.
    int rinseColor = ResourcesCompat.getColor(getResources(), consumableLevel.isRinseWarning() ? R.color.bianca_color_01 : R.color.bianca_color_02, null);
    rinseStatusTextView.setText(consumableLevel.isRinseWarning() ? R.string.WM_CONSUMABLE_LEVELS_EXHAUST : R.string.WM_CONSUMABLE_LEVELS_AVAILABLE);
    rinseStatusTextView.setTextColor(rinseColor);
    rinseStatusTextView.setCompoundDrawablesWithIntrinsicBounds(consumableLevel.isRinseWarning() ? R.drawable.ic_warning_24dp : 0, 0, 0, 0);
  }

  @Override
  protected void updateUI() {

  }

  @Override
  public void fillWithDemoData() {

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
    // In demo mode the statistics are only stored.
    if (!CandyApplication.isDemo(getActivity())) {
      updateUI();
    }
  }
}
