/*
 * Adapts the shared card-stats adapter for tumble-dryer statistics. It swaps the header drawable
 * and hides the temperature cells in both the header and the rows. It also adds a double-table
 * card that lists most-used cycles: view type 10 inflates that card's layout, and onBindViewHolder
 * fills it from StatsDoubleModelTDTable items, one row per MostUsedInfo, handing every other model
 * to the parent. getEcoTipText picks a suggestion string from whichever of three counters is
 * largest.
 */
package it.pelralix.core.nfc.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.WidgetLib;
import it.pelralix.core.models.appliances.CandyAppliance;
import it.pelralix.core.nfc.models.MostUsedInfo;
import it.pelralix.core.nfc.models.StatsAbstractModel;
import it.pelralix.core.nfc.models.StatsDoubleModelTDTable;

import java.util.List;

public class TDCardStatsRecyclerAdapter extends CardStatsRecyclerAdapter {
    public TDCardStatsRecyclerAdapter(List<StatsAbstractModel> items, int machineType, Context ctx, CandyAppliance appliance) {
        super(items, machineType, ctx,appliance);
    }

    @Override
    public int getHeaderResource() {
        return R.drawable.nfctd_forheader;
    }

    @Override
    protected void initUI(TableRow view) {
        // INVISIBLE keeps the temperature cells' space in the row, unlike GONE, so the remaining
        // cells stay in place.
        View maxtempView = view.findViewById(R.id.nfc_cell_mostused_item_temp);
        maxtempView.setVisibility(View.INVISIBLE);
        maxtempView = view.findViewById(R.id.nfc_cell_mostused_item_tempcolor);
        maxtempView.setVisibility(View.INVISIBLE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        View v;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // view type of the double table (tumble dryer most used cycles)
        if (viewType == 10) {
            v = inflater.inflate(R.layout.card_stats_double_table, parent, false);
            ViewHolder vh = new ViewHolder(v);
            vh.type = 1;
            return vh;
        } else  {
            return super.onCreateViewHolder(parent, viewType);
        }

    }

    @Override
    public void onBindViewHolder(ViewHolder holder,  int position) {
        StatsAbstractModel model = items.get(position);
        if (model instanceof StatsDoubleModelTDTable) {
            StatsDoubleModelTDTable p =  (StatsDoubleModelTDTable)model;

            // Only a null list shows the "no cycles" text; an empty list takes the else branch and
            // shows an empty table.
            if (p.usedCycles==null) {
                CandyUIUtility.setFontNFC(holder.nocycles, ctx);
                holder.sectionTitle.setVisibility(View.VISIBLE);
                holder.nocycles.setVisibility(View.VISIBLE);
                holder.table.setVisibility(View.GONE);

            } else {
                holder.sectionTitle.setVisibility(View.VISIBLE);
                holder.table.setVisibility(View.VISIBLE);
                holder.nocycles.setVisibility(View.GONE);
                // Recycled holders still carry rows from an earlier bind, so the table is cleared
                // first; without this, rows would pile up on each rebind.
                if (holder.table!=null)
                    holder.table.removeAllViews();
                for (int t =0; t<p.usedCycles.size(); t++) {
                    LayoutInflater vi = LayoutInflater.from(ctx);
                    // Each row uses the no-temperature entry layout and is inflated without a
                    // parent, then added to the table below.
                    TableRow newCell = (TableRow)vi.inflate(R.layout.cell_nfc_mostused_entry_notemp, null, false );
                    MostUsedInfo m = p.usedCycles.get(t);
                    initMostUsedEntryDry(newCell,m);
                    holder.table.addView(newCell);
                }
            }
        } else {
            super.onBindViewHolder(holder,position);
        }

    }

    /**
     * Hides the header's temperature column to match the rows built by initUI.
     */
    @Override
    protected void initUIHeader(TableRow header) {
        View maxtempView = header.findViewById(R.id.header_temp);
        maxtempView.setVisibility(View.INVISIBLE);
    }


    /**
     * Fills one most-used row with its cycle count and program name, both in the NFC font.
     */
    private void initMostUsedEntryDry( TableRow v, MostUsedInfo mostUsedInfo) {

        //Init cycles
        TextView cycleText = WidgetLib.getAsTextView(R.id.nfc_cell_mostused_item_cycles, v);
        CandyUIUtility.setFontNFC(cycleText, ctx);
        // Concatenating with an empty string turns the count into a String, so setText shows it as
        // text.
        cycleText.setText(""+mostUsedInfo.cycles);

        //init program name
        TextView name = WidgetLib.getAsTextView(R.id.nfc_cell_mostused_item_name, v);
        CandyUIUtility.setFontNFC(name, ctx);
        name.setText(mostUsedInfo.name); // not translated
    }

    @Override
    protected String getEcoTipText(Context ctx, int green, int orange, int red) {
        String result = null;
        int[] tmp = new int[]{green, orange, red};
        int max = 0;
        int maxi = 0;
        // The comparison is strict, so ties keep the earlier index (green before orange before
        // red), and all zeros leave maxi at 0. For example, green 3, orange 5 and red 5 give maxi
        // 1 and the yellow suggestion.
        for (int i = 0; i < tmp.length; i++) {
            if (tmp[i] > max) {
                max = tmp[i];
                maxi = i;
            }
        }
        if (maxi == 0)
            result = ctx.getString(R.string.NFC_TD_STATS_SUGGESTION_GREEN);
        else if (maxi == 1)
            result = ctx.getString(R.string.NFC_TD_STATS_SUGGESTION_YELLOW);
        else if (maxi == 2)
            result = ctx.getString(R.string.NFC_TD_STATS_SUGGESTION_RED);
        else
            result = ctx.getString(R.string.NFC_TD_STATS_SUGGESTION_GREEN);

        return result;

    }


}
