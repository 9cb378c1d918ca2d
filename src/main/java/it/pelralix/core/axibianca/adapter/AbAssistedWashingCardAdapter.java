/*
 * RecyclerView adapter that shows assisted washing options as cards, each with an image, a name
 * and a selected state, and reports taps to a listener. Options either build up one at a time
 * through addOption or are swapped wholesale by resetOptions. The click handler calls the listener
 * without a null check, so setSelectionListener has to run before any card can be tapped.
 */
package it.pelralix.core.axibianca.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.axibianca.model.AssistedWashingOption;

import java.util.ArrayList;
import java.util.List;

public class AbAssistedWashingCardAdapter extends RecyclerView.Adapter<AbAssistedWashingCardAdapter.ViewHolder> {

    /**
     * Backing list, empty from the constructor; getItemCount and onBindViewHolder both read it by
     * position.
     */
    private List<AssistedWashingOption> mOptions;

    private OptionSelectionListener mSelectionListener;

    public AbAssistedWashingCardAdapter() {
        this.mOptions = new ArrayList<>();
    }

    public interface OptionSelectionListener {

        void onOptionSelected(AssistedWashingOption item, int position);
    }

    @Override
    public AbAssistedWashingCardAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing the parent with attachToRoot false gives the card the RecyclerView's layout
        // params while leaving the attaching to RecyclerView.
        View cardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_ab_assisted_option, parent, false);

        return new AbAssistedWashingCardAdapter.ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final AssistedWashingOption item = mOptions.get(position);

        // The lambda captures the item and the position as they were at bind time.
        holder.mListenerAnchor.setOnClickListener(v -> {

            mSelectionListener.onOptionSelected(item, position);

        });

        // The selected flag on the layout drives any state_selected drawables in the card.
        holder.mOptionCardLinearLayout.setSelected(item.isSelected());
        holder.mOptionCardTextView.setText(item.getName());
        holder.mOptionCardImageView.setImageResource(item.getImageResId());

    }

    @Override
    public int getItemCount() {
        return mOptions.size();
    }

    /**
     * A null option is dropped, so this method never puts null entries in the list.
     */
    public void addOption(AssistedWashingOption option) {

        if (option != null) {
            mOptions.add(option);
        }

    }

    /**
     * The list is kept by reference, not copied, so later changes the caller makes to it are seen
     * by the adapter.
     */
    public void resetOptions(List<AssistedWashingOption> options) {

        mOptions = options;

    }

    public void setSelectionListener(OptionSelectionListener listener) {

        this.mSelectionListener = listener;
    }

    /**
     * Looks up the card's four views once per inflated card, so binding only sets their values.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private View mListenerAnchor;
        private LinearLayout mOptionCardLinearLayout;
        private TextView mOptionCardTextView;
        private ImageView mOptionCardImageView;

        public ViewHolder(View v) {
            super(v);
            mListenerAnchor = v.findViewById(R.id.option_card);
            mOptionCardLinearLayout = v.findViewById(R.id.option_card_linearLayout);
            mOptionCardImageView = v.findViewById(R.id.option_card_imageView);
            mOptionCardTextView = v.findViewById(R.id.option_card_textView);

        }

    }

}
