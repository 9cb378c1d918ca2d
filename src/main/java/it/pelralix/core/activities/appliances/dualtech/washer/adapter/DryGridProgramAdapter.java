/*
 * Grid adapter for the dryer choices of a washer-dryer program. It turns each GridDryWrapper into
 * a single-layout cell with a name and a selection overlay. Because every cell uses the same
 * layout, getView recycles convertView and reuses the view holder stored in its tag. Only a newly
 * inflated cell gets a new holder.
 */
package it.pelralix.core.activities.appliances.dualtech.washer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import it.pelralix.core.R;
import it.pelralix.core.activities.appliances.dualtech.washer.presenter.FavouritesWasherDryerDTPresenter;
import it.pelralix.core.classes.utilities.CandyUIUtility;

import java.util.ArrayList;

public class DryGridProgramAdapter extends BaseAdapter {


    /**
     * Public and held by reference, so the presenter can change selections and then refresh the
     * grid.
     */
    public final ArrayList<FavouritesWasherDryerDTPresenter.GridDryWrapper> items;
    private final Context context;

    private LayoutInflater layoutInflater;

    //region INIT
    public DryGridProgramAdapter(ArrayList<FavouritesWasherDryerDTPresenter.GridDryWrapper> items, Context context) {
        this.items = items;
        this.context = context;

        this.layoutInflater = LayoutInflater.from(context);
    }
    //endregion

    //region GETTERS
    @Override
    public int getCount() {
        // A null list gives zero cells.
        return items == null ? 0 : items.size();
    }

    @Override
    public FavouritesWasherDryerDTPresenter.GridDryWrapper getItem(int position) {
        // Typed return, so getView needs no cast.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are constant 0 for all positions.
        return 0;
    }
    //endregion

    //region VIEW

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new cell and holder are created only when nothing can be recycled. Otherwise the
        // holder already attached as a tag is reused.
        if (convertView == null) {
            int layout = R.layout.cell_washerdrydt_dry_griditem;
            convertView = layoutInflater.inflate(layout, parent, false);

            DryItemViewHolder viewHolder = new DryItemViewHolder();
            viewHolder.init(convertView);
            convertView.setTag(viewHolder);
        }

        FavouritesWasherDryerDTPresenter.GridDryWrapper item = getItem(position);

        DryItemViewHolder holder = (DryItemViewHolder) convertView.getTag();
        holder.hold(item);

        return convertView;
    }

    private class DryItemViewHolder {

        private TextView label;
        private ImageView imageSelected;

        public void init(View v) {

            label = (TextView) v.findViewById(R.id.text);
            CandyUIUtility.setFontCrosbell(label, context);

            imageSelected = (ImageView) v.findViewById(R.id.selected);

        }

        public void hold(FavouritesWasherDryerDTPresenter.GridDryWrapper item) {

            // Both branches set the overlay so that a recycled cell never keeps the previous
            // item's selection state.
            if (item.selected) {
                Picasso.with(context).load(R.drawable.detail_selector).
                        noFade().
                        into(imageSelected);
            } else {
                // Cancelling first stops an earlier load from redrawing the overlay after it is
                // cleared.
                Picasso.with(context).cancelRequest(imageSelected);
                imageSelected.setImageDrawable(null);
            }

            label.setText(item.name);
        }
    }


    //endregion

}
