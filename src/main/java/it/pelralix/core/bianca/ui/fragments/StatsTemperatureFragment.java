/*
 * Draws a pie chart of how time splits across three temperature bands (0-30, 40 and 60-90
 * degrees), with a row of colour keys and a notes panel under it. The base fragment calls
 * updateStatistics with a BiancaStatistics, and this fragment keeps only its temperature part in
 * mStatistics. updateUI then either hides the chart block or rebuilds the chart and notes from
 * that part. fillWithDemoData draws the same chart from fixed numbers instead. Each slice is built
 * by getUpdatedSliceValue, which also adds a key view, so the key container is cleared before
 * every rebuild.
 */
package it.pelralix.core.bianca.ui.fragments;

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
import it.pelralix.core.bianca.model.statistics.BiancaStatistics;
import it.pelralix.core.bianca.model.statistics.TemperatureStatistics;
import it.pelralix.core.bianca.ui.widget.ChartKeyView;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.listener.PieChartOnValueSelectListener;
import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

public class StatsTemperatureFragment extends StatisticsBaseFragment {

    /**
     * Null until updateStatistics or fillWithDemoData sets it; while null, updateUI does nothing.
     */
    private TemperatureStatistics mStatistics;
    private View mView;
    /**
     * Receives one ChartKeyView per slice from getUpdatedSliceValue, which adds to it without a
     * null check, so it must be set before any chart is built.
     */
    private LinearLayout mKeysContainer;

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_bianca_stats_temperature, container, false);
        return mView;
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looked up only once the view exists, so updateChart and fillWithDemoData can only run
        // after this point.
        mKeysContainer = (LinearLayout) mView.findViewById(R.id.chart_keys_container);
        getTitle();
    }

    /**
     * Writes the "EXTRA_TITLE" argument into the title view; when the fragment has no arguments
     * bundle, the title view keeps its layout text.
     */
    private void getTitle() {
        if (getArguments() != null) {
            String title = getArguments().getString("EXTRA_TITLE");
            ((TextView)mView.findViewById(R.id.title)).setText(title);
        }
    }

    @Override protected void updateUI() {
        // An attached activity is needed because the slice colours and key views are created from
        // it.
        if (mStatistics != null && getActivity() != null) {
            // Only when all three bands are zero is the chart block hidden, so an empty pie is
            // never drawn; if any band is nonzero, the chart and notes are rebuilt and then shown.
            if (mStatistics.getParameter(TemperatureStatistics.Param.TEMPERATURE_40) == 0 && mStatistics.getParameter(TemperatureStatistics.Param.TEMPERATURE_60_TO_90) == 0 &&
                mStatistics.getParameter(TemperatureStatistics.Param.TEMPERATURE_0_TO_30) == 0) {
                mView.findViewById(R.id.temperatures_chart_container_linearLayout).setVisibility(View.GONE);
            } else {
                updateChart();
                updateNotes();
                mView.findViewById(R.id.temperatures_chart_container_linearLayout).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Demo mode draws fixed proportions and does not use the real values; a blank temperature
     * object is still created so mStatistics is no longer null.
     */
    @Override public void fillWithDemoData() {
        // Cleared first because each getUpdatedSliceValue call below appends another key.
        mKeysContainer.removeAllViews();
        if (mStatistics == null) {
            mStatistics = new BiancaStatistics().getTemperatureStatistics();
        }
        PieChartView chart = (PieChartView) mView.findViewById(R.id.temperatures_chart);
        PieChartData pieChartData = new PieChartData();

        List<SliceValue> values = new ArrayList<>();

        // The slices are weighted 60, 30 and 10, so the pie is drawn as 60%, 30% and 10% of the
        // circle, in green, yellow and red.
        values.add(getUpdatedSliceValue(60, "0-30C°", ContextCompat.getColor(getActivity(), R.color.candy_green)));
        values.add(getUpdatedSliceValue(30, "40C°", ContextCompat.getColor(getActivity(), R.color.candy_yellow)));
        values.add(getUpdatedSliceValue(10, "60-90C°", ContextCompat.getColor(getActivity(), R.color.candy_red)));

        pieChartData.setValues(values);
        pieChartData.setCenterCircleScale(0.4f);
        pieChartData.setHasCenterCircle(true);
        pieChartData.setSlicesSpacing(1);
        // Slice labels appear only on a slice the user selects; the key row carries the labels the
        // rest of the time.
        pieChartData.setHasLabelsOnlyForSelected(true);

        chart.setPieChartData(pieChartData);
        chart.setOnValueTouchListener(new PieChartOnValueSelectListener() {
            @Override public void onValueSelected(int arcIndex, SliceValue value) {
            }

            @Override public void onValueDeselected() {
            }
        });
        ((LinearLayout) mView.findViewById(R.id.notes_container)).setVisibility(View.VISIBLE);
        ((TextView) mView.findViewById(R.id.notes)).setText("Great chart");
    }

    /**
     * In demo mode the new values are stored but the screen is not redrawn, so the demo chart
     * stays in place.
     */
    @Override public void updateStatistics(BiancaStatistics statistics) {
        mStatistics = statistics.getTemperatureStatistics();
        if (!CandyApplication.isDemo(getActivity())) {
            updateUI();
        }
    }

    /**
     * Notes show only when the 0-30 band is above zero and strictly above both other bands. For
     * example, 0-30=5, 40=3 and 60-90=5 hides them because 5 is not greater than 5.
     */
    private void updateNotes() {
        boolean showNotes = false;
        if (mStatistics.getParameter(TemperatureStatistics.Param.TEMPERATURE_0_TO_30) > 0 &&
            mStatistics.getParameter(TemperatureStatistics.Param.TEMPERATURE_0_TO_30) > mStatistics.getParameter(TemperatureStatistics.Param.TEMPERATURE_40) &&
            mStatistics.getParameter(TemperatureStatistics.Param.TEMPERATURE_0_TO_30) > mStatistics.getParameter(TemperatureStatistics.Param.TEMPERATURE_60_TO_90)) {
            showNotes = true;
        }
        if (mView != null) {
            ((LinearLayout) mView.findViewById(R.id.notes_container)).setVisibility(showNotes ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Rebuilds the pie from mStatistics with a fresh PieChartData each time, replacing the
     * previous chart data instead of editing it.
     */
    private void updateChart() {
        if (mKeysContainer != null) {
            // Without this clear, each update would add three more keys below the old ones.
            mKeysContainer.removeAllViews();
        }
        if (mView != null) {
            PieChartView chart = (PieChartView) mView.findViewById(R.id.temperatures_chart);
            PieChartData pieChartData = new PieChartData();

            List<SliceValue> values = new ArrayList<>();

            // Slices and their keys are added in the same order, green, yellow, then red, so key
            // order matches slice order.
            values.add(getUpdatedSliceValue(mStatistics.getParameter(TemperatureStatistics.Param.TEMPERATURE_0_TO_30), "0°-30°", ContextCompat.getColor(getActivity(), R.color.candy_green)));
            values.add(getUpdatedSliceValue(mStatistics.getParameter(TemperatureStatistics.Param.TEMPERATURE_40), "40°", ContextCompat.getColor(getActivity(), R.color.candy_yellow)));
            values.add(getUpdatedSliceValue(mStatistics.getParameter(TemperatureStatistics.Param.TEMPERATURE_60_TO_90), "60°-90°", ContextCompat.getColor(getActivity(), R.color.candy_red)));

            pieChartData.setValues(values);
            pieChartData.setCenterCircleScale(0.4f);
            pieChartData.setHasCenterCircle(true);
            pieChartData.setSlicesSpacing(1);
            pieChartData.setHasLabelsOnlyForSelected(true);

            chart.setPieChartData(pieChartData);
            chart.setOnValueTouchListener(new PieChartOnValueSelectListener() {
                @Override public void onValueSelected(int arcIndex, SliceValue value) {
                }

                @Override public void onValueDeselected() {
                }
            });
        }
    }

    /**
     * Besides building the slice, this appends a matching key (label plus colour swatch) to
     * mKeysContainer as a side effect, so callers must clear that container before a rebuild. The
     * double value is narrowed to float for the chart.
     */
    private SliceValue getUpdatedSliceValue(double value, String label, int color) {
        SliceValue newSliceValue = new SliceValue();
        newSliceValue.setValue((float) value);
        newSliceValue.setLabel(label);
        newSliceValue.setColor(color);

        ChartKeyView key = new ChartKeyView(getActivity());
        key.setKey(label);
        key.setKeyIndicator(color);
        mKeysContainer.addView(key);

        return newSliceValue;
    }
}
