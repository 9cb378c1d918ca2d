/*
 * Binds a list of Symbol entries to RecyclerView cells that show an image and a title. Taps are
 * reported by position to the SymbolSelectedListener given at construction. The list can be
 * replaced with setData, which notifies. It can also be edited with addSymbol and clearSymbols,
 * which don't notify, so after those calls the caller must notify.
 */
package it.pelralix.core.nautilus.adapter;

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

    public interface SymbolSelectedListener {
        void onSymbolSelected(int position);
    }

    private List<Symbol> mData = new ArrayList<>();
    private SymbolSelectedListener mSymbolSelectedListener;

    public SymbolAdapter(SymbolSelectedListener selectedListener) {
        mSymbolSelectedListener = selectedListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.symbol_cell, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Symbol symbol = mData.get(position);
        holder.symbolImageView.setImageResource(symbol.getImageResId());
        holder.symbolTitle.setText(symbol.getTitle());
        // The reported index is the position at bind time. It stays accurate only while the list
        // isn't changed without a notify.
        holder.viewRoot.setOnClickListener(view -> {
            mSymbolSelectedListener.onSymbolSelected(position);
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void addSymbol(Symbol symbol) {
        mData.add(symbol);
    }

    /**
     * Lets a listener turn the index from onSymbolSelected back into a Symbol. Positions outside 0
     * to getItemCount()-1 throw.
     */
    public Symbol getSymbol(int position) {
        return mData.get(position);
    }

    public void clearSymbols() {
        mData.clear();
    }

    /**
     * Stores the given list itself, so later addSymbol and clearSymbols calls modify the caller's
     * list. A null list would make getItemCount throw.
     */
    public void setData(List<Symbol> list) {
        mData = list;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private View viewRoot;
        private ImageView symbolImageView;
        private TextView symbolTitle;

        public ViewHolder(View view) {
            super(view);
            viewRoot = view.findViewById(R.id.symbol_root);
            symbolImageView = (ImageView) view.findViewById(R.id.symbol_imageview);
            symbolTitle = (TextView) view.findViewById(R.id.symbol_title);
        }
    }
}
