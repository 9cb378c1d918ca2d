/*
 * Extends the base stats card adapter with two extra cards: a pie chart of four usage clusters and
 * a bar graph of five water-level buckets. onCreateViewHolder inflates their layouts for view
 * types 14 and 15. onBindViewHolder picks the card by the model's class and hands every other
 * model to the base adapter. For the cluster card, the tip text is chosen from the largest
 * cluster. A persisted per-cluster counter then rotates it through that cluster's title and
 * suggestion pairs. As a result, binding the card again can show a different tip.
 */
package it.pelralix.core.nfc.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.models.appliances.CandyAppliance;
import it.pelralix.core.nfc.models.StatsAbstractModel;
import it.pelralix.core.nfc.models.StatsDoubleModelJLSuggestionGraph;
import it.pelralix.core.nfc.models.StatsDoubleModelJLWaterGraph;
import it.pelralix.core.persistence.Persistence;

import java.util.ArrayList;
import java.util.List;

public class CardStatsJLRecyclerAdapter extends CardStatsRecyclerAdapter {
    public CardStatsJLRecyclerAdapter(List<StatsAbstractModel> items, int firstCardType, Context ctx, CandyAppliance candyAppliance){
        super(items,firstCardType,ctx,candyAppliance);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // View types 14 and 15 get this class's two layouts; any other type falls back to the base
        // adapter's holder creation.
        if(viewType == 14) {
            View view = layoutInflater.inflate(R.layout.card_stats_double_suggestion, parent, false);
            holder = new ViewHolder(view);
            holder.type = 1;
        }  else if(viewType == 15) {
            View view = layoutInflater.inflate(R.layout.card_stats_double_water, parent, false);
            holder = new ViewHolder(view);
            holder.type = 1;
        } else {
            holder = super.onCreateViewHolder(parent, viewType);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {


        // The card is chosen by the model's class, not by viewType, so a model must be paired with
        // a holder from the matching layout.
        StatsAbstractModel data = items.get(position);
        if (data instanceof StatsDoubleModelJLSuggestionGraph) {
            StatsDoubleModelJLSuggestionGraph model = (StatsDoubleModelJLSuggestionGraph) data;

            List<Entry> entries = new ArrayList<>();

            // Indices 0 to 3 are read directly, so clusters must hold at least four values. The
            // loop below still adds a slice and a share of the total for any further entries.
            int firstQuarter = model.clusters[0];
            int secondQuarter = model.clusters[1];
            int thirdQuarter = model.clusters[2];
            int fourthQuarter = model.clusters[3];
            // The raw sum is the denominator for the legend percentages; the chart computes its
            // own slice percentages separately.
            int total = 0;
            for (int i = 0; i < model.clusters.length; i++) {
                total += model.clusters[i];
                entries.add(new Entry(model.clusters[i], 0));
            }

            PieDataSet dataSet = new PieDataSet(entries, "");
            // The colour order follows cluster index 0 to 3, matching the legend rows bound below.
            int[] colors = new int[] {
                    ContextCompat.getColor(ctx, R.color.fat_graph_cluster0),
                    ContextCompat.getColor(ctx, R.color.fat_graph_cluster1),
                    ContextCompat.getColor(ctx, R.color.fat_graph_cluster2),
                    ContextCompat.getColor(ctx, R.color.fat_graph_cluster3)};
            dataSet.setColors(colors);

            // The labels stay empty because the chart's own legend is disabled and the legend
            // views below are used instead.
            String[] legend = new String[]{"", "","",""};

            PieData pieData = new PieData(legend, dataSet);

             // Because setUsePercentValues(true) is set below, v arrives as a percentage and the
             // int cast truncates it. For example, clusters {1,2,0,0} give 33.3 and 66.6, shown as
             // "33%" and "66%".
             pieData.setValueFormatter(new ValueFormatter() {
                   @Override
                   public String getFormattedValue(float v, Entry entry, int i, ViewPortHandler viewPortHandler) {
                       return Integer.toString((int) v) + "%";
                   }
               });
            pieData.setValueTextSize(14.0f);
            pieData.setValueTextColor(Color.WHITE);

            holder.graph.setData(pieData);
            holder.graph.setUsePercentValues(true);
            holder.graph.setHighlightPerTapEnabled(false);
            holder.graph.setHoleRadius(55);
            holder.graph.setDescription("");
            holder.graph.setDrawSliceText(false);
            holder.graph.getLegend().setEnabled(false);

            // The legend rows follow the same cluster order as the slice colours, each showing its
            // share of total.
            initLegend(holder.legend, R.id.legend_item_1, R.string.NFC_FAT_REPORTS_CLUSTERS_PURSUINGCLEAN,
                    getPerc(firstQuarter, total) + "%", R.drawable.circle_wash_lev_1);
            initLegend(holder.legend, R.id.legend_item_2, R.string.NFC_FAT_REPORTS_CLUSTERS_CARE,
                    getPerc(secondQuarter, total) + "%", R.drawable.circle_wash_lev_2);
            initLegend(holder.legend, R.id.legend_item_3, R.string.NFC_FAT_REPORTS_CLUSTERS_CONVINIENCE,
                    getPerc(thirdQuarter, total) + "%", R.drawable.circle_wash_lev_3);
            initLegend(holder.legend, R.id.legend_item_4, R.string.NFC_FAT_REPORTS_CLUSTERS_SAVING,
                    getPerc(fourthQuarter, total) + "%", R.drawable.circle_wash_lev_5);

            // The call also advances and stores the rotation counter for the winning cluster. Each
            // bind of this card therefore moves to the next tip.
            String[] texts =getJLEcoTipText(ctx, firstQuarter, secondQuarter, thirdQuarter, fourthQuarter);
            String title = texts[0];
            String eco = texts[1];
            holder.ecoTitle.setText(title);
            holder.ecoTip.setText(eco);

            CandyUIUtility.setFontNFC(holder.ecoTip, ctx);


        }  else if (data instanceof StatsDoubleModelJLWaterGraph) {
            // The section title view may be absent from the inflated layout, hence the null check.
            if(holder.sectionTitle != null)CandyUIUtility.setFontBoldNFC(holder.sectionTitle, ctx);
            // Indices 0 to 4 are read below, so at least five buckets are required.
            int[] waterLevel = ((StatsDoubleModelJLWaterGraph) data).waterlevel;
            holder.waterGraph.setValues(waterLevel);
            int cycles =0;
            for (int i = 0; i <waterLevel.length ; i++) {
                cycles+=waterLevel[i];
            }


            // The rows are bound in reverse: legend_item_5 takes bucket 4, down to legend_item_1
            // with bucket 0.
            initLegend(holder.legend, R.id.legend_item_5, R.string.NFC_FAT_REPORTS_WATER_CONSUMPTION_TITLE_9_10,
                    getPerc(waterLevel[4], cycles) + "%", R.drawable.circle_wash_lev_5);
            initLegend(holder.legend, R.id.legend_item_4, R.string.NFC_FAT_REPORTS_WATER_CONSUMPTION_TITLE_7_8,
                    getPerc(waterLevel[3], cycles) + "%", R.drawable.circle_wash_lev_4);
            initLegend(holder.legend, R.id.legend_item_3, R.string.NFC_FAT_REPORTS_WATER_CONSUMPTION_TITLE_5_6,
                    getPerc(waterLevel[2], cycles) + "%", R.drawable.circle_wash_lev_3);
            initLegend(holder.legend, R.id.legend_item_2, R.string.NFC_FAT_REPORTS_WATER_CONSUMPTION_TITLE_3_4,
                    getPerc(waterLevel[1], cycles) + "%", R.drawable.circle_wash_lev_2);
            initLegend(holder.legend, R.id.legend_item_1, R.string.NFC_FAT_REPORTS_WATER_CONSUMPTION_TITLE_1_2,
                    getPerc(waterLevel[0], cycles) + "%", R.drawable.circle_wash_lev_1);

            // The strict comparison lets the first of equal maxima win. For example, {2,5,5,0,1}
            // gives maxIndex 1 and the 3_4 suggestion. Because max starts at 0, an all-zero array
            // leaves max at 0.
            int max = 0;
            int maxIndex = -1;
            for (int i = 0; i < (waterLevel.length); i++) {
                if (max < waterLevel[i]) {
                    max = waterLevel[i];
                    maxIndex = i;
                }
            }
            // No recorded cycles means no dominant bucket, so the tip is cleared.
            if (max == 0) {
                holder.ecoTip.setText("");
            } else {
                // The initial value is only kept if maxIndex is above 4, which needs more than
                // five buckets.
                int suggestionText = R.string.NFC_FAT_REPORTS_WATER_CONSUMPTION_SUGGESTION_1_2;

                switch (maxIndex) {
                    case 0:
                        suggestionText = R.string.NFC_FAT_REPORTS_WATER_CONSUMPTION_SUGGESTION_1_2;
                        break;
                    case 1:
                        suggestionText = R.string.NFC_FAT_REPORTS_WATER_CONSUMPTION_SUGGESTION_3_4;
                        break;
                    case 2:
                        suggestionText = R.string.NFC_FAT_REPORTS_WATER_CONSUMPTION_SUGGESTION_5_6;
                        break;
                    case 3:
                        suggestionText = R.string.NFC_FAT_REPORTS_WATER_CONSUMPTION_SUGGESTION_7_8;
                        break;
                    case 4:
                        suggestionText = R.string.NFC_FAT_REPORTS_WATER_CONSUMPTION_SUGGESTION_9_10;
                        break;

                }
                holder.ecoTip.setText(suggestionText);
            }

        } else {
            super.onBindViewHolder(holder, position);
        }

    }



    /**
     * Returns a {title, suggestion} string-resource pair. counter must be 0 to 2 for clusters 0
     * and 1, and 0 to 1 for clusters 2 and 3; otherwise the array index throws. An unknown cluster
     * yields the 01 pair.
     */
    private int[] getResourcesForCluster(int counter, int cluster){
        int[][] ids = null;
        switch (cluster) {
            case 0:
                ids = new int[][] {
                        {R.string.NFC_FAT_REPORTS_CLUSTERS_TITLE_01, R.string.NFC_FAT_REPORTS_CLUSTERS_SUGGESTION_01},
                        {R.string.NFC_FAT_REPORTS_CLUSTERS_TITLE_02, R.string.NFC_FAT_REPORTS_CLUSTERS_SUGGESTION_02},
                        {R.string.NFC_FAT_REPORTS_CLUSTERS_TITLE_03, R.string.NFC_FAT_REPORTS_CLUSTERS_SUGGESTION_03} };
                break;
            case 1:
                ids = new int[][] {
                        {R.string.NFC_FAT_REPORTS_CLUSTERS_TITLE_04, R.string.NFC_FAT_REPORTS_CLUSTERS_SUGGESTION_04},
                        {R.string.NFC_FAT_REPORTS_CLUSTERS_TITLE_05, R.string.NFC_FAT_REPORTS_CLUSTERS_SUGGESTION_05},
                        {R.string.NFC_FAT_REPORTS_CLUSTERS_TITLE_06, R.string.NFC_FAT_REPORTS_CLUSTERS_SUGGESTION_06} };
                break;
            case 2:
                ids = new int[][] {
                        {R.string.NFC_FAT_REPORTS_CLUSTERS_TITLE_07, R.string.NFC_FAT_REPORTS_CLUSTERS_SUGGESTION_07},
                        {R.string.NFC_FAT_REPORTS_CLUSTERS_TITLE_08, R.string.NFC_FAT_REPORTS_CLUSTERS_SUGGESTION_08} };
                break;
            case 3:
                ids = new int[][] {
                        {R.string.NFC_FAT_REPORTS_CLUSTERS_TITLE_09, R.string.NFC_FAT_REPORTS_CLUSTERS_SUGGESTION_09},
                        {R.string.NFC_FAT_REPORTS_CLUSTERS_TITLE_10, R.string.NFC_FAT_REPORTS_CLUSTERS_SUGGESTION_10} };
                break;
        }

        if(ids != null) return ids[counter];
        else return new int[]{R.string.NFC_FAT_REPORTS_CLUSTERS_TITLE_01, R.string.NFC_FAT_REPORTS_CLUSTERS_SUGGESTION_01};
    }

    // Advances and stores the rotating suggestion index for the given cluster
    private int[] getSuggestionCounter(int choice){
        // Each cluster keeps its own stored counter under keys JSUGG_0 to JSUGG_3.
        String counterString = "JSUGG_"+choice;
        String s = Persistence.getNFCExtraInfo(counterString, ctx);
        int c=0;
        // A stored "1" becomes c = 2. A stored value that cannot be parsed leaves value at -1, so
        // c restarts at 0. No stored value also gives 0.
        if(s != null){
            int value = -1;
            try {
                value = Integer.parseInt(s);
            }catch (Exception e){}
            c=value+1;
        } else {
            c=0;
        }

        // The wrap limits match the pair counts in getResourcesForCluster. For cluster 0, a stored
        // "2" becomes 3 and wraps to 0. An unknown choice is never wrapped.
        switch (choice){
            case 0:
                if(c>2) c=0;
                break;
            case 1:
                if(c>2) c=0;
                break;
            case 2:
                if(c>1) c=0;
                break;
            case 3:
                if(c>1) c=0;
                break;
            default:
                break;
        }

        // The new index is saved before the lookup, so every call moves the rotation on, even for
        // an unknown choice.
        Persistence.setNFCExtraInfo(counterString, ""+c, ctx);

        switch (choice){
            case 0:
                return getResourcesForCluster(c, 0);

            case 1:
                return getResourcesForCluster(c, 1);

            case 2:
                return getResourcesForCluster(c, 2);

            case 3:
                return getResourcesForCluster(c, 3);

            default:
                return new int[]{R.string.NFC_FAT_REPORTS_CLUSTERS_TITLE_01, R.string.NFC_FAT_REPORTS_CLUSTERS_SUGGESTION_01};
        }


    }

    /**
     * Picks the index of the largest quarter. A strict > keeps the earlier index on ties, so
     * {3,7,7,1} picks 1, and all zeros pick 0. Returns the resolved {title, tip} strings for that
     * cluster's next rotation step.
     */
    private String[] getJLEcoTipText(Context ctx, int quarter0,int quarter1,int quarter2,int quarter3){
        int max =0;
        int choice = 0;
        int quarters[] = new int[] {quarter0, quarter1, quarter2, quarter3};
        for (int i = 0; i < quarters.length; i++) {
            int val = quarters[i];
            if(val > max){
                max = val;
                choice = i;
            }
        }
        int[] ids = null;
        if(choice == 0){
            ids = getSuggestionCounter(0);
            return new String[]{ctx.getString(ids[0]), ctx.getString(ids[1])};
        }
        if(choice == 1){
            ids = getSuggestionCounter(1);
            return new String[]{ctx.getString(ids[0]), ctx.getString(ids[1])};
        }
        if(choice == 2){
            ids = getSuggestionCounter(2);
            return new String[]{ctx.getString(ids[0]), ctx.getString(ids[1])};
        }
        if(choice == 3){
            ids = getSuggestionCounter(3);
            return new String[]{ctx.getString(ids[0]), ctx.getString(ids[1])};
        }

        return new String[]{ctx.getString(R.string.NFC_FAT_REPORTS_CLUSTERS_TITLE_01), ctx.getString(R.string.NFC_FAT_REPORTS_CLUSTERS_SUGGESTION_01)};
    }


    /**
     * Answers true to the base adapter's hideTemp hook for every card in this adapter.
     */
    @Override
    protected boolean hideTemp() {
        return true;
    }


}
