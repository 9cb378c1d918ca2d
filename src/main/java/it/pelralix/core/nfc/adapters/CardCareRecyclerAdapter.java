/*
 * Shows a list of care cards in a RecyclerView, one card per CareObject, each with a label in the
 * bold NFC font and an icon. A tap on a card calls the delegate with that object's type, not with
 * its list position. The list passed in is held by reference.
 */
package it.pelralix.core.nfc.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.nfc.classes.CareObject;

import java.util.ArrayList;

public class CardCareRecyclerAdapter extends RecyclerView.Adapter<CardCareRecyclerAdapter.ViewHolder> {

    /**
     * The caller's list itself is held; getItemCount and binding read it directly.
     */
    private ArrayList<CareObject> items;
    /**
     * Layout resource inflated for every card; it must contain card_view, care_card_label and
     * care_card_icon.
     */
    private int itemLayout;
    private final Context ctx;

    private CardCareDelegate delegate;

    /**
     * Implemented by the host to react to taps; it receives CareObject.type.
     */
    public interface CardCareDelegate {
        void onCardTapped(int idx);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public View button;
        public TextView label;
        public ImageView icon;

        public ViewHolder(View itemView) {
            super(itemView);
            // The views are looked up once per holder and reused on every bind.
            button = itemView.findViewById(R.id.card_view);
            label = (TextView) itemView.findViewById(R.id.care_card_label);
            icon = (ImageView) itemView.findViewById(R.id.care_card_icon);
        }
    }

    public CardCareRecyclerAdapter(ArrayList<CareObject> _items, int _itemLayout, CardCareDelegate _del, Context _ctx) {
        items = _items;
        itemLayout = _itemLayout;
        delegate = _del;
        ctx = _ctx;
    }

    @Override
    public CardCareRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the view to the parent itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(itemLayout, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CardCareRecyclerAdapter.ViewHolder viewHolder, final int idx) {

        final CareObject obj = items.get(idx);

        // The listener is set again on each bind because holders are recycled; it captures obj, so
        // a tap reports the type of the item now shown.
        viewHolder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // delegate is called with no null check, so a delegate must be supplied whenever
                // cards can be tapped.
                delegate.onCardTapped(obj.type);
            }
        });

        viewHolder.label.setText(obj.getLabel());
        CandyUIUtility.setFontBoldNFC(viewHolder.label, ctx);

        // Any exception from getIcon or setImageResource is ignored, and the icon then keeps
        // whatever image it had before.
        try {
            int the_icon = obj.getIcon();
            viewHolder.icon.setImageResource(the_icon);

        } catch (Exception ex) {
            //DON'T CRASH or return
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
