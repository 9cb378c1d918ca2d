/*
 * Lists VisualLabel entries, each row showing a title, a description and, when the label has
 * symbols, a horizontal strip of them drawn by a nested SymbolAdapter. Labels arrive one at a time
 * through addVisualLabel, which appends and redraws.
 */
package it.pelralix.core.nautilus.adapter;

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
    private List<VisualLabel> mVisualLabels = new ArrayList<>();

    public LabelAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mVisualLabels.size();
    }

    @Override
    public VisualLabel getItem(int position) {
        return mVisualLabels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.washing_labels_adapter, null);
        VisualLabel visualLabel = getItem(position);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(visualLabel.getTitle());
        TextView description = (TextView) view.findViewById(R.id.description);
        description.setText(visualLabel.getDescription());

        // Each row gets its own SymbolAdapter and layout manager; symbol taps reach this listener
        // and are ignored.
        SymbolAdapter adapter = new SymbolAdapter(new SymbolAdapter.SymbolSelectedListener() {
            @Override
            public void onSymbolSelected(int position) {

            }
        });

        adapter.setData(visualLabel.getSymbolList());
        LinearLayoutManager mgr = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);

        RecyclerView symbolRecycleView = (RecyclerView) view.findViewById(R.id.wash_symbol_recycleview);
        // When a label has no symbols, the strip is set to GONE so it takes no space. The adapter
        // is attached only when there is something to show.
        if (adapter.getItemCount() > 0) {


            symbolRecycleView.setLayoutManager(mgr);
            symbolRecycleView.setAdapter(adapter);
            symbolRecycleView.setVisibility(View.VISIBLE);
        }else{
            symbolRecycleView.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Appends, so rows keep the order in which labels were added, and triggers a full redraw on
     * every call.
     */
    public void addVisualLabel(VisualLabel visualLabel) {
        mVisualLabels.add(visualLabel);
        notifyDataSetChanged();
    }
}
