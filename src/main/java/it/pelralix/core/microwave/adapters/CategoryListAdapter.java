/*
 * Shows the microwave filter categories as a list of cells, each with an image and a localized
 * label picked by position from MWFilterActivity's parallel static arrays filtersImages and
 * filtersLabels. Tapping a cell passes its position to the delegate. setTagSelected records an
 * index and rebinds every cell so that only the matching label is underlined. The item count comes
 * from filtersImages, so filtersLabels must be at least as long or binding the last cells fails
 * with an array index error.
 */
package it.pelralix.core.microwave.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.microwave.MWFilterActivity;

/**
 * Adapter listing the microwave filter categories
 */
public class CategoryListAdapter extends RecyclerView.Adapter {
    /**
     * Receives the position of a tapped cell from each cell's click listener, so it must be
     * non-null once cells can be tapped.
     */
    public CategoryListAdapterInterface delegate;
    Context ctx;
    /**
     * Position of the underlined category; the initial -1 matches no position, so nothing is
     * underlined until setTagSelected is called.
     */
    private int selectedIndex = -1;
    
    public CategoryListAdapter(MWFilterActivity activity, CategoryListAdapterInterface delegate) {
        this.delegate = delegate;
        ctx = activity;
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_mw_filter, parent, false);
        return new CategoryContainerViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CategoryContainerViewHolder viewHolder = (CategoryContainerViewHolder) holder;
        final int image = MWFilterActivity.filtersImages[position];
        final String title = MWFilterActivity.filtersLabels[position];
        // Labels are resource names resolved at bind time; only a positive id is passed to
        // getString, and any other result leaves the cell text empty.
        final int resourceId = Utility.getResourceWithString(title, ctx);
        final String labelText = (resourceId > 0) ? ctx.getString(resourceId) : "";

        if (position == selectedIndex) {
            SpannableString spannableString = new SpannableString(labelText);
            // The underline spans the whole label, from 0 to its length; an empty label gets a
            // zero-length span.
            spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
            viewHolder.txt.setText(spannableString);

        } else {
            // Plain text is set explicitly so that a recycled view that was underlined for another
            // position loses the underline.
            viewHolder.txt.setText(labelText);
        }

        Picasso.with(ctx).load(image).noFade().into(viewHolder.img);

        // A new listener replaces whatever a recycled cell had; it reports the position captured
        // at this bind.
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delegate.onCategorySelected(position);
            }
        });
    }
    
    @Override
    public int getItemCount() {
        return MWFilterActivity.filtersImages.length;
    }

    /**
     * Set the category currently selected
     * 
     * @param selectedStringIndex index of selected category
     */
    public void setTagSelected(int selectedStringIndex) {
        selectedIndex = selectedStringIndex;
        // Rebinding all cells underlines the new selection and clears the old one without having
        // to remember which it was.
        notifyDataSetChanged();
    }

    private class CategoryContainerViewHolder extends RecyclerView.ViewHolder {
        private final View container;
        private final ImageView img;
        private final TextView txt;
        
        public CategoryContainerViewHolder(View view) {
            super(view);
            img = (ImageView) view.findViewById(R.id.cell_mw_filter_image);
            txt = (TextView) view.findViewById(R.id.cell_mw_filter_text);
            container = view.findViewById(R.id.cell_mw_filter_container);
        }
    }
    
    /**
     * Implemented by the screen that owns this list to react to a category tap.
     */
    public interface CategoryListAdapterInterface {
        void onCategorySelected(int index);
    }
}
