/*
 * Feeds a RecyclerView with symbol cells, each showing an image and a title and reporting its
 * position to a SymbolSelectedListener when tapped. setData replaces the list and redraws.
 * addSymbol and clearSymbols edit the list without notifying, so callers must refresh the view
 * themselves after using them.
 */
package it.pelralix.core.axibianca.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.axibianca.model.Symbol;

import java.util.ArrayList;
import java.util.List;

public class SymbolAdapter extends RecyclerView.Adapter<SymbolAdapter.ViewHolder> {

    private List<Symbol> mData = new ArrayList<>();

    private SymbolSelectedListener mSymbolSelectedListener;

    public SymbolAdapter(SymbolSelectedListener symbolSelectedListener) {
        mSymbolSelectedListener = symbolSelectedListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView symbolImageView;
        private View viewRoot;
        private TextView symbolTitle;

        public ViewHolder(View itemView) {
            super(itemView);

            viewRoot = itemView.findViewById(R.id.symbol_root);
            symbolImageView = (ImageView) itemView.findViewById(R.id.symbol_imageview);
            symbolTitle = (TextView) itemView.findViewById(R.id.symbol_title);
        }
    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout params, while attaching the cell is left to RecyclerView.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.symbol_cell, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Symbol symbol = mData.get(position);
        holder.symbolImageView.setImageResource(symbol.getImageResId());
        holder.symbolTitle.setText(symbol.getTitle());

        // The position is captured at bind time, so a tap reports the index the cell had when it
        // was last bound. The listener is called without a null check, so it must be non-null.
        holder.viewRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSymbolSelectedListener.onSymbolSelected(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void addSymbol(Symbol symbol) {
        mData.add(symbol);
    }

    public Symbol getSymbol(int index) {
        return mData.get(index);
    }

    public void clearSymbols() {
        mData.clear();
    }

    public void setData(List<Symbol> object) {
        // The given list is kept by reference, so later addSymbol or clearSymbols calls change the
        // caller's list too.
        mData = object;
        notifyDataSetChanged();
    }

    public interface SymbolSelectedListener {
        void onSymbolSelected(int position);
    }
}
