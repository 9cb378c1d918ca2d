/*
 * RecyclerView adapter that shows visual program options as cards with an image, a name, a
 * selected state and an enabled state, and reports taps to a listener. It has the same add and
 * reset flow as AbAssistedWashingCardAdapter. The click handler does not look at isEnabled, so
 * taps on disabled cards also reach the listener, and setSelectionListener has to run before any
 * tap.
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
import it.pelralix.core.axibianca.model.VisualProgramOption;

import java.util.ArrayList;
import java.util.List;

public class AbOptionCardAdapter extends RecyclerView.Adapter<AbOptionCardAdapter.ViewHolder> {

    /**
     * Backing list, empty from the constructor; read by position when counting and binding.
     */
    private List<VisualProgramOption> mOptions;

    private OptionSelectionListener mSelectionListener;

    public AbOptionCardAdapter() {
        this.mOptions = new ArrayList<>();
    }

    public interface OptionSelectionListener {

        void onOptionSelected(VisualProgramOption item, int position);
    }

    @Override
    public AbOptionCardAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates the card_ab_option layout; ViewHolder expects its option_card ids.
        View cardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_ab_option, parent, false);

        return new AbOptionCardAdapter.ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final VisualProgramOption item = mOptions.get(position);

        // The item and position are captured at bind time.
        holder.mListenerAnchor.setOnClickListener(v -> {

            mSelectionListener.onOptionSelected(item, position);

        });

        // Enabled and selected are set on the layout, and enabled also on the image and text, so
        // state drawables show both flags.
        holder.mOptionCardLinearLayout.setEnabled(item.isEnabled());
        holder.mOptionCardLinearLayout.setSelected(item.isSelected());
        holder.mOptionCardTextView.setText(item.getName());
        holder.mOptionCardImageView.setImageResource(item.getImageResId());
        holder.mOptionCardImageView.setEnabled(item.isEnabled());
        holder.mOptionCardTextView.setEnabled(item.isEnabled());

    }

    @Override
    public int getItemCount() {
        return mOptions.size();
    }

    /**
     * A null option is dropped.
     */
    public void addOption(VisualProgramOption option) {

        if (option != null) {
            mOptions.add(option);
        }

    }

    /**
     * Kept by reference, so the caller's later changes to this list are seen by the adapter.
     */
    public void resetOptions(List<VisualProgramOption> options) {

        mOptions = options;

    }

    public void setSelectionListener(OptionSelectionListener listener) {

        this.mSelectionListener = listener;
    }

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
