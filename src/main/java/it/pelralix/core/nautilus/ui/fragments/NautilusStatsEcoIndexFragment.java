/*
 * Shows a two-column bar chart that compares the user's eco index with a reference index computed
 * from the appliance's own program list, under a title taken from the arguments. updateUI and
 * fillWithDemoData both just call fillData, which reads getEcoIndex (saved run counts matched to
 * appliance programs by position) and getOthersEcoIndex (plain mean over the sorted program list)
 * and rebuilds the chart. fillData needs mChart, so onViewCreated must run before either refresh
 * path. An info icon opens the same explanatory content as a full activity on phones and as a
 * dialog otherwise.
 */
package it.pelralix.core.nautilus.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.models.programs.CandyDishWasherProgram;
import it.pelralix.core.models.programs.CandyProgram;
import it.pelralix.core.nautilus.helper.StatisticsHelper;
import it.pelralix.core.nautilus.manager.Preferences;
import it.pelralix.core.nautilus.model.DishWasher;
import it.pelralix.core.nautilus.model.statistics.Statistics;
import it.pelralix.core.nautilus.model.statistics.StatisticsProgram;
import it.pelralix.core.nautilus.ui.activities.NautilusStatsInfoActivity;
import it.pelralix.core.nautilus.ui.dialog.AbStatsInfoDialogFragment;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.ColumnChartView;

public class NautilusStatsEcoIndexFragment extends NautilusStatisticsBaseFragment {
  public static final int WASHINGS = 5;
  private View mView;
  /**
   * Assigned in onViewCreated; fillData dereferences it, so a refresh before the view exists would
   * throw.
   */
  private ColumnChartView mChart;
  /**
   * Replaced by a new ColumnChartData on every fillData call, so it always holds the data
   * currently shown.
   */
  private ColumnChartData mData;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    mView = inflater.inflate(R.layout.fragment_nautilus_stats_eco_index, container, false);
    return mView;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    getTitle();
    mChart = (ColumnChartView) mView.findViewById(R.id.column_chart_view);
    TextView legendTextView = (TextView) mView.findViewById(R.id.legend_text);
    legendTextView.setText(R.string.CNY_LEGEND_ECO_INDEX_INFO);
    // The lambda calls showInfo on every tap, so the activity or dialog is rebuilt each time.
    mView.findViewById(R.id.stats_eco_index_i_imageView).setOnClickListener(v -> showInfo());
  }

  @Override
  protected void updateUI() {
    fillData();
  }

  @Override
  public void fillWithDemoData() {
    fillData();
  }

  private void getTitle() {
    if (getArguments() != null) {
      String title = getArguments().getString("EXTRA_TITLE");
      ((TextView) mView.findViewById(R.id.title)).setText(title);
    }
  }

  /**
   * Rebuilds the chart from scratch on every call, replacing any earlier data. The column heights
   * are the eco indexes of getEcoIndex and getOthersEcoIndex on a 0–100 scale.
   */
  private void fillData() {
    //one column for the user and one for the other users
    List<Column> subcolumns = new ArrayList<>();
    List<AxisValue> axisValuesX = new ArrayList<>();
    List<AxisValue> axisValuesY = new ArrayList<>();
    List<SubcolumnValue> values1 = new ArrayList<>();
    // Each of the two columns holds a single SubcolumnValue, so its height is exactly the index
    // value; both indexes are recomputed from preferences and the dishwasher on every rebuild.
    values1.add(new SubcolumnValue(getEcoIndex(), ContextCompat.getColor(getActivity(), R.color.bianca_color_histogram_you)));
    subcolumns.add(new Column(values1));
    List<SubcolumnValue> values2 = new ArrayList<>();
    values2.add(new SubcolumnValue(getOthersEcoIndex(), ContextCompat.getColor(getActivity(), R.color.bianca_color_histogram_machine)));
    subcolumns.add(new Column(values2));
    // Y labels are placed at 0, 50 and 100 to match the 0–100 range of both indexes.
    axisValuesY.add(new AxisValue(0).setLabel(getString(R.string.CNY_LEGEND_ECO_INDEX_LEGEND_LOW)));
    axisValuesY.add(new AxisValue(50).setLabel(getString(R.string.CNY_LEGEND_ECO_INDEX_LEGEND_MEDIUM)));
    axisValuesY.add(new AxisValue(100).setLabel(getString(R.string.CNY_LEGEND_ECO_INDEX_LEGEND_HIGH)));
    axisValuesX.add(new AxisValue(0).setLabel(getString(R.string.CNY_LEGEND_ECO_INDEX_LEGEND_YOU)));
    axisValuesX.add(new AxisValue(1).setLabel(getString(R.string.CNY_LEGEND_ECO_INDEX_LEGEND_USERS)));

    Axis axisX = new Axis();
    axisX.setValues(axisValuesX);
    axisX.setTextSize(6);
    Axis axisY = new Axis().setHasLines(true);
    axisY.setValues(axisValuesY);
    axisY.setMaxLabelChars(7);
    axisY.setTextSize(10);
    // Starts from a copy of the chart's current maximum viewport, but all four edges are
    // overwritten below, so the result does not depend on it.
    Viewport viewport = new Viewport(mChart.getMaximumViewport());
    viewport.bottom = 0;
    // The top sits at 108 rather than 100, leaving headroom so a full-height column and the top
    // label are not clipped.
    viewport.top = 108;
    // The columns sit at x 0 and 1. The range -0.5 to 1.5 gives half a unit on each side.
    viewport.left =-0.5f;
    viewport.right = 1.5f;
    //put data in chart

    mData = new ColumnChartData(subcolumns);
    mData.setAxisXBottom(axisX);
    mData.setAxisYLeft(axisY);

    mChart.setColumnChartData(mData);
    //fixed viewport, no zoom
    mChart.setViewportCalculationEnabled(false);
    // Maximum and current viewport are set to the same rectangle, so the visible area is the whole
    // range and there is nothing to scroll to.
    mChart.setMaximumViewport(viewport);
    mChart.setCurrentViewport(viewport);
    mChart.setZoomEnabled(false);
  }
  /**
   * The user's eco index: the energy class (energy_default, 1 to 5) of the programs run, weighted
   * by how often each ran (saved statistics), times 20. 0 before any cycle.
   */
  private int getEcoIndex() {
    // With no saved statistics the index is 0 and the dishwasher is never read.
    Statistics statistics = Preferences.getInstance(getActivity()).getStatistics(getActivity());
    if (statistics == null) {
      return 0;
    }
    DishWasher dishWasher = Utility.getSharedDataManager(getActivity()).getNautilusDishwasher();
    int runs = 0;
    int energy = 0;
    // The program list comes from StatisticsHelper, which is also given the demo flag.
    for (StatisticsProgram statisticsProgram : StatisticsHelper.getStatisticPrograms(statistics,
        CandyApplication.isDemo(getActivity()), getActivity())) {
      CandyDishWasherProgram program = getProgramWithPosition(dishWasher, statisticsProgram.getProgramPosition());
      // A statistics entry whose position matches no appliance program is skipped entirely; its
      // runs are not counted in either sum.
      if (program != null) {
        runs += statisticsProgram.getCount();
        energy += statisticsProgram.getCount() * program.energy_default;
      }
    }
    // Multiplying before dividing keeps precision under integer division: counts 3 and 1 on
    // classes 2 and 4 give energy 10 over 4 runs, so 200 / 4 = 50; energy 7 over 3 runs gives 140
    // / 3 = 46, truncated.
    return runs == 0 ? 0 : energy * 20 / runs;
  }

  /**
   * The eco index of the appliance's programs all used alike, the reference the user is compared
   * with: their mean energy class times 20.
   */
  private int getOthersEcoIndex() {
    DishWasher dishWasher = Utility.getSharedDataManager(getActivity()).getNautilusDishwasher();
    int count = 0;
    int energy = 0;
    // A null program list gives 0 and an empty one also gives 0 through the count check, so there
    // is never a division by zero.
    if (dishWasher.getSortedProgram() == null) {
      return 0;
    }
    for (CandyProgram program : dishWasher.getSortedProgram()) {
      count++;
      // Every entry is cast to CandyDishWasherProgram, so the list is expected to hold only that
      // subtype. For example, classes 2, 3 and 3 give 8 * 20 / 3 = 53.
      energy += ((CandyDishWasherProgram) program).energy_default;
    }
    return count == 0 ? 0 : energy * 20 / count;
  }

  /**
   * Linear search that returns the first program whose position matches, or null when the list is
   * null or nothing matches; duplicate positions resolve to the earliest entry.
   */
  private static CandyDishWasherProgram getProgramWithPosition(DishWasher dishWasher, int position) {
    if (dishWasher.getSortedProgram() == null) {
      return null;
    }
    for (CandyProgram program : dishWasher.getSortedProgram()) {
      if (program.position == position) {
        return (CandyDishWasherProgram) program;
      }
    }
    return null;
  }

  private void showInfo(){



    // The keys are the same strings as the extra constants in NautilusStatsInfoFragment, and the
    // values are resource IDs rather than text.
    Bundle args = new Bundle();
    args.putInt("title_extra", R.string.TEMP_STATS_INFO_TITLE);
    args.putInt("image_res_id_extra", R.drawable.anticalcare);
    args.putInt("content_extra", R.string.TEMP_STATS_INFO_CONTENT);
    if (Utility.isPhone(getActivity())) {
      Intent i = new Intent(getActivity(), NautilusStatsInfoActivity.class);
      i.putExtras(args);
      startActivity(i);
    } else {
      AbStatsInfoDialogFragment dialog = new AbStatsInfoDialogFragment();
      dialog.setArguments(args);
      dialog.show(getChildFragmentManager(), "stats_info");
      // Forces the show transaction to run now, so getDialog() on the next line returns the
      // created dialog instead of null.
      getChildFragmentManager().executePendingTransactions();
      // Setting a listener on the Dialog replaces the one the DialogFragment installed on itself,
      // so the lambda forwards to dialog.onDismiss to keep the fragment's own dismiss handling
      // running.
      dialog.getDialog().setOnDismissListener(dialog1 -> {
        dialog.onDismiss(dialog1);
      });
    }
  }

}
