/*
 * Draws a column chart of fill ratios for recent washes, using the stored filling-ratio array. It
 * shows at most WASHINGS columns, labelled 1, 2 and so on, on a fixed 0 to 100 percent scale.
 * fillData rebuilds the full chart data on every call, and the base resume runs it in real or demo
 * mode. The chart view is bound in onViewCreated, which must happen before fillData.
 */
package it.pelralix.core.bianca.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.bianca.Preferences;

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

public class StatsLoadFragment extends StatisticsBaseFragment {

    private View mView;
    private ColumnChartView mChart;
    private ColumnChartData mData;

    /**
     * Caps the number of columns; the demo mode always draws exactly this many.
     */
    public static final int WASHINGS = 5;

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
        mChart = (ColumnChartView) mView.findViewById(R.id.column_chart_view);

        final TextView legendText = ((TextView) mView.findViewById(R.id.legend_text));
        legendText.setText(R.string.CNY_LEGEND_SYMBOLS_CHART);
    }

    @Override
    protected void updateUI(){
        ((TextView)mView.findViewById(R.id.load_info)).setText(R.string.CNY_STATISTICS_TOP_CYCLES_CELL_TITLE);

        // Checks demo mode again, so this path also draws demo values when demo mode is on.
        fillData(CandyApplication.isDemo(getActivity()));
    }



    @Override
    public void fillWithDemoData() {
        fillData(true);
    }

    private void getTitle(){
        if(getArguments()!=null){
            String title = getArguments().getString("EXTRA_TITLE");
            ((TextView)mView.findViewById(R.id.title)).setText(title);
        }
    }


    private void fillData(boolean isDemo) {

        List<Column> columns = new ArrayList<Column>();
        List<SubcolumnValue> values;

        List<AxisValue> xLabels = new ArrayList<AxisValue>();
        List<AxisValue> yLabels = new ArrayList<AxisValue>();

        // One value per wash, used in array order; values are expected on a 0 to 100 scale to
        // match the y axis.
        int[] statistics = Preferences.getInstance(getActivity()).getFillingRatio();

        int j;
        int k = 0;
        float value;

        // Sets how many columns each wash gets. With 1, k advances once per wash, so column i uses
        // statistics[i].
        int parts = 1;

        // Draws 5 columns in demo mode, otherwise the smaller of the array length and 5. For
        // example, a 3-entry array gives columns 1 to 3, and an 8-entry array gives only its first
        // 5.
        for (int i = 0; i < (isDemo ? WASHINGS  : (statistics.length < WASHINGS ? statistics.length : WASHINGS )); i++) {

            for(j=0; j<parts; j++){
                values = new ArrayList<SubcolumnValue>();

                if(isDemo){
                    // Demo values come out as 5, 20, 40, 60, 80 for i from 0 to 4; the 5 keeps the
                    // first column visible.
                    value = (i == 0 ? 5 : i*20);
                }else{
                    value = statistics[k++];
                }

                // Picks a color per column, so colors are not tied to a particular wash.
                values.add(new SubcolumnValue(value,ChartUtils.pickColor()));

                Column column = new Column(values);
                column.setHasLabels(true);
                columns.add(column);
            }

            xLabels.add(new AxisValue(i).setLabel(i+1+""));
        }


        // Builds 11 labels, 0% to 100% in steps of 10, set independently of the data.
        for (int i = 0; i <= 100; i+=10) {
            yLabels.add(new AxisValue(i).setLabel(i + "%"));
        }


        mData = new ColumnChartData(columns);

        Axis axisX = new Axis();
        axisX.setValues(xLabels);

        Axis axisY = new Axis().setHasLines(true);
        axisY.setValues(yLabels);
        axisY.setMaxLabelChars(4);

        mData.setAxisXBottom(axisX);
        mData.setAxisYLeft(axisY);



        // Sets the top above 100, which leaves space over a full column for its value label.
        float topLimit = 108;
        // Start the viewport at 0 so there is no empty space below the axis.
        final Viewport tempViewport = new Viewport(mChart.getMaximumViewport());
        tempViewport.bottom = 0;
        tempViewport.top = topLimit;






        mChart.setColumnChartData(mData);



        // Turns off automatic calculation so the chart keeps the fixed 0 to 108 range instead of
        // fitting it to the data.
        mChart.setViewportCalculationEnabled(false);
        mChart.setMaximumViewport(tempViewport);
        mChart.setCurrentViewport(tempViewport);
        mChart.setZoomEnabled(false);
    }


    /**
     * Converts fractional minutes to an m:ss string, truncating the seconds. For example, 3.25
     * gives 195 seconds, or "3:15", and 1.125 gives 67 seconds, or "1:07".
     */
    private String formatMinutes(float minutes) {
        StringBuilder sb = new StringBuilder();

        int seconds = (int) (minutes * 60);

        int m = (int) Math.floor(seconds / 60);
        int s = seconds % 60;

        sb.append(String.valueOf(m));
        sb.append(':');
        // Pads single-digit seconds so 7 seconds prints as "07".
        if (s < 10) {
            sb.append('0');
        }
        sb.append(String.valueOf(s));

        return sb.toString();

    }


}
