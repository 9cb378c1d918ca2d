/*
 * Stand-in for io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter of
 * SectionedRecyclerViewAdapter (1.2-style API; the library is not served by the Maven registry
 * here). It lays out the visible sections in the order they were added, each as its header row
 * (when it has one) followed by its item rows, inflating the layouts the section names and letting
 * the section create and bind the view holders. View types are sectionIndex * 6 + row type, with
 * the row type given by getSectionItemViewType (VIEW_TYPE_HEADER or VIEW_TYPE_ITEM_LOADED).
 */
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int VIEW_TYPE_HEADER = 0;
    public static final int VIEW_TYPE_FOOTER = 1;
    public static final int VIEW_TYPE_ITEM_LOADED = 2;
    private static final int VIEW_TYPE_QTY = 6;

    private final LinkedHashMap<String, Section> sections = new LinkedHashMap<>();
    private final List<Section> viewTypeSections = new ArrayList<>();

    public SectionedRecyclerViewAdapter() {
    }

    /** Adds the section at the end and returns the tag it is kept under. */
    public String addSection(Section section) {
        String tag = UUID.randomUUID().toString();
        sections.put(tag, section);
        if (!viewTypeSections.contains(section))
            viewTypeSections.add(section);
        return tag;
    }

    public Section getSection(String tag) {
        return sections.get(tag);
    }

    public void removeAllSections() {
        sections.clear();
        viewTypeSections.clear();
    }

    public Map<String, Section> getSectionsMap() {
        return sections;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Section section : sections.values()) {
            if (section.isVisible())
                count += section.getSectionItemsTotal();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        Section section = getSectionForPosition(position);
        int base = viewTypeSections.indexOf(section) * VIEW_TYPE_QTY;
        if (section.hasHeader() && position == getSectionPosition(section))
            return base + VIEW_TYPE_HEADER;
        return base + VIEW_TYPE_ITEM_LOADED;
    }

    /** The row type at the position: VIEW_TYPE_HEADER or VIEW_TYPE_ITEM_LOADED. */
    public int getSectionItemViewType(int position) {
        return getItemViewType(position) % VIEW_TYPE_QTY;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Section section = viewTypeSections.get(viewType / VIEW_TYPE_QTY);
        int rowType = viewType % VIEW_TYPE_QTY;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (rowType == VIEW_TYPE_HEADER) {
            View view = inflater.inflate(section.getHeaderResourceId(), parent, false);
            return section.getHeaderViewHolder(view);
        }
        View view = inflater.inflate(section.getItemResourceId(), parent, false);
        return section.getItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Section section = getSectionForPosition(position);
        if (section.hasHeader() && position == getSectionPosition(section))
            section.onBindHeaderViewHolder(holder);
        else
            section.onBindItemViewHolder(holder, getPositionInSection(position));
    }

    /** The section holding the adapter position. */
    public Section getSectionForPosition(int position) {
        int currentPos = 0;
        for (Section section : sections.values()) {
            if (!section.isVisible())
                continue;
            int total = section.getSectionItemsTotal();
            if (position >= currentPos && position < currentPos + total)
                return section;
            currentPos += total;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }

    /** Index among its section's items of the item at the adapter position (the header not counted). */
    public int getPositionInSection(int position) {
        Section section = getSectionForPosition(position);
        return position - getSectionPosition(section) - (section.hasHeader() ? 1 : 0);
    }

    /** Adapter position of the section's first row (its header when it has one). */
    public int getSectionPosition(Section section) {
        int currentPos = 0;
        for (Section sec : sections.values()) {
            if (!sec.isVisible())
                continue;
            if (sec == section)
                return currentPos;
            currentPos += sec.getSectionItemsTotal();
        }
        throw new IllegalArgumentException("Invalid section");
    }

    /** Holder of a header row whose section has no own holder. */
    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
