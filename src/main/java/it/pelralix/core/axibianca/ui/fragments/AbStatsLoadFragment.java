/*
 * Charts the per-washing filling ratios stored in Preferences as a column chart. It shows a
 * not-enough-data message instead in demo mode or when fewer than three ratios are stored.
 * onViewCreated caches the views, and both updateUI and fillWithDemoData go through fillData,
 * which chooses chart or message and builds the chart data. updateUI passes the application's demo
 * flag, while fillWithDemoData always passes true. An info icon opens an explanation, as an
 * activity on phones and as a dialog otherwise.
 */
package it.pelralix.core.axibianca.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.axibianca.manager.Preferences;
import it.pelralix.core.axibianca.ui.activities.AbStatsInfoActivity;
import it.pelralix.core.axibianca.ui.dialog.AbStatsInfoDialogFragment;
import it.pelralix.core.classes.utilities.Utility;

import java.util.LinkedList;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.ColumnChartView;

@SuppressWarnings("all")
public class AbStatsLoadFragment extends AbStatisticsBaseFragment {


	/**
	 * Upper bound on the number of columns drawn; stored ratios beyond this count are not charted.
	 */
	public final static int WASHINGS = 5;

	private View mView;
	private ColumnChartView mChart;
	private ColumnChartData mData;

	private TextView legendText;
	private TextView messageText;
	private TextView loadInfo;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_bianca_stats_load, container, false);
		return mView;
	}


	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Get title from bundle
		getTitle();
		// These views are cached here because fillData toggles them on every refresh, so fillData
		// must not run before this method.
		mChart = (ColumnChartView) mView.findViewById(R.id.column_chart_view);
		legendText = (TextView) mView.findViewById(R.id.legend_text);
		legendText.setText(R.string.CNY_LEGEND_SYMBOLS_CHART);

		messageText = (TextView) mView.findViewById(R.id.not_enough_data_message);
		mView.findViewById(R.id.stats_load_i_imageView).setOnClickListener(v -> showInfo());
	}

	@Override
	protected void updateUI() {
		// Assigned before fillData runs, because fillData's chart branch sets its visibility with
		// no null check.
		loadInfo = (TextView) mView.findViewById(R.id.load_info);
		loadInfo.setText(R.string.CNY_STATISTICS_TOP_CYCLES_CELL_TITLE);

		boolean demo = CandyApplication.isDemo(getActivity());
		fillData(demo);

	}

	@Override
	public void fillWithDemoData() {
		fillData(true);
	}

	/**
	 * With no arguments the title view keeps its layout text.
	 */
	private void getTitle() {
		Bundle arguments = getArguments();
		if (arguments != null) {
			String title = getArguments().getString("EXTRA_TITLE");
			TextView tv = (TextView) mView.findViewById(R.id.title);
			tv.setText(title);
		}
	}


	private void fillData(boolean demo) {

		List<Column> columns = new LinkedList<>();
		List<SubcolumnValue> values;
		List<AxisValue> axisX = new LinkedList<>();
		List<AxisValue> axisY = new LinkedList<>();

		// One entry per washing, plotted against the 0 to 100 percent Y axis; null means nothing
		// is stored.
		int[] usaheWashingsArray = Preferences.getInstance(getActivity()).getFillingRatio();

		for (int wassh = 0; usaheWashingsArray != null && wassh < usaheWashingsArray.length; ++wassh) {
			int ratio = usaheWashingsArray[wassh];
		}

		// Null or at most two entries count as too little data: 2 entries show the message, 3 show
		// the chart.
		if (demo || (usaheWashingsArray == null || usaheWashingsArray.length <= 2)) {
			mChart.setVisibility(View.GONE);
			legendText.setVisibility(View.GONE);
			if ( loadInfo != null ) {
				loadInfo.setVisibility(View.GONE);
			}
			messageText.setVisibility(View.VISIBLE);

		} else {
			mChart.setVisibility(View.VISIBLE);
			legendText.setVisibility(View.VISIBLE);
			loadInfo.setVisibility(View.VISIBLE);
			messageText.setVisibility(View.GONE);

			// At most WASHINGS columns
			for (int i = 0; i < ( ( (!demo) && (usaheWashingsArray.length <= WASHINGS) ) ? usaheWashingsArray.length : WASHINGS ); ++i) {
				values = new LinkedList<>();
				// Runs once, so each column holds a single value.
				for (int j = 0; j < 1; ++j) {
					if (!demo)
						values.add(new SubcolumnValue(usaheWashingsArray[i], ChartUtils.pickColor()));
					else {
						values.add(new SubcolumnValue((i == 0) ? 5 : i * 20, ChartUtils.pickColor()));
					}
				}
				Column column = new Column(values);
				column.setHasLabels(true);
				columns.add(column);
				axisX.add(new AxisValue(i).setLabel(String.valueOf(i + 1)));
			}

			//adjust Y-axis label
			for (int j = 0; j <= 100; j = j + 10)
				axisY.add(new AxisValue(j).setLabel(j + "%"));

			// adjust axes
			mData = new ColumnChartData(columns);
			Axis axisXVal = new Axis();
			axisXVal.setValues(axisX);
			// Fixed labels from 0% to 100% in steps of 10, with grid lines; four label characters
			// fit the widest label, "100%".
			Axis axisYVal = new Axis().setHasLines(true);
			axisYVal.setValues(axisY);
			axisYVal.setMaxLabelChars(4);
			mData.setAxisXBottom(axisXVal);
			mData.setAxisYLeft(axisYVal);
			mChart.setColumnChartData(mData);


			// Viewport calculation is off and the vertical range is fixed at 0 to 108, so the
			// scale does not follow the data. Horizontal bounds are copied from the computed
			// maximum viewport, and disabling zoom keeps the range as set.
			Viewport v = new Viewport(mChart.getMaximumViewport());
			v.bottom=0;
			v.top = 108;
			mChart.setViewportCalculationEnabled(false);
			mChart.setMaximumViewport(v);
			mChart.setCurrentViewport(v);
			mChart.setZoomEnabled(false);
		}
	}





	/**
	 * Multiplies v by 60, truncates to whole minutes and writes H:MM with a zero-padded minute:
	 * 2.25 gives 135, "2:15"; 1.125 gives 67, "1:07".
	 */
	private String formatMinutes(float v) {
		StringBuilder duration = new StringBuilder();

		int value = (int) (v * 60);
		int hour = (int) Math.floor(value / 60);
		value = value % 60;
		duration.append(String.valueOf(hour))
				.append(':');
		if (value < 10) {
			duration.append('0');
		}
		duration.append(String.valueOf(value));

		return duration.toString();

	}








	private void showInfo() {

		Bundle args = new Bundle();
		args.putInt("title_extra", R.string.TEMP_STATS_INFO_TITLE);
		args.putInt("image_res_id_extra", R.drawable.anticalcare);
		args.putInt("content_extra", R.string.TEMP_STATS_INFO_CONTENT);

		//check if device is not a tablet
		if (Utility.isPhone(getActivity())) {
			//start new activity
			Intent newIntent = new Intent(getActivity(), AbStatsInfoActivity.class);
			newIntent.putExtras(args);
			startActivity(newIntent);
		} else {
			//in tablet scenario creates a dialog
			AbStatsInfoDialogFragment fragment = new AbStatsInfoDialogFragment();
			fragment.setArguments(args);
			fragment.show(getChildFragmentManager(), "stats_info");
			// show() only commits a transaction; executing it now creates the dialog, so
			// getDialog() is non-null on the next line.
			getChildFragmentManager().executePendingTransactions();
			fragment.getDialog().setOnDismissListener(
				dialog -> fragment.onDismiss(dialog));
		}

	}

}
