/*
 * Shows vacuum statistics as cards of three kinds, chosen by each model's getType(). Type 1 is a
 * measurement with a button, type 2 is a two-slice pie chart with a legend, and any other value is
 * a single value. onCreateViewHolder and onBindViewHolder switch on the same codes. A model's type
 * must therefore match its class, or the cast in binding fails. refreshStat changes a
 * measurement's current value and rebinds that card, and requestSpanSize gives each kind its width
 * in a grid.
 */
package it.pelralix.core.vacuumcleaner.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.WidgetLib;
import it.pelralix.core.vacuumcleaner.models.VacuumStatsAbstractModel;
import it.pelralix.core.vacuumcleaner.models.VacuumStatsDoubleModelGraph;
import it.pelralix.core.vacuumcleaner.models.VacuumStatsMeasurementModel;
import it.pelralix.core.vacuumcleaner.models.VacuumStatsSingleModel;

import java.util.ArrayList;
import java.util.List;

public class VacuumStatsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected List<VacuumStatsAbstractModel> items;
    protected final Context ctx;

    /**
     * Reports a measurement card's button tap with the card's position and the model's list of
     * measurement values.
     */
    public interface VacuumStatsAdapterInterface{
        void onMeasureSelected(int index, List<VacuumStatsMeasurementModel.VacuumStatsMeasurementValue> measurements);
    }
    protected VacuumStatsAdapterInterface listener;

    public VacuumStatsRecyclerAdapter(List<VacuumStatsAbstractModel> items,Context ctx) {
        this.items = items;
        this.ctx = ctx;
    }

    public VacuumStatsAdapterInterface getListener() {
        return listener;
    }

    public void setListener(VacuumStatsAdapterInterface listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holderToReturn;
        View v;
        switch (viewType){
            // These codes are the values returned by the models' getType().
            case 1: // measurement
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.card_vacuum_stats_measurement, parent, false);
                holderToReturn = new ViewHolderMeasurementStat(v);
                break;
            case 2: // double graph
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.card_vacuum_stats_graph, parent, false);
                holderToReturn =  new ViewHolderGraphStat(v);
                break;
            default:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.card_vacuum_stats_single, parent, false);
                holderToReturn = new ViewHolderSingleStat(v);
                break;
        }

        return holderToReturn;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final VacuumStatsAbstractModel data = items.get(position);
        final ViewHolderSingleStat holderItem;
        ViewHolderMeasurementStat holderItemMeasure;
        ViewHolderGraphStat holderItemGraph;
        switch (holder.getItemViewType()){
            case 1: // measurement
                // Position type 1 is assumed to hold a VacuumStatsMeasurementModel; another class
                // there throws ClassCastException.
                final  VacuumStatsMeasurementModel measureData = (VacuumStatsMeasurementModel) data;
                holderItemMeasure = (ViewHolderMeasurementStat) holder;

                holderItemMeasure.value.setText(measureData.getCurrentValue());
                CandyUIUtility.setFontMediumNFC(holderItemMeasure.value,ctx);
                holderItemMeasure.title.setText(measureData.title);
                CandyUIUtility.setFontNFC(holderItemMeasure.title,ctx);
                holderItemMeasure.measurementButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position captured at bind time is passed, along with the model's
                        // values list.
                        if(listener!=null)
                            listener.onMeasureSelected(position,measureData.values);
                    }
                });
                break;
            case 2: // double graph
                VacuumStatsDoubleModelGraph graphItem = (VacuumStatsDoubleModelGraph) data;
                holderItemGraph = (ViewHolderGraphStat) holder;
                holderItemGraph.sectionTitle.setText(graphItem.title);
                CandyUIUtility.setFontMediumNFC(holderItemGraph.sectionTitle,ctx);

                // One pie entry per graph value, in list order, built from its percentValue.
                List<Entry> values = new ArrayList<Entry>();
                for (int i = 0 ; i < graphItem.values.size(); i++) {
                    VacuumStatsDoubleModelGraph.VacuumStatsGraphValue chartValue = graphItem.values.get(i);
                    values.add(new Entry(chartValue.percentValue, 0));
                }

                PieDataSet dataSet = new PieDataSet(values, "");
                int cRed =  ContextCompat.getColor(ctx,R.color.graph_red);
                int cGreen =  ContextCompat.getColor(ctx,R.color.graph_green);
                // Colors go to slices in order, first red then green. The same array colors the
                // legend, so legend dots match slices.
                int dataColor[] =  {cRed, cGreen };
                dataSet.setColors(dataColor);

                // One empty x label per slice; slice text is turned off below, so labels are never
                // drawn.
                String[] dataType = new String[] { "", "" };

                PieData pie = new PieData(dataType, dataSet);
                // Because percent values are enabled on the chart, the value passed here is the
                // slice's share of the total. Values 30 and 10 are shown as 75% and 25%, and the
                // fraction is truncated, so 62.7 shows as 62%.
                pie.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                        return Integer.toString((int) value) + "%";
                    }
                });
                pie.setValueTextSize(14);
                pie.setValueTextColor(Color.WHITE);

                holderItemGraph.graph.setData(pie);
                holderItemGraph.graph.setUsePercentValues(true);
                holderItemGraph.graph.setHighlightPerTapEnabled(false);
                holderItemGraph.graph.setHoleRadius(55f);
                holderItemGraph.graph.setDescription("");
                holderItemGraph.graph.setDrawSliceText(false);
                holderItemGraph.graph.getLegend().setEnabled(false);
                // Touch is disabled, so the chart is display only and taps pass to nothing on it.
                holderItemGraph.graph.setTouchEnabled(false);

                // The legend reads the first two values, so a graph model needs at least two, and
                // values after the second have no legend entry.
                initGenericLegend(holderItemGraph.legend,R.id.legend_item_1,graphItem.values.get(0).label,dataColor[0]);
                initGenericLegend(holderItemGraph.legend,R.id.legend_item_2,graphItem.values.get(1).label,dataColor[1]);




                break;
            default:
                VacuumStatsSingleModel itemSingle = (VacuumStatsSingleModel) data;
                holderItem = (ViewHolderSingleStat) holder;
                // The single value is rendered as HTML.
                holderItem.value.setText(Html.fromHtml(itemSingle.value));
                CandyUIUtility.setFontBoldNFC(holderItem.value,ctx);
                holderItem.title.setText(itemSingle.title);
                CandyUIUtility.setFontNFC(holderItem.title,ctx);
                break;
        }

    }

    @Override
    public int getItemCount() {
        return  items!=null ? items.size() : 0 ;
    }

    @Override
    public int getItemViewType(int position) {
        // Requires items to be non-null; each model's own type code picks the layout.
        return items.get(position).getType();
    }

    public static class ViewHolderSingleStat extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView value;
        public ViewHolderSingleStat(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.card_single_value_title);
            value = (TextView) v.findViewById(R.id.card_single_value_text);
        }
    }

    public static class ViewHolderMeasurementStat extends ViewHolderSingleStat {

        public final View measurementButton;

        public ViewHolderMeasurementStat(View v) {
            super(v);
            measurementButton = v.findViewById(R.id.card_single_value_measurement_button);
        }
    }

    public static class ViewHolderGraphStat extends RecyclerView.ViewHolder {

        public final PieChart graph;
        public TextView sectionTitle;
        public final View legend;

        public ViewHolderGraphStat(View v) {
            super(v);
            graph = (PieChart) v.findViewById(R.id.piechart);
            legend = v.findViewById(R.id.legend);
            sectionTitle =  (TextView) v.findViewById(R.id.card_single_value_title);
        }
    }

    /**
     * Types 0 and 1 take one span; anything else takes 2 in one-column mode or 4 otherwise, e.g. a
     * pie chart in two-column mode takes 4.
     */
    public int requestSpanSize(int position,boolean oneColumn ){
        int numberOfSpans;
        switch (getItemViewType(position)){
            case 0:
            case 1:
                numberOfSpans = 1;
                break;
            default:
                numberOfSpans = oneColumn ? 2 : 4;
                break;

        }

        return numberOfSpans;
    }

    /**
     * Only measurement items are updated and redrawn; any other kind at the index is left
     * unchanged with no notification. The index must be within items.
     */
    public void refreshStat(int index, int value) {
        VacuumStatsAbstractModel item = items.get(index);
        if(item instanceof VacuumStatsMeasurementModel){
            VacuumStatsMeasurementModel itemCasted = (VacuumStatsMeasurementModel) item;
            itemCasted.updateCurrentValue(value);
            notifyItemChanged(index);
        }
    }

    public void updateAll(List<VacuumStatsAbstractModel> items){
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Fills one legend row inside the legend container: an oval drawn in the slice color behind
     * the color view, and the slice label beside it.
     */
    private void initGenericLegend(View legend,int legendItemId,String label,int color){
        View legendItem = legend.findViewById(legendItemId);
        TextView colorTextView = WidgetLib.getAsTextView(R.id.include_generic_legend_color,legendItem);


        // A new anti-aliased oval drawable is built on every bind for this color.
        ShapeDrawable oval2 = new ShapeDrawable(new OvalShape());
        oval2.getPaint().setColor(color);
        oval2.getPaint().setAntiAlias(true);

        colorTextView.setBackground(oval2);
        TextView labelTextView = WidgetLib.getAsTextView(R.id.include_generic_legend_label,legendItem);
        labelTextView.setText(label);


        CandyUIUtility.setFontNFC(labelTextView,ctx);

    }
}
