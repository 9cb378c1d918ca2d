/*
 * Shows how counts split across three temperature bands (0–30, 40, 60–90) as a pie chart with a
 * legend row per slice and an optional notes panel, plus an info button. updateStatistics stores
 * the temperature part of a Statistics object and, outside demo mode, redraws through updateUI.
 * updateUI either hides the chart area or runs updateChart and then updateNotes.
 * getUpdatedSliceValue both builds a slice and appends its legend key to mKeysContainer, so the
 * container is cleared before every rebuild. fillWithDemoData draws fixed sample slices instead.
 */
package it.pelralix.core.nautilus.ui.fragments;

import android.content.DialogInterface;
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
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.nautilus.model.statistics.Statistics;
import it.pelralix.core.nautilus.model.statistics.TemperatureStatistics;
import it.pelralix.core.nautilus.ui.activities.NautilusStatsInfoActivity;
import it.pelralix.core.nautilus.ui.dialog.AbStatsInfoDialogFragment;
import it.pelralix.core.nautilus.ui.widget.AbChartKeyView;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.listener.PieChartOnValueSelectListener;
import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

public class AbStatsTemperatureFragment extends NautilusStatisticsBaseFragment {

    /**
     * Set in onCreateView; every view lookup in this class goes through it rather than the view
     * passed to onViewCreated.
     */
    private View mView;
    private LinearLayout mKeysContainer;
    /**
     * Null until updateStatistics or fillWithDemoData assigns it; updateUI does nothing while it
     * is null.
     */
    private TemperatureStatistics mStatistics;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_bianca_stats_temperature, container, false);

        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getUpdatedSliceValue calls addView on this field without a null check, so any chart
        // building must run after this assignment.
        mKeysContainer = (LinearLayout) mView.findViewById(R.id.chart_keys_container);

        getTitle();

        View mInfoImageView = mView.findViewById(R.id.stats_temperature_i_imageView);

        mInfoImageView.setOnClickListener((v) -> showInfo());

    }

    /**
     * Copies the EXTRA_TITLE argument into the title view; with no arguments the layout's own text
     * stays.
     */
    private void getTitle() {
        if (getArguments() != null) {
            String title = getArguments().getString("EXTRA_TITLE");
            TextView titleTextView = (TextView) mView.findViewById(R.id.title);
            titleTextView.setText(title);
        }
    }

    @Override
    protected void updateUI() {

        // The activity is needed as the context for slice colours and legend views, so nothing is
        // drawn while the fragment is detached.
        if (mStatistics != null && getActivity() != null) {
            // When all three counts are zero the whole container is hidden and updateChart and
            // updateNotes are skipped, so any earlier slices and keys stay in place, just
            // invisible.
            if (mStatistics.getParameter(TemperatureStatistics.Param.TEMPERATURE_40) == 0
                && mStatistics.getParameter(TemperatureStatistics.Param.TEMPERATURE_60_TO_90) == 0
                && mStatistics.getParameter(TemperatureStatistics.Param.TEMPERATURE_0_TO_30) == 0) {
                mView.findViewById(R.id.temperatures_chart_container_linearLayout)
                        .setVisibility(View.GONE);
            } else {
                updateChart();
                updateNotes();
                mView.findViewById(R.id.temperatures_chart_container_linearLayout)
                        .setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void fillWithDemoData() {
        // Each slice adds one legend row, so without this the keys would be duplicated on repeated
        // calls.
        mKeysContainer.removeAllViews();
        if (mStatistics == null) {
            // Leaves mStatistics non-null after a demo fill, filled from a fresh Statistics object
            // rather than from real data.
            mStatistics = new Statistics().getTemperatureStatistics();
        }

        PieChartView chartView = (PieChartView) mView.findViewById(R.id.temperatures_chart);
        PieChartData data = new PieChartData();
        List<SliceValue> values = new ArrayList<>();
        // The sample values 60, 30 and 10 sum to 100, so each slice takes that share of the
        // circle, e.g. 60% for 0-30.
        values.add(getUpdatedSliceValue(60d, "0-30C°", "0-30C°", ContextCompat.getColor(getActivity(), R.color.bianca_color_histogram_users)));
        values.add(getUpdatedSliceValue(30d, "40C°", "40C°", ContextCompat.getColor(getActivity(), R.color.bianca_color_histogram_you)));
        values.add(getUpdatedSliceValue(10d, "60-90C°", "60-90C°", ContextCompat.getColor(getActivity(), R.color.bianca_color_histogram_machine)));
        data.setValues(values);
        data.setCenterCircleScale(0.3f);
        data.setHasCenterCircle(true);
        data.setSlicesSpacing(1);
        // Labels appear only on a selected slice; both listener callbacks below are empty, so
        // selecting changes nothing else.
        data.setHasLabelsOnlyForSelected(true);
        chartView.setPieChartData(data);

        // touch listener
        chartView.setOnValueTouchListener(new PieChartOnValueSelectListener() {

            @Override
            public void onValueSelected(int arcIndex, SliceValue value) {
            }

            @Override
            public void onValueDeselected() {
            }
        });
        ((LinearLayout)mView.findViewById(R.id.notes_container)).setVisibility(View.VISIBLE);
        ((TextView)mView.findViewById(R.id.notes)).setText("Great chart");
    }

    @Override
    public void updateStatistics(Statistics statistics) {
        // statistics is dereferenced here, so a null argument throws before any state changes.
        this.mStatistics = statistics.getTemperatureStatistics();
        // In demo mode the new data is stored but not drawn, leaving the demo chart on screen.
        if (!CandyApplication.isDemo(getActivity())) {
            updateUI();
        }
    }

    private void updateNotes() {
        // Notes show only when the 0–30 count is positive and strictly larger than each other
        // band. For example, counts 5, 5, 2 tie for first, so the notes are hidden.
        boolean showNotes = mStatistics.getParameter(TemperatureStatistics.Param.TEMPERATURE_0_TO_30) > 0
                && mStatistics.getParameter(TemperatureStatistics.Param.TEMPERATURE_0_TO_30) > mStatistics.getParameter(TemperatureStatistics.Param.TEMPERATURE_40)
                && mStatistics.getParameter(TemperatureStatistics.Param.TEMPERATURE_0_TO_30) > mStatistics.getParameter(TemperatureStatistics.Param.TEMPERATURE_60_TO_90);

        if (mView != null) {
            ((LinearLayout) mView.findViewById(R.id.notes_container)).setVisibility(showNotes ? View.VISIBLE : View.GONE);
        }
    }

    private void updateChart() {
        if (mKeysContainer != null) {
            mKeysContainer.removeAllViews();
        }
        if (mView != null) {
            PieChartView chartView = (PieChartView) mView.findViewById(R.id.temperatures_chart);
            TextView notEnoughDataMessage = (TextView) mView.findViewById(R.id.not_enough_data_message);
            // The legend was already cleared above and is refilled only in this branch, so the
            // not-enough-data message appears with an empty legend.
            if (mStatistics.isDataEnough()) {
                notEnoughDataMessage.setVisibility(View.GONE);
                chartView.setVisibility(View.VISIBLE);
                PieChartData data = new PieChartData();
                List<SliceValue> values = new ArrayList<>();

                // Slice size is the raw count, and the pie divides it by the total of all slices.
                // For example, counts 3, 1, 0 give slices of 75% and 25%. The percentage string
                // becomes the slice label and the band name becomes the legend text.
                values.add(getUpdatedSliceValue(mStatistics.getParameter(TemperatureStatistics.Param.TEMPERATURE_0_TO_30), mStatistics.calculateUpTo30Percentage(), "0-30°", ContextCompat.getColor(getActivity(), R.color.bianca_color_histogram_users)));
                values.add(getUpdatedSliceValue(mStatistics.getParameter(TemperatureStatistics.Param.TEMPERATURE_40), mStatistics.calculateUpTo40Percentage(), "40-60°", ContextCompat.getColor(getActivity(), R.color.bianca_color_histogram_you)));
                values.add(getUpdatedSliceValue(mStatistics.getParameter(TemperatureStatistics.Param.TEMPERATURE_60_TO_90), mStatistics.calculateUpTo90Percentage(), "90°", ContextCompat.getColor(getActivity(), R.color.bianca_color_histogram_machine)));

                data.setValues(values);
                // A larger hole and outside labels than in the demo chart; here labels are shown
                // at all times, not only on selection.
                data.setCenterCircleScale(0.6f);
                chartView.setCircleFillRatio(0.7f);
                data.setHasCenterCircle(true);
                data.setSlicesSpacing(1);
                data.setHasLabels(true);
                data.setHasLabelsOutside(true);

                chartView.setPieChartData(data);

                // touch listener
                chartView.setOnValueTouchListener(new PieChartOnValueSelectListener() {

                    @Override
                    public void onValueSelected(int arcIndex, SliceValue value) {
                    }

                    @Override
                    public void onValueDeselected() {
                    }
                });
            } else {
                chartView.setVisibility(View.GONE);
                notEnoughDataMessage.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Narrows value to float. As a side effect it appends a legend view to mKeysContainer, so the
     * call order sets the legend order.
     */
    private SliceValue getUpdatedSliceValue(double value, String sliceLabel, String keyLabel, int color) {
        SliceValue sv = new SliceValue();
        sv.setValue((float) value);
        sv.setLabel(sliceLabel);

        sv.setColor(color);

        AbChartKeyView keyView = new AbChartKeyView(getActivity());
        keyView.setKey(keyLabel);
        keyView.setKeyIndicator(color);
        keyView.setBottom(100);
        mKeysContainer.addView(keyView);
        return sv;
    }

    private void showInfo() {
        Bundle infoBundle = new Bundle();
        // The same bundle feeds both the activity and the dialog path, so both receive the same
        // three resource ids.
        infoBundle.putInt("title_extra", R.string.TEMP_STATS_INFO_TITLE);
        infoBundle.putInt("image_res_id_extra", R.drawable.anticalcare);
        infoBundle.putInt("content_extra", R.string.TEMP_STATS_INFO_CONTENT);
        // phone: separate activity, otherwise a dialog
        if (Utility.isPhone(getActivity())) {
            Intent intent = new Intent(getActivity(), NautilusStatsInfoActivity.class);
            intent.putExtras(infoBundle);
            startActivity(intent);
        } else {
            AbStatsInfoDialogFragment infoDialogFragment =
                    new AbStatsInfoDialogFragment();
            infoDialogFragment.setArguments(infoBundle);
            infoDialogFragment.show(getChildFragmentManager(), "stats_info");
            // show() only schedules the transaction. Running it now makes the dialog exist, so
            // getDialog() below returns it instead of null.
            getChildFragmentManager().executePendingTransactions();
            // Setting a listener on the Dialog replaces the one the DialogFragment installs.
            // Forwarding to its onDismiss keeps the fragment's own dismissal handling running.
            infoDialogFragment.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    infoDialogFragment.onDismiss(dialog);
                }
            });
        }
    }
}
