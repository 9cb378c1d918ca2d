/*
 * Washer-dryer variant of the card-stats adapter: it passes its arguments unchanged to the parent
 * and only supplies the washer-dryer header drawable.
 */
package it.pelralix.core.nfc.adapters;

import android.content.Context;

import it.pelralix.core.R;
import it.pelralix.core.models.appliances.CandyAppliance;
import it.pelralix.core.nfc.models.StatsAbstractModel;

import java.util.List;

public class WDCardStatsRecyclerAdapter extends CardStatsRecyclerAdapter {
    public WDCardStatsRecyclerAdapter(List<StatsAbstractModel> items, int machineType, Context ctx, CandyAppliance appliance) {
        super(items, machineType, ctx,appliance);
    }

    @Override
    public int getHeaderResource() {
        return R.drawable.nfcwasherdryer_forheader;
    }



}
