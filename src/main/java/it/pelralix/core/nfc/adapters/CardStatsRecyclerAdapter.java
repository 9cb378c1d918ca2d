/*
 * Feeds a RecyclerView of NFC statistics cards from a list of StatsAbstractModel items. Each
 * model's getType picks the card layout in onCreateViewHolder, and onBindViewHolder then fills the
 * card according to the model's class. The cards handled here are single-value cards, a
 * most-used-programs table, a header with sync and last-stored info, and a temperature pie chart
 * with a legend and an advice text. One ViewHolder class looks up every view id that any card
 * might hold, so each bind branch may touch only the fields its own layout provides. Overridable
 * methods (initUI, initUIHeader, hideTemp, getHeaderResource, getEcoTipText) let subclasses change
 * rows, the header image and tips without rewriting the bind logic.
 */
package it.pelralix.core.nfc.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.squareup.picasso.Picasso;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.DateTimeUtility;
import it.pelralix.core.classes.utilities.WidgetLib;
import it.pelralix.core.customviews.CandyDutyRFBarView;
import it.pelralix.core.customviews.DWWaterConsumptionView;
import it.pelralix.core.models.appliances.CandyAppliance;
import it.pelralix.core.nfc.customviews.WaterConsumptionView;
import it.pelralix.core.nfc.models.MostUsedInfo;
import it.pelralix.core.nfc.models.StatsAbstractModel;
import it.pelralix.core.nfc.models.StatsDoubleModelGraph;
import it.pelralix.core.nfc.models.StatsDoubleModelGraphDW;
import it.pelralix.core.nfc.models.StatsDoubleModelGraphTD;
import it.pelralix.core.nfc.models.StatsDoubleModelTable;
import it.pelralix.core.nfc.models.StatsHeaderModel;
import it.pelralix.core.nfc.models.StatsSingleModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CardStatsRecyclerAdapter extends RecyclerView.Adapter<CardStatsRecyclerAdapter.ViewHolder> {

    /**
     * Read by position on every call, and getItemCount and getItemViewType both index into it, so
     * changes to it must be followed by the usual RecyclerView notify call.
     */
    protected List<StatsAbstractModel> items;
    protected int itemLayout;
    /**
     * Used for fonts, string and colour lookups and row inflation, and fixed for the adapter's
     * life.
     */
    protected final Context ctx;
    /**
     * May be null, in which case getHeaderResource falls back to the standard washer image.
     */
    protected final CandyAppliance appliance;

    public CardStatsRecyclerAdapter(List<StatsAbstractModel> items, int itemLayout, Context context, CandyAppliance appliance) {
        this.items = items;
        this.itemLayout = itemLayout;
        this.ctx = context;
        this.appliance = appliance;
    }

    @Override
    public int getItemViewType(int position) {
        // The model's type doubles as the view type, so the numbers tested in onCreateViewHolder
        // must match what the model classes return.
        return items.get(position).getType();
    }


    @Override
    public CardStatsRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Type 2 gets the table layout, 1 and 4 share the pie chart layout, 9 gets the chart
        // variant and 3 the header. Every other value, including 0, falls to the single-value
        // card. The holder's type field records only DOUBLE or SINGLE, not which layout was used.
        if (viewType == 2) {
            View card = inflater.inflate(R.layout.card_stats_double_table, parent, false);
            CardStatsRecyclerAdapter.ViewHolder v = new CardStatsRecyclerAdapter.ViewHolder(card);
            v.type = ViewHolder.DOUBLE;
            return v;
        }
        else if (viewType == 1 || viewType == 4){
            View card = inflater.inflate(R.layout.card_stats_double_graph, parent, false);
            CardStatsRecyclerAdapter.ViewHolder v = new CardStatsRecyclerAdapter.ViewHolder(card);
            v.type = ViewHolder.DOUBLE;
            return v;
        }
        else if (viewType == 9) {
            View card = inflater.inflate(R.layout.card_stats_double_graph_td, parent, false);
            CardStatsRecyclerAdapter.ViewHolder v = new CardStatsRecyclerAdapter.ViewHolder(card);
            v.type = ViewHolder.DOUBLE;
            return v;
        }
        else if (viewType == 3){
            View card = inflater.inflate(R.layout.card_stats_double_header, parent, false);
            CardStatsRecyclerAdapter.ViewHolder v = new CardStatsRecyclerAdapter.ViewHolder(card);
            v.type = ViewHolder.DOUBLE;
            return v;
        }
        else {
            View card = inflater.inflate(R.layout.card_stats_single, parent, false);
            CardStatsRecyclerAdapter.ViewHolder v = new CardStatsRecyclerAdapter.ViewHolder(card);
            v.type= ViewHolder.SINGLE;
            return v;
        }
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        StatsAbstractModel item = items.get(position);

        // Branches are chosen by model class, not by view type, and a model matching none of them
        // leaves the card as inflated or as last bound.
        if (item instanceof StatsSingleModel) {
            String value = ((StatsSingleModel) item).value;
            String title = ((StatsSingleModel) item).title;

            holder.text.setText(value);
            CandyUIUtility.setFontBoldNFC(holder.text, ctx);

            holder.title.setText(title);
            CandyUIUtility.setFontNFC(holder.title, ctx);
        }
        else if (item instanceof StatsDoubleModelTable){
            // Setting della tabella
            if (holder.sectionTitle != null) {
                CandyUIUtility.setFontBoldNFC(holder.sectionTitle, ctx);
            }
            StatsDoubleModelTable model = (StatsDoubleModelTable) item;

            // A null list means there is no cycle data, so the placeholder text replaces the table
            // and binding stops. An empty list instead shows the table with only its header row.
            if(model.usedCycles == null){

                CandyUIUtility.setFontNFC(holder.nocycles, ctx);
                holder.sectionTitle.setVisibility(View.VISIBLE);
                holder.nocycles.setVisibility(View.VISIBLE);
                holder.table.setVisibility(View.GONE);

                return;
            }

            // Visibility is set in both directions because the holder may have been recycled from
            // a card in the other state.
            holder.sectionTitle.setVisibility(View.VISIBLE);
            holder.table.setVisibility(View.VISIBLE);
            holder.nocycles.setVisibility(View.GONE);

            if(holder.table != null){
                // A recycled holder still holds the rows of its last bind, and without clearing
                // them the rows would pile up on every rebind.
                holder.table.removeAllViews();
            }

            // The header row goes first, then one freshly inflated row per MostUsedInfo in list
            // order. initUIHeader and initUI are empty here and let subclasses style each row
            // after it is filled.
            TableRow row_first = (TableRow)LayoutInflater.from(ctx).inflate(R.layout.cell_nfc_mostused_header, holder.table, false);
            holder.table.addView(row_first);
            initUIHeader(row_first);

            for(int i=0 ; i<model.usedCycles.size() ; i++){
                MostUsedInfo info = model.usedCycles.get(i);
                TableRow row_n = (TableRow)LayoutInflater.from(ctx).inflate(R.layout.cell_nfc_mostused_entry, holder.table, false);

                initMostUsedEntry(row_n, info);
                initUI(row_n);

                holder.table.addView(row_n);
            }
        }
        else if (item instanceof StatsHeaderModel){

            StatsHeaderModel model = (StatsHeaderModel) item;



            // The sync time arrives as a compact string that DateTimeUtility parses and
            // getDateFormatted re-renders. A null or empty string hides both sync views, which is
            // set explicitly so that a recycled card does not keep them shown.
            String lastSynch = model.lastSychDate;
            String lastStored = model.lastStored;

            if(lastSynch != null && !lastSynch.isEmpty()){
                Date date = DateTimeUtility.getDateYYYYMMDDHHMM(lastSynch);
                String text = getDateFormatted(date);

                holder.lastSynchTitle.setVisibility(View.VISIBLE);
                CandyUIUtility.setFontNFC(holder.lastSynchTitle, ctx);


                holder.lastSynchText.setVisibility(View.VISIBLE);
                holder.lastSynchText.setText(text);

                CandyUIUtility.setFontNFC(holder.lastSynchText, ctx);
            }
            else{
                holder.lastSynchTitle.setVisibility(View.GONE);
                holder.lastSynchText.setVisibility(View.GONE);
            }

            // The header image comes from the overridable getHeaderResource, and Picasso loads it
            // from the drawable resource id.
            int header = getHeaderResource();
            Picasso.with(ctx).load(header).into(holder.headerPlace);

            holder.lastStoredTitle.setVisibility(View.VISIBLE);
            CandyUIUtility.setFontNFC(holder.lastStoredTitle, ctx);

            holder.lastStoredText.setVisibility(View.VISIBLE);
            CandyUIUtility.setFontNFC(holder.lastStoredText, ctx);
            // A missing last-stored name shows the auto-clean text, so the previous card's value
            // never lingers.
            if(lastStored != null && !lastStored.isEmpty()) {
                holder.lastStoredText.setText(lastStored);
            }
            else {
                holder.lastStoredText.setText(ctx.getString(R.string.NFC_CARE_AUTO_CLEAN));
            }
        }
        else if (item instanceof StatsDoubleModelGraph){
            if (holder.sectionTitle != null) {
                CandyUIUtility.setFontBoldNFC(holder.sectionTitle, ctx);
            }

            StatsDoubleModelGraph model = (StatsDoubleModelGraph) item;
            // Only the first three counters feed low, med and high. Any further counters still
            // become pie slices but appear in no legend entry or tip.
            int low = 0;
            int med = 0;
            int high = 0;

            List<Entry> entries = new ArrayList<Entry>();

            for(int i=0 ; i<model.tempCounter.length ; i++){

                int val = model.tempCounter[i];

                entries.add(new Entry(val, 0));

                if(i == 0){
                    low = val;
                }
                else if(i == 1){
                    med = val;
                }
                else if(i == 2){
                    high = val;
                }
            }

            // The sum of the three bands is the divisor for every legend percentage.
            int totalTemps = low + med + high;

            PieDataSet dataSet = new PieDataSet(entries, "");

            int green = ContextCompat.getColor(ctx, R.color.nfc_graph_green);
            int red = ContextCompat.getColor(ctx, R.color.nfc_graph_red);
            int yellow = ContextCompat.getColor(ctx, R.color.nfc_graph_yellow);

            // Slice colours apply in entry order, so counter 0 is green, 1 yellow and 2 red,
            // matching the low, mid and high legend circles.
            int[] colors = new int[]{green, yellow, red};
            dataSet.setColors(colors);

            // Three blank labels keep slice text empty, and slice text drawing is also switched
            // off below.
            String[] labels = {"", "", ""};

            PieData data = new PieData(labels, dataSet);
            // With percent values turned on, the chart passes each slice's share of the whole, and
            // the formatter truncates it: for example, 2 of 3 gives 66.67, which is shown as 66%.
            data.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    String str = Integer.toString((int)value) + "%";
                    return str;
                }
            });
            data.setValueTextSize(14f);
            data.setValueTextColor(Color.WHITE);
            holder.graph.setData(data);
            holder.graph.setUsePercentValues(true);
            holder.graph.setHighlightPerTapEnabled(false);
            holder.graph.setHoleRadius(55f);
            holder.graph.setDescription("");
            holder.graph.setDrawSliceText(false);
            holder.graph.getLegend().setEnabled(false);

            // DW and TD models are tested before the generic case and get their own legend
            // strings. DW cards also use the private tip method, which an override of
            // getEcoTipText cannot reach.
            if (item instanceof StatsDoubleModelGraphDW) {
                initLegend(holder.legend, R.id.legend_item_1, R.string.NFC_LEGEND_DW_LOW, "" + getPerc(low, totalTemps) + "%", R.drawable.circle_low);
                initLegend(holder.legend, R.id.legend_item_2, R.string.NFC_LEGEND_DW_MID, "" + getPerc(med, totalTemps) + "%", R.drawable.circle_mid);
                initLegend(holder.legend, R.id.legend_item_3, R.string.NFC_LEGEND_DW_HIGH, "" + getPerc(high, totalTemps) + "%", R.drawable.circle_high);

                holder.ecoTip.setText(getEcoTipTextDW(ctx, low, med, high));
                CandyUIUtility.setFontNFC(holder.ecoTip, ctx);
            }
            else if (item instanceof StatsDoubleModelGraphTD) {
                initLegend(holder.legend, R.id.legend_item_1, R.string.NFC_TD_STATS_TITLE_GREEN, "" + getPerc(low, totalTemps) + "%", R.drawable.circle_low);
                initLegend(holder.legend, R.id.legend_item_2, R.string.NFC_TD_STATS_TITLE_YELLOW, "" + getPerc(med, totalTemps) + "%", R.drawable.circle_mid);
                initLegend(holder.legend, R.id.legend_item_3, R.string.NFC_TD_STATS_TITLE_RED, "" + getPerc(high, totalTemps) + "%", R.drawable.circle_high);

                holder.ecoTip.setText(getEcoTipText(ctx, low, med, high));
                CandyUIUtility.setFontNFC(holder.ecoTip, ctx);
            }
            else {
                initLegend(holder.legend, R.id.legend_item_1, R.string.NFC_LEGEND_LOW, "" + getPerc(low, totalTemps) + "%", R.drawable.circle_low);
                initLegend(holder.legend, R.id.legend_item_2, R.string.NFC_LEGEND_MID, "" + getPerc(med, totalTemps) + "%", R.drawable.circle_mid);
                initLegend(holder.legend, R.id.legend_item_3, R.string.NFC_LEGEND_HIGH, "" + getPerc(high, totalTemps) + "%", R.drawable.circle_high);

                holder.ecoTip.setText(getEcoTipText(ctx, low, med, high));
                CandyUIUtility.setFontNFC(holder.ecoTip, ctx);
            }
        }
    }

    /**
     * Picks the band with the largest count. The strict comparison keeps the earlier band on ties
     * and stays at index 0 when all counts are zero, so 3, 5, 5 gives the yellow tip and 0, 0, 0
     * gives the green one.
     */
    protected String getEcoTipText(Context context, int low, int med, int high){

        int[] totals = new int[3];
        totals[0] = low;
        totals[1] = med;
        totals[2] = high;

        int maxIndex = 0;
        int maxValue = 0;

        for(int i=0 ; i<totals.length ;i++){
            int val = totals[i];
            if(val > maxValue){
                maxValue = val;
                maxIndex = i;
            }
        }

        if(maxIndex == 0){
            return context.getString(R.string.NFC_STATS_SUGGESTION_GREEN);
        }

        else if(maxIndex == 1){
            return context.getString(R.string.NFC_STATS_SUGGESTION_YELLOW);
        }

        else if(maxIndex == 2){
            return context.getString(R.string.NFC_STATS_SUGGESTION_RED);
        }

        //default
        return context.getString(R.string.NFC_STATS_SUGGESTION_GREEN);
    }

    /**
     * Same selection as getEcoTipText, but private, so DW cards keep this text even when a
     * subclass overrides getEcoTipText.
     */
    private String getEcoTipTextDW(Context context, int low, int med, int high){

        int[] totals = new int[3];
        totals[0] = low;
        totals[1] = med;
        totals[2] = high;

        int maxIndex = 0;
        int maxValue = 0;

        for(int i=0 ; i<totals.length ;i++){
            int val = totals[i];
            if(val > maxValue){
                maxValue = val;
                maxIndex = i;
            }
        }

        if(maxIndex == 0){
            return context.getString(R.string.NFC_STATS_SUGGESTION_GREEN);
        }

        else if(maxIndex == 1){
            return context.getString(R.string.NFC_STATS_SUGGESTION_YELLOW);
        }

        else if(maxIndex == 2){
            return context.getString(R.string.NFC_STATS_SUGGESTION_RED);
        }

        //default
        return context.getString(R.string.NFC_STATS_SUGGESTION_GREEN);
    }

    /**
     * Renders the date as dd/MM/yyyy - HH:mm using the default time zone and locale. Any exception
     * while formatting yields an empty string instead of failing the bind.
     */
    protected String getDateFormatted(Date date){
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");

        SimpleDateFormat localeFormat = new SimpleDateFormat("dd/MM/yyyy - HH:mm");
        String localeDate = "";
        try {
            localeDate = localeFormat.format(date);
        } catch (Exception e) {
        }

        return localeDate;
    }

    /**
     * Looks up one legend include by id inside the legend view, then sets its colour circle, label
     * and percentage. The include ids must exist in the inflated layout.
     */
    protected void initLegend(View view, int resourceID, int textID, String percentage, int colorID) {
        View l = view.findViewById(resourceID);

        TextView color = WidgetLib.getAsTextView(R.id.include_nfc_legend_temp_color, l);
        color.setBackgroundResource(colorID);

        TextView textTemp = WidgetLib.getAsTextView(R.id.include_nfc_legend_temp_label, l);
        textTemp.setText(textID);
        CandyUIUtility.setFontNFC(textTemp, ctx);

        TextView textPerc = WidgetLib.getAsTextView(R.id.include_nfc_legend_temp_value, l);
        textPerc.setText(percentage);
        CandyUIUtility.setFontNFC(textPerc, ctx);
    }

    /**
     * Fills a freshly inflated row, so there is no old state to clear. rangeTemp values 0, 1 and 2
     * pick the low, mid and high circle, and any other value leaves the layout's own background.
     */
    protected void initMostUsedEntry(TableRow row, MostUsedInfo info){

        TextView cycles = WidgetLib.getAsTextView(R.id.nfc_cell_mostused_item_cycles, row);
        CandyUIUtility.setFontNFC(cycles, ctx);
        cycles.setText("" + info.cycles);

        TextView program = WidgetLib.getAsTextView(R.id.nfc_cell_mostused_item_name, row);
        CandyUIUtility.setFontNFC(program, ctx);
        program.setText(info.name);

        TextView temp = WidgetLib.getAsTextView(R.id.nfc_cell_mostused_item_temp, row);
        CandyUIUtility.setFontNFC(temp, ctx);
        temp.setText("" + info.defTemp + "°");

        View w = row.findViewById(R.id.nfc_cell_mostused_item_tempcolor);

        switch (info.rangeTemp){
            case 0:
                w.setBackgroundResource(R.drawable.circle_low);
                break;
            case 1:
                w.setBackgroundResource(R.drawable.circle_mid);
                break;
            case 2:
                w.setBackgroundResource(R.drawable.circle_high);
                break;
        }

        // A subclass returning true from hideTemp drops both the temperature text and its colour
        // dot.
        if(hideTemp()){
            temp.setVisibility(View.GONE);
            w.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Type 0, which onCreateViewHolder maps to the single-value card, takes one span unit, and
     * every other type takes two. With two spans, single cards can therefore sit side by side
     * while all other cards fill a whole line.
     */
    public int requestSpanSize(int position){
        int type = items.get(position).getType();

        if(type == 0){
            return 1;
        }
        else{
            return 2;
        }
    }

    public int getHeaderResource(){
        int header;
        if (appliance == null) {
             header = R.drawable.nfcwasher_forheader;
        }
        else {
            // Calling equals on the constant keeps a null productType on the default washer image.
            if ("washer_fat".equals(appliance.productType)) {
                header = R.drawable.nftwasher_fat_forheader;
            }
            else {
                header = R.drawable.nfcwasher_forheader;
            }
        }

        return header;
    }

    /**
     * Empty hook, called after each entry row is filled and before it is added to the table.
     */
    protected void initUI(TableRow row_n){

    }

    /**
     * Empty hook, called after the header row is added and before any entry row.
     */
    protected void initUIHeader(TableRow row_h){

    }

    /**
     * Looks up every id any card layout might contain. findViewById returns null for ids missing
     * from the inflated layout, so callers must touch only the fields their card actually has.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView text;
        public TextView title;
        public final TableLayout table;
        public TextView nocycles;
        public final PieChart graph;
        public final View legend;
        public TextView sectionTitle;
        public final TextView ecoTip;

        public TextView lastSynchTitle;
        public TextView lastSynchText;

        public TextView lastStoredTitle;
        public TextView lastStoredText;

        public final ImageView headerPlace;

        /**
         * DOUBLE or SINGLE, as set by onCreateViewHolder.
         */
        public int type;
        public final static int DOUBLE = 1;
        public final static int SINGLE = 2;

        /**
         * Receives the counter button click, which is acted on only when this is a
         * CardStatsRFRecyclerAdapter.
         */
        protected Object delegate;

        private final TextView dwHandText;
        protected final DWWaterConsumptionView dwHandGlass;
        protected final TextView dwDishText;
        protected final DWWaterConsumptionView dwDishGlass;

        protected final TextView dwProgramLabel;
        protected final TextView dwProgramDescription;

        public final TextView textLevelLow;
        public final TextView textLevelMed;
        public final TextView textLevelHigh;

        public final CandyDutyRFBarView dutyBar;
        public final TextView ecoResult;
        public TextView ecoTitle;
        private final Button buttonOn;

        public WaterConsumptionView waterGraph;

        public ViewHolder(View itemView) {
            super(itemView);

            text = (TextView) itemView.findViewById(R.id.card_single_value_text);
            title = (TextView) itemView.findViewById(R.id.card_single_value_title);

            table = (TableLayout) itemView.findViewById(R.id.nfc_table);
            nocycles = (TextView) itemView.findViewById(R.id.nfc_table_nocycles);

            graph = (PieChart) itemView.findViewById(R.id.piechart);
            legend = itemView.findViewById(R.id.legend);

            sectionTitle = (TextView) itemView.findViewById(R.id.temp_text);
            ecoTip = (TextView)itemView.findViewById(R.id.eco_tip);

            lastSynchTitle = (TextView) itemView.findViewById(R.id.header_synch_title);
            lastSynchText = (TextView) itemView.findViewById(R.id.header_synch_time);
            lastStoredTitle = (TextView) itemView.findViewById(R.id.header_laststore_title);
            lastStoredText = (TextView) itemView.findViewById(R.id.header_laststore_name);

            headerPlace = (ImageView) itemView.findViewById(R.id.header_place);

            dwHandText = (TextView) itemView.findViewById(R.id.dw_hand);
            dwHandGlass = (DWWaterConsumptionView) itemView.findViewById(R.id.dw_hand_glass);

            dwDishText = (TextView) itemView.findViewById(R.id.dw_dish);
            dwDishGlass = (DWWaterConsumptionView) itemView.findViewById(R.id.dw_dish_glass);

            dwProgramLabel = (TextView) itemView.findViewById(R.id.dw_program_label);
            dwProgramDescription = (TextView) itemView.findViewById(R.id.dw_program_descr);

            textLevelLow = (TextView) itemView.findViewById(R.id.level_low);
            textLevelMed = (TextView) itemView.findViewById(R.id.level_medium);
            textLevelHigh= (TextView) itemView.findViewById(R.id.level_high);

            dutyBar = (CandyDutyRFBarView) itemView.findViewById(R.id.dutybar);

            ecoResult = (TextView) itemView.findViewById(R.id.eco_result);
            buttonOn = (Button) itemView.findViewById(R.id.buttonCounterOn);

            // Only layouts that contain the counter button get a click listener.
            if (buttonOn != null) buttonOn.setOnClickListener(this);

            ecoTitle = (TextView) itemView.findViewById(R.id.eco_tip_title);

            waterGraph = (WaterConsumptionView) itemView.findViewById(R.id.watergraph);
        }

        @Override
        public void onClick(View v) {

            // Clicks from any other view, or with any other delegate, are ignored.
            if (v == buttonOn &&
                delegate != null &&
                delegate instanceof CardStatsRFRecyclerAdapter)
                ((CardStatsRFRecyclerAdapter) delegate).onDoorCountOn();

        }
    }

    /**
     * Gives a truncating percentage: 1 of 3 gives 33, so three legend entries can sum to less than
     * 100. When val and tot are both 0, the float division gives NaN and the cast returns 0.
     */
    protected int getPerc(int val, int tot){
        return (int)(((float) val/(float)tot)*100);
    }

    /**
     * Subclasses return true to hide temperatures in most-used rows.
     */
    protected boolean hideTemp(){
        return false;
    }
}
