/*
 * Feeds a RecyclerView with tip cells showing a thumbnail and a title; tapping a cell passes its
 * VisualTip to a TipSelectedListener. Tips are appended with addVisualTip or removed with
 * clearVisualtips, and neither notifies the RecyclerView, so callers must call
 * notifyDataSetChanged or a similar method afterwards.
 */
package it.pelralix.core.axibianca.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.axibianca.model.VisualTip;

import java.util.ArrayList;
import java.util.List;

public class VisualTipsAdapter extends RecyclerView.Adapter<VisualTipsAdapter.ViewHolder> {

    /**
     * Starts as an empty list, so getItemCount returns 0 before any tip is added.
     */
    private List<VisualTip> mData = new ArrayList<>();

    private TipSelectedListener mTipSelectedListener;

    public VisualTipsAdapter(TipSelectedListener mTipSelectedListener) {
        this.mTipSelectedListener = mTipSelectedListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private View listenerAnchor;
        private ImageView visualTipsImageView;
        private TextView visaulTipsDescription;

        public ViewHolder(View itemView) {
            super(itemView);

            listenerAnchor = itemView.findViewById(R.id.tip_root_layout);
            visualTipsImageView = (ImageView) itemView.findViewById(R.id.visual_tips_cell_imageview);
            visaulTipsDescription = (TextView) itemView.findViewById(R.id.visual_tips_cell_description);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the cell proper layout params and
        // lets RecyclerView attach it.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.visual_tips_cell, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final VisualTip visualTip = mData.get(position);
        // The tip object itself is captured, so a tap reports the tip bound to this cell rather
        // than looking it up by position. The listener must be non-null.
        holder.listenerAnchor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTipSelectedListener.onTipSelected(visualTip);
            }
        });
        holder.visaulTipsDescription.setText(visualTip.getTitle());
        holder.visualTipsImageView.setImageResource(visualTip.getThumbResId());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void addVisualTip(VisualTip tip) {
        mData.add(tip);
    }

    public void clearVisualtips() {
        mData.clear();
    }

    public interface TipSelectedListener {
        void onTipSelected(VisualTip visualTip);
    }
}
