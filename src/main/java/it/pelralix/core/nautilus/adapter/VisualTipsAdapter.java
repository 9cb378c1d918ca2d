/*
 * Feeds a RecyclerView with a list of VisualTip items. Each item is shown as a cell with a title
 * and a thumbnail decoded from a file path. Callers fill the list through addVisualTip and
 * clearVisualtips. The layout manager then asks for the count, creates holders and binds them by
 * position. A tap anywhere on a cell's root layout reports that cell's tip to the
 * TipSelectedListener passed to the constructor.
 */
package it.pelralix.core.nautilus.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.nautilus.model.VisualTip;

import java.util.ArrayList;
import java.util.List;

public class VisualTipsAdapter extends RecyclerView.Adapter<VisualTipsAdapter.ViewHolder> {
	/**
	 * The list order is the display order: position n in onBindViewHolder reads element n.
	 */
	private List<VisualTip> mData = new ArrayList<VisualTip>();
	
	private TipSelectedListener mTipSelectedListener;
	
	public interface TipSelectedListener {
		void onTipSelected(VisualTip tip);
	}
	
	public VisualTipsAdapter(TipSelectedListener listener) {
		mTipSelectedListener = listener;
	}
	
	// Create new views (invoked by the layout manager)
	@Override
	public VisualTipsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.visual_tips_cell, parent, false);
	    ViewHolder vh = new ViewHolder(v);
	    return vh;
	}
	
	// Replace the contents of a view (invoked by the layout manager)
	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
        final VisualTip tip = mData.get(position);
        // The lambda captures this position's tip, so a recycled holder gets a new listener on
        // each bind instead of keeping the old tip.
        holder.listenerAnchor.setOnClickListener(v -> mTipSelectedListener.onTipSelected(tip));
        
		holder.visaulTipsDescription.setText(tip.getTitle());
		// The file is decoded on the calling thread each time a cell is bound. If the path cannot
		// be decoded, the null result leaves the image view empty.
		Bitmap image = BitmapFactory.decodeFile(tip.getThumbFileName());		        
        holder.visualTipsImageView.setImageBitmap(image);
	}
	
	@Override
	public int getItemCount() {
	    return mData.size();
	}
	
	/**
	 * Only the list changes here. The view shows the change once the adapter is notified of it.
	 */
	public void addVisualTip(VisualTip visualTip) {
		mData.add(visualTip);
	}
	
	public void clearVisualtips() {
		mData.clear();
	}
	
	public static class ViewHolder extends RecyclerView.ViewHolder {
		private ImageView visualTipsImageView;
		private TextView visaulTipsDescription;
		private View listenerAnchor;
		
		public ViewHolder(View view) {
			super(view);
			listenerAnchor = view.findViewById(R.id.tip_root_layout);
			visualTipsImageView = (ImageView) view.findViewById(R.id.visual_tips_cell_imageview);
			visaulTipsDescription = (TextView) view.findViewById(R.id.visual_tips_cell_description);
		}
	}
}
