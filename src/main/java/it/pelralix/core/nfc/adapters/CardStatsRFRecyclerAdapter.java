/*
 * Extends the base stats card adapter with three extra card layouts for view types 7, 6 and 8. It
 * binds duty and door-count models into them with NFC fonts. Header cards are bound by the base
 * adapter, after which their last-stored title and text are hidden. Any other model is left to the
 * base adapter. Holders for view type 8 get a reference to this adapter. onDoorCountOn passes the
 * event to the externally set delegate when it is a CandyNFCRFStatsTab.
 */
package it.pelralix.core.nfc.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.models.appliances.CandyAppliance;
import it.pelralix.core.nfc.fragments.fridge.CandyNFCRFStatsTab;
import it.pelralix.core.nfc.models.StatsAbstractModel;
import it.pelralix.core.nfc.models.StatsDoubleModelDoorCount;
import it.pelralix.core.nfc.models.StatsDoubleModelDuty;
import it.pelralix.core.nfc.models.StatsHeaderModel;

import java.util.List;

public class CardStatsRFRecyclerAdapter extends CardStatsRecyclerAdapter
{
    /**
     * Assigned from outside; only onDoorCountOn reads it, and it does nothing while this is null
     * or of another type.
     */
    public Object delegate;

    public CardStatsRFRecyclerAdapter(List<StatsAbstractModel> items, int firstCardType, Context ctx, CandyAppliance candyAppliance)
    {
        super(items,firstCardType,ctx,candyAppliance);
    }


    /**
     * Supplies this adapter's own drawable for the header card in place of the base one.
     */
    @Override
    public int getHeaderResource() {
        return R.drawable.nfcfridge_forheader;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // View type 7 uses the open-door layout, 6 the duty layout and 8 the door-control layout;
        // other types go to the base adapter.
        if(viewType == 7) {
            View view = layoutInflater.inflate(R.layout.card_stats_double_opendoor, parent, false);
            holder = new ViewHolder(view);
            holder.type = 1;
        }  else if(viewType == 6) {
            View view = layoutInflater.inflate(R.layout.card_stats_double_dutyrf, parent, false);
            holder = new ViewHolder(view);
            holder.type = 1;
        } else if(viewType == 8) {
            View view = layoutInflater.inflate(R.layout.card_stats_double_doorcontrol, parent, false);
            holder = new ViewHolder(view);
            // Only the door-control holder is given a reference back to this adapter.
            holder.delegate = this;
            holder.type = 1;
        } else {
            holder = super.onCreateViewHolder(parent, viewType);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        StatsAbstractModel data = items.get(position);
        // The duty value drives the bar, while the model's message and hint fill the result and
        // tip texts.
        if (data instanceof StatsDoubleModelDuty) {
            StatsDoubleModelDuty model = (StatsDoubleModelDuty) data;
            int duty = model.getVal();
            String dudyString = model.getMessage();
            String ecoTip = model.getHint();

            // Set custom fonts
            CandyUIUtility.setFontBoldNFC(holder.sectionTitle, ctx);
            CandyUIUtility.setFontBoldNFC(holder.textLevelLow, ctx);
            CandyUIUtility.setFontBoldNFC(holder.textLevelMed, ctx);
            CandyUIUtility.setFontBoldNFC(holder.textLevelHigh, ctx);

            holder.dutyBar.setValue(duty);
            holder.ecoResult.setText(dudyString);
            CandyUIUtility.setFontNFC(holder.ecoResult, ctx);
            holder.ecoTip.setText(ecoTip);
            CandyUIUtility.setFontNFC(holder.ecoTip, ctx);
        } else if (data instanceof StatsDoubleModelDoorCount) {
            StatsDoubleModelDoorCount model = (StatsDoubleModelDoorCount) data;
            model.getVal();
            String messageString = model.getMessage();
            String ecoTip = model.getHint();


            CandyUIUtility.setFontBoldNFC(holder.sectionTitle, ctx);

            holder.ecoResult.setText(messageString);
            CandyUIUtility.setFontNFC(holder.ecoResult, ctx);
            holder.ecoTip.setText(ecoTip);
            CandyUIUtility.setFontNFC(holder.ecoTip, ctx);
        }  else if (data instanceof StatsHeaderModel) {
            // Hiding after the base bind means these two views end up gone, whatever visibility
            // the base binding set.
            super.onBindViewHolder(holder, position);
            holder.lastStoredText.setVisibility(View.GONE);
            holder.lastStoredTitle.setVisibility(View.GONE);
        }
        else {
            super.onBindViewHolder(holder, position);
        }

    }


    /**
     * Forwards the door-count event to the delegate only when it is a CandyNFCRFStatsTab;
     * otherwise the call has no effect.
     */
    public void onDoorCountOn(){
        if(delegate != null && delegate instanceof CandyNFCRFStatsTab) {
            ((CandyNFCRFStatsTab)delegate).onDoorCountOn();
        }
    }
}
