/*
 * Feeds a RecyclerView with option cards, one card_nautilus_option view per VisualProgramOption.
 * Options arrive one at a time through addOption or as a whole list through resetOptions, and a
 * tap on a card reports its option and position to the listener. Neither method notifies the
 * RecyclerView, so the caller must do that after changing the options.
 */
package it.pelralix.core.nautilus.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.nautilus.model.VisualProgramOption;

import java.util.ArrayList;
import java.util.List;

public class AbOptionCardAdapter extends RecyclerView.Adapter<AbOptionCardAdapter.ViewHolder>
{
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        private View mListenerAnchor;
        private LinearLayout mOptionCardLinearLayout;
        private ImageView mOptionCardImageView;
        private TextView mOptionCardTextView;

        public ViewHolder(View cardView)
        {
            super(cardView);

            mListenerAnchor = cardView.findViewById(R.id.option_card);

            mOptionCardLinearLayout = (LinearLayout) cardView.findViewById(R.id.option_card_linearLayout);
            mOptionCardImageView = (ImageView) cardView.findViewById(R.id.option_card_imageView);
            mOptionCardTextView = (TextView) cardView.findViewById(R.id.option_card_textView);
        }
    }
    
    public interface OptionSelectionListener
    {
        public void onOptionSelected(VisualProgramOption option, int optionIndex);
    }

    private List<VisualProgramOption> mOptions = new ArrayList<>();

    private OptionSelectionListener mSelectionListener;

    public AbOptionCardAdapter()
    {

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView =  LayoutInflater.from(parent.getContext()).inflate(R.layout.card_nautilus_option, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        VisualProgramOption option = mOptions.get(position);

        // The click calls the listener with no null check, so setSelectionListener has to run
        // before any card can be tapped. The position is the one captured at bind time, so it
        // stays fixed until this holder is bound again.
        holder.mListenerAnchor.setOnClickListener(view ->
        {
            mSelectionListener.onOptionSelected(option, position);
        });

        holder.mOptionCardLinearLayout.setEnabled(option.isEnabled());
        holder.mOptionCardLinearLayout.setSelected(option.isSelected());
        holder.mOptionCardTextView.setText(option.getName());
        holder.mOptionCardImageView.setImageResource(option.getImageResId());
    }

    @Override
    public int getItemCount()
    {
        return mOptions.size();
    }
    
    /**
     * Null options are dropped. After resetOptions, new options are appended to the list passed in
     * there, because that list is kept by reference.
     */
    public void addOption(VisualProgramOption option)
    {
        if (option != null)
        {
            mOptions.add(option);
        }
    }

    public void resetOptions(List<VisualProgramOption> options)
    {
        this.mOptions = options;
    }

    public void setSelectionListener(OptionSelectionListener listener)
    {
        this.mSelectionListener = listener;
    }
}
