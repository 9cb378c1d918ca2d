/*
 * Drives a RecyclerView of option cards, each showing an AssistedWashingOption's name and image
 * and marked selected from the option's own flag. Taps go to a single OptionSelectionListener with
 * the option and its position. The adapter never changes selection itself, so the listener's owner
 * must update the options and refresh. Options are added one at a time or swapped wholesale, and
 * neither path notifies the RecyclerView.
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
import it.pelralix.core.nautilus.model.AssistedWashingOption;

import java.util.ArrayList;
import java.util.List;

public class NautilusAssistedWashingCardAdapter extends RecyclerView.Adapter<NautilusAssistedWashingCardAdapter.ViewHolder> {

    public interface OptionSelectionListener {
        void onOptionSelected(AssistedWashingOption option, int position);
    }

    private List<AssistedWashingOption> mOptions = new ArrayList<>();
    private OptionSelectionListener mSelectionListener;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view
                = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.card_ab_assisted_option, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final AssistedWashingOption option = mOptions.get(position);
        // The listener is called without a null check, so setSelectionListener must run before any
        // card can be tapped. The position passed is the one captured at bind time.
        holder.mListenerAnchor.setOnClickListener(view -> mSelectionListener.onOptionSelected(option, position));
        holder.mOptionCardLinearLayout.setSelected(option.isSelected());
        holder.mOptionCardTextView.setText(option.getName());
        holder.mOptionCardImageView.setImageResource(option.getImageResId());
    }

    @Override
    public int getItemCount() {
        return mOptions.size();
    }

    /**
     * Null options are dropped. No change notification is sent, so call notifyDataSetChanged or a
     * range variant afterwards.
     */
    public void addOption(AssistedWashingOption option) {
        if (null != option) {
            mOptions.add(option);
        }
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later addOption calls also grow that
     * list. The argument must not be null, since getItemCount calls size() on it. Call
     * notifyDataSetChanged afterwards.
     */
    public void resetOptions(List<AssistedWashingOption> options) {
        mOptions = options;
    }

    public void setSelectionListener(OptionSelectionListener listener) {
        mSelectionListener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private View mListenerAnchor;
        private LinearLayout mOptionCardLinearLayout;
        private ImageView mOptionCardImageView;
        private TextView mOptionCardTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            mListenerAnchor = itemView.findViewById(R.id.option_card);
            mOptionCardLinearLayout = (LinearLayout) itemView.findViewById(R.id.option_card_linearLayout);
            mOptionCardImageView = (ImageView) itemView.findViewById(R.id.option_card_imageView);
            mOptionCardTextView = (TextView) itemView.findViewById(R.id.option_card_textView);
        }
    }
}
