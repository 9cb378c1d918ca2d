/*
 * Shows how washes split across three temperature ranges (0-30, 40, 60-90) as a pie chart with a
 * colour legend and an optional note. updateStatistics keeps only the temperature part of the
 * statistics and, outside demo mode, calls updateUI. updateUI then hides the chart block when all
 * three counts are zero, and otherwise calls updateChart and then updateNotes. Every slice is made
 * by getUpdatedSliceValue, which also adds a legend entry to mKeysContainer, so each redraw clears
 * that container first. onViewCreated must run before any redraw, because it finds the legend
 * container.
 */
package it.pelralix.core.axibianca.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.axibianca.model.statistics.Statistics;
import it.pelralix.core.axibianca.model.statistics.TemperatureStatistics;
import it.pelralix.core.axibianca.ui.activities.AbStatsInfoActivity;
import it.pelralix.core.axibianca.ui.dialog.AbStatsInfoDialogFragment;
import it.pelralix.core.axibianca.ui.widget.AbChartKeyView;
import it.pelralix.core.classes.utilities.Utility;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.listener.PieChartOnValueSelectListener;
import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

/**
 * This fragment shows the wash temperatures statistics
 */
public class AbStatsTemperatureFragment extends AbStatisticsBaseFragment {


    private View mView;
    /**
     * Holds one legend entry per pie slice; it is found in onViewCreated, and chart building
     * relies on it being set by then.
     */
    private LinearLayout mKeysContainer;
    /**
     * Only the temperature part of the statistics passed to updateStatistics; null until the first
     * delivery.
     */
    private TemperatureStatistics mStatistics;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_bianca_stats_temperature, container, false);

        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mKeysContainer = (LinearLayout) mView.findViewById(R.id.chart_keys_container);

        getTitle();

        mView.findViewById(R.id.stats_temperature_i_imageView).setOnClickListener(view1 -> {
            showInfo();
        });
    }

    @Override
    public void updateStatistics(Statistics statistics) {
        mStatistics = statistics.getTemperatureStatistics();

        if (!CandyApplication.isDemo(getActivity())) {
            updateUI();
        }
    }

    private void getTitle() {
        if (getArguments() != null) {
            String title = getArguments().getString("EXTRA_TITLE");
            TextView textView = (TextView) mView.findViewById(R.id.title);
            textView.setText(title);
        }
    }

    @Override
    protected void updateUI() {
        if (mStatistics != null && getActivity() != null) {
            // With all three counts at zero the whole chart block is hidden, so neither the chart
            // nor the note is shown.
            if (mStatistics.getParameter(TemperatureStatistics.Param.TEMPERATURE_40) == 0 &&
                    mStatistics.getParameter(TemperatureStatistics.Param.TEMPERATURE_60_TO_90) == 0 &&
                    mStatistics.getParameter(TemperatureStatistics.Param.TEMPERATURE_0_TO_30) == 0) {
                mView.findViewById(R.id.temperatures_chart_container_linearLayout).setVisibility(View.GONE);

            } else {
                updateChart();
                updateNotes();
                mView.findViewById(R.id.temperatures_chart_container_linearLayout).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void fillWithDemoData() {
        // Cleared because each of the three slice calls below adds a legend entry.
        mKeysContainer.removeAllViews();
        if (mStatistics == null) {
            // When nothing was delivered yet, the temperature part of a new Statistics object is
            // stored, so later code has a non-null object to read.
            mStatistics = new Statistics().getTemperatureStatistics();
        }

        PieChartView chart = (PieChartView) mView.findViewById(R.id.temperatures_chart);
        PieChartData pieChartData = new PieChartData();
        List<SliceValue> slices = new ArrayList<>();

        // The demo values 60, 30 and 10 add up to 100, so the slice sizes read directly as
        // percentages; the pie chart draws each slice in proportion to the total.
        slices.add(getUpdatedSliceValue(60, "0-30C°", "0-30C°", ContextCompat.getColor(getActivity(), R.color.bianca_color_histogram_users)));
        slices.add(getUpdatedSliceValue(30, "40C°", "40C°", ContextCompat.getColor(getActivity(), R.color.bianca_color_histogram_you)));
        slices.add(getUpdatedSliceValue(10, "60-90C°", "60-90C°", ContextCompat.getColor(getActivity(), R.color.bianca_color_histogram_machine)));


        pieChartData.setValues(slices);
        pieChartData.setCenterCircleScale((float) 0.3);
        pieChartData.setHasCenterCircle(true);
        pieChartData.setSlicesSpacing(1);
        // In demo mode a slice shows its label only while selected, while the real chart labels
        // every slice outside the pie.
        pieChartData.setHasLabelsOnlyForSelected(true);

        chart.setPieChartData(pieChartData);
        // Both callbacks are empty, so touching a slice changes nothing beyond the chart's own
        // selection display.
        chart.setOnValueTouchListener(new PieChartOnValueSelectListener() {
            @Override
            public void onValueSelected(int arcIndex, SliceValue value) {

            }

            @Override
            public void onValueDeselected() {

            }
        });

        ((LinearLayout) mView.findViewById(R.id.notes_container)).setVisibility(View.VISIBLE);
        ((TextView) mView.findViewById(R.id.notes)).setText("Great chart");


    }

    private void updateNotes() {
        boolean showNotes = false;

        // The note appears only when the 0-30 count is positive and strictly larger than each of
        // the other two: counts 5, 3 and 2 show it, while 5, 3 and 5 hide it because a tie does
        // not count.
        showNotes =
                (mStatistics.getParameter(TemperatureStatistics.Param.TEMPERATURE_0_TO_30) > 0) &&
                        (mStatistics.getParameter(TemperatureStatistics.Param.TEMPERATURE_0_TO_30) >
                                mStatistics.getParameter(TemperatureStatistics.Param.TEMPERATURE_40)) &&
                        (mStatistics.getParameter(TemperatureStatistics.Param.TEMPERATURE_0_TO_30) >
                                mStatistics.getParameter(TemperatureStatistics.Param.TEMPERATURE_60_TO_90));

        if (mView != null) {
            ((LinearLayout) mView.findViewById(R.id.notes_container)).setVisibility(showNotes ? View.VISIBLE : View.GONE);
        }
    }

    private void updateChart() {
        if (mKeysContainer != null) {
            // Clears legend entries from the last draw; without this, each update would add three
            // more.
            mKeysContainer.removeAllViews();
        }

        if (mView != null) {
            PieChartView chart = (PieChartView) mView.findViewById(R.id.temperatures_chart);
            TextView notEnoughDataMessage = (TextView) mView.findViewById(R.id.not_enough_data_message);

            // Below the data threshold of the statistics object the chart is swapped for the
            // message; the chart block that holds both was already made visible or hidden by
            // updateUI.
            if (mStatistics.isDataEnough()) {
                notEnoughDataMessage.setVisibility(View.GONE);
                chart.setVisibility(View.VISIBLE);

                PieChartData pieChartData = new PieChartData();
                List<SliceValue> slices = new ArrayList<>();
                // The slices are sized by the raw counts, while the labels use values[0],
                // values[1] and values[2] from getPercentValues, in the same order as the slices:
                // 0-30, then 40, then 60-90.
                int[] values = mStatistics.getPercentValues();
                slices.add(getUpdatedSliceValue(mStatistics.getParameter(TemperatureStatistics.Param.TEMPERATURE_0_TO_30), values[0] + "%",
                        "0-30°", ContextCompat.getColor(getActivity(), R.color.bianca_color_histogram_users)));
                slices.add(getUpdatedSliceValue(mStatistics.getParameter(TemperatureStatistics.Param.TEMPERATURE_40), values[1] + "%",
                        "40-60°", ContextCompat.getColor(getActivity(), R.color.bianca_color_histogram_you)));
                slices.add(getUpdatedSliceValue(mStatistics.getParameter(TemperatureStatistics.Param.TEMPERATURE_60_TO_90), values[2] + "%", "90°", ContextCompat.getColor(getActivity(), R.color.bianca_color_histogram_machine)));


                pieChartData.setValues(slices);
                pieChartData.setCenterCircleScale((float) 0.6);


                chart.setCircleFillRatio((float) 0.7);
                // Turns the pie by 270 degrees; the false argument applies the turn without
                // animation.
                chart.setChartRotation(270, false);

                pieChartData.setHasCenterCircle(true);

                pieChartData.setSlicesSpacing(1);
                // Labels are drawn outside the slices, and the fill ratio of 0.7 set above leaves
                // room around the pie for them.
                pieChartData.setHasLabels(true);
                pieChartData.setHasLabelsOutside(true);

                chart.setPieChartData(pieChartData);
                chart.setOnValueTouchListener(new PieChartOnValueSelectListener() {
                    @Override
                    public void onValueSelected(int arcIndex, SliceValue value) {

                    }

                    @Override
                    public void onValueDeselected() {

                    }
                });
            } else {
                chart.setVisibility(View.GONE);
                notEnoughDataMessage.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds one slice and, as a side effect, appends the matching legend entry with the same
     * colour to mKeysContainer, so the legend order follows the call order. The label is drawn on
     * the slice, while the key text goes into the legend.
     */
    private SliceValue getUpdatedSliceValue(double value, String label, String key, int color) {
        SliceValue sliceValue = new SliceValue();
        sliceValue.setValue((float) value);
        sliceValue.setLabel(label);
        sliceValue.setColor(color);

        // The legend entry needs an attached activity as its context; both callers run only once
        // the fragment is attached and its views exist.
        AbChartKeyView view = new AbChartKeyView(getActivity());
        view.setKey(key);
        view.setKeyIndicator(color);
        view.setBottom(100);

        mKeysContainer.addView(view);

        return sliceValue;
    }

    private void showInfo() {
        Bundle bundle = new Bundle();

        // The bundle keys and resource ids match those sent by the programs statistics screen, so
        // both screens open the same explanation.
        bundle.putInt("title_extra", R.string.TEMP_STATS_INFO_TITLE);
        bundle.putInt("image_res_id_extra", R.drawable.anticalcare);
        bundle.putInt("content_extra", R.string.TEMP_STATS_INFO_CONTENT);

        if (Utility.isPhone(getActivity())) {
            Intent intent = new Intent(getActivity(), AbStatsInfoActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            AbStatsInfoDialogFragment fragment = new AbStatsInfoDialogFragment();
            fragment.setArguments(bundle);
            fragment.show(getChildFragmentManager(), "stats_info");
            // show() only schedules the dialog, so pending transactions are run here so that
            // getDialog() below returns the created dialog.
            getChildFragmentManager().executePendingTransactions();
            // Setting a listener replaces the one already on the dialog, so the callback hands the
            // dismiss event back to the dialog fragment itself.
            fragment.getDialog().setOnDismissListener(i -> {
                fragment.onDismiss(i);
            });
        }
    }
}
