/*
 * Lays out a flat list of tag strings two per row: row n shows model items 2n and 2n+1, and with
 * an odd count the last row's second slot shows an empty string. Each slot's click passes its text
 * to the delegate. setTagSelected stores a tag and rebinds all rows so a matching slot can be
 * underlined.
 */
package it.pelralix.core.microwave.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.microwave.MWFilterActivity;

import java.util.List;

/**
 * Adapter listing the microwave filter tags, two per row
 */
public class TagListAdapter extends RecyclerView.Adapter {
    public TagListAdapterInterface delegate;
    /**
     * Held by reference and read at bind time, so rows reflect its contents only after a rebind.
     */
    private final List<String> model;
    /**
     * Null until setTagSelected is first called.
     */
    private String selectedTag;
    
    public TagListAdapter(MWFilterActivity activity, List<String> model, TagListAdapterInterface delegate) {
        this.model = model;
        this.delegate = delegate;
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_mw_tagcontainer, parent, false);
        return new TagsContainerViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int max = model.size();
        String _st2 = "";
        // tag1
        int i = position * 2;
        // First slot of row p is index 2p; for row 2 that is index 4. getItemCount keeps 2p below
        // the list size.
        final String st1 = model.get(i);
        
        // tag2
        i++;
        // The second index 2p+1 exists only when below the size; with 5 tags, row 2 gives index 5,
        // which is not below 5, so the slot gets "".
        if (i < max) {
            _st2 = model.get(i);
        } else {
            _st2 = "";
        }
        // A final copy is needed so the anonymous click listener below can capture it.
        final String st2 = _st2;

        TagsContainerViewHolder viewHolder = (TagsContainerViewHolder) holder;

        if (st1 == selectedTag) {
            SpannableString spannableString = new SpannableString(st1);
            spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
            viewHolder.tag1.setText(spannableString);
        } else {
            viewHolder.tag1.setText(st1);
        }
        // Listeners are reset on every bind so a recycled row never reports the tags of a row it
        // showed before.
        viewHolder.tag1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delegate.onTagSelected(st1);
            }
        });

        if (st2 == selectedTag) {
            SpannableString spannableString = new SpannableString(st2);
            spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
            viewHolder.tag2.setText(spannableString);
        } else {
            viewHolder.tag2.setText(st2);
        }
        // On a last row with a single tag, tapping the empty second slot reports "" to the
        // delegate.
        viewHolder.tag2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delegate.onTagSelected(st2);
            }
        });
    }
    
    @Override
    public int getItemCount() {
        int count = 0;
        int max = model.size();
        
        // Rounds half the tag count up: 4 tags give 2 rows, 5 give 3, 0 give 0.
        if (max % 2 == 0) {
            count = max / 2;
        } else {
            count = (max + 1) / 2;
        }
        
        return count;
    }

    /**
     * Set the tag currently selected
     * 
     * @param selectedTag label of selected tag
     */
    public void setTagSelected(String selectedTag) {
        this.selectedTag = selectedTag;
        // Rebinds every row so the underline moves to the new tag.
        notifyDataSetChanged();
    }

    private class TagsContainerViewHolder extends RecyclerView.ViewHolder {
        private final TextView tag1;
        private final TextView tag2;
        
        public TagsContainerViewHolder(View view) {
            super(view);
            tag1 = (TextView) view.findViewById(R.id.cell_mw_tag_text1);
            tag2 = (TextView) view.findViewById(R.id.cell_mw_tag_text2);
        }
    }
    
    public interface TagListAdapterInterface {
        void onTagSelected(String tag);
    }
}
