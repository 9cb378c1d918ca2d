/*
 * Shows support entries as cards, one card per element, each with a bold label and an icon. All
 * cards share one layout and one view type. Tapping anywhere on a card passes that element to the
 * listener.
 */
package it.pelralix.core.vacuumcleaner.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.vacuumcleaner.fragments.VacuumSupportFragment;

import java.util.List;

public class VacuumSupportRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<VacuumSupportFragment.SupportElement> items;
    private Context ctx;

    public interface VacuumSupportInterface{
        void onElementSelected(VacuumSupportFragment.SupportElement item);
    }
    protected VacuumSupportInterface listener;

    public VacuumSupportRecyclerAdapter(Context ctx, List<VacuumSupportFragment.SupportElement> items) {
        this.ctx = ctx;
        this.items = items;
    }

    public VacuumSupportInterface getListener() {
        return listener;
    }

    public void setListener(VacuumSupportInterface listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_vacuum_support, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        ViewHolder holderItem = (ViewHolder) holder;
        // The element is captured as final so the click reports the one bound to this card.
        final VacuumSupportFragment.SupportElement element = items.get(position);
        holderItem.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be set before any card is tapped; it is called here without a
                // null check.
                listener.onElementSelected(element);
            }
        });
        holderItem.label.setText(element.label);
        CandyUIUtility.setFontBoldNFC(holderItem.label,ctx);
        holderItem.icon.setImageResource(element.resourceIcon);
    }

    @Override
    public int getItemCount() {
        // Items must be non-null; the list passed to the constructor is used as given.
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView label;
        public ImageView icon;
        public View button;

        public ViewHolder(View v) {
            super(v);
            // The whole card view receives the click, not just the label or icon.
            button = v.findViewById(R.id.card_view);
            label = (TextView) v.findViewById(R.id.care_card_label);
            icon = (ImageView) v.findViewById(R.id.care_card_icon);
        }
    }

}
