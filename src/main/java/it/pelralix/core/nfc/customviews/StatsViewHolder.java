/*
 * Holds references to the views of one statistics item in a RecyclerView list. The fields cover
 * several card layouts: a single value, a table, a pie chart with legend, an eco tip, a synch
 * header and a water graph. All lookups run once, in the constructor. An id that is absent from
 * the inflated layout leaves its field null, so callers use only the fields that match the card
 * kind.
 */
package it.pelralix.core.nfc.customviews;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;

import it.pelralix.core.R;

public class StatsViewHolder extends RecyclerView.ViewHolder{
    /**
     * Type codes a caller can keep in type. The constructor does not set type, so it stays 0 until
     * assigned.
     */
    public static final int DOUBLE = 1;
    public static final int SINGLE = 2;
    public int type;
    public TextView text;
    public TextView title;
    public final TableLayout table;
    public TextView nocycles;
    public final PieChart graph;
    public final View legend;
    public TextView sectionTitle;
    public final TextView ecoTip;
    public TextView ecoTitle;
    public TextView lastSynchTitle;
    public TextView lastSynchText;
    public TextView lastStoredTitle;
    public TextView lastStoredText;
    public final ImageView headerPlace;
    public final WaterConsumptionView waterGraph;


    public StatsViewHolder( View itemView) {
         super(itemView);

        text = (TextView) itemView.findViewById(R.id.card_single_value_text);
        title = (TextView) itemView.findViewById(R.id.card_single_value_title );

        table = (TableLayout) itemView.findViewById(R.id.nfc_table);
        nocycles = (TextView) itemView.findViewById(R.id.nfc_table_nocycles);

        graph = (PieChart) itemView.findViewById(R.id.piechart);
        legend = itemView.findViewById(R.id.legend);

        sectionTitle = (TextView) itemView.findViewById(R.id.temp_text);


        ecoTip = (TextView) itemView.findViewById(R.id.eco_tip);
        ecoTitle = (TextView) itemView.findViewById(R.id.eco_tip_title);

        lastSynchTitle = (TextView) itemView.findViewById(R.id.header_synch_title);
        lastSynchText = (TextView) itemView.findViewById(R.id.header_synch_time);
        lastStoredTitle = (TextView) itemView.findViewById(R.id.header_laststore_title);
        lastStoredText = (TextView) itemView.findViewById(R.id.header_laststore_name);
        headerPlace = (ImageView) itemView.findViewById(R.id.header_place);


        // This is the custom column view that draws stacked consumption levels.
        waterGraph = (WaterConsumptionView) itemView.findViewById(R.id.watergraph);

    }
}
