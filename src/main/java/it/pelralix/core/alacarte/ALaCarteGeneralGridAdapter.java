/*
 * Fills a grid with step items, each cell showing an optional image and a label. getView picks one
 * of two layouts per item, inflates it, and binds it through a holder that loads the image with
 * Picasso or clears it. Callers set the public selectedIntex field to highlight one cell: every
 * other cell is drawn at half opacity. When selectedIntex is -1, every cell is drawn at full
 * opacity.
 */
package it.pelralix.core.alacarte;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyUIUtility;

import java.util.ArrayList;

public class ALaCarteGeneralGridAdapter extends BaseAdapter {

	/**
	 * Keeps one cell's image and label; init must run on the inflated view before hold is called.
	 */
	private class ALaCarteItemViewHolder {

		private ImageView icon;
		private TextView label;

		public void init(View view) {
			this.icon = (ImageView) view.findViewById(R.id.cell_icon);
			this.label = (TextView) view.findViewById(R.id.cell_text);

			CandyUIUtility.setFontCrosbell(label, context);
		}

		public void hold(final ALaCarteStepItem item, int position) {
			if (item.hasIcon())
				Picasso.with(context).load(item.getIcon()).into(icon);
			else {
				// Items without an icon get an explicitly empty image instead of keeping whatever
				// drawable the view had.
				icon.setImageDrawable(null);
			}
			label.setText(item.getLabel());
			final int alpha;
			// Example with selectedIntex 2: positions 0 and 1 get alpha 127 (about half of 255)
			// and position 2 gets 255; with -1, every position gets 255.
			if (position != selectedIntex && selectedIntex != -1) {
				alpha = 127;
			} else {
				alpha = 255;
			}

			CandyUIUtility.setAlpha(icon, alpha);
			CandyUIUtility.setAlphaText(label, alpha);
		}

	}

	private LayoutInflater layoutInflater;
	public final ArrayList<ALaCarteStepItem> items;
	private final Context context;
	/**
	 * Index of the highlighted cell, or -1 when none is highlighted.
	 */
	public int selectedIntex = -1;

	public ALaCarteGeneralGridAdapter(ArrayList<ALaCarteStepItem> items,
			Context context) {
		this.items = items;
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list is treated as an empty grid.
		return this.items == null ? 0 : this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ALaCarteStepItem item = (ALaCarteStepItem) getItem(position);

		int layoutRes = item.hasIcon() ? R.layout.cell_washerdt_alacarte_stepitem
				: R.layout.cell_washerdt_alacarte_stepitem_noicon;

		// Inflating on every call means each cell always matches the layout chosen for its own
		// item, even when neighbouring items differ in having an icon.
		convertView = this.layoutInflater.inflate(layoutRes, parent, false);

		ALaCarteItemViewHolder holder = new ALaCarteItemViewHolder();
		holder.init(convertView);
		convertView.setTag(holder);

		ALaCarteItemViewHolder tempHolder = (ALaCarteItemViewHolder) convertView
				.getTag();
		tempHolder.hold(item, position);

		return convertView;
	}
}
