/*
 * Draws a column chart of filling ratios read from Preferences on a fixed 0 to 100% axis. updateUI
 * looks up the load-info text and calls fillData, using demo mode when the application reports
 * demo; fillWithDemoData always forces demo values. When real data is too sparse, the chart,
 * legend and load info are hidden and a not-enough-data message is shown instead. The info icon
 * opens an explanation, as an activity on phones or as a dialog otherwise.
 */
package it.pelralix.core.nautilus.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.nautilus.manager.Preferences;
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
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.ColumnChartView;

public class AbStatsLoadFragment extends NautilusStatisticsBaseFragment {

	/**
	 * Bar cap: real data shows at most this many columns, and demo data shows exactly this many.
	 */
	public static final int WASHINGS = 5;

	private View mView;

	private ColumnChartView mChart;
	private ColumnChartData mData;
	private TextView legendText;
	/**
	 * Assigned only in updateUI, yet fillData changes its visibility, so updateUI must run before
	 * fillWithDemoData or any other path into fillData.
	 */
	private TextView loadInfo;
	private TextView messageText;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_bianca_stats_load, container, false);
		return mView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		getTitle();

		mChart = mView.findViewById(R.id.column_chart_view);
		legendText = mView.findViewById(R.id.legend_text);
		legendText.setText(R.string.CNY_LEGEND_SYMBOLS_CHART);

		messageText = mView.findViewById(R.id.not_enough_data_message);

		mView.findViewById(R.id.stats_load_i_imageView).setOnClickListener(v -> showInfo());
	}

	@Override
	protected void updateUI() {
		loadInfo = mView.findViewById(R.id.load_info);
		loadInfo.setText(R.string.CNY_STATISTICS_TOP_CYCLES_CELL_TITLE);

		fillData(CandyApplication.isDemo(getActivity()));
	}

	@Override
	public void fillWithDemoData() {
		fillData(true);
	}

	private void getTitle() {
		if (getArguments() != null) {
			String title = getArguments().getString("EXTRA_TITLE");
			((TextView) mView.findViewById(R.id.title)).setText(title);
		}
	}

	private void fillData(boolean demo) {

		List<Column> columns = new ArrayList<>();
		List<AxisValue> axisXValues = new ArrayList<>();
		List<AxisValue> axisYValues = new ArrayList<>();

		int[] fillingRatio;

		fillingRatio = Preferences.getInstance(getActivity()).getFillingRatio();
		// The sum decides whether the chart is drawn: outside demo mode, a null or empty array, or
		// ratios adding up to 2 or less such as {1,1}, take the hidden-chart branch, while {3} is
		// enough to draw one bar.
		int sum = 0;
		for(int i = 0; fillingRatio != null && i < fillingRatio.length; i++)
			sum += fillingRatio[i];
		//fill with data only when there are enough data for the last 5 washings
		if(!demo && (fillingRatio == null || fillingRatio.length <= 0 || sum <= 2)) {
			// Too little data hides the chart and shows the not-enough-data
			// message.
			mChart.setVisibility(View.GONE);
			legendText.setVisibility(View.GONE);
			loadInfo.setVisibility(View.GONE);
			messageText.setVisibility(View.VISIBLE);
		}
		else {
			mChart.setVisibility(View.VISIBLE);
			legendText.setVisibility(View.VISIBLE);
			loadInfo.setVisibility(View.VISIBLE);
			messageText.setVisibility(View.GONE);
			// Bar count is WASHINGS in demo mode or when at least 5 ratios exist, and the array
			// length otherwise; for example, 3 ratios give 3 bars, and 8 ratios give 5 bars that
			// use only indexes 0 to 4.
			for (int i = 0; i < ((demo || fillingRatio.length >= 5) ? WASHINGS : fillingRatio.length); i++) {
				List<SubcolumnValue> subColumnsValues = new ArrayList<>();
				// Each column gets one subcolumn; demo heights run 5, 20, 40, 60, 80, because
				// index 0 is special-cased to 5 and the rest are i*20.
				for (int j = 0; j < 1; ++j) {
					if (demo)
						subColumnsValues.add(new SubcolumnValue(i == 0 ? 5 : i * 20, ChartUtils.pickColor()));
					else
						subColumnsValues.add(new SubcolumnValue(fillingRatio[i], ChartUtils.pickColor()));
				}

				Column column = new Column(subColumnsValues);
				column.setHasLabels(true);
				columns.add(column);

				AxisValue axisValue = new AxisValue(i);
				// Axis positions start at 0 but labels start at 1, so bar 0 is labelled "1".
				axisXValues.add(axisValue.setLabel(String.valueOf(i + 1)));
			}
			// Eleven y labels from 0% to 100% in steps of 10, placed at the same values the bar
			// heights use.
			for (int i = 0; i <= 10; i++) {

				int index = i * 10;
				AxisValue axisValue = new AxisValue(i * 10);
				axisYValues.add(axisValue.setLabel(String.valueOf(Integer.toString(index) + '%')));
			}

			mData = new ColumnChartData(columns);

			Axis xAxis = new Axis();
			xAxis.setValues(axisXValues);

			Axis yAxis = new Axis();
			yAxis.setHasLines(true);
			yAxis.setValues(axisYValues);
			yAxis.setMaxLabelChars(4);

			mData.setAxisXBottom(xAxis);
			mData.setAxisYLeft(yAxis);

			// Automatic viewport calculation is switched off below so that this fixed 0 to 108
			// range holds, leaving space above the 100% line.
			Viewport viewport = new Viewport(mChart.getMaximumViewport());
			viewport.bottom = 0;
			viewport.top = 108;

			mChart.setColumnChartData(mData);
			mChart.setViewportCalculationEnabled(false);
			mChart.setMaximumViewport(viewport);
			mChart.setCurrentViewport(viewport);
			mChart.setZoomEnabled(false);
		}
	}

	/**
	 * Turns the input times 60 into whole units and a two-digit remainder: 1.5 gives value 90,
	 * hour 1, mm 30, so "1:30"; 0.25 gives 15, so "0:15".
	 */
	private String formatMinutes(float minutes) {

		StringBuilder textValue = new StringBuilder();

		int value = (int)(minutes * 60);
		int hour = (int)Math.floor(value / 60);
		int mm = value % 60;
		textValue.append(String.valueOf(hour));
		textValue.append(':');
		if(mm < 10)
			textValue.append('0');
		textValue.append(String.valueOf(mm));
		return textValue.toString();
	}

	private void showInfo() {

		Bundle extras = new Bundle();
		extras.putInt("title_extra", R.string.TEMP_STATS_INFO_TITLE);
		extras.putInt("image_res_id_extra", R.drawable.anticalcare);
		extras.putInt("content_extra", R.string.TEMP_STATS_INFO_CONTENT);
		if (Utility.isPhone(getActivity())) {
			Intent Statinfo = new Intent(getActivity(), NautilusStatsInfoActivity.class);
			Statinfo.putExtras(extras);
			startActivity(Statinfo);
		} else {
			AbStatsInfoDialogFragment popup = new AbStatsInfoDialogFragment();
			popup.setArguments(extras);
			popup.show(getChildFragmentManager(), "stats_info");
			// show only schedules the transaction; running it now creates the dialog, so
			// getDialog() is not null on the next line.
			getChildFragmentManager().executePendingTransactions();
			// Setting the dialog's listener replaces the one DialogFragment installs, so this
			// forwards to popup.onDismiss to keep the fragment's own dismiss handling.
			popup.getDialog().setOnDismissListener(dialog -> {
				popup.onDismiss(dialog);
			});
		}
	}
}
