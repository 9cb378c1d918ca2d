/*
 * Lists labels, each row showing a title, a description and a horizontal strip of the label's
 * symbols. Labels are only appended through addVisualLabel, which redraws the list. For every row,
 * getView builds a fresh SymbolAdapter over that label's symbols and shows the strip only when
 * there is at least one symbol.
 */
package it.pelralix.core.axibianca.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.axibianca.model.VisualLabel;

import java.util.ArrayList;
import java.util.List;

public class LabelAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Starts empty, so getCount returns 0 before any label is added.
     */
    private List<VisualLabel> mVisualLabels = new ArrayList<VisualLabel>();

    public LabelAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mVisualLabels.size();
    }

    @Override
    public VisualLabel getItem(int i) {
        return mVisualLabels.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.washing_labels_adapter, null);

        VisualLabel label = getItem(i);
        TextView titleTextView = (TextView) view.findViewById(R.id.title);
        titleTextView.setText(label.getTitle());

        TextView descriptionTextView = (TextView) view.findViewById(R.id.description);
        descriptionTextView.setText(label.getDescription());

        // A new SymbolAdapter is created on every call, so no symbol state carries over between
        // rows.
        SymbolAdapter symbolAdapter = new SymbolAdapter(new SymbolAdapter.SymbolSelectedListener() {
            @Override
            public void onSymbolSelected(int position) {
                // symbol clicks are ignored here
            }
        });
        symbolAdapter.setData(label.getSymbolList());
        LinearLayoutManager symbolLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        RecyclerView symbolRecycleView = (RecyclerView) view.findViewById(R.id.wash_symbol_recycleview);
        // An empty symbol list hides the strip with GONE so it takes no space in the row, and the
        // layout manager is attached only when the strip is shown.
        if (symbolAdapter.getItemCount() > 0) {
            symbolRecycleView.setLayoutManager(symbolLayoutManager);
            symbolRecycleView.setAdapter(symbolAdapter);
            symbolRecycleView.setVisibility(View.VISIBLE);
        } else {
            symbolRecycleView.setVisibility(View.GONE);
        }
        return view;
    }

    public void addVisualLabel(VisualLabel visualLabel){
        this.mVisualLabels.add(visualLabel);
        notifyDataSetChanged();
    }
}
