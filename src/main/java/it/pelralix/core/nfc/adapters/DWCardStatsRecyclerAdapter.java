/*
 * Extends the stats card adapter with a dishwasher glass card. View type 5 inflates the glass
 * layout, and StatsDoubleModelGraphGlassDW models are bound into its two water-consumption views
 * and its last-program texts. Every other view type and model goes to the parent adapter, and the
 * header image is always the dishwasher one.
 */
package it.pelralix.core.nfc.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.pelralix.core.R;
import it.pelralix.core.models.appliances.CandyAppliance;
import it.pelralix.core.nfc.models.StatsAbstractModel;
import it.pelralix.core.nfc.models.StatsDoubleModelGraphGlassDW;

import java.util.List;

public class DWCardStatsRecyclerAdapter extends CardStatsRecyclerAdapter {

    public DWCardStatsRecyclerAdapter(List<StatsAbstractModel> items, int itemLayout, Context context, CandyAppliance appliance) {
        super(items, itemLayout, context, appliance);
    }

    @Override
    public CardStatsRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == 5) {
            View card = inflater.inflate(R.layout.card_stats_double_dw_glass, parent, false);
            CardStatsRecyclerAdapter.ViewHolder v = new CardStatsRecyclerAdapter.ViewHolder(card);
            v.type = CardStatsRecyclerAdapter.ViewHolder.DOUBLE;
            return v;
        }
        else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(CardStatsRecyclerAdapter.ViewHolder holder, final int position) {

        StatsAbstractModel item = items.get(position);

        // Binding goes by model class while the layout goes by view type, so a glass model must
        // report type 5 or its dw fields are null.
        if (item instanceof StatsDoubleModelGraphGlassDW) {
            StatsDoubleModelGraphGlassDW model = (StatsDoubleModelGraphGlassDW) item;


            // The hand glass uses mode 1 and the dish glass mode 2 with the model's delta. The
            // label joins the last-program string, a space and the program name.
            holder.dwHandGlass.setMode(1);
            holder.dwDishGlass.setMode(2);

            holder.dwDishGlass.setDelta(model.delta);

            String last = ctx.getString(R.string.GEN_LAST_PROGRAM);
            String text = last + " " + model.name;
            holder.dwProgramLabel.setText(text);

            String descr = model.description;
            holder.dwProgramDescription.setText(descr);

        }
        else {
            super.onBindViewHolder(holder, position);
        }
    }



    @Override
    public int getHeaderResource(){
        // Ignores the appliance and always returns the dishwasher image.
        return R.drawable.nfcdishwasher_forheader;
    }
}
