/*
 * Draws a two-bar column chart that compares the user's eco index with that of other users on a
 * fixed 0–100 scale labelled low, medium and high, and opens an info screen when an icon is
 * tapped. onViewCreated sets the title, the chart reference, the legend text and the click
 * listener. updateUI and fillWithDemoData both rebuild the whole chart through fillData, so both
 * read their values from EcoIndexHelper. Automatic viewport calculation is turned off so that the
 * fixed window set in fillData stays in place.
 */
package it.pelralix.core.axibianca.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.axibianca.helper.EcoIndexHelper;
import it.pelralix.core.axibianca.ui.activities.AbStatsInfoActivity;
import it.pelralix.core.axibianca.ui.dialog.AbStatsInfoDialogFragment;
import it.pelralix.core.classes.utilities.Utility;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.ColumnChartView;

public class AbStatsEcoIndexFragment extends AbStatisticsBaseFragment {

    public static final int WASHINGS = 5;

    private View mView;
    /**
     * Set in onViewCreated; fillData dereferences it, so the chart must not be filled before the
     * view is created.
     */
    private ColumnChartView mChart;
    /**
     * Replaced by a new object on every fillData call; nothing else reads it.
     */
    private ColumnChartData mData;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_bianca_stats_eco_index, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getTitle();

        mChart = (ColumnChartView) mView.findViewById(R.id.column_chart_view);

        TextView legend = (TextView) mView.findViewById(R.id.legend_text);
        legend.setText(R.string.CNY_LEGEND_ECO_INDEX_INFO);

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
        if (getArguments() == null) return;
        String extraTitle = getArguments().getString("EXTRA_TITLE");
        TextView titleTV = (TextView) mView.findViewById(R.id.title);
        titleTV.setText(extraTitle);
    }

    private void fillData() {
        // Column order fixes the x positions: the first column sits at x=0 ("you") and the second
        // at x=1 ("users"), matching the two x-axis labels added below.
        List<Column> columns = new ArrayList<Column>();
        List<AxisValue> xAxisValues = new ArrayList<>();
        List<AxisValue> yAxisValues = new ArrayList<AxisValue>();

        List<SubcolumnValue> subcolumnValues = new ArrayList<>();
        // Each Column holds a single SubcolumnValue, so each bar is one solid color, and the two
        // color resources tell the user's bar apart from the others' bar.
        subcolumnValues.add(new SubcolumnValue(EcoIndexHelper.getEcoIndex(getActivity()), ContextCompat.getColor(getActivity(), R.color.bianca_color_histogram_you)));
        Column ecoIndex = new Column(subcolumnValues);
        columns.add(ecoIndex);

        subcolumnValues = new ArrayList<>();
        subcolumnValues.add(new SubcolumnValue(EcoIndexHelper.getOthersEcoIndex(getActivity()), ContextCompat.getColor(getActivity(), R.color.bianca_color_histogram_machine)));
        Column ecoIndexOthers = new Column(subcolumnValues);
        columns.add(ecoIndexOthers);

        subcolumnValues = new ArrayList<>();
        subcolumnValues.add(new SubcolumnValue(30, ContextCompat.getColor(getActivity(), R.color.bianca_color_histogram_users)));
        Column ecoIndexOthers2 = new Column(subcolumnValues);

        // Labels are placed only at 0, 50 and 100, so the y axis shows three words instead of
        // numbers, and setHasLines draws grid lines at those three values.
        yAxisValues.add(new AxisValue(0).setLabel(getString(R.string.CNY_LEGEND_ECO_INDEX_LEGEND_LOW)));
        yAxisValues.add(new AxisValue(50).setLabel(getString(R.string.CNY_LEGEND_ECO_INDEX_LEGEND_MEDIUM)));
        yAxisValues.add(new AxisValue(100).setLabel(getString(R.string.CNY_LEGEND_ECO_INDEX_LEGEND_HIGH)));

        xAxisValues.add(new AxisValue(0).setLabel(getString(R.string.CNY_LEGEND_ECO_INDEX_LEGEND_YOU)));
        xAxisValues.add(new AxisValue(1).setLabel(getString(R.string.CNY_LEGEND_ECO_INDEX_LEGEND_USERS)));

        Axis axisX = new Axis();
        axisX.setValues(xAxisValues);
        axisX.setTextSize(6);

        Axis axisY = new Axis().setHasLines(true);
        axisY.setValues(yAxisValues);
        // Reserves axis width for labels of up to seven characters.
        axisY.setMaxLabelChars(7);
        axisY.setTextSize(10);

        // Starts from a copy of the chart's current maximum viewport, but all four edges are then
        // overwritten.
        Viewport viewport = new Viewport(mChart.getMaximumViewport());

        viewport.bottom = 0;
        // A top of 108 leaves 8 units above the "high" mark at 100, so a full bar and its label do
        // not touch the upper edge.
        viewport.top = 108;
        // With columns at x=0 and x=1, edges at -0.5 and 1.5 give each bar half a unit of space on
        // either side, for a window 2 units wide.
        viewport.left = -0.5f;
        viewport.right = 1.5f;

        mData = new ColumnChartData(columns);
        mData.setAxisXBottom(axisX);
        mData.setAxisYLeft(axisY);

        mChart.setColumnChartData(mData);
        // Without this, the chart would recompute its viewport from the data and discard the fixed
        // window set below.
        mChart.setViewportCalculationEnabled(false);

        // The current viewport is limited to the maximum one, so the maximum is set first.
        mChart.setMaximumViewport(viewport);
        mChart.setCurrentViewport(viewport);
        // Turning zoom off keeps the user at the fixed window.
        mChart.setZoomEnabled(false);
    }

    /**
     * Follows the same flow as AbStatsConsumptionFragment.showInfo: an activity on phones, and a
     * child dialog otherwise.
     */
    private void showInfo() {
        Bundle parameters = new Bundle();
        parameters.putInt(AbStatsInfoFragment.TITLE_RES_ID_EXTRA, R.string.TEMP_STATS_INFO_TITLE);
        parameters.putInt(AbStatsInfoFragment.IMAGE_RES_ID_EXTRA, R.drawable.anticalcare);
        parameters.putInt(AbStatsInfoFragment.CONTENT_RES_ID_EXTRA, R.string.TEMP_STATS_INFO_CONTENT);

        if (Utility.isPhone(getActivity())) {
            Intent intent = new Intent(getActivity(), AbStatsInfoActivity.class);
            intent.putExtras(parameters);
            startActivity(intent);
        } else {
            AbStatsInfoDialogFragment infoDialogFragment = new AbStatsInfoDialogFragment();
            infoDialogFragment.setArguments(parameters);
            infoDialogFragment.show(getChildFragmentManager(), "stats_info");
            // Runs the show transaction immediately so that getDialog is not null on the next
            // line.
            getChildFragmentManager().executePendingTransactions();
            infoDialogFragment.getDialog().setOnDismissListener(dialog -> {
                infoDialogFragment.onDismiss(dialog);
            });
        }
    }
}
