/*
 * One titled section of a sectioned RecyclerView that lists assisted washing options under a
 * header. The library builds the rows through getContentItemsTotal, the two view-holder factories
 * and the two bind methods, using the layouts passed to the super constructor. Callers set the
 * title, items and listener through setters. The listener receives the tapped item, its adapter
 * position and this section, so one listener can tell sections apart. Disabled options are drawn
 * in a disabled state and do not forward taps.
 */
package it.pelralix.core.axibianca.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import it.pelralix.core.R;
import it.pelralix.core.axibianca.model.AssistedWashingOption;

import java.util.ArrayList;
import java.util.List;

public class AbAssistedWashingClothingSection extends StatelessSection {

    /**
     * Header text; the constructor sets it to an empty string so the header binds "" rather than
     * null until setTitle is called.
     */
    private String mSectionTitle;
    /**
     * Starts as an empty list, so a section with no items reports zero content rows.
     */
    private List<AssistedWashingOption> mOptions = new ArrayList<>();

    private OptionSelectionListener mSelectionListener;

    public interface OptionSelectionListener {

        void onOptionSelected(AssistedWashingOption item, int position, Section section);

    }

    public AbAssistedWashingClothingSection() {

        // Tells the library which layouts to inflate for item rows and the header; the item layout
        // is the same card used by AbAssistedWashingCardAdapter, so ItemViewHolder looks up the
        // same ids.
        super(SectionParameters.builder()
                .itemResourceId(R.layout.card_ab_assisted_option)
                .headerResourceId(R.layout.section_header_assisted_washing)
                .build());

        mSectionTitle = "";
    }

    @Override
    public int getContentItemsTotal() {
        return mOptions.size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    /**
     * Here position is the index within this section, which is why it can index mOptions directly.
     */
    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ItemViewHolder itemHolder = (ItemViewHolder) holder;

        final AssistedWashingOption item = mOptions.get(position);

        // Both the listener and the disabled flag are checked at tap time, so an item disabled
        // after binding still blocks the tap.
        itemHolder.mListenerAnchor.setOnClickListener(v -> {

            if (mSelectionListener != null && !item.isDisabled()) {
                // getAdapterPosition is the holder's position in the whole adapter at tap time,
                // not the section index; for example, the first item under the first section's
                // header is reported as 1.
                mSelectionListener.onOptionSelected(item, itemHolder.getAdapterPosition(), this);
            }
        });

        itemHolder.mOptionCardLinearLayout.setSelected(item.isSelected());
        // Enabled state goes on the layout, the text and the image, so each one's state-dependent
        // drawables and colours reflect a disabled option.
        itemHolder.mOptionCardLinearLayout.setEnabled(!item.isDisabled());
        itemHolder.mOptionCardTextView.setText(item.getName());
        itemHolder.mOptionCardImageView.setImageResource(item.getImageResId());
        itemHolder.mOptionCardTextView.setEnabled(!item.isDisabled());
        itemHolder.mOptionCardImageView.setEnabled(!item.isDisabled());
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
        // Only the title is bound; the header has no click handling.
        headerHolder.mSectionTitleTextView.setText(mSectionTitle);
    }

    public void setTitle(String title) {
        mSectionTitle = title;
    }

    public void setSelectionListener(OptionSelectionListener listener) {
        this.mSelectionListener = listener;
    }

    /**
     * Stored by reference, replacing the default empty list.
     */
    public void setItemsList(List<AssistedWashingOption> options) {
        mOptions = options;
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView mSectionTitleTextView;

        public HeaderViewHolder(View v) {
            super(v);
            mSectionTitleTextView = v.findViewById(R.id.option_card_section_title_textView);
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        private View mListenerAnchor;
        private LinearLayout mOptionCardLinearLayout;
        private TextView mOptionCardTextView;
        private ImageView mOptionCardImageView;

        public ItemViewHolder(View v) {
            super(v);
            mListenerAnchor = v.findViewById(R.id.option_card);
            mOptionCardLinearLayout = v.findViewById(R.id.option_card_linearLayout);
            mOptionCardImageView = v.findViewById(R.id.option_card_imageView);
            mOptionCardTextView = v.findViewById(R.id.option_card_textView);

        }

    }
}
