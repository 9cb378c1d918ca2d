/*
 * Supplies one header-plus-cards section to a sectioned RecyclerView adapter, using the
 * assisted-washing card layout for each option and the header layout for the title. The owner
 * fills it through setTitle, setItemsList and setSelectionListener, then the library asks
 * getContentItemsTotal for the card count, builds holders from the inflated views and binds each
 * card from the option at that position. A tap on an enabled card goes to the listener along with
 * this section, so one listener can serve several sections. The setters do not refresh anything,
 * so the caller has to notify the enclosing adapter after using them.
 */
package it.pelralix.core.nautilus.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import it.pelralix.core.R;
import it.pelralix.core.nautilus.model.AssistedWashingOption;

import java.util.ArrayList;
import java.util.List;

public class AbAssistedWashingClothingSection extends StatelessSection
{
	
	public interface OptionSelectionListener
	{
		public void onOptionSelected(AssistedWashingOption option, int optionIndex, Section section);
	}
	
	/**
	 * Looks up the card's child views once per inflated card so binding does not search for them
	 * again; the click goes on the option_card view, while the selected and enabled looks go on
	 * the inner linear layout.
	 */
	public static class ItemViewHolder extends RecyclerView.ViewHolder
	{
		private View mListenerAnchor;
		private LinearLayout mOptionCardLinearLayout;
		private ImageView mOptionCardImageView;
		private TextView mOptionCardTextView;
		
		public ItemViewHolder(View itemView)
		{
			super(itemView);
			
			mListenerAnchor = itemView.findViewById(R.id.option_card);
			
			mOptionCardLinearLayout = (LinearLayout) itemView.findViewById(R.id.option_card_linearLayout);
			mOptionCardImageView = (ImageView) itemView.findViewById(R.id.option_card_imageView);
			mOptionCardTextView = (TextView) itemView.findViewById(R.id.option_card_textView);
		}
	}
	
	public static class HeaderViewHolder extends RecyclerView.ViewHolder
	{
		private TextView mSectionTitleTextView;
		
		public HeaderViewHolder(View headerView)
		{
			super(headerView);
			
			mSectionTitleTextView = (TextView) headerView.findViewById(R.id.option_card_section_title_textView);
		}
	}
	
	private List<AssistedWashingOption> mOptions = new ArrayList<>();
	
	private String mSectionTitle = "";
	
	private OptionSelectionListener mSelectionListener;

	public AbAssistedWashingClothingSection()
	{
		super(SectionParameters.builder().itemResourceId(R.layout.card_ab_assisted_option).headerResourceId(R.layout.section_header_assisted_washing).build());
	}
	
	@Override
	public int getContentItemsTotal()
	{
		return mOptions.size();
    }

	@Override
	public RecyclerView.ViewHolder getItemViewHolder(View view)
	{
		return new ItemViewHolder(view);
	}
	
	@Override
	public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		ItemViewHolder itemHolder = (ItemViewHolder) holder;
		
		AssistedWashingOption option = mOptions.get(position);

		// A new listener is set on every bind because holders are recycled. It captures this
		// option, and the disabled check runs at tap time. The index passed on comes from
		// getAdapterPosition, which counts positions across the whole adapter, headers included,
		// not the index into mOptions.
		itemHolder.mListenerAnchor.setOnClickListener(view ->
		{
			if (mSelectionListener != null && !option.isDisabled())
			{
				mSelectionListener.onOptionSelected(option, itemHolder.getAdapterPosition(), AbAssistedWashingClothingSection.this);
			}
		});
		
		itemHolder.mOptionCardLinearLayout.setSelected(option.isSelected());
		itemHolder.mOptionCardLinearLayout.setEnabled(!option.isDisabled());
		itemHolder.mOptionCardTextView.setText(option.getName());
		itemHolder.mOptionCardImageView.setImageResource(option.getImageResId());
	}
	
	@Override
	public RecyclerView.ViewHolder getHeaderViewHolder(View view)
	{
		return new HeaderViewHolder(view);
	}
	
	@Override
	public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder)
	{
		HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
		headerViewHolder.mSectionTitleTextView.setText(mSectionTitle);
	}
	
	public void setTitle(String title)
	{
		this.mSectionTitle = title;
	}
	
	public void setSelectionListener(OptionSelectionListener listener)
	{
		this.mSelectionListener = listener;
	}
	
	/**
	 * Keeps the caller's list itself rather than a copy, so later edits to that list show up in
	 * the count and on the next bind.
	 */
	public void setItemsList(List<AssistedWashingOption> options)
	{
		this.mOptions = options;
	}
}
