/*
 * Grid adapter for the "à la carte" washer steps. Each ALaCarteStepItem becomes a cell whose
 * layout depends on whether the item has an icon. getView inflates a new cell on every call,
 * builds a view holder for it, and then binds the item. The holder draws a selection overlay and
 * an icon through Picasso and sets the label text.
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
import it.pelralix.core.activities.appliances.dualtech.washer.presenter.ALaCarteWasherDTPresenter;
import it.pelralix.core.classes.utilities.CandyUIUtility;

import java.util.ArrayList;

public class ALaCarteGridAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Public and shared by reference with the caller, so edits to the list show on the next
     * refresh of the grid.
     */
    public  final ArrayList<ALaCarteWasherDTPresenter.ALaCarteStepItem> items;
    private LayoutInflater layoutInflater;

    public ALaCarteGridAdapter(ArrayList<ALaCarteWasherDTPresenter.ALaCarteStepItem> items, Context context) {
        this.items = items;
        this.context = context;

        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list shows as an empty grid instead of throwing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so the grid cannot tell items apart by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ALaCarteWasherDTPresenter.ALaCarteStepItem item = (ALaCarteWasherDTPresenter.ALaCarteStepItem) getItem(position);

        // Items with an icon use the icon layout, and items without one use the no-icon layout.
        int layout = item.hasIcon() ? R.layout.cell_washerdt_alacarte_stepitem : R.layout.cell_washerdt_alacarte_stepitem_noicon;
        // convertView is ignored and a new cell is always inflated, because a recycled cell could
        // have the other layout.
        convertView = layoutInflater.inflate(layout, parent, false);


        ALaCarteItemViewHolder viewHolder = new ALaCarteItemViewHolder();
        viewHolder.init(convertView);
        convertView.setTag(viewHolder);

        // Read back from the tag only to bind; it is the same holder that was just created.
        ALaCarteItemViewHolder holder = (ALaCarteItemViewHolder) convertView.getTag();
        holder.hold(item);

        return convertView;
    }

    private class ALaCarteItemViewHolder {

        private TextView label;
        private ImageView imageSelected;
        private ImageView icon;

        public void init(View v) {

            imageSelected = (ImageView) v.findViewById(R.id.cell_selected_image);

            icon = (ImageView) v.findViewById(R.id.cell_icon);
            label = (TextView) v.findViewById(R.id.cell_text);

            // The custom font is applied once per inflated cell, before any text is set.
            CandyUIUtility.setFontCrosbell(label, context);
        }

        public void hold(ALaCarteWasherDTPresenter.ALaCarteStepItem item) {

            if (item.selected) {
                Picasso.with(context).load(R.drawable.detail_selector).
                        noFade().
                        fit().
                        into(imageSelected);
            } else {
                // Cancelling the pending load keeps an earlier selected-state request from landing
                // after the overlay is cleared.
                Picasso.with(context).cancelRequest(imageSelected);
                imageSelected.setImageDrawable(null);
            }


            // The no-icon layout has no cell_icon view, so icon is null there and no icon load is
            // made.
            if (icon != null) {
                Picasso.with(context).load(item.icon).
                        noFade().
                        into(icon);
            }

            label.setText(item.label);

        }

    }
}
