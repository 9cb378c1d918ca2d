/*
 * Grid adapter for favourite washer programs. Each GridProgramWrapper is shown as a cell with an
 * icon, a name and a selection overlay. getView recycles cells through a view holder kept in the
 * view tag. The holder's hold method resets every field it sets, so a recycled cell shows only the
 * current item. editingCustomProgram is a public flag that this class never reads.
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
import it.pelralix.core.activities.appliances.dualtech.washer.presenter.FavouritesWasherDTPresenter;
import it.pelralix.core.classes.utilities.CandyUIUtility;

import java.util.ArrayList;

public class FavouritesGridProgramAdapter extends BaseAdapter {

    private final Context context;

    /**
     * Public list shared with the presenter; selection changes made there appear after the grid
     * refreshes.
     */
    public  final ArrayList<FavouritesWasherDTPresenter.GridProgramWrapper> items;

    private LayoutInflater layoutInflater;
    public boolean editingCustomProgram;

    //region INIT
    public FavouritesGridProgramAdapter(ArrayList<FavouritesWasherDTPresenter.GridProgramWrapper> items, Context context) {
        this.items = items;
        this.context = context;

        this.layoutInflater = LayoutInflater.from(context);
    }
    //endregion

    //region GETTERS
    @Override
    public int getCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }
    //endregion

    //region VIEW

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflate and attach a holder only for new cells; recycled cells keep their holder in the
        // tag.
        if (convertView == null) {
            int layout = R.layout.cell_washerdt_favourites_gridprogramitem;
            convertView = layoutInflater.inflate(layout, parent, false);

            FavProgGridItemViewHolder viewHolder = new FavProgGridItemViewHolder();
            viewHolder.init(convertView);
            convertView.setTag(viewHolder);
        }


        FavouritesWasherDTPresenter.GridProgramWrapper item = (FavouritesWasherDTPresenter.GridProgramWrapper) getItem(position);

        FavProgGridItemViewHolder holder = (FavProgGridItemViewHolder) convertView.getTag();
        holder.hold(item);

        return convertView;
    }

    private class FavProgGridItemViewHolder {

        private TextView label;
        private ImageView imageSelected;
        private ImageView icon;

        public void init(View v) {

            icon = (ImageView) v.findViewById(R.id.icon);
            label = (TextView) v.findViewById(R.id.text);
            CandyUIUtility.setFontCrosbell(label, context);

            imageSelected = (ImageView) v.findViewById(R.id.selected);

        }

        public void hold(FavouritesWasherDTPresenter.GridProgramWrapper item) {
            // The overlay is either loaded or cleared on every bind, so a reused cell cannot keep
            // another item's selection.
            if (item.selected) {
                Picasso.with(context).load(R.drawable.detail_selector).
                        noFade().
                        into(imageSelected);
            } else {
                // Cancelling the pending request keeps a slow selector load from appearing after
                // the clear.
                Picasso.with(context).cancelRequest(imageSelected);
                imageSelected.setImageDrawable(null);
            }

            // A resource id of 0 or less means no icon. For example, icon 0 clears the image so a
            // recycled cell drops the previous program's icon.
            if (item.icon > 0) {
                Picasso.with(context).load(item.icon)
                        .noFade()
                        .into(icon);
            } else {
                icon.setImageDrawable(null);
            }

            label.setText(item.name);
        }
    }


    //endregion

}
