/*
 * Shows help entries as clickable cards in a RecyclerView, one card per Help item in the list
 * given at construction. Each bound card takes its text style and colour from Utils and its
 * typeface from ChestFreezerManager. A click passes that entry's type to the HelpHandler.
 */
package it.pelralix.chestfreezer.adapter;

import android.content.Context;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.pelralix.chestfreezer.R;
import it.pelralix.chestfreezer.config.Utils;
import it.pelralix.chestfreezer.manager.ChestFreezerManager;
import it.pelralix.chestfreezer.model.Help;
import it.pelralix.chestfreezer.presenter.HelpHandler;

import java.util.ArrayList;

public class CardHelpRecyclerAdapter extends RecyclerView.Adapter<CardHelpRecyclerAdapter.ViewHolder>{

    private int cardLayout;

    private ArrayList<Help> helps;

    private HelpHandler helpHandler;
    private final Context context;

    public CardHelpRecyclerAdapter(ArrayList<Help> helps, int cardLayout, HelpHandler helpHandler, Context context) {

        this.helps = helps;
        this.cardLayout = cardLayout;
        this.helpHandler = helpHandler;
        this.context = context;


    }

    /**
     * Caches the views of one help card; card_bkg is looked up inside the help_view child rather
     * than in the whole item view.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public View card;
        public TextView title;
        public ImageView icon;
        public RelativeLayout background;


        public ViewHolder(View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.help_view);
            title = itemView.findViewById(R.id.help_title);
            icon = itemView.findViewById(R.id.help_icon);
            background = card.findViewById(R.id.card_bkg);
            
        }
    }

    @Override
    public CardHelpRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.help_item, parent, false);
        return new CardHelpRecyclerAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // Each bind installs a new listener capturing this position's Help, replacing the one left
        // on a recycled holder by an earlier row.
        final Help help = helps.get(position);

        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helpHandler.onHelp(help.type);
            }
        });
        holder.title.setText(help.getTitle());
        TextViewCompat.setTextAppearance(holder.title,  Utils.getCardStyle());
        holder.title.setTypeface(ChestFreezerManager.getCustomTF(true));

        holder.background.setBackgroundResource(Utils.getCardColor());
        // An exception from setting the icon is caught and ignored, so the title, style and
        // background stay applied even if the icon resource cannot be loaded.
        try {
            holder.icon.setImageResource(help.getIcon());
        } catch (Exception e){
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the current size of the list stored by the constructor; whoever
        // changes that list must notify the adapter.
        return helps.size();
    }
}
